/*
 * Drawer toggle that keeps Main.drawerView's updates running only while the drawer is open: they
 * start once it has fully opened and stop once it has fully closed.
 */
package torvevan.xtended.settings;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import android.support.v7.app.ActionBarDrawerToggle;

class DrawerToggle extends ActionBarDrawerToggle {
    final Main main;

    DrawerToggle(Main main, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.main = main;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The base call comes first so the toggle's indicator tracks the drawer as usual.
        super.onDrawerOpened(drawerView);
        Main.drawerView.startUpdates();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        Main.drawerView.stopUpdates();
    }
}
