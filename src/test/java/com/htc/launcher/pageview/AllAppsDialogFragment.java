// Test stand-in for HTC Sense's app drawer options dialog: the listener type LauncherHooks names with
// a dot and the method it hooks before the grid size ones.
package com.htc.launcher.pageview;

public class AllAppsDialogFragment {
    public interface OnOptionClickListener {
    }

    public void setOnClickSortListener(OnOptionClickListener listener) {
    }
}
