/*
 * Rebuilds the fragment's preference screen whenever the dialog this listener is attached to is
 * dismissed.
 */
package garvetia;

import android.content.DialogInterface;

class DismissRefreshListener
  implements DialogInterface.OnDismissListener
{
  final XposedSettingsFragment fragment;
  
  DismissRefreshListener(XposedSettingsFragment xposedSettingsFragment)
  {
    fragment = xposedSettingsFragment;
  }
  
  public void onDismiss(DialogInterface dialog)
  {
    fragment.refreshPreferences();
  }
}
