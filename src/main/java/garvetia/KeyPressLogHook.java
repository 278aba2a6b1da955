/*
 * Before the hooked method runs, writes a debug log line with the key's label, the readable name
 * of its key code, and its long-press flag. The call itself is not altered.
 */
package garvetia;

import android.util.Log;
import android.view.KeyEvent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class KeyPressLogHook extends XC_MethodHook {
	@Override
	public void beforeHookedMethod(final MethodHookParam param) {
		int mCode = XposedHelpers.getIntField(param.thisObject, "mCode");
		String mLabel = (String) XposedHelpers.getObjectField(param.thisObject, "mLabel");
		boolean mSupportsLongPress = XposedHelpers.getBooleanField(param.thisObject, "mSupportsLongpress");
		// The parts are joined without separators. For a back key with long press on, the line
		// reads "back codeKEYCODE_BACKisLongpresstrue".
		Log.d("Xtended", mLabel + " code" + KeyEvent.keyCodeToString(mCode) + "isLongpress" + String.valueOf(mSupportsLongPress));
	}
}
