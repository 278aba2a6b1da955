/*
 * Static helpers shared by the app's activities, with no instances and a little static state. They
 * build and show dialogs, overlay windows and floating buttons, tint widgets, and query the device
 * through framework resources, PackageManager and shell commands such as getprop, getenforce, su
 * and app_process. Preferences are saved by serializing the map from getAll into a folder from
 * getXtendedDir and read back through a class allow-list. runStartupChecks drives launch: it
 * either requests missing permissions or calls startOnlineSetup, which stops at the first failed
 * check and shows its dialog. The static dialog references and the xposedDialogShown flag keep
 * repeated calls from stacking duplicate dialogs.
 */
package torvevan.xtended.settings.Main_Tools;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.htc.customization.HtcCustomizationManager;
import com.htc.customization.HtcCustomizationSystemReaderImpl;
import com.htc.util.phone.ProjectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.util.Arrays;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import torvevan.xtended.settings.Activities.AppIcon_Selector;
import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.Activities.BugReport;
import torvevan.xtended.settings.Activities.RearrangeAPM;
import torvevan.xtended.settings.Activities.RearrangeLISTEQS;
import torvevan.xtended.settings.Activities.RearrangeMinor;
import torvevan.xtended.settings.Activities.RearrangeSense;
import torvevan.xtended.settings.Activities.RearrangeTile;
import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Sound;
import torvevan.xtended.settings.Xtended_Online.OnlineDownloader;
import torvevan.xtended.settings.Xtended_Online.Xtended_Online_Images;

import garvetia.CompatHelper;
import garvetia.ColorUtils;
import android.support.v7.app.AlertDialog;
import garvetia.DrawableHelper2;
import garvetia.ShellUtils;
import garvetia.StringCodec;

public class AppUtils {

	/**
	 * Kept so showXposedDialog can skip building a second dialog while this one is still showing.
	 */
	private static AlertDialog xposedDialog;
	/**
	 * Same reuse guard as xposedDialog, used only by showNotActiveDialog.
	 */
	private static AlertDialog notActiveDialog;
	/**
	 * ARGB strings with a 0x40 alpha, so both tints are white or black at about 25% opacity (64 of
	 * 255).
	 */
	public static int whiteTint = Color.parseColor("#40ffffff");
	public static int blackTint = Color.parseColor("#40000000");
	/**
	 * showSnowOverlay clears this view's drawable and sets the field back to null before it builds
	 * a new overlay.
	 */
	public static ImageView overlayImage;
	/**
	 * Private and only ever set to true, in showDialogOnce, so at most one builder is shown
	 * through that method while this class stays loaded.
	 */
	private static boolean xposedDialogShown = false;

	/**
	 * The dialog is shown before it is returned and cannot be cancelled, so the caller must
	 * dismiss it. The indeterminate flag makes the horizontal bar animate without any progress
	 * values.
	 */
	public static ProgressDialog createProgressDialog(Context context, int res) {
		ProgressDialog loadPD = new ProgressDialog(context);
		loadPD.setMessage(context.getResources().getString(res));
		loadPD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadPD.setIndeterminate(true);
		loadPD.setCancelable(false);
		loadPD.show();
		return loadPD;
	}

	/**
	 * Renders the drawable into a bitmap at its intrinsic size and pulls out its alpha through an
	 * OUTER blur mask, which gives a halo around the shape only. The halo is painted in red and
	 * the original is drawn on top of it. The drawable must report a positive intrinsic width and
	 * height for createBitmap to accept it. A null drawable returns null.
	 */
	public static Drawable blurDrawable(Context context, Drawable drawable) {
		if (drawable != null) {
			Bitmap icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(icon);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);

			// The radius is in dp and is scaled by density below: at density 2 it becomes
			// round(5*2) = 10 px.
			float radius = 5;
			final float scale = context.getResources().getDisplayMetrics().density;
			BlurMaskFilter blurMask = new BlurMaskFilter(Math.round(radius * scale), BlurMaskFilter.Blur.OUTER);

			Paint paint = new Paint();
			paint.setMaskFilter(blurMask);

			int[] offsetXY = new int[2];
			// extractAlpha writes a negative offset into offsetXY when the blur reaches past the
			// icon's edges. Drawing the icon at minus that offset lines it up inside the halo.
			Bitmap outerBlur = icon.extractAlpha(paint, offsetXY);

			Paint tintedSolid = new Paint();
			// The alpha bitmap is drawn in the paint's colour, black by default. The filter
			// multiplies by white, which changes nothing, and then adds holo_red_light, so the
			// halo comes out in that red.
			tintedSolid.setColorFilter(new LightingColorFilter(Color.WHITE, CompatHelper.getColor2(context, android.R.color.holo_red_light)));

			// The canvas is 10 dp larger in each dimension, 5 dp for each side to match the blur
			// radius. At density 2 a 48x48 icon gives a 68x68 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() + Math.round(10 * scale), drawable.getIntrinsicHeight() + Math.round(10 * scale), Bitmap.Config.ARGB_8888);
			Canvas tintedCanvas = new Canvas(bitmap);
			tintedCanvas.drawBitmap(outerBlur, 0, 0, tintedSolid);
			tintedCanvas.drawBitmap(icon, -offsetXY[0], -offsetXY[1], null);
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		return null;
	}

	/**
	 * Looks up a drawable by name inside another installed package's resources. Any exception,
	 * such as the package being missing, is swallowed, and the method then returns null.
	 */
	public static Drawable loadDrawableFromPackage(Context context, String drawableName, String packageName) {
		Resources resources;
		Drawable testDrawable = null;
		try {
			resources = context.getPackageManager().getResourcesForApplication(packageName);
			int id = resources.getIdentifier(drawableName, "drawable", packageName);
			testDrawable = DrawableHelper2.loadDrawable(resources, id, null);
		} catch (Exception ignored) {
		}

		return testDrawable;
	}

	/**
	 * The title id comes from a by-name lookup at runtime. The builder then passes through
	 * applyDialogBody and makeNotCancelable, so it returns with title, message and
	 * setCancelable(false) all applied.
	 */
	public static AlertDialog.Builder applyDialogHeader(AlertDialog.Builder builder) {
		Resources resources = builder.getContext().getResources();

		int id = resources.getIdentifier(StringCodec.decode(""), StringCodec.decode(""), StringCodec.decode(""));
		builder.setTitle(id);
		return applyDialogBody(builder);
	}

	/**
	 * Only delegates to LicenseChecker.showPurchaseDialog; nothing here checks for root.
	 */
	public static void showRootCheck(Activity activity) {
		LicenseChecker.showPurchaseDialog(activity);
	}

