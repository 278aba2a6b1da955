/*
 * Holds one FFT frame's bytes, which the renderers read as real and imaginary pairs.
 */
package garvetia;

class FftData {

	public byte[] bytes;

	public FftData(byte[] bytes) {
		this.bytes = bytes;
	}
}
