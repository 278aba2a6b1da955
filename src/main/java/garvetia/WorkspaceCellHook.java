/*
 * After the launcher places a view in its workspace, this binds a long-press action to cells in
 * the two-column, three-row shortcut grid and applies the configured colours to the cell and the
 * workspace. Positions follow the same layout SceneLoaderHook uses, so the long press for slot n
 * lands on the cell holding shortcut n.
 */
package garvetia;

import android.graphics.Color;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import torvevan.xtended.settings.Prefs;

final class WorkspaceCellHook extends XC_MethodHook
{

	final LoadPackageParam loadParam;

	WorkspaceCellHook(LoadPackageParam lparam)
	{
		this.loadParam = lparam;
	}

	@Override
	protected void afterHookedMethod(MethodHookParam param)
	{
		View cell = (View)param.args[0];
		if (cell != null)
		{
			//map the cell position to shortcut slot 1-6
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_system_powersaver_extreme_enable", false))
			{

				// args[3] and args[4] are the cell column and row, so column 1, row 2 maps to slot
				// 6.
				int mCellX = (int)param.args[3];
				int mCellY = (int)param.args[4];

				if (mCellX == 0 && mCellY == 0)
				{
					PowerSaverShortcuts.bindLongPress(cell, 1, loadParam);
				}
				else if (mCellX == 1 && mCellY == 0)
				{
					PowerSaverShortcuts.bindLongPress(cell, 2, loadParam);
				}
				else if (mCellX == 0 && mCellY == 1)
				{
					PowerSaverShortcuts.bindLongPress(cell, 3, loadParam);
				}
				else if (mCellX == 1 && mCellY == 1)
				{
					PowerSaverShortcuts.bindLongPress(cell, 4, loadParam);
				}
				else if (mCellX == 0 && mCellY == 2)
				{
					PowerSaverShortcuts.bindLongPress(cell, 5, loadParam);
				}
				else if (mCellX == 1 && mCellY == 2)
				{
					PowerSaverShortcuts.bindLongPress(cell, 6, loadParam);
					cell.setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_powersaver_extreme_shortcut_colour", Color.BLUE));
				}
			}
			// Every non-null cell gets this colour, whether or not customisation is enabled or the
			// cell lies in the grid.
			cell.setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_powersaver_extreme_shortcut_colour", Color.BLUE));
		}
		// The workspace background is reapplied on every placement, including when the cell is
		// null.
		int background = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_powersaver_extreme_background_colour", Color.BLACK);
		((View)param.thisObject).setBackgroundColor(background);
	}
}