	/**
	 * Reads back a map written by backupPreferences, but profileName must be a full path here,
	 * unlike the bare name backupPreferences takes. Every stored key is replaced by the map's
	 * entries. On success the four gradient reset flags are raised and every setting is
	 * re-applied. Any read failure leaves the stored preferences exactly as they were.
	 */
	public static void restorePreferences(Context context, SharedPreferences prefs, String profileName) {
		ObjectInputStream input = null;
		boolean needsThemesReset = true;

		try {
			input = new ObjectInputStream(new FileInputStream(profileName)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Only these classes may be deserialized. Number is listed because loading an
					// Integer, Float or Long also resolves its superclass descriptor. HashSet
					// covers string-set values. Any other class throws InvalidClassException, an
					// IOException caught below.
					if (!Arrays.asList("java.util.HashMap", "java.util.HashSet", "java.lang.String", "java.lang.Boolean",
							"java.lang.Number", "java.lang.Float", "java.lang.Integer", "java.lang.Long").contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in profile");
					}
					return super.resolveClass(desc);
				}
			};
			SharedPreferences.Editor prefEdit = prefs.edit();
			// Clearing first means keys missing from the profile are removed. Because commit is
			// only reached after readObject succeeds, a failed read never applies this clear.
			prefEdit.clear();
			@SuppressWarnings("unchecked")
			Map<String, ?> entries = (Map<String, ?>) input.readObject();
			for (Map.Entry<String, ?> entry : entries.entrySet()) {
				Object v = entry.getValue();
				String key = entry.getKey();

				// Only these five value types are restored. Anything else, such as a string set's
				// HashSet, is dropped.
				if (v instanceof Boolean) {
					prefEdit.putBoolean(key, (Boolean) v);
				} else if (v instanceof Float) {
					prefEdit.putFloat(key, (Float) v);
				} else if (v instanceof Integer) {
					prefEdit.putInt(key, (Integer) v);
				} else if (v instanceof Long) {
					prefEdit.putLong(key, (Long) v);
				} else if (v instanceof String) {
					prefEdit.putString(key, ((String) v));
				}
			}
			// commit writes synchronously, so applyAllSettings below reads the restored values.
			prefEdit.commit();

		} catch (IOException e) {
			e.printStackTrace();
			// A failed or rejected profile skips the reset flags and the re-apply step.
			needsThemesReset = false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			needsThemesReset = false;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// Reached only when the whole map was read and committed. Each flag goes through its own
		// synchronous commit before applyAllSettings runs.
		if (needsThemesReset) {
			torvevan.xtended.settings.Prefs.getSettingsPrefs(context).edit().putBoolean("torvevan_settings_buttons_colour_gradient_apps_reset", true).commit();
			torvevan.xtended.settings.Prefs.getSettingsPrefs(context).edit().putBoolean("torvevan_settings_buttons_colour_gradient_home_reset", true).commit();
			torvevan.xtended.settings.Prefs.getSettingsPrefs(context).edit().putBoolean("torvevan_settings_statusbar_colour_gradient_home_reset", true).commit();
			torvevan.xtended.settings.Prefs.getSettingsPrefs(context).edit().putBoolean("torvevan_settings_statusbar_colour_gradient_apps_reset", true).commit();
			SystemTweaks.applyAllSettings(context, true);
		}
	}

