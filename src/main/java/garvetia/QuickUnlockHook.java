/*
 * When quick unlock is enabled, this hook runs after the keyguard password view is set up and
 * attaches a PasswordTextWatcher to its password entry, so a correct password unlocks without
 * confirming.
 */
package garvetia;

import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import torvevan.xtended.settings.Prefs;

final class QuickUnlockHook extends XC_MethodHook {
        @Override
        protected void afterHookedMethod(MethodHookParam params) {
           if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_quick_unlock", false)) {
           final Object mLockPatternUtils = XposedHelpers.getObjectField(params.thisObject,"mLockPatternUtils");
           final TextView mPasswordEntry =
                              (TextView) XposedHelpers.getObjectField(params.thisObject,
                                              "mPasswordEntry");

                      // If either field is missing, nothing is attached and the view behaves as
                      // stock.
                      if(mLockPatternUtils == null || mPasswordEntry == null) {
                              return;
                      }
                      // A new watcher is added every time the hooked method runs, so repeated
                      // calls stack listeners on the same entry.
                      mPasswordEntry.addTextChangedListener(new PasswordTextWatcher(this, mPasswordEntry, mLockPatternUtils, params));
           }
        }
}
