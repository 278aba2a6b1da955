/*
 * After a list view produces an item view during a scroll, swaps in the animated view from
 * ListAnimationState.applyListAnimation and records the item's position. With the "once"
 * preference, a position already recorded is returned without animation until
 * ListAnimationResetHook clears the record.
 */
package garvetia;

import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;

final class ListAnimationHook extends XC_MethodHook {
    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        // ListScrollTrackHook sets animating only while the scroll state is not idle, so views
        // created outside a scroll pass through unchanged.
        if (!ListAnimationState.animating) {
            return;
        }

        AbsListView listView = (AbsListView) param.thisObject;
        boolean animateOnce = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_list_animation_once", false);
        ArrayList<Integer> positionSet = ListAnimationState.views;
        if (animateOnce && positionSet.contains(param.args[0])) {
            return;
        }

        // Without the "once" preference, the same position is added again on each call.
        positionSet.add((Integer) param.args[0]);
        Object originalView = param.getResult();
        param.setResult(ListAnimationState.applyListAnimation((View) originalView, listView.getContext()));
    }
}
