/*
 * Holds one waveform frame's bytes. The renderers draw a segment between each adjacent pair.
 */
package garvetia;

class WaveData {

	public byte[] bytes;

	public WaveData(byte[] bytes) {
		this.bytes = bytes;
	}
}
