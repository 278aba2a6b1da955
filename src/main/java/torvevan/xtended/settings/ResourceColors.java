package torvevan.xtended.settings;

import android.content.res.Resources;
import android.os.Build;

/**
 * Reads a colour from the given resources, resolved against the theme where the platform takes
 * one (API 23 and later).
 */
public class ResourceColors {
	public static int getColor(Resources res, int id, Resources.Theme theme) {
		if (Build.VERSION.SDK_INT >= 23) {
			return res.getColor(id, theme);
		} else {
			return res.getColor(id);
		}
	}
}
