/*
 * Base class for the visualizers. The final render methods make sure the shared vertex buffers
 * hold four floats per data byte, then hand over to the subclass draw method that fills them.
 */
package garvetia;

import android.graphics.Canvas;
import android.graphics.Rect;

abstract class VisualizerRenderer {
	float[] waveVertices;
	float[] fftVertices;

	protected abstract void drawWaveform(Canvas canvas, WaveData data,
			Rect bounds);

	protected abstract void drawFft(Canvas canvas, FftData data, Rect bounds);

	public final void renderWaveform(Canvas canvas, WaveData data, Rect bounds) {
		// Buffers only grow and are reused across frames. Each group of four floats holds one
		// drawLines segment: x0, y0, x1, y1.
		if (waveVertices == null
				|| waveVertices.length < data.bytes.length * 4) {
			waveVertices = new float[data.bytes.length * 4];
		}
		drawWaveform(canvas, data, bounds);
	}

	public final void renderFft(Canvas canvas, FftData data, Rect bounds) {
		if (fftVertices == null || fftVertices.length < data.bytes.length * 4) {
			fftVertices = new float[data.bytes.length * 4];
		}
		drawFft(canvas, data, bounds);
	}
}
