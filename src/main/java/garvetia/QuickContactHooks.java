/*
 * Attaches ContactMaskHook to the host quick-contact activity's bindData(Cursor) through the
 * package's class loader. If the class or method is missing, the exception goes to the caller.
 */
package garvetia;

import android.database.Cursor;

import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class QuickContactHooks {

    public static void hookQuickContact(XC_LoadPackage.LoadPackageParam lpparam){
        XposedHelpers.findAndHookMethod("com.htc.contacts.quickcontact.QuickContactActivity", lpparam.classLoader,
                "bindData", new Object[]{Cursor.class, new ContactMaskHook()});
    }
}
