package garvetia;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

import torvevan.xtended.settings.R;

/**
 * Stateless tile: a tap takes a screenshot once the panel has closed, a long press opens the
 * screenshots folder in HTC's gallery.
 */
public class ScreenshotTile extends BaseTile {

	public ScreenshotTile() {
		setLabelRes(R.string.torvevan_settings_statusbar_listqs_screenshot);
		showIndicator = false;
	}

	@Override
	protected int getStateIconRes(boolean enabled) {
		return R.drawable.torvevan_settings_statusbar_listqs_screenshot;
	}

	@Override
	protected TileState computeState() {
		return TileState.ENABLED;
	}

	@Override
	protected int getDefaultIconRes() {
		return R.drawable.torvevan_xtended_screenshot_light;
	}

	@Override
	protected void performAction() {
		collapsePanels();
		// The 750 ms delay gives the panel time to close, so it is not in the picture.
		new Handler(context.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				QuickActions.takeScreenshot(context);
			}
		}, 750);
	}

	@Override
	protected boolean performLongAction() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		// The gallery names a folder by the hash of its lower-cased absolute path.
		int bucketId = dir.getAbsolutePath().toLowerCase().hashCode();
		Intent intent = new Intent("com.htc.album.action.VIEW_FOLDER_IN_THUMBNAIL");
		intent.putExtra("folder_type", "collection_regular_bucket " + bucketId + " Screenshots");
		intent.putExtra("entry_from", "Screenshots");
		intent.setDataAndType(null, "image/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		launchIntent(intent);
		return true;
	}
}
