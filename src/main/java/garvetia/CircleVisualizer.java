/*
 * Draws FFT frames as spokes around a pulsing, spinning circle. drawFft reads every stepSize-th
 * byte pair, turns its log magnitude into an inner and an outer radial value, and maps both
 * through polarPoint into fftVertices for one drawLines call. Afterwards it advances spinPhase and
 * rotation, which polarPoint reads on the next frame. cycleColor may recolour the shared Paint
 * before drawing.
 */
package garvetia;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleVisualizer extends VisualizerRenderer {
	private Paint paint;
	private int stepSize;
	private float spinPhase = 0;
	private float baseRatio = 0.8f;
	private float rotation = 0;
	private float spikeRatio = 0.4f;
	private float colorPhase = 0;
	private boolean animateColor;

	public CircleVisualizer(Paint paint, int stepSize, boolean animateColor) {
		this.paint = paint;
		this.stepSize = stepSize;
		this.animateColor = animateColor;
	}

	private void cycleColor() {
		int r = (int) Math.floor((Math.sin(colorPhase) + 1) * 128);
		int g = (int) Math.floor((Math.sin(colorPhase + 2) + 1) * 128);
		int b = (int) Math.floor((Math.sin(colorPhase + 4) + 1) * 128);
		paint.setColor(Color.argb(128, r, g, b)); // alpha 128 is half transparent
		colorPhase += 0.03;
	}

	/**
	 * fftPoint[0] is a fraction of a full turn and fftPoint[1] a radial value. 60% of the distance
	 * comes from half the width and 40% from half the radial value. The sin(spinPhase) factor then
	 * scales the result between 0.2 and 1.0.
	 */
	private float[] polarPoint(float[] fftPoint, Rect bounds) {
		double cx = bounds.width() / 2;
		double cy = bounds.height() / 2;

		// Convert polar coordinates to cartesian
		double azimuth = fftPoint[0] * 2 * Math.PI;
		double distance = (1 - spikeRatio) * (bounds.width() / 2)
				+ spikeRatio * (fftPoint[1] / 2);
		distance *= 1 - baseRatio + baseRatio * (1 + Math.sin(spinPhase)) / 2;
		// x uses sine and y uses cosine, so azimuth 0 points straight down from the centre before
		// rotation is added.
		double x = cx + Math.sin(rotation + azimuth) * distance;
		double y = cy + Math.cos(azimuth + rotation) * distance;

		return new float[] { (float) x, (float) y };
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
			byte rfk = data.bytes[stepSize * i];
			byte ifk = data.bytes[stepSize * i + 1];
			// Byte components cap the power at 32768, so magnitude peaks near 338. For re 10 and
			// im 0, log10(100) * 75 gives 150.
			float magnitude = (float) Math.log10(Math.max(1, rfk * rfk + ifk * ifk)) * 75;

			// The inner end sits a quarter of the magnitude below half the height, and the outer
			// end the full magnitude above it.
			float[] inner = polarPoint(new float[] {
					(float) (stepSize * i) / (data.bytes.length - 1),
					bounds.height() / 2 - magnitude / 4 }, bounds);
			fftVertices[i * 4] = inner[0];
			fftVertices[i * 4 + 1] = inner[1];

			float[] outer = polarPoint(new float[] {
					(float) (stepSize * i) / (data.bytes.length - 1),
					magnitude + bounds.height() / 2 }, bounds);
			fftVertices[i * 4 + 2] = outer[0];
			fftVertices[i * 4 + 3] = outer[1];
		}

		canvas.drawLines(fftVertices, paint);

		spinPhase += 0.13;
		rotation += 0.28;
	}
}
