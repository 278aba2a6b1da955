/*
 * Runs after a recents Activity method and adds a floating clear-all button over the recents list.
 * It builds a full-screen FrameLayout holding a CircleFabView and stores that view in the static
 * SystemUiHooks.controller, where RecentsFabUpdateHook later moves it and shows or hides it. The
 * layer is inserted into recent_frame just above recents_view. Taps go to a ClearAllClickListener
 * bound to recents_view and its search bar.
 */
package garvetia;

import android.app.Activity;
import android.content.res.XModuleResources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

final class RecentsClearAllHook extends XC_MethodHook {
	final XC_LoadPackage.LoadPackageParam loadPackageParam;

	RecentsClearAllHook(XC_LoadPackage.LoadPackageParam lpparam) {
		loadPackageParam = lpparam;
	}

	@Override
	protected void afterHookedMethod(MethodHookParam param) {
		final Activity context = (Activity) param.thisObject;

		FrameLayout root = new FrameLayout(context);
		root.setLayoutParams(
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// The icon comes from the module's own APK resources, opened from XInit.modulePath, not
		// from the host package.
		XModuleResources modRes = XModuleResources.createInstance(XInit.modulePath, null);
		Drawable clearAll = DrawableHelper2.loadDrawable(modRes, R.drawable.torvevan_clear_all, null);

		SystemUiHooks.controller = new CircleFabView(context);
		int accentColor = ColorUtils.getAccentColor(context);
		SystemUiHooks.controller.setFABColor(accentColor);
		SystemUiHooks.controller.setFABDrawable(clearAll);

		// The button is 72dp square, and the int cast drops any fraction; at density 2.0 this
		// gives 144px.
		final int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				72, context.getResources().getDisplayMetrics());
		FrameLayout.LayoutParams fabLayoutParams = new FrameLayout.LayoutParams(dimension, dimension);

		boolean locked = Settings.System.getInt(context.getContentResolver(), "lock_to_app_enabled", 0) != 0;

		// A nonzero lock_to_app_enabled moves the button to the bottom-start corner instead of
		// bottom-end.
		fabLayoutParams.gravity = locked ? Gravity.BOTTOM | Gravity.START : Gravity.BOTTOM | Gravity.END;

		final int fabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				context.getResources().getDisplayMetrics());

		// The bar height starts from the system dimen. It is replaced by the custom height setting
		// (default 48dp) when custom buttons are on, and set to 0 when shouldForceNav is false.
		int navBarHeight = context.getResources().getDimensionPixelSize(AppUtils.getDimenId(context, "navigation_bar_height"));

		if(Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false))
			navBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				Prefs.getSettingsXposedPrefs().getFloat("torvevan_settings_buttons_nav_height", 48), context.getResources().getDisplayMetrics());

		if(!AppUtils.shouldForceNav(context))
			navBarHeight = 0;

		// The bottom margin is half the 14dp margin plus the bar height: at density 2.0 with a
		// 48dp bar, 14 + 96 = 110px.
		fabLayoutParams.setMargins(fabMargin, fabMargin, fabMargin, fabMargin / 2 + navBarHeight);

		// In landscape the bar allowance moves from the bottom margin to the end margin.
		if(AppUtils.isLandscape(context))
			fabLayoutParams.setMargins(fabMargin, fabMargin, navBarHeight + fabMargin / 2, fabMargin);

		SystemUiHooks.controller.setLayoutParams(fabLayoutParams);

		root.addView(SystemUiHooks.controller);

		final ViewGroup recentFrame = (ViewGroup) context.findViewById(
				context.getResources().getIdentifier("recent_frame", "id", loadPackageParam.packageName));

		final ViewGroup recentsView = (ViewGroup) recentFrame.findViewById(
				context.getResources().getIdentifier("recents_view", "id", loadPackageParam.packageName));

		int recentsViewIndex = recentFrame.indexOfChild(recentsView);

		// The layer goes right after recents_view so it draws on top; if recents_view is not a
		// direct child, indexOfChild gives -1 and the layer goes first.
		recentFrame.addView(root, recentsViewIndex + 1);

		final Object searchBar = XposedHelpers.getObjectField(recentsView, "mSearchBar");

		SystemUiHooks.controller.setOnClickListener(new ClearAllClickListener(this, recentsView, searchBar));

		// Both updateRecentsTasks forms are tried, with and without the launch intent; the one
		// that does not exist throws and is ignored.
		try {
			XposedHelpers.callMethod(param.thisObject, "updateRecentsTasks", context.getIntent());
		} catch(Throwable t) {
		}
		try {
			XposedHelpers.callMethod(param.thisObject, "updateRecentsTasks");
		} catch(Throwable t) {
		}
	}
}
