// Test stand-in for HTC Sense's app drawer data: setupGrid, after which GridSizeHook sets the
// drawer's cell counts and sizes.
package com.htc.launcher.pageview;

import android.content.Context;

public class AllAppsDataManager {
    public int cellCountX;
    public int cellCountY;

    public void setupGrid(Context context) {
    }

    public void setCellCountX(int count) {
        cellCountX = count;
    }

    public void setCellCountY(int count) {
        cellCountY = count;
    }

    public void setItemViewWidth(int width) {
    }

    public void setItemViewHeight(int height) {
    }
}
