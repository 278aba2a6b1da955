/*
 * Picks a view helper once, based on whether the SDK level is 12 or above, and forwards
 * applyToView calls to it.
 */
package garvetia;

import android.os.Build;
import android.view.View;

public abstract class ViewCompat {

  static ViewHelper impl;

  static {
    if (Build.VERSION.SDK_INT >= 12) {
      impl = new ModernViewHelper();
    } else {
      impl = new LegacyViewHelper();
    }
  }

  public static void applyToView(View view) {
    impl.applyToView(view);
  }
}
