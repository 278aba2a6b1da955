/*
 * Draws FFT frames as vertical bars. drawFft turns every stepSize-th byte pair into a decibel
 * height and writes one line segment per bar into the inherited fftVertices buffer, then draws
 * them all with one drawLines call. When animateColor is set, each frame first moves the Paint's
 * colour one step along a sine cycle.
 */
package garvetia;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class BarVisualizer extends VisualizerRenderer {
	private Paint paint;
	private int stepSize;
	private float phase = 0;
	private boolean mirrored;
	private boolean animateColor;
	private int scale;

	public BarVisualizer(int stepSize, Paint paint, boolean mirrored,
			boolean animateColor, int scale) {
		this.stepSize = stepSize;
		this.paint = paint;
		this.mirrored = mirrored;
		this.animateColor = animateColor;
		this.scale = scale;
	}

	private void cycleColor() {
		int r = (int) Math.floor((Math.sin(phase) + 1) * 128);
		int g = (int) Math.floor((Math.sin(phase + 2) + 1) * 128);
		int b = (int) Math.floor((Math.sin(phase + 4) + 1) * 128);
		paint.setColor(Color.argb(128, r, g, b)); // alpha 128 is half transparent
		phase += 0.03;
	}

	@Override
	public void drawWaveform(Canvas canvas, WaveData data, Rect bounds) {
	}

	@Override
	public void drawFft(Canvas canvas, FftData data, Rect bounds) {
		if (animateColor) {
			cycleColor();
		}
		for (int i = 0; i < (data.bytes.length / stepSize); i++) {
			// Bars sit 4 * stepSize pixels apart, so with stepSize 8 they start at x 0, 32, 64 and
			// so on.
			fftVertices[i * 4] = i * 4 * stepSize;
			fftVertices[i * 4 + 2] = i * 4 * stepSize;
			byte rfk = data.bytes[stepSize * i];
			byte ifk = data.bytes[stepSize * i + 1];
			// The power re² + im² is floored at 1 so log10 never sees zero. For re 10 and im 0
			// this gives 20, and with scale 6 a bar of 20 * 6 - 10 = 110 pixels.
			int dbValue = (int) (10 * Math.log10(Math.max(1, rfk * rfk + ifk * ifk)));
			if (mirrored) {
				fftVertices[i * 4 + 1] = 0;
				fftVertices[i * 4 + 3] = ((dbValue * scale) - 10);
			} else {
				// Unmirrored bars grow upward from the bottom edge of bounds.
				fftVertices[i * 4 + 1] = bounds.height();
				fftVertices[i * 4 + 3] = bounds.height()
						- ((dbValue * scale) - 10);
			}
		}

		canvas.drawLines(fftVertices, paint);
	}
}
