/*
 * Receives the result of a package deletion and rebuilds the owning fragment's icon-pack list,
 * whatever the return code.
 */
package garvetia;

import android.content.pm.IPackageDeleteObserver;

class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

	final IconPackFragment fragment;

	PackageDeleteObserver(IconPackFragment f) {
		fragment = f;
	}

	@Override
	public void packageDeleted(String packageName, int returnCode) {
		fragment.loadIconPacks();
	}
}
