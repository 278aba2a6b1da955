/*
 * Watches the lockscreen password field and unlocks as soon as the typed text is a correct
 * password, with no confirm key needed. Each edit reflectively calls the keyguard view's
 * switchPasswordEntryAndTitle. After each edit, text longer than three characters is checked
 * through the lock pattern utilities, and on a match both verifyPasswordAndUnlock and
 * onEditorAction are tried. All reflective errors are ignored.
 */
package garvetia;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

class PasswordTextWatcher implements TextWatcher {
        private final QuickUnlockHook hook;
        private final TextView passwordView;
        /**
         * The object whose checkPassword method validates the typed text.
         */
        private final Object lockPatternUtils;
        /**
         * The hook parameter from QuickUnlockHook; its thisObject is the keyguard view whose
         * methods are invoked.
         */
        private final XC_MethodHook.MethodHookParam hookParam;

        PasswordTextWatcher(QuickUnlockHook hook, TextView passwordView,
                        Object lockPatternUtils, XC_MethodHook.MethodHookParam hookParam) {
                this.hook = hook;
                this.passwordView = passwordView;
                this.lockPatternUtils = lockPatternUtils;
                this.hookParam = hookParam;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                try {
                        // This is called on every edit, and any error is ignored so typing is
                        // never interrupted.
                        XposedHelpers.callMethod(hookParam.thisObject,
                                        "switchPasswordEntryAndTitle");
                } catch (Throwable t) {
                }
        }

        @Override
        public void afterTextChanged(Editable s) {
                try {
                        // Text of three characters or fewer is never checked, so a password like
                        // "1234" is first tested on its fourth character. checkPassword is called
                        // only once the length test passes.
                        if (passwordView.getText().length() > 3
                                        && (Boolean) XposedHelpers.callMethod(
                                                        lockPatternUtils, "checkPassword",
                                                        passwordView.getText().toString())) {
                                try {
                                        // Both unlock paths are tried in turn, and each catches
                                        // its own error so a missing method does not block the
                                        // other.
                                        XposedHelpers.callMethod(hookParam.thisObject,
                                                        "verifyPasswordAndUnlock");
                                } catch (Throwable ex) {
                                }
                                try {
                                        // This is invoked with a null view, action 0 and a null
                                        // event.
                                        XposedHelpers.callMethod(hookParam.thisObject,
                                                        "onEditorAction", null, 0, null);
                                } catch (Throwable ex) {
                                }
                        }
                } catch (Throwable ex) {

                }
        }
}
