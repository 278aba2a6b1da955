package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class DataUsageClickListener implements View.OnClickListener {

    //This is the instance of DataUsage so that data can be accessed
    final DataUsage usage;

    DataUsageClickListener(DataUsage du) {
        usage = du;
    }

    @Override
    public void onClick(View view) {
        // Targets a vendor activity by explicit class name, so it fails if that app is absent.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName("com.htc.usage", "com.htc.usage.DataUsageSummaryActivity");
        usage.launchActivity(usage.context, intent);
    }

}