	/**
	 * Adds a full-screen translucent window holding a RelativeLayout with one image stretched by
	 * FIT_XY, then starts its animation. The container is not stored anywhere in this class, so
	 * nothing here can remove the window later.
	 */
	public static void showSnowOverlay(Context context, Drawable image, boolean touchable) {
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.format = PixelFormat.TRANSLUCENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// From API 19 the flags are replaced with layout-in-screen plus translucent bars, so the
		// image also covers the area behind the status and navigation bars. Below 19 the flags
		// stay 0.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		}
		// Passing true ORs in NOT_TOUCHABLE and NOT_FOCUSABLE, so touches and key focus go to
		// whatever lies beneath. With false the overlay intercepts them.
		if (touchable) {
			params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}

		RelativeLayout container = new RelativeLayout(context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.setLayoutParams(containerParams);
		container.setGravity(Gravity.CENTER);
		if (overlayImage != null) {
			overlayImage.setImageDrawable(null);
			overlayImage = null;
		}
		android.support.v7.widget.AppCompatImageView imageView = new android.support.v7.widget.AppCompatImageView(context);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(imageParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		// The window is added before the image is set and the starter posted, so the view is
		// attached when the posted runnable runs.
		mWindowManager.addView(container, params);

		imageView.setImageDrawable(image);

		// post queues AnimationStarter on the view's message queue, so it runs after the current
		// layout pass rather than immediately.
		imageView.post(new AnimationStarter(imageView));
	}

	/**
	 * Below API 21 only a fixed dialog with an installer link is shown. Otherwise the message
	 * defaults to the recovery text, isFail swaps in the reinstall text, and a non-null
	 * upgradeVersion overrides both. That upgrade text is followed by a blank line, the
	 * two-character current version, " > " and upgradeVersion. The title is prefixed with
	 * getCpuAbiName, for example "64Bit ".
	 */
	public static void showXposedRecoveryDialog(Context context, boolean isFail, String upgradeVersion) {
		if (Build.VERSION.SDK_INT < 21) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.torvevan_settings_xposed_notactive_title)
					.setMessage(R.string.torvevan_settings_xposed_notactive_msg)
					.setPositiveButton(android.R.string.ok, new XposedInstallerLinkListener(context))
					.setNegativeButton(android.R.string.cancel, null).show();
		} else {
			String summaryString = context.getString(R.string.torvevan_settings_xposed_recovery_msg);
			if (isFail) {
				summaryString = context.getString(R.string.torvevan_settings_xposed_recovery_reinstall_msg);
			}
			if (upgradeVersion != null) {
				String upgradeString = context.getString(R.string.torvevan_settings_xposed_recovery_upgrade_msg);
				summaryString = upgradeString
						+ "\n\n"
						+ getXposedVersionShort()
						+ " > "
						+ upgradeVersion;
			}

			new AlertDialog.Builder(context)
					.setTitle(getCpuAbiName() + " "
							+ context.getString(R.string.torvevan_settings_xposed_recovery_title))
					.setMessage(summaryString)
					.setPositiveButton(android.R.string.ok, new XposedRecoveryClickListener(context, isFail))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/**
	 * Reads the current checked and enabled state once and applies colour filters to match. It
	 * must be called again after either state changes. The previous filters are cleared first so
	 * repeated calls do not stack.
	 */
	public static void tintSwitch(SwitchCompat s) {
		int colorAccent = ColorUtils.getAccentColor(s.getContext());
		TypedArray ta = s.getContext().obtainStyledAttributes(new int[]{ android.R.attr.colorForeground });
		int fg = ta.getColor(0, 0);
		ta.recycle();
		int offThumb = CompatHelper.getColor2(s.getContext(), R.color.switch_thumb_disabled_material_light);
		int onThumb = CompatHelper.getColor2(s.getContext(), R.color.switch_thumb_normal_material_light);
		ta = s.getContext().obtainStyledAttributes(new int[]{ android.R.attr.colorBackground });
		// 0x80000000 is used if the theme lacks colorBackground. Its RGB channels are all 0, so
		// isDarkColor treats it as dark and the dark thumb colours are chosen.
		int bg = ta.getColor(0, 0x80000000);
		ta.recycle();
		if (AppUtils.isDarkColor(bg)) {
			offThumb = CompatHelper.getColor2(s.getContext(), R.color.switch_thumb_disabled_material_dark);
			onThumb = CompatHelper.getColor2(s.getContext(), R.color.switch_thumb_normal_material_dark);
		}

		Drawable thumbDrawable = s.getThumbDrawable();
		Drawable trackDrawable = s.getTrackDrawable();
		if (thumbDrawable != null && trackDrawable != null) {
			thumbDrawable.clearColorFilter();
			trackDrawable.clearColorFilter();
			// Resets the alpha to full so an earlier call's reduced alpha does not carry over.
			// This matters in the checked case with opaque black accent, which leaves both filters
			// cleared.
			trackDrawable.setAlpha(255);
			if (s.isEnabled()) {
				if (s.isChecked()) {
					// An accent of exactly opaque black is skipped, leaving the default drawables
					// untinted. Any other accent tints thumb and track, with the track at alpha 76
					// of 255, about 30%.
					if (colorAccent != 0xFF000000) {
						thumbDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
						trackDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
						trackDrawable.setAlpha(76);
					}
				} else {
					thumbDrawable.setColorFilter(onThumb, PorterDuff.Mode.SRC_IN);
					trackDrawable.setColorFilter(fg, PorterDuff.Mode.SRC_IN);
					trackDrawable.setAlpha(76);
				}
			} else {
				// A disabled switch gets the off thumb colour and a foreground-coloured track at
				// alpha 25, about 10%, whatever its checked state.
				thumbDrawable.setColorFilter(offThumb, PorterDuff.Mode.SRC_IN);
				trackDrawable.setColorFilter(fg, PorterDuff.Mode.SRC_IN);
				trackDrawable.setAlpha(25);
			}
		}
	}

	/**
	 * Centres a square ripple hotspot with side 0.8 times the height. A 200x100 view gives x=100,
	 * y=50, r=40, so the bounds are (60,10,140,90). It does nothing before API 21, before layout
	 * (width 0), or when the background is not a RippleDrawable.
	 */
	public static void applyRippleHotspot(final View view) {
		if (Build.VERSION.SDK_INT >= 21) {
			Drawable background = view.getBackground();
			if (view.getWidth() != 0) {
				final int x = view.getWidth() / 2;
				final int y = view.getHeight() / 2;
				final int r = (int) (0.4f * view.getHeight());
				if (background != null && background instanceof RippleDrawable) {
					background.setHotspotBounds(x - r, y - r, x + r, y + r);
				}
			}
		}
	}

	/**
	 * Deletes only the direct children. The result of delete is ignored, so non-empty
	 * subdirectories stay in place without any error.
	 */
	public static void clearDirectory(File dir) {
		if (dir.isDirectory()) {
			for (String f : dir.list()) {
				new File(dir, f).delete();
			}
		}
	}

	/**
	 * Creates missing parent directories and the target first. FileOutputStream truncates an
	 * existing target, and transferFrom copies source.size() bytes starting at position 0.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		if (!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs();
		if (!destFile.exists()) destFile.createNewFile();
		FileChannel source = null;
		FileChannel dest = null;
		try {
			source = new FileInputStream(sourceFile).getChannel();
			dest = new FileOutputStream(destFile).getChannel();
			dest.transferFrom(source, 0, source.size());
		} finally {
			if (source != null) source.close();
			if (dest != null) dest.close();
		}
	}

	/**
	 * Returns true if any of the four clientidbase properties contains the carrier name in
	 * all-lowercase, capitalised or all-uppercase form. Other mixed casings are not matched.
	 */
	public static boolean isSprintDevice() {
		boolean stat = false;
		String prop1 = AppUtils.getSystemProperty("ro.com.google.clientidbase");
		if (prop1 != null) {
			if (prop1.contains("sprint") || prop1.contains("Sprint") || prop1.contains("SPRINT")) {
				stat = true;
			}
		}

		prop1 = AppUtils.getSystemProperty("ro.com.google.clientidbase.yt");
		if (prop1 != null) {
			if (prop1.contains("sprint") || prop1.contains("Sprint") || prop1.contains("SPRINT")) {
				stat = true;
			}
		}

		prop1 = AppUtils.getSystemProperty("ro.com.google.clientidbase.am");
		if (prop1 != null) {
			if (prop1.contains("sprint") || prop1.contains("Sprint") || prop1.contains("SPRINT")) {
				stat = true;
			}
		}

		prop1 = AppUtils.getSystemProperty("ro.com.google.clientidbase.ms");
		if (prop1 != null) {
			if (prop1.contains("sprint") || prop1.contains("Sprint") || prop1.contains("SPRINT")) {
				stat = true;
			}
		}

		return stat;
	}

	/**
	 * Darkness is 1 minus the weighted brightness over 255, and alpha is ignored. Pure red gives 1
	 * - 76.2/255 ≈ 0.70, which is dark. Grey 0x808080 gives 1 - 128/255 ≈ 0.498, which is not.
	 */
	public static boolean isDarkColor(int col) {
		double darkness = 1 - (0.299 * Color.red(col) + 0.587 * Color.green(col) + 0.114 * Color.blue(col)) / 255;
		return darkness >= 0.5;
	}

	/**
	 * Uses rotation from the display's natural orientation, not its aspect ratio. Only ROTATION_90
	 * and ROTATION_270 count as landscape.
	 */
	public static boolean isLandscape(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		boolean landscape = false;
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			landscape = true;
		}
		return landscape;
	}

	/**
	 * The context must be an Activity because of the cast, and src must expose a MediaStore DATA
	 * column. The file is copied to tmp.png in the .xcache folder and then renamed onto dest, so
	 * dest only appears once the copy is complete. The rename fails and returns false when dest
	 * lies on another filesystem. managedQuery leaves the cursor to the Activity, which is why it
	 * is not closed here.
	 */
	@SuppressWarnings("deprecation")
	public static boolean copyImageFromUri(Context context, Uri src, String dest) {
		Cursor cursor = ((Activity) context).managedQuery(src, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		int colIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		File file = new File(cursor.getString(colIndex));
		boolean success = false;
		File newFile = new File(AppUtils.getXtendedDir(".xcache") + "/tmp.png");
		if (!file.exists()) {
			success = false;
		} else {
			if (newFile.exists()) newFile.delete();
			try {
				AppUtils.copyFile(file, newFile);
				File renameFile = new File(dest);
				success = newFile.renameTo(renameFile);
			} catch (IOException ignored) {
			}
		}
		return success;
	}

	/**
	 * getInstallerPackageName returns null for packages with no recorded installer. The resulting
	 * exception, like an unknown package, is caught by the Throwable handler and gives false.
	 */
	public static boolean isInstalledFromStore(Context context, String packageName) {
		boolean fromStore = false;
		try {
			fromStore = context.getPackageManager().getInstallerPackageName(packageName).equalsIgnoreCase(StringCodec.decode(""));
		} catch (Throwable ignored) {
		}
		return fromStore;
	}

	public static boolean fileExists(String file) {
		File test = new File(file);
		return test.exists();
	}

	public static int getAnimId(Context context, String animName) {
		return getSystemResourceId(context, animName, "anim");
	}

	/**
	 * getIdentifier returns 0 when nothing matches, so callers get 0 both for a missing resource
	 * and for a caught exception. The package is fixed to "android", so only framework resources
	 * are found.
	 */
	private static int getSystemResourceId(Context context, String animName, String animType) {
		try {
			Resources systemRes = context.getResources();
			int id = systemRes.getIdentifier(animName, animType, "android");
			if (id != 0) {
				return id;
			}
		} catch (Exception e) {
			Log.e("TorveVan Cannot Find Resource : ", animName);
		}
		return 0;
	}

	/**
	 * Maps SDK_INT 1 to 23 to its codename. Any higher level matches no case and returns the empty
	 * string.
	 */
	public static String getSdkName() {
		final int version = Build.VERSION.SDK_INT;
		String versionName = "";
		switch (version) {
			case 1:
				versionName = "BASE";
				break;
			case 2:
				versionName = "BASE_1";
				break;
			case 3:
				versionName = "CUPCAKE";
				break;
			case 4:
				versionName = "DONUT";
				break;
			case 5:
				versionName = "ECLAIR";
				break;
			case 6:
				versionName = "ECLAIR_MR1";
				break;
			case 7:
				versionName = "ECLAIR_MR2";
				break;
			case 8:
				versionName = "FROYO";
				break;
			case 9:
				versionName = "GINGERBREAD";
				break;
			case 10:
				versionName = "GINGERBREAD_MR1";
				break;
			case 11:
				versionName = "HONEYCOMB";
				break;
			case 12:
				versionName = "HONEYCOMB_MR1";
				break;
			case 13:
				versionName = "HONEYCOMB_MR2";
				break;
			case 14:
				versionName = "ICE_CREAM_SANDWICH";
				break;
			case 15:
				versionName = "ICE_CREAM_SANDWICH_MR1";
				break;
			case 16:
				versionName = "JELLY_BEAN";
				break;
			case 17:
				versionName = "JELLY_BEAN_MR1";
				break;
			case 18:
				versionName = "JELLY_BEAN_MR2";
				break;
			case 19:
				versionName = "KITKAT";
				break;
			case 20:
				versionName = "KITKAT_WATCH";
				break;
			case 21:
				versionName = "LOLLIPOP";
				break;
			case 22:
				versionName = "LOLLIPOP_MR1";
				break;
			case 23:
				versionName = "MARSHMALLOW";
				break;
		}
		return versionName;
	}

	/**
	 * Runs getprop with stderr merged into stdout and keeps the last line read. An unset property
	 * or an IOException yields the empty string, never null.
	 */
	public static String getSystemProperty(String property) {
		String ret = "";
		String cmd = "/system/bin/getprop";
		String[] command = new String[]{cmd, property};
		try {
			ProcessBuilder pb = new ProcessBuilder(command);
			pb.redirectErrorStream(true);
			Process proc = pb.start();
			BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line;
			// The last line printed by getprop is the value
			while ((line = br.readLine()) != null) {
				ret = line;
			}
			// The output has already been read to EOF here, so destroy only releases the process.
			proc.destroy();
		} catch (IOException ignored) {
		}
		return ret;
	}

	/**
	 * The single button is the negative one with an OK label, and the dialog cannot be cancelled.
	 * Leaving it always goes through SuperSuInstallListener.
	 */
	public static void showNoSuDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.torvevan_settings_nosu_title)
				.setMessage(R.string.torvevan_settings_nosu_title_msg)
				.setNegativeButton(android.R.string.ok, new SuperSuInstallListener(activity))
				.setCancelable(false).show();
	}

