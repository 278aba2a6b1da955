/*
 * Shows core 0's scaling frequency range and its governor, reading all three sysfs files again on
 * each getText call, which happens every 5000 ms.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.Context;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

public class CPUState extends TextInfo {

    public CPUState(Context c, TextInfo$TextInfoCallback cb) {
        super(c, cb);
    }

    @Override
    protected long getInterval() {
        return 5000;
    }

    @Override
    public int getIcon() {
        return R.drawable.torvevan_statusbar_stats_cpu_icon;
    }

    @Override
    protected int getLightIcon() {
        return R.drawable.torvevan_statusbar_stats_cpu_icon_light;
    }

    @Override
    public String getText() {
        String minFreq = AppUtils.readFileText("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
        String maxFreq = AppUtils.readFileText("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");

        // Both bounds pass through stripUnit. For example, min "300000", max "2265600" and
        // governor "interactive" give "300 - 2265Mhz : interactive".
        return stripUnit(minFreq) + " - " + stripUnit(maxFreq) + "Mhz : "
                + AppUtils.readFileText("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");

    }

    @Override
    protected void start2() {

    }

    @Override
    protected void stop() {

    }
}
