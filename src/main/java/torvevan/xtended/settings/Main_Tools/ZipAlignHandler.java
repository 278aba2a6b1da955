/*
 * Turns ZipAlignThread status messages into progress dialog updates on the looper thread the
 * handler was built on. It holds the thread only weakly, so once the thread is collected, incoming
 * messages are ignored.
 */
package torvevan.xtended.settings.Main_Tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.ref.WeakReference;

import torvevan.xtended.settings.R;

class ZipAlignHandler extends Handler {
	
	private final WeakReference mTarget;

	public ZipAlignHandler(ZipAlignThread target) {
		mTarget = new WeakReference(target);
	}

	@Override
	public void handleMessage(Message msg) {
		ZipAlignThread target = (ZipAlignThread) mTarget.get();
		if (target == null)
			return;

		Bundle b = msg.getData();
		String pkg = null;
		
		// Status codes: -1 switches to a spinner, 0 sets the bar maximum to the APK count, and 1
		// names the next APK and advances the bar by one. 10 closes the progress dialog, shows the
		// count and deletes the copied zipalign binary.
		switch (b.getInt("status")) {
		case -1:
			target.progressDialog.setIndeterminate(true);
			break;
		case 0:
			target.progressDialog.setMax(b.getInt("total"));
			target.progressDialog.setIndeterminate(false);
			break;
		case 1:
			String message = target.resources.getString(R.string.torvevan_settings_advanced_zip_aligning_apk);
			pkg = message + " "  + b.getString("pkg");
			target.progressDialog.setMessage(pkg);
			target.progressDialog.incrementProgressBy(1);
			break;
		case 10: // Process Ended
			String grande_message = target.resources.getString(R.string.torvevan_settings_advanced_zip_aligning_apk_done);
			target.progressDialog.dismiss();
			
			target.dialogBuilder.setMessage(
					grande_message + " " + b.getInt("total")).show();
			
			if (AppUtils.fileExists(target.zipalignPath)) {
				File tmpFileDel = new File(target.zipalignPath);
				tmpFileDel.delete();
			}
			break;
		default:
			break;
		}
	}
}
