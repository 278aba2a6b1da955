/*
 * Draws waveform frames as a closed ring whose radius follows the samples and pulses over time.
 * drawWaveform maps each sample index to an angle around the full circle and each shifted sample
 * to a radius through polarPoint, filling waveVertices with one segment per neighbouring pair. It
 * then draws them and advances phase, which polarPoint uses for the pulse on the next frame.
 */
package garvetia;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class RingVisualizer extends VisualizerRenderer {
	private Paint paint;
	private float phase = 0;
	private float ratio = 0.33f;
	private float colorPhase = 0;
	private boolean animateColor;

	public RingVisualizer(Paint paint, boolean animateColor) {
		this.paint = paint;
		this.animateColor = animateColor;
	}

	private void cycleColor() {
		int r = (int) Math.floor((Math.sin(colorPhase) + 1) * 128);
		int g = (int) Math.floor((Math.sin(colorPhase + 2) + 1) * 128);
		int b = (int) Math.floor((Math.sin(colorPhase + 4) + 1) * 128);
		paint.setColor(Color.argb(128, r, g, b)); // alpha 128 is half transparent
		colorPhase += 0.03;
	}

	private float[] polarPoint(float[] fftPoint, Rect bounds) {
		double cx = bounds.width() / 2;
		double cy = bounds.height() / 2;

		// Convert polar coordinates to cartesian
		double azimuth = fftPoint[0] * 2 * Math.PI;
		// Two thirds of the distance comes from half the width and one third from half the radial
		// value. With width and height 400 and a centred sample, that is 0.67 * 200 + 0.33 * 100 =
		// 167 before the pulse.
		double distance = (1 - ratio) * (bounds.width() / 2) + ratio
				* (fftPoint[1] / 2);
		// The pulse factor runs from 0.2 / 2.2, about 0.09, up to 1.0 as sin(phase) swings.
		distance *= (1.2 + Math.sin(phase)) / 2.2;
		double x = cx + Math.sin(azimuth) * distance;
		double y = cy + Math.cos(azimuth) * distance;

		return new float[] { (float) x, (float) y };
	}

	@Override
	public void drawFft(Canvas canvas, FftData data, Rect bounds) {
	}

	@Override
	public void drawWaveform(Canvas canvas, WaveData data, Rect bounds) {
		if (animateColor) {
			cycleColor();
		}

		for (int i = 0; i < data.bytes.length - 1; i++) {
			// The last segment ends at fraction 1, the same angle as fraction 0, which closes the
			// ring. The radial value spans from 0 up to about the full height.
			float[] start = polarPoint(
					new float[] {
							(float) i / (data.bytes.length - 1),
							bounds.height()
									/ 2
									+ (byte) ((int) data.bytes[i] + 128)
									* (bounds.height() / 2) / 128 }, bounds);
			waveVertices[i * 4] = start[0];
			waveVertices[i * 4 + 1] = start[1];

			float[] end = polarPoint(
					new float[] {
							(float) (i + 1) / (data.bytes.length - 1),
							bounds.height()
									/ 2
									+ (byte) ((int) data.bytes[i + 1] + 128)
									* (bounds.height() / 2) / 128 }, bounds);
			waveVertices[i * 4 + 2] = end[0];
			waveVertices[i * 4 + 3] = end[1];
		}

		canvas.drawLines(waveVertices, paint);
		phase += 0.04;
	}
}
