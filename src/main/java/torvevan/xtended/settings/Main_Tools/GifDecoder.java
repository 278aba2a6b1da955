package torvevan.xtended.settings.Main_Tools;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a GIF from a stream. status is 0 on success, 1 on a format or read error, and 2 for a null
 * stream. read() stops after the first image, and close() decodes the rest. Each frame is stored
 * as a full-canvas ARGB_4444 bitmap.
 */
class GifDecoder {
	private int status;

	private InputStream input;

	private int width;
	private int height;

	private boolean hasGlobalColorTable;

	private int[] globalColorTable;

	private int[] localColorTable;

	private int[] activeColorTable;
	private Bitmap currentBitmap;
	private Bitmap lastBitmap;

	private int frameCount;
	private Vector frames;

	private int transparentIndex;
	private int backgroundColor;
	private int savedBackgroundColor;
	private int backgroundIndex;
	private int globalColorTableSize;

	/**
	 * Holds one data sub-block. Its length byte is at most 255, so it always fits.
	 */
	private byte[] block = new byte[256];
	private int blockSize = 0;

	private byte[] pixelStack;
	private byte[] suffix;
	private short[] prefix;
	private byte[] indexPixels;

	private int disposalMethod = 0;
	private boolean hasTransparency = false;
	private int delay = 0;
	private boolean interlace;

	private int lastDisposal = 0;
	private int frameLeft;
	private int frameTop;
	private int frameWidth;
	private int frameHeight;

	private int lastFrameLeft;
	private int lastFrameTop;
	private int lastFrameWidth;
	private int lastFrameHeight;

	/**
	 * Stays 1 unless a NETSCAPE2.0 extension supplies a loop count.
	 */
	private int loopCount = 1;

	/**
	 * False until read() returns; while it is false, readContents returns after each frame.
	 */
	private boolean finished = false;

	public GifDecoder() {
		status = 0;
	}

	/**
	 * Reads ncolors RGB triples as opaque ARGB, e.g. 0x12 0x34 0x56 becomes 0xff123456. The table
	 * always has 256 entries so any byte index stays in range. Fewer bytes than ncolors * 3 from
	 * the read sets status 1 and returns null.
	 */
	private int[] readColorTable(int ncolors) {
		int nbytes = ncolors * 3;
		int[] tab = null;

		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			n = input.read(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			status = 1;
		} else {
			tab = new int[256];
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = (int) c[j++] & 0xff;
				int g = (int) c[j++] & 0xff;
				int b = (int) c[j++] & 0xff;
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return tab;
	}

	/**
	 * Decodes LZW image data into pixel array.
	 */
	private void decodeImageData() {
		int NullCode = -1;
		// prefix and suffix hold 4096 entries because LZW codes are at most 12 bits. pixelStack
		// has one more slot for the extra first byte. Example: data_size 8 gives clear 256, end
		// 257, first free code 258, 9-bit codes, mask 0x1FF.
		int npix = frameWidth * frameHeight;
		int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;

		if ((indexPixels == null) || (indexPixels.length < npix)) {
			indexPixels = new byte[npix]; // allocate new pixel array
		}
		if (prefix == null) {
			prefix = new short[4096];
		}
		if (suffix == null) {
			suffix = new byte[4096];
		}
		if (pixelStack == null) {
			pixelStack = new byte[4097];
		}

		// Initialize GIF data stream decoder.
		data_size = readByte();
		clear = 1 << data_size;
		end_of_information = clear + 1;
		available = clear + 2;
		old_code = NullCode;
		code_size = data_size + 1;
		code_mask = (1 << code_size) - 1;
		for (code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}

		// Decode GIF pixel stream.
		datum = bits = count = first = top = pi = bi = 0;
		for (i = 0; i < npix;) {
			if (top == 0) {
				if (bits < code_size) {
					// Load bytes until there are enough bits for a code.
					if (count == 0) {
						// Read a new data block.
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					// Codes are packed least significant bit first, so each new byte goes above
					// the bits already held.
					datum += (((int) block[bi]) & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				// Get the next code.
				code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;

				// Interpret the code
				if ((code > available) || (code == end_of_information)) {
					break;
				}
				if (code == clear) {
					// Reset decoder.
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = NullCode;
					continue;
				}
				if (old_code == NullCode) {
					pixelStack[top++] = suffix[code];
					old_code = code;
					first = code;
					continue;
				}
				in_code = code;
				// The code is not in the table yet: it is the previous string plus that string's
				// first byte.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = old_code;
				}
				// Walks the prefix chain, pushing bytes in reverse so that popping yields them in
				// order.
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = ((int) suffix[code]) & 0xff;

				// Add a new string to the string table,
				if (available >= 4096) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) old_code;
				suffix[available] = (byte) first;
				available++;
				// Widens codes by one bit when the next free code reaches a power of two, up to 12
				// bits. E.g. available 512 with mask 511 gives 10 bits and mask 1023.
				if (((available & code_mask) == 0) && (available < 4096)) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}

			// Pop a pixel off the pixel stack.
			top--;
			indexPixels[pi++] = pixelStack[top];
			i++;
		}

		// Pixels a truncated stream did not produce become index 0.
		for (i = pi; i < npix; i++) {
			indexPixels[i] = 0; // clear missing pixels
		}

	}

	private boolean hasError() {
		return status != 0;
	}

	private void reset() {
		status = 0;
		frameCount = 0;
		frames = new Vector();
		globalColorTable = null;
		localColorTable = null;
	}

	/**
	 * At end of stream this returns -1. Only an exception sets status.
	 */
	private int readByte() {
		int curByte = 0;
		try {
			curByte = input.read();
		} catch (Exception e) {
			status = 1;
		}
		return curByte;
	}

	/**
	 * Image descriptor: left, top, width, height, then packed flags. The local table size is
	 * 2^(n+1), e.g. low bits 7 give 256.
	 */
	private void readFrame() {
		frameLeft = readShort();
		frameTop = readShort();
		frameWidth = readShort();
		frameHeight = readShort();
		int packed = readByte();
		boolean localColorTableFlag = (packed & 0x80) != 0; // local color table flag
		int localColorTableSize = (int) Math
				.pow(2, (packed & 0x07) + 1);
		interlace = (packed & 0x40) != 0;
		if (localColorTableFlag) {
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			if (backgroundIndex == transparentIndex)
				backgroundColor = 0;
		}
		int save = 0;
		// The transparent entry is set to 0 while this frame is drawn, which makes setPixels keep
		// the pixel beneath. It is restored afterwards.
		if (hasTransparency && activeColorTable != null) {
			save = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}
		if (activeColorTable == null) {
			status = 1;
		}
		if (hasError()) {
			return;
		} 

			decodeImageData(); // decode pixel data
			// Skips any sub-blocks left before the block terminator.
			skip();
			if (hasError())
				return;

				// Counted before setPixels, which relies on it to find the image before last.
				frameCount++;
				// create new image to receive frame data
				currentBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_4444);

				setPixels(); // transfer pixel data to image
				frames.addElement(new GifFrame(currentBitmap, delay)); // add frame to list
			if (hasTransparency) {
				activeColorTable[transparentIndex] = save;
			}
			// Records this frame's geometry and disposal for the next frame's setPixels.
			resetFrame();
		
	}

	/**
	 * Reads next variable length block from input.
	 * 
	 * @return number of bytes stored in "buffer"
	 */
	private int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				// Loops because a single read may return only part of the block. A zero size is
				// the block terminator and returns 0.
				while (n < blockSize) {
					count = input.read(block, n, blockSize - n);
					if (count == -1)
						break;
						n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (n < blockSize) {
				status = 1;
			}
		}
		return n;
	}

