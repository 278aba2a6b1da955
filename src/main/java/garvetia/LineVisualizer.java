/*
 * Draws waveform frames as a connected line across bounds and flashes it when loudness rises.
 * drawWaveform may first recolour both Paints, then fills waveVertices with one segment between
 * each pair of neighbouring samples. It then compares the frame's mean absolute level with a
 * decaying peak to choose altPaint or the primary paint for the single drawLines call.
 */
package garvetia;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class LineVisualizer extends VisualizerRenderer {
	private Paint paint;
	private Paint altPaint;
	private float peak = 0f;
	private float colorPhase = 0f;
	private float altColorPhase = 0f;
	private boolean animateColor;
	private boolean animateAltColor;

	public LineVisualizer(Paint primaryPaint, Paint altPaint,
			boolean animateColor, boolean animateAltColor) {
		super();
		this.paint = primaryPaint;
		this.altPaint = altPaint;
		this.animateColor = animateColor;
		this.animateAltColor = animateAltColor;
	}

	private void cycleColor() {
		int r = (int) Math.floor((Math.sin(colorPhase) + 1) * 128);
		int g = (int) Math.floor((Math.sin(colorPhase + 1) + 1) * 128);
		int b = (int) Math.floor((Math.sin(colorPhase + 7) + 1) * 128);
		paint.setColor(Color.argb(128, r, g, b)); // alpha 128 is half transparent
		colorPhase += 0.03;
	}

	private void cycleAltColor() {
		int r = (int) Math.floor((Math.sin(altColorPhase) + 1) * 128);
		int g = (int) Math.floor((Math.sin(altColorPhase + 1) + 1) * 128);
		int b = (int) Math.floor((Math.sin(altColorPhase + 7) + 1) * 128);
		altPaint.setColor(Color.argb(128, r, g, b)); // alpha 128 is half transparent
		altColorPhase += 0.03;
	}

	@Override
	public void drawFft(Canvas canvas, FftData data, Rect bounds) {
	}

	@Override
	public void drawWaveform(Canvas canvas, WaveData data, Rect bounds) {
		if (animateColor) {
			cycleColor();
		}
		if (animateAltColor) {
			cycleAltColor();
		}

		for (int i = 0; i < data.bytes.length - 1; i++) {
			waveVertices[i * 4] = bounds.width() * i / (data.bytes.length - 1);
			// Adding 128 and casting back to byte flips the sign bit, so a stored -128 lands on
			// the centre line and a stored 0 becomes -128. With height 300, a shifted 127 sits at
			// 150 + 127 * 100 / 128 = 249 in integer arithmetic.
			waveVertices[i * 4 + 1] = bounds.height()
					/ 2
					+ ((byte) ((int) data.bytes[i] + 128))
					* (bounds.height() / 3) / 128;
			waveVertices[i * 4 + 2] = bounds.width() * (i + 1)
					/ (data.bytes.length - 1);
			waveVertices[i * 4 + 3] = bounds.height()
					/ 2
					+ ((byte) ((int) data.bytes[i + 1] + 128))
					* (bounds.height() / 3) / 128;
		}
		float avg = 0f;
		for (int i = 0; i < data.bytes.length - 1; i++) {
			avg += Math.abs(data.bytes[i]);
		}
		// Dividing by length * 128 scales the summed absolute bytes to roughly 0..1.
		avg = avg / (data.bytes.length * 128);
		// A new high is stored and drawn with altPaint. Otherwise the peak decays 1% per frame, so
		// a peak of 0.5 halves in about 69 frames.
		if (avg > peak) {
			peak = avg;
			canvas.drawLines(waveVertices, altPaint);
		} else {
			peak *= 0.99;
			canvas.drawLines(waveVertices, paint);
		}
	}
}
