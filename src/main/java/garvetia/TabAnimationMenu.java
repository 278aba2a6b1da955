/*
 * Offers a checkable submenu of 17 page-transition styles and applies the chosen one to the pager
 * of either the Main or the Online screen. One index ties everything together: the position in
 * transitionClasses, the integer stored under torvevan_settings_tab_animation, the switch case
 * that checks an item and the argument to createTransformer must all agree. addAnimationMenu must
 * run before onAnimationSelected, because a selection is matched by identity against the static
 * MenuItem fields that addAnimationMenu fills. The preferences and the pager used depend only on
 * whether the activity's simple class name is Online.
 */
package garvetia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class TabAnimationMenu {

	/**
	 * Order here is the persisted index: 0 is DefaultTransformer and 16 is ZoomOutTransformer.
	 * Inserting or reordering entries changes which style a stored value restores.
	 */
	private static final ArrayList transitionClasses = new ArrayList();

    static {
        transitionClasses.add(new TransitionEntry(DefaultTransformer.class));
        transitionClasses.add(new TransitionEntry(AccordionTransformer.class));
        transitionClasses.add(new TransitionEntry(BackToForeTransformer.class));
        transitionClasses.add(new TransitionEntry(CubeInTransformer.class));
        transitionClasses.add(new TransitionEntry(CubeOutTransformer.class));
        transitionClasses.add(new TransitionEntry(DepthTransformer.class));
        transitionClasses.add(new TransitionEntry(FlipHorizontalTransformer.class));
        transitionClasses.add(new TransitionEntry(FlipVerticalTransformer.class));
        transitionClasses.add(new TransitionEntry(ForeToBackTransformer.class));
        transitionClasses.add(new TransitionEntry(RotateDownTransformer.class));
        transitionClasses.add(new TransitionEntry(RotateUpTransformer.class));
        transitionClasses.add(new TransitionEntry(ScaleTransformer.class));
        transitionClasses.add(new TransitionEntry(StackTransformer.class));
        transitionClasses.add(new TransitionEntry(TabletTransformer.class));
        transitionClasses.add(new TransitionEntry(ZoomInTransformer.class));
        transitionClasses.add(new TransitionEntry(ZoomOutSlideTransformer.class));
        transitionClasses.add(new TransitionEntry(ZoomOutTransformer.class));
    }
	
	/**
	 * These items are shared by every activity. Each addAnimationMenu call replaces them, so
	 * onAnimationSelected recognises only items from the most recently built menu.
	 */
	private static MenuItem defaultItem, accordionItem, backToForeItem, cubeInItem, cubeOutItem, depthItem, 
	flipHItem, flipVItem, foreToBackItem, rotateDownItem, rotateUpItem, scaleItem, stackItem, tabletItem, 
	zoomInItem, zoomOutItem, zoomOutSlideItem;

	public static android.support.v4.view.ViewPager.PageTransformer createTransformer(int position) {
        android.support.v4.view.ViewPager.PageTransformer instance = null;

        // Each call builds a new instance through the class's no-argument constructor. An index
        // outside 0–16, a class without an accessible no-argument constructor or a failed cast all
        // return null, because every Throwable is swallowed.
        try {
            instance = (android.support.v4.view.ViewPager.PageTransformer) ((TransitionEntry) (transitionClasses.get(position))).transitionClass.newInstance();
        } catch (Throwable t) {
        }

        return instance;
    }
	
	public static void addAnimationMenu(Activity activity, Menu menu) {

		SharedPreferences prefs = Prefs.getAppPrefs(activity);

		// The simple name is compared case-insensitively; a class named Online reads the online
		// preferences and any other class uses the app preferences.
		if (activity.getClass().getSimpleName().toLowerCase().equalsIgnoreCase("Online")) {
			prefs = Prefs.getOnlinePrefs(activity);
		}

		// A missing key defaults to 0, the default transition.
		int currentType = prefs.getInt("torvevan_settings_tab_animation", 0);
		// Items are created unchecked, and then exactly one is checked. A stored value outside
		// 0–16 matches no case and leaves all of them unchecked.
		SubMenu sub = menu.addSubMenu(R.string.torvevan_xtended_animations);
		// setCheckable and setChecked return the item, so each chain stores the menu item itself.
		defaultItem = sub.add(R.string.torvevan_xtended_default).setCheckable(true).setChecked(false);
		accordionItem = sub.add(R.string.torvevan_xtended_accordian).setCheckable(true).setChecked(false);
		backToForeItem = sub.add(R.string.torvevan_xtended_backtofore).setCheckable(true).setChecked(false);
		cubeInItem = sub.add(R.string.torvevan_xtended_cubein).setCheckable(true).setChecked(false);
		cubeOutItem = sub.add(R.string.torvevan_xtended_cubeout).setCheckable(true).setChecked(false);
		depthItem = sub.add(R.string.torvevan_xtended_depth).setCheckable(true).setChecked(false);
		flipHItem = sub.add(R.string.torvevan_xtended_fliph).setCheckable(true).setChecked(false);
		flipVItem = sub.add(R.string.torvevan_xtended_flipv).setCheckable(true).setChecked(false);
		foreToBackItem = sub.add(R.string.torvevan_xtended_foretoback).setCheckable(true).setChecked(false);
		rotateDownItem = sub.add(R.string.torvevan_xtended_rotatedown).setCheckable(true).setChecked(false);
		rotateUpItem = sub.add(R.string.torvevan_xtended_rotateup).setCheckable(true).setChecked(false);
		scaleItem = sub.add(R.string.torvevan_xtended_scale).setCheckable(true).setChecked(false);
		stackItem = sub.add(R.string.torvevan_xtended_stack).setCheckable(true).setChecked(false);
		tabletItem = sub.add(R.string.torvevan_xtended_tablet).setCheckable(true).setChecked(false);
		zoomInItem = sub.add(R.string.torvevan_xtended_zoomin).setCheckable(true).setChecked(false);
		// zoomOutSlide is added before zoomOut, so the menu order follows indexes 15 and 16, as
		// used in the switch and in transitionClasses.
		zoomOutSlideItem = sub.add(R.string.torvevan_xtended_zoomoutslide).setCheckable(true).setChecked(false);
		zoomOutItem = sub.add(R.string.torvevan_xtended_zoomout).setCheckable(true).setChecked(false);

		switch (currentType) {
		case 0:
			defaultItem.setChecked(true);
			break;
		case 1:
			accordionItem.setChecked(true);
			break;
		case 2:
			backToForeItem.setChecked(true);
			break;
		case 3:
			cubeInItem.setChecked(true);
			break;
		case 4:
			cubeOutItem.setChecked(true);
			break;
		case 5:
			depthItem.setChecked(true);
			break;
		case 6:
			flipHItem.setChecked(true);
			break;
		case 7:
			flipVItem.setChecked(true);
			break;
		case 8:
			foreToBackItem.setChecked(true);
			break;
		case 9:
			rotateDownItem.setChecked(true);
			break;
		case 10:
			rotateUpItem.setChecked(true);
			break;
		case 11:
			scaleItem.setChecked(true);
			break;
		case 12:
			stackItem.setChecked(true);
			break;
		case 13:
			tabletItem.setChecked(true);
			break;
		case 14:
			zoomInItem.setChecked(true);
			break;
		case 15:
			zoomOutSlideItem.setChecked(true);
			break;
		case 16:
			zoomOutItem.setChecked(true);
			break;
		}
	}

	public static void onAnimationSelected(Activity activity, MenuItem item) {

		android.support.v4.view.ViewPager.PageTransformer transform = null;

		// index picks the target pager, 0 for Main and 1 for Online, using the same class-name
		// test as addAnimationMenu.
		int index = 0;
		SharedPreferences prefs = Prefs.getAppPrefs(activity);

		if (activity.getClass().getSimpleName().toLowerCase().equalsIgnoreCase("Online")) {
			index = 1;
			prefs = Prefs.getOnlinePrefs(activity);
		}

		// Each match commits the index synchronously before building the transformer, so the
		// choice is saved even when createTransformer returns null.
		if (item == defaultItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 0).commit();
			transform = TabAnimationMenu.createTransformer(0);
		}
		if (item == accordionItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 1).commit();
			transform = TabAnimationMenu.createTransformer(1);
		}
		if (item == backToForeItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 2).commit();
			transform = TabAnimationMenu.createTransformer(2);
		}
		if (item == cubeInItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 3).commit();
			transform = TabAnimationMenu.createTransformer(3);
		}
		if (item == cubeOutItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 4).commit();
			transform = TabAnimationMenu.createTransformer(4);
		}
		if (item == depthItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 5).commit();
			transform = TabAnimationMenu.createTransformer(5);
		}
		if (item == flipHItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 6).commit();
			transform = TabAnimationMenu.createTransformer(6);
		}
		if (item == flipVItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 7).commit();
			transform = TabAnimationMenu.createTransformer(7);
		}
		if (item == foreToBackItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 8).commit();
			transform = TabAnimationMenu.createTransformer(8);
		}
		if (item == rotateDownItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 9).commit();
			transform = TabAnimationMenu.createTransformer(9);
		}
		if (item == rotateUpItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 10).commit();
			transform = TabAnimationMenu.createTransformer(10);
		}
		if (item == scaleItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 11).commit();
			transform = TabAnimationMenu.createTransformer(11);
		}
		if (item == stackItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 12).commit();
			transform = TabAnimationMenu.createTransformer(12);
		}
		if (item == tabletItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 13).commit();
			transform = TabAnimationMenu.createTransformer(13);
		}
		if (item == zoomInItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 14).commit();
			transform = TabAnimationMenu.createTransformer(14);
		}
		if (item == zoomOutSlideItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 15).commit();
			transform = TabAnimationMenu.createTransformer(15);
		}
		if (item == zoomOutItem) {
			prefs.edit().putInt("torvevan_settings_tab_animation", 16).commit();
			transform = TabAnimationMenu.createTransformer(16);
		}

		// A null transformer, from an item outside this submenu or a failed instantiation, leaves
		// the pager untouched.
		if (transform != null) {
			if (index == 0) {
				// The true argument makes pages draw from last to first; the adapter and the tab
				// bar are then refreshed. Main.viewPager and Main.tabBar must be set when this
				// runs.
				Main.viewPager.setPageTransformer(true, transform);
				Main.viewPager.getAdapter().notifyDataSetChanged();
				Main.tabBar.refreshTabs();
			} else {
				// The same refresh is applied to the Online screen's static pager and tab bar.
				Online.viewPager.setPageTransformer(true, transform);
				Online.viewPager.getAdapter().notifyDataSetChanged();
				Online.tabBar.refreshTabs();
			}
		}
	}

}
