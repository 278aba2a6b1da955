package torvevan.xtended.settings;

import android.content.Context;
import android.content.res.XResources;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Member;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;

/**
 * The README's module command, not part of the test run: loads the module as the Xposed framework
 * does (the entry class named in assets/xposed_init, initZygote, then handleInitPackageResources
 * and handleLoadPackage for each package that -Dpackages names) and prints what got hooked and
 * what the module skipped, with its reasons.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleLoad {

    /** Members and skips already printed: all packages run in this one process, so earlier packages' attach hooks run again. */
    private static final Set<Object> reported = new HashSet<>();

    @Test
    public void load() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        String entry;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("xposed_init")))) {
            entry = in.readLine().trim();
        }
        Object module = Class.forName(entry).newInstance();
        System.out.println("entry: " + entry);

        IXposedHookZygoteInit.StartupParam startup = new IXposedHookZygoteInit.StartupParam();
        startup.modulePath = context.getPackageCodePath();
        ((IXposedHookZygoteInit) module).initZygote(startup);
        report("zygote");

        for (String packageName : System.getProperty("packages", "android,com.android.systemui,torvevan.xtended.settings").split(",")) {
            XC_InitPackageResources.InitPackageResourcesParam resparam = new XC_InitPackageResources.InitPackageResourcesParam();
            resparam.packageName = packageName;
            resparam.res = new XResources(context.getResources());
            try {
                ((IXposedHookInitPackageResources) module).handleInitPackageResources(resparam);
            } catch (Throwable t) {
                // The framework catches and logs what a module's callback throws.
                XposedBridge.log(t);
            }
            try {
                ((IXposedHookLoadPackage) module).handleLoadPackage(Device.loadParam(packageName, getClass().getClassLoader()));
                Device.attachApplication();
            } catch (Throwable t) {
                XposedBridge.log(t);
            }
            report(packageName);
        }
    }

    /** Prints the members hooked since the last report and what the module logged meanwhile. */
    private static void report(String stage) {
        System.out.println("== " + stage);
        for (Member member : XposedBridge.getHookedMembers()) {
            if (reported.add(member)) {
                System.out.println("  hooked  " + member);
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Xposed")) {
            if (reported.add(item.msg.split("\n")[0])) {
                System.out.println("  skipped " + item.msg.split("\n")[0]);
            }
        }
        ShadowLog.clear();
    }
}
