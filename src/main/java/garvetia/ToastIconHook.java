/*
 * Runs before the hooked toast method and works on the toast's mContext and mNextView. It
 * suppresses toasts from three superuser manager packages when their text names this module. When
 * the toast-icon preference is on, it also inserts the posting app's icon to the left of the text
 * in linear toast layouts.
 */
package garvetia;

import android.content.Context;
import android.content.res.XModuleResources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

final class ToastIconHook extends XC_MethodHook {
    public void beforeHookedMethod(XC_MethodHook.MethodHookParam mMethodHookParam) {
        // All work sits inside one catch-all, so a failed cast, such as mNextView not being a
        // ViewGroup, abandons the change and the original method still runs.
        try {
            Context context = (Context) XposedHelpers.getObjectField(mMethodHookParam.thisObject, "mContext");
            View view = (View) XposedHelpers.getObjectField(mMethodHookParam.thisObject, "mNextView");
            TextView textView = null;
            if (((ViewGroup) view).getChildAt(0) instanceof TextView) {
                textView = (TextView) ((ViewGroup) view).getChildAt(0);
            }
            // Only the first two children are examined; a TextView at index 1 takes precedence
            // over one at index 0.
            if (((ViewGroup) view).getChildAt(1) instanceof TextView) {
                textView = (TextView) ((ViewGroup) view).getChildAt(1);
            }
            if (textView != null) {
                String str = textView.getText().toString();
                String pn = context.getPackageName();
                // The three superuser manager packages are matched by substring. If the text names
                // the module package or its localized name, setResult(null) makes Xposed skip the
                // original call, so the toast is not shown.
                if (pn.contains("eu.chainfire.supersu") || pn.contains("com.koushikdutta.superuser") || pn.contains("com.noshufou.android.su")) {
                    // The module's resources are loaded from XInit.modulePath on each check to
                    // read the localized name.
                    if (str.contains("torvevan.xtended.settings") || str.contains(XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_settings_xtended))) {
                        mMethodHookParam.setResult(null);
                    }
                }
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_toast_icon", false)) {
                    // The layout kind is detected from the text of the layout params' toString, so
                    // only params whose string contains "Linear" take the icon path.
                    if (Boolean.valueOf(textView.getLayoutParams().toString().contains("Linear"))) {
                        // An ImageView already at index 0 is removed first, so the icon is
                        // replaced rather than duplicated.
                        if (((ViewGroup) view).getChildAt(0) instanceof ImageView) {
                            ((ViewGroup) view).removeViewAt(0);
                        }
                        ImageView imageView = new ImageView(context);
                        imageView.setMaxHeight(96);
                        imageView.setMaxWidth(96);
                        // The maximum sizes of 96 px take effect because adjustViewBounds is true,
                        // which also keeps the icon's aspect ratio.
                        imageView.setAdjustViewBounds(true);
                        imageView.setImageDrawable(AppUtils.getAppIcon(context, context.getPackageName()));
                        LinearLayout.LayoutParams textLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        textLinearParams.gravity = Gravity.CENTER;
                        textView.setLayoutParams(textLinearParams);
                        LinearLayout.LayoutParams iconLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        iconLinearParams.gravity = Gravity.CENTER;
                        // A 40 px right margin separates the icon from the text. Horizontal
                        // orientation plus insertion at index 0 places the icon to the left.
                        iconLinearParams.rightMargin = 40;
                        imageView.setLayoutParams(iconLinearParams);
                        ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
                        ((ViewGroup) view).addView(imageView, 0);
                    } else {
                        // For layouts whose params are not linear, no icon is inserted and the
                        // text view's params are left as they were.
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textParams.rightMargin = 40;
                    }
                }
            }
        } catch (Throwable throwable) {}
    }
}
