// Test stand-in for HTC Sense's app drawer options: the grid size is saved and loaded here.
package com.htc.launcher.pageview;

public class AllAppsOptionsManager {
    public void saveGridSize() {
    }

    public void loadGridSize() {
    }
}
