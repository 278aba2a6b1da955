/*
 * Binder callback that ThemePickerFragment passes to the package manager's delete call. When the
 * deletion finishes, it rebuilds the fragment's theme list, whatever the return code.
 */
package torvevan.xtended.settings.Main_Tools;

import android.content.pm.IPackageDeleteObserver;

class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

    final ThemePickerFragment owner;

    PackageDeleteObserver(ThemePickerFragment themePickerFragment) {
        owner = themePickerFragment;
    }

    @Override
    public void packageDeleted(String basePackageName, int returnCode) {
        owner.populateThemes();
    }
}
