/*
 * Keeps one shared bass boost, equalizer, preset reverb and virtualizer, each attached to audio
 * session 0, and configures them from the sound preference store. When the master switch is on,
 * applyAudioEffects creates any missing effect, sets each one's enabled flag and its strength,
 * preset or band levels, and can show a toast. When the switch is off, it disables and releases
 * every effect and nulls its field, so the next enabled call builds fresh instances. An init
 * method only creates an effect whose type appears in the descriptor list queried once when the
 * class loads.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.Context;
import android.content.res.XModuleResources;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class SoundEffects {

	private static Equalizer equalizer;
	private static BassBoost bassBoost;
	private static Virtualizer virtualizer;
	private static PresetReverb reverb;

	/**
	 * Queried once at class load and reused by every isEffectAvailable call. A null result makes
	 * every effect count as unavailable.
	 */
	private static AudioEffect.Descriptor[] effectDescriptors = AudioEffect.queryEffects();

	private final static UUID reservedEffectUuid = UUID
			.fromString("c2e5d5f0-94bd-4763-9cac-4e234d06839e");
	private final static UUID reverbType = UUID
			.fromString("47382d60-ddd8-11db-bf3a-0002a5d5c51b");
	private final static UUID equalizerType = UUID
			.fromString("0bed4300-ddd6-11db-8f34-0002a5d5c51b");
	private final static UUID bassBoostType = UUID
			.fromString("0634f220-ddd4-11db-a0fc-0002a5d5c51b");
	private final static UUID virtualizerType = UUID
			.fromString("37cc2c00-dddd-11db-8577-0002a5d5c51b");
	private final static UUID auxiliaryEffectUuid = UUID
			.fromString("ec7178ec-e5e1-4432-a3f4-4657e6795210");

	/**
	 * Any existing instance is disabled and released before a new one is made with priority 0 on
	 * session 0. A constructor failure leaves the field null.
	 */
	private static void initBassBoost() {
		if (isEffectAvailable(bassBoostType)) {
			try {
				if (bassBoost != null) {
					bassBoost.setEnabled(false);
					bassBoost.release();
					bassBoost = null;
				}
				bassBoost = new BassBoost(0, 0);
				bassBoost.setEnabled(false);
			} catch (Exception e) {
				bassBoost = null;
			}
		}
	}

	public static void applyAudioEffects(final Context context, boolean toast) {
		if (Prefs.getSoundXposedPrefs().getBoolean(
				"torvevan_settings_sound_enabled", false)) {
			try {
				AudioManager am = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				// Each apply call runs before the || test, so all four effects are configured even
				// after one returns true. applied ends true if any effect's own preference is on.
				boolean applied = applyBassBoost();
				applied = applyReverb() || applied;
				applied = applyEqualizer() || applied;
				applied = applyVirtualizer() || applied;

				// The toast needs at least one effect switched on, music playing and the caller's
				// request. Its text comes from resources created from XInit.modulePath, not from
				// the caller's context. Any exception in this block is swallowed, so a failure
				// partway leaves the later effects unconfigured.
				if (applied && am.isMusicActive() && toast) {
					Toast.makeText(
							context,
							XModuleResources
									.createInstance(XInit.modulePath, null)
									.getString(
											R.string.torvevan_settings_effects_applied_toast),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
		} else {
			// With the master switch off, each effect is disabled before release and its field is
			// nulled, so the enabled branch will run the init methods again.
			if (bassBoost != null) {
				bassBoost.setEnabled(false);
				bassBoost.release();
				bassBoost = null;
			}

			if (virtualizer != null) {
				virtualizer.setEnabled(false);
				virtualizer.release();
				virtualizer = null;
			}

			if (reverb != null) {
				reverb.setEnabled(false);
				reverb.release();
				reverb = null;
			}

			if (equalizer != null) {
				equalizer.setEnabled(false);
				equalizer.release();
				equalizer = null;
			}
		}
	}

	/**
	 * Scans the cached descriptors linearly for a matching type and returns false on a null list
	 * or no match.
	 */
	private static boolean isEffectAvailable(UUID type) {
		boolean isAvailable = false;

		if (effectDescriptors != null) {
			for (int i = 0; i < effectDescriptors.length; i++) {
				if (effectDescriptors[i].type.equals(type)) {
					isAvailable = true;
					break;
				}
			}
		}

		return isAvailable;
	}

	private static void initEqualizer() {

		if (isEffectAvailable(equalizerType)) {
			try {
				if (equalizer != null) {
					equalizer.setEnabled(false);
					equalizer.release();
					equalizer = null;
				}
				equalizer = new Equalizer(0, 0);
				equalizer.setEnabled(false);
			} catch (Exception e) {
				equalizer = null;
			}
		}
	}

	private static void initReverb() {
		if (isEffectAvailable(reverbType)) {
			try {
				if (reverb != null) {
					reverb.setEnabled(false);
					reverb.release();
					reverb = null;
				}
				reverb = new PresetReverb(0, 0);
				reverb.setEnabled(false);
			} catch (Exception e) {
				reverb = null;
			}
		}
	}

	private static void initVirtualizer() {
		if (isEffectAvailable(virtualizerType)) {
			try {
				if (virtualizer != null) {
					virtualizer.setEnabled(false);
					virtualizer.release();
					virtualizer = null;
				}
				virtualizer = new Virtualizer(0, 0);
				virtualizer.setEnabled(false);
			} catch (Exception e) {
				virtualizer = null;
			}
		}
	}

	/**
	 * Returns the bass boost preference. The strength is written even when the effect is disabled,
	 * scaled by 100, so the default intensity of 50 becomes 5000.
	 */
	private static boolean applyBassBoost() {
		boolean applied = Prefs.getSoundXposedPrefs().getBoolean(
				"torvevan_settings_sound_bass_boost", false);

		if (bassBoost == null) {
			initBassBoost();
		}

		bassBoost.setEnabled(applied);
		try {
			// A short pause between changing the enabled state and setting parameters. An
			// interrupt only cuts the pause short.
			Thread.sleep(100);
		} catch (InterruptedException e) {

		}
		bassBoost.setStrength((short) (Prefs.getSoundXposedPrefs().getInt(
				"torvevan_settings_sound_bass_boost_intensity", 50) * 100));

		Log.d("XTENDED SOUND EFFECT:",
				"Bass Enabled and defined strength");
		
		return applied;
	}

	private static boolean applyEqualizer() {
		boolean applied = Prefs.getSoundXposedPrefs().getBoolean(
				"torvevan_settings_sound_equalizer", false);

		if (equalizer == null) {
			initEqualizer();
		}

		equalizer.setEnabled(applied);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

		}

		// The preset preference holds "custom" or a comma list of whole-number levels. "custom"
		// switches to the user's own list, which defaults to ten zeros.
		String preset = Prefs.getSoundXposedPrefs().getString(
				"torvevan_settings_sound_equalizer_presets", "custom");
		if (preset.equals("custom")) {
			preset = Prefs.getSoundXposedPrefs().getString(
					"torvevan_settings_sound_equalizer_custom_presets",
					"0,0,0,0,0,0,0,0,0,0");
		}

		String[] eqPresets = preset.split(",");
		int bandAmt = eqPresets.length;
		short numberOfBands = equalizer.getNumberOfBands();

		int searchValue = 1;

		// Example: "1,2,3,4,5,6,7,8,9,10" on a five-band device uses indexes 0, 2, 4, 6 and 8, so
		// the bands become 100, 300, 500, 700 and 900. A list of any other length that does not
		// match the band count falls back to five zeros.
		if (bandAmt != numberOfBands) {
			Log.d("XTENDED EFFECTS:", "BandLevels Amount: " + numberOfBands
					+ "  :Trimming Preset");

			// A 10-value preset is reduced to every second value
			if (eqPresets.length == 10) {
				bandAmt = 5;
				searchValue = 2;
			} else {
				Log.e("XTENDED EFFECTS:",
						"Preset length invalid , Revert Mid Level");
				eqPresets = "0,0,0,0,0".split(",");
				bandAmt = eqPresets.length;
			}
		}

		// Each level is multiplied by 100 and cast to short. A band is written only when its
		// current level differs.
		for (int i = 0, index = 0; i < bandAmt; i++, index += searchValue) {
			if (equalizer.getBandLevel((short) i) != (short) (Short
					.valueOf(eqPresets[index]) * 100)) {
				equalizer.setBandLevel((short) i,
						(short) (Short.valueOf(eqPresets[index]) * 100));
			}
		}
		Log.d("XTENDED SOUND EFFECT:",
				"Equalizer Enabled and defined band ranges");
		
		return applied;
	}

	private static boolean applyReverb() {
		boolean applied = Prefs.getSoundXposedPrefs().getBoolean(
				"torvevan_settings_sound_reverb", false);

		if (reverb == null) {
			initReverb();
		}

		reverb.setEnabled(applied);
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

		}
		
		// The stored integer is passed straight through as the reverb preset number.
		reverb.setPreset((short) (Prefs.getSoundXposedPrefs().getInt(
				"torvevan_settings_sound_reverb_presets", 0)));

		Log.d("XTENDED SOUND EFFECT:",
				"Reverb Enabled and defined preset");
		
		return applied;
	}

	private static boolean applyVirtualizer() {
		boolean applied = Prefs.getSoundXposedPrefs().getBoolean(
				"torvevan_settings_sound_virtualizer", false);
		
		if (virtualizer == null) {
			initVirtualizer();
		}

		virtualizer.setEnabled(applied);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

		}
		
		// Uses the same scaling as bass boost: an intensity of 50 gives a strength of 5000.
		virtualizer.setStrength((short) (Prefs.getSoundXposedPrefs().getInt(
				"torvevan_settings_sound_virtualizer_intensity", 50) * 100));

		Log.d("XTENDED SOUND EFFECT:",
				"Virtualizer Enabled and defined strength");
		
		return applied;
	}
}
