/*
 * Receives list-loading status messages on the given looper and updates the recovery fragment's
 * UI. Every code sets the progress menu item's visibility. Code 400 also parses the JSON reply
 * into the fragment's fileNames list and jsonByFile map, keyed by each entry's File value.
 * reloadList then rebuilds the screen.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;

import org.json.JSONArray;
import org.json.JSONObject;

import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.R;

/*
* Handler for the Main Thread to get callbacks for the UI
* */
class UpdateListHandler extends Handler {

    final RecoveryPreferenceFragment fragment;

    UpdateListHandler(RecoveryPreferenceFragment fragment, Looper looper) {

        super(looper);

        this.fragment = fragment;

    }

    // 100: loading failed, 200: loading started, 400: list received as JSON
    @Override
    public void handleMessage(final Message msg) {

        if(msg.what == 100) {
            Snackbar.make(Online.contentLayout, R.string.torvevan_xtended_dload_error, Snackbar.LENGTH_SHORT).show();
            // Failure shows the error snackbar and also leaves this screen by popping the back
            // stack.
            fragment.getFragmentManager().popBackStack();
            if(fragment.progressMenuItem != null) {
                fragment.progressMenuItem.setVisible(false);
            }
        }
        else if(msg.what == 200) {
            if(fragment.progressMenuItem != null) {
                fragment.progressMenuItem.setVisible(true);
            }
        }
        else if(msg.what == 400) {
            if(fragment.progressMenuItem != null) {
                fragment.progressMenuItem.setVisible(false);
            }
            if(msg.obj != null) {
                JSONArray arr;
                try {
                    arr = new JSONArray((String) msg.obj);
                    // Both collections are cleared before filling so they mirror the latest reply;
                    // an empty array leaves them empty.
                    fragment.fileNames.clear();
                    fragment.jsonByFile.clear();
                    if(arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            // Each element must have a File string; getString throws if it is
                            // missing, which ends in the catch below.
                            String fileName = obj.getString("File");
                            fragment.fileNames.add(fileName);
                            fragment.jsonByFile.put(fileName, obj);
                        }
                    }
                }
                catch(Exception e) {
                    // A parse error returns early, so neither reloadList nor the superclass runs.
                    // An error inside the loop leaves the entries added so far.
                    return;
                }
            }
            // Also runs when obj is null, rebuilding the screen from the collections as they
            // already are.
            fragment.reloadList();
        }

        super.handleMessage(msg);

    }

}
