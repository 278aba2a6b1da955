/*
 * Runs on the given looper and turns numbered status messages into UI changes on the kernel
 * fragment. Code 100 shows an error snackbar, pops the back stack and hides progress. Code 200
 * shows progress. Code 400 hides progress, replaces the fragment's file list and metadata map with
 * the entries from the JSON array in message.obj, and then asks the fragment to rebuild its list.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import torvevan.xtended.settings.R;

class DownloadResultHandler extends Handler {
    final OnlineKernelsFragment owner;

    DownloadResultHandler(OnlineKernelsFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 100) {
            Snackbar.make(owner.getView(), R.string.torvevan_xtended_dload_error, -1).show();
            owner.getFragmentManager().popBackStack();
            if (owner.progressMenuItem != null) {
                owner.progressMenuItem.setVisible(false);
            }
        } else if (message.what == 200) {
            if (owner.progressMenuItem != null) {
                owner.progressMenuItem.setVisible(true);
            }
        } else if (message.what == 400) {
            if (owner.progressMenuItem != null) {
                owner.progressMenuItem.setVisible(false);
            }
            if (message.obj != null) {
                try {
                    JSONArray jsonArray = new JSONArray((String) message.obj);
                    // Both collections are cleared only after the array parses, so a string that
                    // is not JSON leaves the previous list intact. An empty array leaves both
                    // collections empty.
                    owner.fileList.clear();
                    owner.fileMetadata.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String fileName = jsonObject.getString("File");
                            // Entries whose File value is not a bare name are dropped and never
                            // stored.
                            if (!isPlainFileName(fileName)) {
                                continue;
                            }
                            owner.fileList.add(fileName);
                            owner.fileMetadata.put(fileName, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    // A JSON error inside the loop, such as a later entry lacking File, returns
                    // without reloading the list; entries added before that point stay in the
                    // list.
                    return;
                }
            }
            // A null message.obj skips parsing and just redraws from the current lists.
            owner.reloadKernelList();
        }
        super.handleMessage(message);
    }

    /**
     * Accepts a single path segment only: kernel.zip passes, while "", ".", "..", a/b.zip and
     * a\b.zip fail. The last check also requires File.getName to return the name unchanged.
     */
    private static boolean isPlainFileName(String fileName) {
        return !fileName.isEmpty()
                && !fileName.equals(".")
                && !fileName.equals("..")
                && fileName.indexOf('/') < 0
                && fileName.indexOf('\\') < 0
                && new File(fileName).getName().equals(fileName);
    }
}
