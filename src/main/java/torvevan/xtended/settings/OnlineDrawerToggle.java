package torvevan.xtended.settings;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import garvetia.fu;

class OnlineDrawerToggle extends fu {
	final Online online;

	OnlineDrawerToggle(Online paramDrawerLayout, Activity paramActivity, DrawerLayout paramInt1, int paramInt2, int paramInt3) {
		super(paramActivity, paramInt1, paramInt2, paramInt3);
		online = paramDrawerLayout;
	}

	@Override
	public void a(View paramView) {
		super.a(paramView);
		Online.drawerView.b();
	}

	@Override
	public void b(View paramView) {
		super.b(paramView);
		Online.drawerView.a();
	}
}
