/*
 * Quick-settings tile mirroring the secure auto_answer_calls setting, where any nonzero value
 * means on. The constructor sets toggle and icon from the current value. A content observer
 * running on the main looper keeps them in step while the tile is started.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import torvevan.xtended.settings.R;

public class AutoAnswer extends QsTile {
		
		private ContentObserver settingsObserver;
		
		Context context;
		
		public AutoAnswer(Context gravityBox, View view) {
			super(gravityBox, view);

		    context = gravityBox;
		    seekBar.setVisibility(View.GONE);
			title.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_auto_answer));
			summary.setText(getResourceString(R.string.torvevan_settings_statusbar_listqs_auto_answer_summary));
			toggle.setChecked(Settings.Secure.getInt(context.getContentResolver(), "auto_answer_calls", 0)!=0);
			if(toggle.isChecked()) icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_autoanswer_on));
			else icon.setImageDrawable(loadDrawable(R.drawable.torvevan_settings_statusbar_listqs_autoanswer_off));
			
			root.setOnClickListener(new AutoAnswerClickListener(this));

			settingsObserver = new AutoAnswerObserver(this, new Handler(context.getMainLooper()));
		}

		@Override
		public void onStart() {
			context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("auto_answer_calls"), true, settingsObserver);
			// Fires the observer by hand once so the tile catches changes made while it was
			// stopped.
			settingsObserver.onChange(false);
		}

		@Override
		public void onStop() {
		try {
			// An IllegalArgumentException from unregistering is swallowed, so onStop can run even
			// when nothing is registered.
			context.getContentResolver().unregisterContentObserver(settingsObserver);
		} catch (IllegalArgumentException e) {}
		}
}
