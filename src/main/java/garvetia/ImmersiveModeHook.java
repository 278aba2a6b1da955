/*
 * After the hooked method runs on a Context, checks whether immersive forcing is enabled and
 * whether the current package appears in the semicolon-separated app list. For each matching entry
 * it posts an ImmersiveApplier on the object's own handler after the configured delay.
 */
package garvetia;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

// Hook for immersive mode
final class ImmersiveModeHook extends XC_MethodHook {
   public void afterHookedMethod(MethodHookParam param) {
      String packageName = ((Context) param.thisObject).getPackageName();
      if(Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_immersive_enabled", false)) {
         String rules = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_system_immersive_apps", "");
         if(!rules.isEmpty()) {
            String[] apps = rules.split(";");
            int appCount = apps.length;

            for(int index = 0; index < appCount; ++index) {
               String app = apps[index];
               // An entry like pkg.name:label/2 yields pkg.name for the comparison and 2 as the
               // mode; a matching entry without a slash, or with a non-numeric mode, throws when
               // the mode is read below.
               String thisApp = app.split("/")[0].split(":")[0];
               if(thisApp.equalsIgnoreCase(packageName)) {
                  Log.d("TorveVan Immersive:", " Forcing Current App: " + packageName);
                  int mode = Integer.parseInt(app.split("/")[1]);
                  // mHandler and mWindow are read by reflection, so the hooked object must declare
                  // fields with those names.
                  Handler handler = (Handler)XposedHelpers.getObjectField(param.thisObject, "mHandler");
                  Window theWindow = (Window)XposedHelpers.getObjectField(param.thisObject, "mWindow");
                  // Delay is in milliseconds, default 1200.
                  long delay = (long)Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_immersive_delay", 1200);
                  ImmersiveApplier on = new ImmersiveApplier(this, theWindow, mode, handler, delay);
                  handler.removeCallbacks(on);
                  handler.postDelayed(on, delay);
               }
            }
         }
      }

   }
}