	/**
	 * getXtendedDir returns a path ending in "/", so profileName is a bare file name, for example
	 * "p1" gives ".../.xtended/.profiles/p1". The toast appears only if opening and writing
	 * succeeded. Errors while closing are logged but do not clear success.
	 */
	public static void backupPreferences(Context context, SharedPreferences prefs, String profileName) {
		ObjectOutputStream output = null;
		boolean success = true;
		try {
			File file = new File(getXtendedDir(".profiles") + profileName);
			output = new ObjectOutputStream(new FileOutputStream(file));
			output.writeObject(prefs.getAll());
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			try {
				if (output != null) {
					output.flush();
					output.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (success) {
			Toast.makeText(context, R.string.torvevan_settings_saved_toast, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Every call after the first is ignored, whatever builder is passed.
	 */
	public static void showDialogOnce(AlertDialog.Builder dialog) {
		if (!xposedDialogShown) {
			xposedDialogShown = true;
			dialog.show();
		}
	}

	/**
	 * Compares only the language part of the locale with twelve codes. A null anywhere along the
	 * chain returns false, and so does a locale reporting "no" instead of "nb".
	 */
	public static boolean isSupportedLocale(Context context) {
		if (context != null) {
			Resources res = context.getResources();
			if (res != null) {
				Configuration config = res.getConfiguration();
				if (config != null) {
					Locale locale = config.locale;
					if (locale != null) {
						String languageCode = locale.getLanguage();
						if (languageCode != null) {
							String[] supportedLangCodes = new String[]{"en", "es", "da", "de", "fi", "fr", "it", "nl", "nb", "pl", "pt", "sv"};
							for (String code : supportedLangCodes) {
								if (languageCode.equals(code)) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * app has the form "package" or "package:activity". Splitting without a limit means any third
	 * label part is ignored here. The icon pack is tried first, then the package's own icon. An
	 * unknown package is logged and returns null.
	 */
	public static Drawable getAppIcon(Context context, String app) {
		String[] splitted = app.split(":");
		Drawable testDrawable;
		if (splitted.length > 1) {
			testDrawable = IconPackHelper.getIconForPackage(context, splitted[0], splitted[1]);
		} else {
			testDrawable = IconPackHelper.getIconForPackage(context, splitted[0], null);
		}

		if (testDrawable == null) {
			try {
				testDrawable = context.getPackageManager().getApplicationIcon(splitted[0]);
			} catch (Exception e) {
				Log.e("TorveVan: App_Icon called from get app icon", "ERROR");
				testDrawable = null;
			}
		}
		return testDrawable;
	}

	public static ImageView createIconView(Context context) {
		ImageView icon = new android.support.v7.widget.AppCompatImageView(context);
		LinearLayoutCompat.LayoutParams iconParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 30 bottom margin is in raw pixels, not dp, so it looks smaller on dense screens.
		iconParams.setMargins(0, 0, 0, 30);
		icon.setLayoutParams(iconParams);
		// The image resource is found by name at runtime, from a type and package also given by
		// name.
		int id = context.getResources().getIdentifier(StringCodec.decode(""), StringCodec.decode(""), StringCodec.decode(""));
		icon.setImageResource(id);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

		return icon;
	}

	public static String getDeviceName() {
		return android.os.Build.DEVICE;
	}

	/**
	 * Builds "<external storage>/.xtended/<folder>/" with a trailing slash and creates it if
	 * missing, ignoring the result of mkdirs. Callers that add their own slash, as
	 * copyImageFromUri does with "/tmp.png", get a doubled separator, which File normalises.
	 */
	public static String getXtendedDir(String folder) {
		String SETTINGS_DEFAULT_PATH = getExternalStoragePath()
				+ "/.xtended/" + folder + "/";
		if (!new File(SETTINGS_DEFAULT_PATH).exists()) {
			new File(SETTINGS_DEFAULT_PATH).mkdirs();
		}
		return SETTINGS_DEFAULT_PATH;
	}

	/**
	 * The message id is looked up by name the same way as the header's title, and cancelling is
	 * then disabled.
	 */
	private static AlertDialog.Builder applyDialogBody(AlertDialog.Builder builder) {
		Resources resources = builder.getContext().getResources();

		int id = resources.getIdentifier(StringCodec.decode(""), StringCodec.decode(""), StringCodec.decode(""));
		builder.setMessage(id);

		return makeNotCancelable(builder);
	}

	/**
	 * Only runs on API 21 or later while isXposedActive holds. It requests
	 * "XposedRecovery_<abi>.zip", with "_22" or "_23" added on those levels, so a 64-bit device on
	 * API 23 asks for "XposedRecovery_64Bit_23.zip". UpdateNoticeHandler gets the response on the
	 * activity's main looper.
	 */
	public static void showXposedUpdate(Activity activity) {
		if (Build.VERSION.SDK_INT >= 21 && isXposedActive()) {
			OnlineDownloader m = new OnlineDownloader(activity, new UpdateNoticeHandler(activity.getMainLooper(), activity));
			String cpu = "XposedRecovery_" + AppUtils.getCpuAbiName();
			if (Build.VERSION.SDK_INT == 22) {
				cpu = cpu + "_22";
			}
			if (Build.VERSION.SDK_INT == 23) {
				cpu = cpu + "_23";
			}
			m.queryServer("&xposed=", "version", "&file=" + cpu + ".zip", false);
		}
	}

	/**
	 * Tries three sources in order, and each one that succeeds overwrites the previous result.
	 * Missing classes raise NoClassDefFoundError, which the Throwable catches, so a device without
	 * them keeps "0.0". The result is cut to three characters, so "7.00" becomes "7.0".
	 */
	public static String getSenseVersion() {
		String version = "0.0";
		try {
			version = String.valueOf(ProjectUtils.getSenseVersion());
		} catch (Throwable ignored) {
		}
		try {
			version = (HtcCustomizationManager.getInstance().getCustomizationReader("System", 1, false).readString("sense_version", null));
		} catch (Throwable ignored) {
		}
		try {
			version = HtcCustomizationSystemReaderImpl.readString("sense_version", null);
		} catch (Throwable ignored) {
		}
		return version.length() > 3 ? version.substring(0, 3) : version;
	}

	public static String getAppLabel(Context context, String app) {
		String testString = null;
		// The limit of 3 keeps later colons inside the label: "pkg:act:My:App" gives the label
		// "My:App". Without a third part the label comes from PackageManager, or is null for an
		// unknown package.
		String[] splitted = app.split(":", 3);
		if (splitted.length > 2 && splitted[2] != null) {
			testString = splitted[2];
		} else {
			try {
				PackageManager mPackageManager = context.getPackageManager();
				ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(splitted[0], 0);
				testString = mPackageManager.getApplicationLabel(mApplicationInfo).toString();
			} catch (final PackageManager.NameNotFoundException ignored) {
			}
		}
		return testString;
	}

	/**
	 * Encodes only the listed characters; others such as &, ?, = and / pass through unchanged. "%"
	 * is replaced first so the escapes added later are not encoded again. "50% off #1" becomes
	 * "50%25%20off%20%231", and "£" becomes its two UTF-8 bytes.
	 */
	public static String urlEncode(String title) {
		String s = title;
		s = s.replace("%", "%25");
		s = s.replace(" ", "%20");
		s = s.replace("\n", "%0A");
		s = s.replace("\r", "%0D");
		s = s.replace("£", "%C2%A3");
		s = s.replace("$", "%24");
		s = s.replace("#", "%23");
		s = s.replace(";", "%3B");
		s = s.replace("(", "%28");
		s = s.replace(")", "%29");
		s = s.replace("+", "%2B");
		return s;
	}

	private static AlertDialog.Builder makeNotCancelable(AlertDialog.Builder builder) {
		builder.setCancelable(false);
		return builder;
	}

	/**
	 * A new dialog is built only when none exists or the previous one was dismissed, so repeated
	 * startup checks do not stack copies.
	 */
	public static void showXposedDialog(Activity activity) {
		if (xposedDialog == null || !xposedDialog.isShowing()) {
			xposedDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.torvevan_settings_xposed_title)
					.setMessage(R.string.torvevan_settings_xposed_msg)
					.setPositiveButton(android.R.string.ok, new XposedInstallerDownloadListener(activity))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/**
	 * From API 17 this asks the window manager service through WindowManagerGlobal. Earlier levels
	 * call hasNavigationBar reflectively. Any failure, including a missing method, returns false.
	 */
	public static boolean hasNavigationBarFlag(Context context) {
		boolean hasMenuKey = false;
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				hasMenuKey = WindowManagerGlobal.getWindowManagerService().hasNavigationBar(android.view.Display.DEFAULT_DISPLAY);
			} else {
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				hasMenuKey = (boolean) wm.getClass().getMethod("hasNavigationBar").invoke(wm);
			}
		} catch (Throwable ignored) {
		}
		return hasMenuKey;
	}

	public static int getArrayId(Context context, String arrayName) {
		return getSystemResourceId(context, arrayName, "array");
	}

	/**
	 * Each byte read becomes one char, so only single-byte text comes back intact; a UTF-8
	 * multi-byte character turns into several chars. A file that cannot be opened returns "". A
	 * read error partway returns the text read so far, untrimmed.
	 */
	public static String readFileText(String filename) {
		String s = "";
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(new File(filename));
		} catch (Exception e) {
			return s;
		}
		try {
			int ch;
			while ((ch = inputStream.read()) != -1)
				s += (char) ch;
			inputStream.close();
			s = s.trim();
		} catch (Exception ignored) {
		}
		return s;
	}

	/**
	 * Starts SharedPrefsPermissionTask in the background, then compares the key package title with
	 * a string resource looked up by name. A mismatch on an install not from the store shows
	 * showAppIconDialog and stops. Otherwise any of the six permissions not yet granted are
	 * requested together with request code 0. startOnlineSetup runs here only when nothing is
	 * missing.
	 */
	public static void runStartupChecks(final Activity activity) {
		new SharedPrefsPermissionTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

		String pkgTitle = LicenseChecker.getKeyPackageTitle(activity);
		int id = activity.getResources().getIdentifier(StringCodec.decode(""), StringCodec.decode(""), StringCodec.decode(""));
		String correctPkg = activity.getString(id);
		if (!pkgTitle.equals(correctPkg) && !isInstalledFromStore(activity, activity.getPackageName())) {
			LicenseChecker.showAppIconDialog(activity, activity.getPackageName());
		} else {
			Boolean[] packageStatus = LicenseChecker.getKeyPackageStatus(activity);
			if (packageStatus[0] && !packageStatus[1]) {
			}
			ArrayList<String> permissions = new ArrayList<>();
			if (ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
			if (ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.GET_ACCOUNTS)
					!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.GET_ACCOUNTS);
			}
			if (!permissions.isEmpty()) {
				ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 0);
			} else {
				startOnlineSetup(activity);
			}
		}
	}

	/**
	 * RootCheckTask always starts first. The checks then run in a fixed order (isHtcDevice, the
	 * installer package, isXposedActive, Main.isModuleEnabled), and the first that fails shows its
	 * dialog and ends setup. Only when all pass is ActivityRunnable posted after 750 ms, with
	 * sign-in and online work following.
	 */
	private static void startOnlineSetup(Activity activity) {
		new RootCheckTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

		if (!AppUtils.isHtcDevice()) {
			showHtcWarning(activity);
		} else if (!AppUtils.isPackageInstalled(activity, "de.robv.android.xposed.installer")) {
			showXposedDialog(activity);
		} else if (!AppUtils.isXposedActive()) {
			showXposedRecoveryDialog(activity, false, null);
		} else if (!Main.isModuleEnabled()) {
			showNotActiveDialog(activity);
		} else {
			ActivityRunnable runnable = new ActivityRunnable(activity);
			new Handler(activity.getMainLooper()).postDelayed(runnable, 750);

			// Matches on the simple class name: "Sound" skips sign-in, "Main" uses
			// Main.toolsManager, and any other class uses Online.toolsManager. Sign-in is
			// requested only while the app preferences lack "isGplus".
			String localClassName = activity.getClass().getSimpleName();
			if (!localClassName.equals("Sound")) {
				if (!torvevan.xtended.settings.Prefs.getAppPrefs(activity).contains("isGplus")) {
					if (localClassName.equals("Main")) {
						Main.toolsManager.requestSignIn();
					} else {
						Online.toolsManager.requestSignIn();
					}
				}
			}

			if (AppUtils.isNetworkConnected(activity)) {
				AppUtils.startBackgroundSetup(activity);
				AppUtils.showXposedUpdate(activity);
				AppUtils.showNoticeOnce(activity);
			}
		}
	}

	/**
	 * True only when getSenseVersion found nothing and kept its "0.0" default.
	 */
	public static boolean isNonSense() {
		return getSenseVersion().equals("0.0");
	}

	/**
	 * In the status bar header: true when the user switch is turned off, so it shrinks to the
	 * collapsed width; false keeps it at its expanded width.
	 */
	public static boolean isUserSwitchCollapsible() {
		// With the key absent, the default of true makes this return false.
		return !torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_user_switch", true);
	}

	/**
	 * Reading the Xposed-side preferences can raise NoClassDefFoundError, in which case the app's
	 * own settings preferences are read instead. Either source is then ORed with the framework's
	 * navigation bar config.
	 */
	public static boolean shouldForceNav(Context context) {
		boolean forceNav;
		try {
			forceNav = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_force_nav", false);
		} catch (NoClassDefFoundError e) {
			forceNav = torvevan.xtended.settings.Prefs.getSettingsPrefs(context).getBoolean("torvevan_settings_buttons_force_nav", false);
		}
		return (forceNav || AppUtils.hasNavigationBar2(context));
	}

	public static int getDimenId(Context context, String dimenName) {
		return getSystemResourceId(context, dimenName, "dimen");
	}

	/**
	 * Returns "" when the file cannot be opened, but null when it opens and is empty, because
	 * readLine returns null at EOF.
	 */
	public static String readFirstLine(String filename) {
		String firstLine = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(filename));
			try {
				firstLine = br.readLine();
			} finally {
				br.close();
			}
		} catch (Exception ignored) {
		}
		return firstLine;
	}

	/**
	 * Queries the server only while "notice_shown" is false and a network is up. This method never
	 * sets that flag itself, and NoticeHandler gets the reply on the main looper.
	 */
	public static void showNoticeOnce(Activity activity) {
		if (!torvevan.xtended.settings.Prefs.getAppPrefs(activity).getBoolean("notice_shown", false) && AppUtils.isNetworkConnected(activity)) {
			OnlineDownloader m = new OnlineDownloader(activity, new NoticeHandler(activity.getMainLooper(), activity));
			m.queryServer("&notice=", "get", null, false);
		}
	}

	/**
	 * A case-sensitive substring test on Build.MANUFACTURER.
	 */
	public static boolean isHtcDevice() {
		return Build.MANUFACTURER.contains("HTC");
	}

	/**
	 * Reads the framework bool config_showNavigationBar. When the id lookup returns 0 the answer
	 * is false.
	 */
	public static boolean hasNavigationBar2(Context context) {
		int id = getBoolId(context, "config_showNavigationBar");
		if (id > 0) {
			return context.getResources().getBoolean(id);
		}

		return false;
	}

	public static int getIdId(Context context, String idName) {
		return getSystemResourceId(context, idName, "id");
	}

	/**
	 * An implicit broadcast with a custom action, sent from any context. No permission is
	 * attached, so any registered receiver for the action gets it.
	 */
	public static void sendRebootHotBroadcast(Context context) {
		Intent rebootHotIntent = new Intent("xtended.intent.action.REBOOT_HOT");
		context.sendBroadcast(rebootHotIntent);
	}

	/**
	 * True if any output line of getenforce contains "Permissive". If the command cannot be
	 * started, the method falls back to false.
	 */
	public static boolean isSelinuxPermissive() {
		boolean isPermissive = false;
		try {
			Process proc = Runtime.getRuntime().exec(new String[]{"getenforce"});
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.contains("Permissive")) {
					isPermissive = true;
				}
			}
			proc.destroy();
		} catch (IOException ignored) {
		}
		return isPermissive;
	}

	/**
	 * "1,2,3" gives [1,2,3]. Items must be plain integers with no spaces, and an empty string
	 * splits to [""], so parseInt throws NumberFormatException in both cases.
	 */
	public static int[] parseIntArray(String array) {
		String[] items = array.split(",");
		int[] results = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			results[i] = Integer.parseInt(items[i]);
		}
		return results;
	}

	public static int getIntegerId(Context context, String integerName) {
		return getSystemResourceId(context, integerName, "integer");
	}

	public static void sendRebootBroadcast(Context context) {
		Intent rebootIntent = new Intent("xtended.intent.action.REBOOT");
		context.sendBroadcast(rebootIntent);
	}

	/**
	 * Needs su: if it cannot be started, the IOException gives false. A mount line counts when it
	 * contains both "/system" and "rw" anywhere in it.
	 */
	public static boolean isSystemWritable() {
		boolean isWritable = false;
		try {
			Process proc = Runtime.getRuntime().exec(new String[]{"su", "-c", "cat", "/proc/mounts"});
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.contains("/system") && line.contains("rw")) {
					isWritable = true;
				}
			}
			proc.destroy();
		} catch (IOException ignored) {
		}
		return isWritable;
	}

	/**
	 * Same lookup and fallback as getAppIcon, except the first attempt uses
	 * IconPackHelper.getDefaultIcon instead of getIconForPackage.
	 */
	public static Drawable getAppIconFallback(Context context, String app) {
		Drawable testDrawable = null;
		String[] splitted = app.split(":");
		if (splitted.length > 1) {
			testDrawable = IconPackHelper.getDefaultIcon(context, splitted[0], splitted[1]);
		} else {
			testDrawable = IconPackHelper.getDefaultIcon(context, splitted[0], null);
		}

		if (testDrawable == null) {
			try {
				testDrawable = context.getPackageManager().getApplicationIcon(splitted[0]);
			} catch (Exception e) {
				Log.e("TorveVan: App_Icon called from get app icon", "ERROR");
				testDrawable = null;
			}
		}
		return testDrawable;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Copies the "busybox" asset into the app's files directory only if it is not already there.
	 * An IOException deletes the partial file and returns, so the next call retries the copy.
	 * chmod 755 runs on every call once the file exists.
	 */
	public static void installBusybox(final Context context) {
		InputStream in;
		FileOutputStream out;
		String outputName = context.getFilesDir().getPath() + "/busybox";
		try {
			if (!AppUtils.fileExists(outputName)) {
				in = context.getAssets().open("busybox");
				out = new FileOutputStream(outputName);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			new File(outputName).delete();
			return;
		}
		if (AppUtils.fileExists(outputName)) {
			try {
				ShellUtils.runCommand("chmod 755 " + outputName);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * "x~Name" gives the shortcut string, " - " and "Name". Without a "~" the result is null. With
	 * more than one "~", only the text between the first and second is used.
	 */
	public static String getShortcutLabel(final Context context, String app) {
		String testString = null;
		String[] splitted = app.split("~");
		if (splitted.length > 1 && splitted[1] != null) {
			testString = context.getString(R.string.torvevan_settings_shortcut) + " - " + splitted[1];
		}
		return testString;
	}

	/**
	 * Raises the static recreate flags of each listed activity class in one step.
	 */
	public static void markAllShown() {
		Main.localeChanged = true;
		Sound.recreateNeeded = true;
		Online.localeChanged = true;
		BugReport.recreateNeeded = true;
		App_Picker.recreatePending = true;
		RearrangeAPM.needRecreate = true;
		RearrangeSense.needsRecreate = true;
		RearrangeLISTEQS.pendingRecreate = true;
		RearrangeTile.recreateRequested = true;
		RearrangeMinor.recreatePending = true;
		Xtended_Online_Images.recreatePending = true;
		AppIcon_Selector.recreatePending = true;
	}

	/**
	 * The LicenseChecker is constructed with true and its reference is not kept.
	 */
	public static void startBackgroundSetup(Context context) {
		new LicenseChecker(context, true);
	}

	/**
	 * Anchored bottom-end with 20 dp margins, so 60 px at density 3, and tinted with the accent
	 * colour. It starts hidden, so the caller must show it.
	 */
	public static FloatingActionButton createAddFab(Context context) {
		FloatingActionButton fab = new FloatingActionButton(context);
		android.support.design.widget.CoordinatorLayout.LayoutParams params = new android.support.design.widget.CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.END | Gravity.BOTTOM;
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		params.setMargins(size, size, size, size);
		fab.setLayoutParams(params);
		fab.setImageResource(R.drawable.torvevan_settings_fab_add);
		fab.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getAccentColor(context)));
		fab.hide();

		return fab;
	}

	/**
	 * x86 is tested before "64", so an x86_64 ABI reports "x86". "arm64-v8a" gives "64Bit" and
	 * "armeabi-v7a" gives "32Bit". CPU_ABI2 is consulted only for the x86 test.
	 */
	public static String getCpuAbiName() {
		return (Build.CPU_ABI.contains("x86") || Build.CPU_ABI2.contains("x86")) ? "x86" : Build.CPU_ABI.contains("64") ? "64Bit" : "32Bit";
	}

	/**
	 * Only the part before the first ":" is looked up, so "pkg:activity" tests the package alone.
	 */
	public static boolean isPackageInstalled(Context context, String app) {
		String[] splitted = app.split(":");
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(splitted[0], PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Mirrors createAddFab but anchors bottom-start, uses the primary colour and an image found by
	 * name. FabSetupRunnable runs 500 ms after the button is created.
	 */
	public static FloatingActionButton createDefaultFab(Context context) {
		FloatingActionButton fab = new FloatingActionButton(context);

		android.support.design.widget.CoordinatorLayout.LayoutParams params = new android.support.design.widget.CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		params.gravity = Gravity.START | Gravity.BOTTOM;
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		params.setMargins(size, size, size, size);
		fab.setLayoutParams(params);
		int imageId = context.getResources().getIdentifier(StringCodec.decode(""), StringCodec.decode(""), StringCodec.decode(""));
		fab.setImageResource(imageId);
		fab.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.getPrimaryColor(context)));
		fab.hide();

		fab.postDelayed(new FabSetupRunnable(fab, context), 500);

		return fab;
	}

	/**
	 * Depends on the exact prefix: empty output from a failed command, or any other wording, gives
	 * false.
	 */
	public static boolean isXposedActive() {
		return getXposedVersion().startsWith("Xposed version: ");
	}

	/**
	 * Needs "package:fully.qualified.Activity"; a value without ":" returns false straight away.
	 * Only the named component is checked, not whether it can be launched.
	 */
	public static boolean isActivityInstalled(Context context, String mIntentValue) {
		String[] splitted = mIntentValue.split(":");
		ComponentName componentToLaunch = null;
		PackageManager pm = context.getPackageManager();
		if (splitted.length > 1) {
			componentToLaunch = new ComponentName(splitted[0], splitted[1]);
		}
		if (componentToLaunch == null) {
			return false;
		}
		try {
			pm.getActivityInfo(componentToLaunch, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Removes the prefix and keeps at most two characters, so "Xposed version: 1234" gives "12".
	 * Empty output stays "".
	 */
	public static String getXposedVersionShort() {
		String s = getXposedVersion().replace("Xposed version: ", "");
		if (s.length() > 2) {
			s = s.substring(0, 2);
		}
		return s;
	}

	/**
	 * The "snow" asset is decoded by GifAnimationDrawable and shown with true, so touches pass
	 * through the overlay. A missing asset is silently ignored.
	 */
	public static void showSnowEffect(Context context) {
		try {
			showSnowOverlay(context, new GifAnimationDrawable(context.getAssets().open("snow")), true);
		} catch (IOException ignored) {
		}
	}

	/**
	 * Does nothing unless filename exists. applySelinux runs first, then three lines are appended
	 * with ">>" to /cache/recovery/command after touching /cache/recovery/boot. The one-second
	 * sleep blocks the calling thread before the reboot-to-recovery broadcast.
	 */
	public static void installUpdateViaRecovery(Context context, String filename) {
		if (AppUtils.fileExists(filename)) {
			SystemTweaks.applySelinux(context, true);
			try {
				ShellUtils.runCommand("touch /cache/recovery/boot");
				ShellUtils.runCommand("echo 'boot-recovery' >> /cache/recovery/command");
				ShellUtils.runCommand("echo '--update_package=" + filename + "' >> /cache/recovery/command");
				ShellUtils.runCommand("echo 'reboot' >> /cache/recovery/command");
			} catch (Exception ignored) {
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ignored) {
			}
			Intent rebootIntent = new Intent("xtended.intent.action.REBOOT_RECOVERY");
			context.sendBroadcast(rebootIntent);
		}
	}

	private static int getBoolId(Context context, String boolName) {
		return getSystemResourceId(context, boolName, "bool");
	}

	// Asks the (Xposed) app_process binary for its version string
	private static String getXposedVersion() {
		// Before API 21 the binary is app_process. From 21 it is picked by ABI, and since "x86"
		// contains no "64", x86 devices use the 32 variant. Output lines are joined with no
		// separator.
		String platformName = "app_process";
		if (Build.VERSION.SDK_INT >= 21) {
			if (AppUtils.getCpuAbiName().contains("64")) {
				platformName = "app_process64_xposed";
			} else {
				platformName = "app_process32_xposed";
			}
		}
		String ret = "";
		try {
			Process proc = Runtime.getRuntime().exec(new String[]{platformName, "--xposedversion"});
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				ret = ret + line;
			}
			proc.destroy();
		} catch (IOException ignored) {
		}
		return ret;
	}

	public static void showCpuConfirmDialog(Context context) {
		// Shown only while "cpu_confirmed" is false in the CPU preferences, and it cannot be
		// cancelled. The checkbox view goes to CpuConfirmListener together with the context, and
		// Cancel is handled by PagerResetListener.
		if (!torvevan.xtended.settings.Prefs.getCpuPrefs(context).getBoolean("cpu_confirmed", false)) {
			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
					context.getResources().getDisplayMetrics());

			RelativeLayout container = new RelativeLayout(context);

			android.support.v7.widget.AppCompatCheckBox warning = new android.support.v7.widget.AppCompatCheckBox(context);
			container.addView(warning);

			RelativeLayout.LayoutParams warningParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			warningParams.setMargins(margin, 0, margin, 0);
			warningParams.addRule(RelativeLayout.ALIGN_PARENT_START);
			warningParams.addRule(RelativeLayout.CENTER_VERTICAL);
			warning.setLayoutParams(warningParams);
			// The checkbox needs an id so the text view's RIGHT_OF rule below can refer to it.
			warning.setId(235698235);

			AppCompatTextView checkbox = new AppCompatTextView(context);
			container.addView(checkbox);

			RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			checkboxParams.setMargins(0, margin, margin, 0);
			checkboxParams.addRule(RelativeLayout.CENTER_VERTICAL);
			checkboxParams.addRule(RelativeLayout.RIGHT_OF, warning.getId());
			checkbox.setLayoutParams(checkboxParams);

			// The text view is drawn in red at 17 sp beside the checkbox, with its top margin and
			// the checkbox's side margins both 17 dp.
			checkbox.setTextColor(Color.RED);
			checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			checkbox.setText(R.string.torvevan_settings_confirm_cpu_checkbox);

			new AlertDialog.Builder(context)
					.setTitle(R.string.torvevan_settings_confirm_cpu_title)
					.setMessage(R.string.torvevan_settings_confirm_cpu_text)
					.setPositiveButton(android.R.string.ok, new CpuConfirmListener(warning, context))
					.setNegativeButton(android.R.string.cancel, new PagerResetListener())
					.setView(container).setCancelable(false).show();
		}
	}

	/**
	 * Shows a logo above the message, with margins in raw pixels. The dialog cannot be cancelled
	 * and has only OK, so leaving it always goes through FinishActivityListener.
	 */
	public static void showHtcWarning(Context context) {
		LinearLayoutCompat container = new LinearLayoutCompat(context);

		android.support.v7.widget.AppCompatImageView htc_logo = new android.support.v7.widget.AppCompatImageView(context);
		container.addView(htc_logo);
		LinearLayoutCompat.LayoutParams glLP = new LinearLayoutCompat.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		glLP.setMargins(0, 60, 0, 30);
		htc_logo.setLayoutParams(glLP);
		htc_logo.setImageResource(R.drawable.torvevan_settings_htc_logo);
		htc_logo.setScaleType(ImageView.ScaleType.FIT_CENTER);

		new AlertDialog.Builder(context)
				.setTitle(R.string.torvevan_settings_dumbarse)
				.setMessage(R.string.torvevan_settings_dumbarse_msg)
				.setPositiveButton(android.R.string.ok, new FinishActivityListener(context))
				.setView(container).setCancelable(false).show();
	}

	/**
	 * Same reuse guard as showXposedDialog, here using the notActiveDialog field.
	 */
	public static void showNotActiveDialog(Context context) {
		if (notActiveDialog == null || !notActiveDialog.isShowing()) {
			notActiveDialog = new AlertDialog.Builder(context)
					.setTitle(R.string.torvevan_settings_notactive_title)
					.setMessage(R.string.torvevan_settings_notactive_msg)
					.setPositiveButton(android.R.string.ok, new XposedInstallerLinkAltListener(context))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/**
	 * With no active network, getActiveNetworkInfo returns null and the method returns false. The
	 * info is fetched twice, so both checks read the current state.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}

}
