/*
 * After a browser menu adapter rebuilds its menu, adds a "home" entry to it, at most once per
 * menu. The entry's id, order and title are looked up by name in the browser's own resources.
 */
package garvetia;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

final class BrowserMenuHook extends XC_MethodHook {
    /**
     * Gives the hooked package's name, which is the namespace for every resource lookup below.
     */
    final XC_LoadPackage.LoadPackageParam loadParam;

    BrowserMenuHook(XC_LoadPackage.LoadPackageParam loadParam) {
        this.loadParam = loadParam;
    }

    @Override
    public void afterHookedMethod(MethodHookParam param) {
        Menu menu = (Menu) XposedHelpers.getObjectField(param.thisObject, "mMenu");
        Context context = null;

        // When the adapter is an inner class, its outer view (this$0) supplies a context. If the
        // adapter also has its own mContext field, the second lookup replaces that value.
        try {
            context = ((View) XposedHelpers.getObjectField(param.thisObject, "this$0")).getContext();
        } catch (Throwable ignored) {
        }
        try {
            context = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
        } catch (Throwable ignored) {
        }

        if (context != null) {
            int id = context.getResources().getIdentifier("homepage_menu_id", "id", loadParam.packageName),
                    orderId = context.getResources().getIdentifier("mainpage_id_order", "integer", loadParam.packageName),
                    stringId = context.getResources().getIdentifier("go_home", "string", loadParam.packageName);
            // updateMenu can run many times on the same menu, so the item is added only when its
            // id is not already there.
            if (menu.findItem(id) == null) {
                menu.add(0, id, context.getResources().getInteger(orderId), stringId);
            }
        }
    }
}
