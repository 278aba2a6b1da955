/*
 * Controls one audio stream's volume from a quick-settings tile with a seek bar. streamType picks
 * the label, icon and setting name from parallel arrays indexed by stream number. onStart loads
 * the stream's current and maximum volume into the bar, attaches this tile as its listener and
 * observes the stream's speaker and headset settings; onStop undoes this. Bar changes, dragged or
 * made by onKey, reach onProgressChanged, which sets the stream volume.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.content.res.XModuleResources;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class Volume extends QsTile implements View.OnKeyListener, SeekBar.OnSeekBarChangeListener  {

	private ContentObserver headsetObserver;
	private ContentObserver speakerObserver;

	/**
	 * Shared by onKey and onProgressChanged; after onStart it mirrors the bar's progress.
	 */
	int currentVolume = 0;
	/**
	 * Stays 0 until onStart, so before then onKey cannot raise the volume.
	 */
	private int maxVolume = 0;
	/**
	 * 3 is AudioManager.STREAM_MUSIC, which indexes the media entries of the arrays below.
	 */
	int streamType = 3;

	static final int[] streamIcons = {
		R.drawable.torvevan_settings_statusbar_listqs_voice_type, R.drawable.torvevan_settings_statusbar_listqs_settings_type, R.drawable.torvevan_settings_statusbar_listqs_ringtone_type, 
		R.drawable.torvevan_settings_statusbar_listqs_media_type, R.drawable.torvevan_settings_statusbar_listqs_alarm_type, R.drawable.torvevan_settings_statusbar_listqs_notifications_type, 
		R.drawable.torvevan_settings_statusbar_listqs_bluetooth_type
	};

	private static final String[] settingNames = {
		"volume_voice", "volume_system", "volume_ring", "volume_music", 
		"volume_alarm", "volume_notification", "volume_bluetooth_sco"
	};

	static String[] streamLabels = { 
		"Voice Volume", "System Volume", "Ringer Volume", "Media Volume", "Alarm Volume", "Notification Volume", "Bluetooth Volume"
	};

	AudioManager audioManager;
	Context context;

	public Volume(Context context, View root) {

		super(context, root);

		this.context = context;

		VolumeModeClickListener volumeClickListener = new VolumeModeClickListener(this);
		VolumeSettingsLongClickListener volumeSettingsLongClickListener = new VolumeSettingsLongClickListener(this);

		this.speakerObserver = new VolumeChangeObserver(this, new Handler(this.context.getMainLooper()));
		this.headsetObserver = new VolumeChangeObserverCopy(this, new Handler(this.context.getMainLooper()));

		title.setText(streamLabels[this.streamType]);
		icon.setImageDrawable(loadDrawable(streamIcons[this.streamType]));
		this.root.setOnClickListener(volumeClickListener);
		this.root.setOnLongClickListener(volumeSettingsLongClickListener);

		// Show volume seek bar
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setEnabled(true);

		// Hide current mode summary.	
		summary.setVisibility(View.GONE);

		// Hide toggle buttons
		toggle.setVisibility(View.GONE);

		this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		// streamLabels is static, so the array loaded here replaces the labels for every instance;
		// the title above was set from the array as it stood before this line.
		XModuleResources moduleContext = XModuleResources.createInstance(XInit.modulePath, null);
		streamLabels = moduleContext.getStringArray(R.array.torvevan_settings_listqs_volume_types);

	}

	@Override
	public void onStart() {

		this.currentVolume = this.audioManager.getStreamVolume(this.streamType);
		this.maxVolume = this.audioManager.getStreamMaxVolume(this.streamType);
		// The maximum is set before the progress so the progress is not clipped to the bar's old
		// maximum.
		seekBar.setMax(this.maxVolume);
		seekBar.setProgress(this.currentVolume);
		// Attached after setProgress, so loading the current volume does not call setStreamVolume
		// with the value just read.
		seekBar.setOnSeekBarChangeListener(this);
		// For the media stream the observed names are volume_music_speaker and
		// volume_music_headset.
		this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor(settingNames[this.streamType] + "_speaker"), true, this.speakerObserver);
		this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor(settingNames[this.streamType] + "_headset"), true, this.headsetObserver);

	}

	@Override
	public void onStop() {

		this.context.getContentResolver().unregisterContentObserver(this.speakerObserver);
		this.context.getContentResolver().unregisterContentObserver(this.headsetObserver);
		seekBar.setOnSeekBarChangeListener(null);

	}

	// Apply the volume keys to this tile's seek bar.
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean keyEventHandled = true;

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Up and down move one step within 0..maxVolume: at 14 of 15, up gives 15, and a
			// further up changes nothing but is still reported as handled.
			if (this.currentVolume < this.maxVolume)
			{
				this.currentVolume += 1;
				// While the listener is attached, setProgress fires onProgressChanged, which
				// applies the new volume to the stream.
				seekBar.setProgress(this.currentVolume);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (this.currentVolume > 0) 
			{
				this.currentVolume -= 1;
				seekBar.setProgress(this.currentVolume);
			}
			break;
		default:
			// Other keys return false so normal key handling goes on.
			keyEventHandled = false;
			break;
		}

		return keyEventHandled;
	}

	///////////////////////////////////////////////////////////////////////////////////
	//Overridden methods from SeekBar.OnSeekBarChangeListener
	//////////////////////////////////////////////////////////////////////////////////	

	//Do nothing - not using
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{

	}

	//Do nothing - not using
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{

	}	

	/**
	 * Monitor changes to the volume seek bar. e.g touch location on bar changed
	 * or bar is dragged and volume changes.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		this.currentVolume = progress;		
		// Flags 0 set the volume with no system volume panel or sound; this runs for user drags
		// and for set progress alike.
		this.audioManager.setStreamVolume(this.streamType, this.currentVolume, 0);

	}

}
