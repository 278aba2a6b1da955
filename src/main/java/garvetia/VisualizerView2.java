/*
 * Shows live audio as a fading trail. startVisualizer attaches a Visualizer whose callbacks store
 * the newest waveform and FFT bytes and invalidate the view. On each draw while music is active,
 * every registered renderer paints that data onto an off-screen bitmap, the bitmap is dimmed by a
 * multiply pass, and the result is copied to the screen. Because the bitmap persists between
 * frames, older frames stay visible and fade gradually. release frees the Visualizer.
 */
package garvetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VisualizerView2 extends View {
    /**
     * Latest capture, replaced whole by each callback; while null, the matching renderer pass is
     * skipped.
     */
    private byte[] waveData;
    private byte[] fftData;
    private Visualizer visualizer;
    /**
     * Raw HashSet of renderers: adding the same renderer twice keeps one copy, and the order in
     * which renderers draw is not defined.
     */
    private Set renderers;
    private Rect bounds = new Rect();
    /**
     * Off-screen buffer kept across frames so earlier drawings can fade; it is allocated on the
     * first draw while music is active.
     */
    private Bitmap bitmap;
    private Canvas drawCanvas;
    private Paint clearPaint = new Paint();
    private Paint multiplyPaint = new Paint();
    /**
     * Requests a one-frame clearPaint pass in onDraw; the pass resets it.
     */
    private boolean clearOnNextFrame = false;
    private AudioManager audioManager = null;

    public VisualizerView2(Context context) {
        super(context);
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        this.initLayout();
        this.initState();
    }

    private void setWaveData(byte[] data) {
        this.waveData = data;
        // Only schedules a redraw; onDraw reads the array later.
        this.invalidate();
    }

    final void setFftData(byte[] data) {
        this.fftData = data;
        this.invalidate();
    }

    /**
     * Init layout
     */
    private void initLayout() {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics());
        // Full width and 100 dp tall, for example 300 px on a display with density 3.
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Init internal state
     */
    private void initState() {
        this.waveData = null;
        this.fftData = null;

        // Semi-transparent white with the default paint mode, painted over the bitmap when
        // clearOnNextFrame is set.
        this.clearPaint.setColor(Color.argb(122, 255, 255, 255));
        this.multiplyPaint.setColor(Color.argb(200, 255, 255, 255)); // Adjust alpha to change how fast the image fades
        // With MULTIPLY, each pass scales a pixel's premultiplied channels by the source alpha,
        // 200/255 ≈ 0.78. A stroke therefore keeps about 0.78³ ≈ 0.48 of its strength after three
        // frames.
        this.multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        this.renderers = new HashSet();
    }


    private AudioManager getAudioManager() {
        if (this.audioManager == null) {
            // Fetched once on first use, then reused.
            this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        return audioManager;
    }

    public void startVisualizer() {
        try {
            // Any previous Visualizer is disabled and released first, so repeated starts never
            // leave two capture sessions open.
            if (visualizer != null) {
                this.visualizer.setEnabled(false);
                this.visualizer.release();
                visualizer = null;
            }

            // Audio session 0 attaches to the global output mix rather than to one player.
            this.visualizer = new Visualizer(0);

            // The capture size can only be changed while capture is disabled, so enabling waits
            // until setup ends. Index 1 of the range is the largest size.
            this.visualizer.setEnabled(false);
            this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Requests both waveform and FFT callbacks at half the maximum capture rate; each
            // callback only stores its bytes through the setters above.
            this.visualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                            setWaveData(bytes);
                        }

                        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                            setFftData(bytes);
                        }
                    }, Visualizer.getMaxCaptureRate() / 2, true, true);

            this.visualizer.setEnabled(true);
        } catch (Exception e) {
            // On any failure the error is logged and the field is left null, so release then has
            // nothing to free.
            Log.e("VisualizerView", e.toString());
            this.visualizer = null;
        }
    }

    public void addRenderer(VisualizerRenderer renderer) {
        // Null renderers are ignored.
        if (renderer != null) {
            this.renderers.add(renderer);
        }
    }

    public void release() {
        // Clearing the field makes a second call do nothing.
        if (this.visualizer != null) {
            this.visualizer.release();
            this.visualizer = null;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While no music is playing, nothing beyond super.onDraw is drawn and the stored bitmap is
        // left untouched.
        if (this.getAudioManager().isMusicActive()) {
            // Renderers receive the current view size as their drawing area.
            this.bounds.set(0, 0, this.getWidth(), this.getHeight());

            // The bitmap takes the canvas size on first use and is then reused for every later
            // frame.
            if (this.bitmap == null)
                this.bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            if (this.drawCanvas == null)
                this.drawCanvas = new Canvas(this.bitmap);


            // Waveform renderers run before FFT renderers, and each data array is wrapped anew for
            // every frame.
            if (this.waveData != null) {
                WaveData waveform = new WaveData(this.waveData);
                Iterator iterator = this.renderers.iterator();

                while (iterator.hasNext()) {
                    VisualizerRenderer renderer = (VisualizerRenderer) iterator.next();
                    renderer.renderWaveform(this.drawCanvas, waveform, this.bounds);
                }
            }

            if (this.fftData != null) {
                FftData fft = new FftData(this.fftData);
                Iterator iterator = this.renderers.iterator();

                while (iterator.hasNext()) {
                    VisualizerRenderer renderer = (VisualizerRenderer) iterator.next();
                    renderer.renderFft(this.drawCanvas, fft, this.bounds);
                }
            }

            // Manually fade previous frame
            this.drawCanvas.drawPaint(this.multiplyPaint);

            // The flag is reset before painting, so the clear pass runs for exactly one frame,
            // after the fade.
            if (this.clearOnNextFrame) {
                this.clearOnNextFrame = false;
                this.drawCanvas.drawPaint(this.clearPaint);
            }

            // New drawings are already faded once when they are shown, because the multiply pass
            // runs before this copy. The identity matrix places the bitmap at the top-left corner.
            canvas.drawBitmap(this.bitmap, new Matrix(), null);
        }

    }
}
