/*
 * Ties the shared static drawer view's updates to the drawer. Updates start when it opens and stop
 * when it closes, after the toggle's own handling.
 */
package torvevan.xtended.settings;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import android.support.v7.app.ActionBarDrawerToggle;

class OnlineDrawerToggle extends ActionBarDrawerToggle {
	final Online online;

	OnlineDrawerToggle(Online paramDrawerLayout, Activity paramActivity, DrawerLayout paramInt1, int paramInt2, int paramInt3) {
		super(paramActivity, paramInt1, paramInt2, paramInt3);
		online = paramDrawerLayout;
	}

	@Override
	public void onDrawerOpened(View paramView) {
		super.onDrawerOpened(paramView);
		Online.drawerView.startUpdates();
	}

	@Override
	public void onDrawerClosed(View paramView) {
		super.onDrawerClosed(paramView);
		Online.drawerView.stopUpdates();
	}
}
