/*
 * Click handler that launches the task manager's main activity by explicit component. It passes a
 * "from" extra of "recent_apps" and starts it through launchActivity.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class TaskManagerClick implements View.OnClickListener {
    final TaskManager taskManager;

    TaskManagerClick(TaskManager param) {
        taskManager = param;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClassName("com.htc.taskmanager", "com.htc.taskmanager.MainActivity");
        intent.putExtra("from", "recent_apps");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        taskManager.launchActivity(taskManager.context, intent);
    }
}