	private void readContents() {
		// read GIF file content blocks
		boolean done = false;
		while (!(done || hasError())) {
			// At end of stream readByte gives -1, which falls to default and sets status 1.
			int code = readByte();
			switch (code) {

			case 0x2C: // image separator
				readFrame();
				// until the initial read has finished, stop after each frame
				if (!finished) {
					return;
				} else {
					break;
				}

			case 0x21: // extension
				code = readByte();
				switch (code) {
				case 0xf9: // graphics control extension
					readGraphicControl();
					break;

				case 0xff: // application extension
					// The first sub-block of an application extension holds the 11-byte
					// identifier.
					readBlock();
					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) block[i];
					}
					if (app.equals("NETSCAPE2.0")) {
						readNetscapeExt();
					} else
						skip();
					break;

				default: // uninteresting extension
					skip();
				}
				break;

			case 0x3b: // terminator
				done = true;
				break;

			default:
				status = 1;
			}
		}
	}

	private void readGraphicControl() {
		readByte(); // block size
		int packed = readByte(); // packed fields
		// Disposal is bits 2 to 4, e.g. packed 0x09 gives disposal 2 with transparency set.
		disposalMethod = (packed & 0x1c) >> 2; // disposal method
		if (disposalMethod == 0) {
			disposalMethod = 1; // elect to keep old image if discretionary
		}
		hasTransparency = (packed & 1) != 0;
		// Stored in hundredths of a second, e.g. 5 becomes 50 ms.
		delay = readShort() * 10; // delay in milliseconds
		transparentIndex = readByte(); // transparent color index
		readByte(); // block terminator
	}

	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		// Only the "GIF" prefix is checked, not the version.
		if (!id.startsWith("GIF")) {
			status = 1;
			return;
		}
		readLogicalScreen();
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize); // read global color table
			if (globalColorTable != null) {
				backgroundColor = globalColorTable[backgroundIndex]; // set background color
			}
		}
	}

	private void readLogicalScreen() {
		width = readShort(); // logical screen size
		height = readShort();
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // global color table flag
		// 2 << n equals 2^(n+1): low bits 0 give 2, low bits 7 give 256.
		globalColorTableSize = 2 << (packed & 7); // global color table size
		backgroundIndex = readByte(); // background color index
		readByte(); // pixel aspect ratio
	}

	private void readNetscapeExt() {
		do {
			readBlock();
			// Sub-block id 1 carries a little-endian loop count, e.g. 0x10 0x00 gives 16.
			if (block[0] == 1) {
				int b1 = ((int) block[1]) & 0xff;
				int b2 = ((int) block[2]) & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while ((blockSize > 0) && !hasError());
	}

	private int readShort() {
		// Little-endian: bytes 0x2C 0x01 give 300.
		return readByte() | (readByte() << 8);
	}

	/**
	 * A frame with no graphic control extension then gets disposal 0, no transparency and delay 0.
	 */
	private void resetFrame() {
		lastDisposal = disposalMethod;
		lastFrameLeft = frameLeft;
		lastFrameTop = frameTop;
		lastFrameWidth = frameWidth;
		lastFrameHeight = frameHeight;
		lastBitmap = currentBitmap;
		savedBackgroundColor=backgroundColor;
		disposalMethod = 0;
		hasTransparency = false;
		delay = 0;
		localColorTable = null;
	}

	/**
	 * Creates new frame image from current data (and previous frames as
	 * specified by their disposition codes).
	 */
	private void setPixels() {

		// The canvas covers the whole logical screen. It starts all 0 unless an earlier frame is
		// copied in.
		int[] act = new int[width * height];
		// fill in starting image contents based on last image's dispose code
		if (lastDisposal > 0) {
			if (lastDisposal == 3) {
				// use image before last
				int n = frameCount - 2;
				// frameCount already includes this frame, so the image before last is at index
				// frameCount - 3. E.g. frameCount 4 uses frame 1.
				if (n > 0) {
					lastBitmap = getFrame(n - 1);
				} else {
					lastBitmap = null;
				}
			}

			if (lastBitmap != null) {
				lastBitmap.getPixels(act, 0, width, 0, 0, width, height);
				// copy pixels
				if (lastDisposal == 2) {
					// fill last image rect area with background color
					int c = 0;
					if (!hasTransparency) {
						c = savedBackgroundColor;
					}
					for (int i = 0; i < lastFrameHeight && lastFrameTop + i < height; i++) {
						int n1 = (lastFrameTop + i) * width + lastFrameLeft;
						int n2 = n1 + lastFrameWidth;
						if ((lastFrameTop + i + 1) * width < n2) {
							n2 = (lastFrameTop + i + 1) * width; // past dest edge
						}
						for (int k = n1; k < n2; k++) {
							act[k] = c;
						}
					}
				}
			}
		}

		// copy each source line to the appropriate place in the destination
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < frameHeight; i++) {
			int line = i;
			if (interlace) {
				if (iline >= frameHeight) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameTop;
			if (line < height) {
				int k = line * width;
				int dx = k + frameLeft; // start of line in dest
				int dlim = dx + frameWidth; // end of dest line
				// Clips rows that run past the right edge of the canvas.
				if ((k + width) < dlim) {
					dlim = k + width; // past dest edge
				}
				int sx = i * frameWidth; // start of line in source
				while (dx < dlim) {
					// map color and insert in destination
					int index = ((int) indexPixels[sx++]) & 0xff;
					int c = activeColorTable[index];
					// A color of 0 (the transparent entry) leaves the pixel beneath.
					if (c != 0) {
						act[dx] = c;
					}
					dx++;
				}
			}
		}

		currentBitmap = Bitmap.createBitmap(act, width, height,
				Bitmap.Config.ARGB_4444);
	}

	/**
	 * Reads sub-blocks until a zero-length terminator or an error.
	 */
	private void skip() {
		do {
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}

	/**
	 * Returns -1 for an index out of range. Stored delays under 20 ms are reported as 100 ms.
	 */
	public int getDelay(int n) {
		delay = -1;
		if ((n >= 0) && (n < frameCount)) {
			delay = ((GifFrame) frames.elementAt(n)).delay;
			if (delay < 20)
				delay = 100;
		}
		return delay;
	}

	/**
	 * Decodes the header and only the first frame. Setting finished lets close() decode the
	 * remainder.
	 */
	public int read(InputStream is) {
		reset();
		if (is != null) {
			input = is;
			readHeader();
			if (!hasError()) {
				readContents();
				if (frameCount < 0) {
					status = 1;
				}
			}
		} else {
			status = 2;
		}
		finished = true;
		return status;
	}

	/**
	 * Decodes every remaining frame, then closes the stream, ignoring close errors.
	 */
	public void close() {
		readContents();
		try {
			input.close();
		} catch (Exception ignore) {
		}
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * The index wraps, e.g. 5 frames and n = 7 gives frame 2. Returns null when there are no
	 * frames.
	 */
	public Bitmap getFrame(int n) {
		Bitmap im = null;
		if (frameCount > 0) {
			n = n % frameCount;
		}
		else{
			return null;
		}
			im = ((GifFrame) frames.elementAt(n)).bitmap;

		return im;
	}

	public int getLoopCount() {
		return loopCount;
	}
}
