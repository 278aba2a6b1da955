package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.ServiceManager;
import android.support.v7.app.AlertDialog;

import java.io.File;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.OnlineDownloader;

import garvetia.PersonItem;

/**
 * The licence: a key is one of the key apps sold on the store (Basic, Pro, Advanced, Ultimate,
 * the packages KeysFragment links to), installed on the device. Also the device facts that the
 * tiles and the CPU screens read (core count, fingerprint, NFC).
 */
public class LicenseChecker {

	/**
	 * Key packages from the lowest tier to the highest.
	 */
	private static final String[] KEY_PACKAGES = {
			"exampledev.xtended.key.basic",
			"exampledev.xtended.key.pro",
			"exampledev.xtended.key.advanced",
			"exampledev.xtended.key.ultimate"
	};

	private static final int[] KEY_TITLES = {
			R.string.torvevan_settings_keys_basic,
			R.string.torvevan_settings_keys_pro,
			R.string.torvevan_settings_keys_advanced,
			R.string.torvevan_settings_keys_ultimate
	};

	/**
	 * All cores of the device, offline ones included: the cpuN folders under
	 * /sys/devices/system/cpu.
	 */
	public static int cpuCount = countCpus();

	/**
	 * The key title found by the last check; null until a check has run.
	 */
	private static volatile String keyTitle;

	final Context context;

	/**
	 * Checks the key packages again, on a background thread when inBackground is set, so a key
	 * installed or removed since the last check is seen.
	 */
	LicenseChecker(Context context, boolean inBackground) {
		this.context = context.getApplicationContext();
		if (inBackground) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					check();
				}
			}).start();
		} else {
			check();
		}
	}

	void check() {
		keyTitle = findKeyTitle(context);
	}

	private static int countCpus() {
		int count = 0;
		File[] files = new File("/sys/devices/system/cpu").listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().matches("cpu[0-9]+")) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The installed key package of the highest tier, or null.
	 */
	private static String findKeyPackage(Context context) {
		PackageManager pm = context.getPackageManager();
		String found = null;
		for (String pkg : KEY_PACKAGES) {
			try {
				pm.getPackageInfo(pkg, 0);
				found = pkg;
			} catch (PackageManager.NameNotFoundException ignored) {
			}
		}
		return found;
	}

	private static String findKeyTitle(Context context) {
		String pkg = findKeyPackage(context);
		if (pkg == null) {
			return "";
		}
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The label of the installed key app (for example "Xtended Key Pro"), or "" when no key is
	 * installed.
	 */
	public static String getKeyPackageTitle(Context context) {
		String title = keyTitle;
		if (title == null) {
			title = findKeyTitle(context);
			keyTitle = title;
		}
		return title;
	}

	/**
	 * [0]: a key package is installed; [1]: it is signed with this app's signature.
	 */
	public static Boolean[] getKeyPackageStatus(Context context) {
		String pkg = findKeyPackage(context);
		boolean installed = pkg != null;
		boolean signed = installed && context.getPackageManager()
				.checkSignatures(context.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH;
		return new Boolean[]{installed, signed};
	}

	public static boolean hasFingerprint() {
		return ServiceManager.checkService("fingerprint") != null;
	}

	public static boolean hasNfc(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
	}

	/**
	 * Shown when the app's licence title is not the expected one and the app did not come from the
	 * store: the notice with the app's icon, once per run; OK opens the app's store page.
	 */
	public static void showAppIconDialog(Activity activity, String packageName) {
		AlertDialog.Builder builder = AppUtils.applyDialogHeader(new AlertDialog.Builder(activity));
		builder.setView(AppUtils.createIconView(activity));
		builder.setPositiveButton(android.R.string.ok, new StorePageListener(activity, packageName));
		AppUtils.showDialogOnce(builder);
	}

	/**
	 * Without a key, offers the keys; picking one opens its store page.
	 */
	public static void showPurchaseDialog(Activity activity) {
		if (!getKeyPackageTitle(activity).isEmpty()) {
			return;
		}
		String[] titles = new String[KEY_TITLES.length];
		for (int i = 0; i < KEY_TITLES.length; i++) {
			titles[i] = activity.getString(KEY_TITLES[i]);
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.torvevan_settings_keys)
				.setItems(titles, new KeyChoiceListener(activity))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Sends the signed-in user's name and key title to the online server. Nothing is sent
	 * without a signed-in user or a network; the reply is not used.
	 */
	public static void sendUserInfo(Activity activity) {
		PersonItem person = AccountStore.getCurrentPerson();
		if (person == null || !person.hasName() || !AppUtils.isNetworkConnected(activity)) {
			return;
		}
		OnlineDownloader downloader = new OnlineDownloader(activity, new Handler(activity.getMainLooper()));
		downloader.queryServer("&user=", person.getName(), "&key=" + getKeyPackageTitle(activity), false);
	}

	static void openStorePage(Context context, String packageName) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	static final class StorePageListener implements DialogInterface.OnClickListener {
		final Activity activity;
		final String packageName;

		StorePageListener(Activity activity, String packageName) {
			this.activity = activity;
			this.packageName = packageName;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			openStorePage(activity, packageName);
		}
	}

	static final class KeyChoiceListener implements DialogInterface.OnClickListener {
		final Activity activity;

		KeyChoiceListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			openStorePage(activity, KEY_PACKAGES[which]);
		}
	}
}
