/*
 * Static wrapper that loads a drawable resource through the given context.
 */
package garvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;

class DrawableHelper
{
  public static Drawable getDrawable(Context context, int resid)
  {
    return context.getDrawable(resid);
  }
}
