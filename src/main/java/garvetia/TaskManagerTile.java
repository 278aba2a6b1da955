/*
 * Tile that opens a task manager activity by explicit package and class name, with a from extra of
 * recent_apps. It is always ENABLED, has no indicator and does not handle long presses. If the
 * activity is missing, launchIntent shows a toast instead of throwing.
 */
package garvetia;

import android.content.Intent;

import torvevan.xtended.settings.R;

public class TaskManagerTile extends BaseTile {

    public TaskManagerTile() {
        setLabelRes(R.string.torvevan_settings_statusbar_listqs_taskmanager);
        showIndicator = false;
    }

    @Override
    protected int getStateIconRes(boolean state) {
        return R.drawable.torvevan_xtended_taskmanager;
    }

    @Override
    protected TileState computeState() {
        return TileState.ENABLED;
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.torvevan_xtended_taskmanager_light;
    }

    @Override
    protected void performAction() {
        Intent taskManagerIntent = new Intent();
        taskManagerIntent.setClassName("com.htc.taskmanager", "com.htc.taskmanager.MainActivity");
        taskManagerIntent.putExtra("from", "recent_apps");
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from outside an activity context.
        taskManagerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(taskManagerIntent);
    }

    @Override
    protected boolean performLongAction() {
        return false;
    }
}
