/*
 * Before-hook that checks the hooked view's id against QuickSettingsHook3's tile ids and releases
 * the static listener tied to the matching tile. That is the file observer for one id, the content
 * observer for another, or one of three broadcast receivers. Each release swallows any failure and
 * then nulls the static field, so calling it again is a no-op and a later registration starts from
 * null.
 */
package garvetia;

import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

final class ViewDetachHook extends XC_MethodHook {
   protected void beforeHookedMethod(MethodHookParam param) {
      // The checks form an else-if chain, so only the first matching id is handled.
      if(((View)param.thisObject).getId() == QuickSettingsHook3.xflashlightTileId) {
         if(QuickSettingsHook3.prefObserver != null) {
            try {
               QuickSettingsHook3.prefObserver.stopWatching();
            } catch (Throwable e) {
            }

            QuickSettingsHook3.prefObserver = null;
         }
      } else if(((View)param.thisObject).getId() == QuickSettingsHook3.xautoanswerTileId) {
         if(QuickSettingsHook3.settingsObserver != null) {
            try {
               ((View)param.thisObject).getContext().getContentResolver().unregisterContentObserver(QuickSettingsHook3.settingsObserver);
            } catch (Throwable e) {
            }

            QuickSettingsHook3.settingsObserver = null;
         }
      } else if(((View)param.thisObject).getId() == QuickSettingsHook3.xsoundTileId) {
         if(QuickSettingsHook3.displayReceiver != null) {
            try {
               ((View)param.thisObject).getContext().unregisterReceiver(QuickSettingsHook3.displayReceiver);
            } catch (Throwable e) {
            }

            QuickSettingsHook3.displayReceiver = null;
         }
      } else if(((View)param.thisObject).getId() == QuickSettingsHook3.xnetworkmodeTileId) {
         if(QuickSettingsHook3.uiReceiver != null) {
            try {
               ((View)param.thisObject).getContext().unregisterReceiver(QuickSettingsHook3.uiReceiver);
            } catch (Throwable e) {
            }

            QuickSettingsHook3.uiReceiver = null;
         }
      } else if(((View)param.thisObject).getId() == QuickSettingsHook3.xadbTileId && QuickSettingsHook3.tileReceiver != null) {
         try {
            ((View)param.thisObject).getContext().unregisterReceiver(QuickSettingsHook3.tileReceiver);
         } catch (Throwable e) {
         }

         QuickSettingsHook3.tileReceiver = null;
      }

   }
}
