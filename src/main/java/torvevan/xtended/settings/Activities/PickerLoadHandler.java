/*
 * When loading is done, it attaches the filled adapter to the picker's list and closes the
 * progress dialog. The weak reference lets a finished picker be collected, and the message then
 * does nothing.
 */
package torvevan.xtended.settings.Activities;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PickerLoadHandler extends Handler {
	private final WeakReference pickerRef;

	public PickerLoadHandler(App_Picker picker) {
		pickerRef = new WeakReference(picker);
	}

	@Override
	public void handleMessage(Message msg) {
	    App_Picker picker = (App_Picker) pickerRef.get();
	    if (picker != null) {
	    	picker.listView.setAdapter(picker.adapter);
	    	try {
	    		picker.progressDialog.dismiss();
	    	} catch (Throwable t) {
	    	}
	    }
	}
}
