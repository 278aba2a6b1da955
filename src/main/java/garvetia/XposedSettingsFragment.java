/*
 * Shows the Xposed settings screen. When the Xposed installer package is missing, the screen holds
 * a single install entry; otherwise it loads the XML preferences and adds one entry per installed
 * app whose metadata flags it as an Xposed module. Taps start downloads, the reinstall or
 * uninstall flows and module action dialogs. Asynchronous outcomes return as message 0 or 1 on
 * resultHandler, which checks Xposed state or rebuilds the screen. pkgName, pendingAction and
 * installStarted carry the current target and step between dialogs, helpers and onActivityResult.
 */
package garvetia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.FileDownloadTask;

public class XposedSettingsFragment
  extends PreferenceFragment implements DialogInterface.OnClickListener
{
  private Preference installPref;
  /**
   * True once the installer APK is handed to the system installer, and false when the user starts
   * uninstalling the installer; InstallStateTask reads it to tell these flows apart.
   */
  boolean installStarted;
  private Preference launchPref;
  String             pkgName;
  /**
   * Which dialog onClick is answering: 0 is the module action list, 1 the installer uninstall
   * confirmation, 2 a module uninstall confirmation reached from that list.
   */
  private int pendingAction;
  ProgressDialog progressDialog;
  private Preference reinstallPref;
  /**
   * Set to a SettingsMessageHandler in onCreate; PackageDeleteObserver2 and onActivityResult post
   * their 0/1 codes here.
   */
  Handler    resultHandler;
  
  
  
  
  
  final void confirmUninstall()
  {
    new AlertDialog.Builder(getActivity())
      .setTitle(R.string.torvevan_settings_xposed_recovery_uninstall_title)
      .setMessage(R.string.torvevan_settings_xposed_recovery_uninstall_msg)
      .setPositiveButton(android.R.string.ok, new UninstallConfirmListener(this))
      .setNegativeButton(android.R.string.cancel, null)
      .setOnDismissListener(new DismissRefreshListener(this))
      .show();
  }
  
  private void showUninstallDialog()
  {
    Activity activity = getActivity();
    new AlertDialog.Builder(activity)
      .setMessage(getString(R.string.torvevan_settings_xposed_uninstall_msg) + AppUtils.getAppLabel(activity, pkgName))
      .setTitle(R.string.torvevan_settings_xposed_uninstall)
      .setPositiveButton(android.R.string.ok, this)
      .setNegativeButton(android.R.string.cancel, this)
      .show();
  }
  
  /**
   * Clearing the screen first lets this run on every resume, click and dialog close without
   * duplicating entries; the tracked preferences are looked up anew each time.
   */
  final void refreshPreferences()
  {
    Context context = getActivity();
    PreferenceScreen preferenceScreen = getPreferenceScreen();
    preferenceScreen.removeAll();
    if (AppUtils.isPackageInstalled(context, "de.robv.android.xposed.installer"))
    {
      addPreferencesFromResource(R.xml.torvevan_settings_xposed);
      versionPref = preferenceScreen.findPreference("version");
      // With ordering-as-added turned off, the screen sorts by order, so -1 keeps the version
      // entry at the top.
      versionPref.setOrder(-1);
      uninstallPref = preferenceScreen.findPreference("uninstall");
      launchPref = preferenceScreen.findPreference("launch");
      reinstallPref = preferenceScreen.findPreference("reinstall");
      preferenceScreen.setOrderingAsAdded(false);
      PackageManager packageManager = context.getPackageManager();
      List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(128);
      ApplicationInfo app;
      Bundle bundle;
      Preference appPreference;
      for (int i = 0; i < applications.size(); i++)
      {
        app = applications.get(i);
        bundle = applications.get(i).metaData;
        // Apps without metadata have a null bundle and are skipped; packages whose name contains
        // torvevan.xtended are left out even when flagged.
        if ((bundle != null) && (bundle.containsKey("xposedmodule")) && 
          (!app.packageName.contains("torvevan.xtended"))
          )
        {
          appPreference = new Preference(context);
          appPreference.setKey(app.packageName);
          appPreference.setTitle(app.loadLabel(packageManager));
          appPreference.setIcon(AppUtils.getAppIcon(context, app.packageName));
          PreferenceGroup g = (PreferenceGroup)findPreference("modules");
          g.addPreference(appPreference);
        }
      }
      if (Build.VERSION.SDK_INT < 21) {
        preferenceScreen.removePreference(reinstallPref);
      }
      // A cached summary avoids another VersionLoadTask; without one, the task either sets the
      // summary or removes the version entry.
      if (versionSummary != null) {
        versionPref.setSummary(versionSummary);
      } else {
        loadVersionSummary();
      }
    }
    else
    {
      installPref = new Preference(context);
      installPref.setTitle(R.string.torvevan_settings_xposed_install);
      installPref.setSummary(R.string.torvevan_settings_xposed_install_summary);
      preferenceScreen.addPreference(installPref);
    }
  }
  
  private void loadVersionSummary()
  {
    new VersionLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }
  
  /**
   * The install (VIEW) and uninstall (DELETE) activities both use request code 0, so the result is
   * routed by pkgName alone: the installer package sends 0 to check Xposed state, and any other
   * sends 1 to rebuild.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (pkgName.equalsIgnoreCase("de.robv.android.xposed.installer")) {
      resultHandler.sendEmptyMessage(0);
    } else {
      resultHandler.sendEmptyMessage(1);
    }
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    Context context = getActivity();
    // For the module list, which is the item index: 0 launches the module, and 1 opens the
    // uninstall confirmation, whose answer comes back here with pendingAction 2.
    if (pendingAction == 0)
    {
      switch (which)
      {
      case 0: 
        QuickActions.launchShortcut(context, pkgName);
        break;
      case 1: 
        pendingAction = 2;
        showUninstallDialog();
      }
    }
    else if (which == -1)
    {
      // Reached only for the positive button (-1) of an uninstall confirmation; cancel falls
      // through to the rebuild below. SettingsMessageHandler dismisses this progress dialog once
      // either result code arrives.
      progressDialog.show();
      // Try a silent uninstall through the hidden PackageManager API, else fall back to the system uninstall screen
      try
      {
        PackageManager packageManager = context.getPackageManager();
        Method deleteMethod = packageManager.getClass().getMethod("deletePackage", new Class[] { String.class, IPackageDeleteObserver.class, Integer.TYPE });
        deleteMethod.invoke(packageManager, pkgName, new PackageDeleteObserver2(this), Integer.valueOf(2));
      }
      catch (Exception e)
      {
        startActivityForResult(new Intent("android.intent.action.DELETE", Uri.parse("package:" + pkgName)), 0);
      }
    }
    refreshPreferences();
    dialog.dismiss();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    Context context = getActivity();
    super.onCreate(savedInstanceState);
    if (context != null)
    {
      setPreferenceScreen(getPreferenceManager().createPreferenceScreen(context));
      progressDialog = new ProgressDialog(context);
      progressDialog.setProgressStyle(0);
      progressDialog.setMessage(context.getString(R.string.torvevan_settings_please_wait));
      resultHandler = new SettingsMessageHandler(this);
      refreshPreferences();
    }
  }
  
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
  {
    Context context = getActivity();
    // Uninstalling from this entry targets the installer itself and clears installStarted, so a
    // later message 0 follows the recovery uninstall path.
    if (preference == uninstallPref)
    {
      pkgName = "de.robv.android.xposed.installer";
      pendingAction = 1;
      installStarted = false;
      showUninstallDialog();
    }
    else if (preference == launchPref)
    {
      QuickActions.launchShortcut(context, "de.robv.android.xposed.installer");
    }
    else if (preference != versionPref)
    {
      if (preference == reinstallPref) {
        AppUtils.showXposedRecoveryDialog(context, true, null);
      } else if (preference == installPref) {
        if (AppUtils.isNetworkConnected(context))
        {
          // The old APK is deleted first so InstallerResultHandler's existence check reflects this
          // download; API 21+ fetches Xposed/XposedInstaller_Lollipop.apk, earlier releases
          // Xposed/XposedInstaller.apk.
          String apkPath = AppUtils.getXtendedDir(".xcache") + "XposedInstaller.apk";
          new File(apkPath).delete();
          String apkUrl = String.format("Xposed/%s", new Object[] { Build.VERSION.SDK_INT >= 21 ? "XposedInstaller_Lollipop.apk" : "XposedInstaller.apk" });
          FileDownloadTask downloader = new FileDownloadTask(context, new InstallerResultHandler(this, context.getMainLooper(), apkPath));
          downloader.execute(new String[] { apkUrl, apkPath });
        }
        else
        {
          Snackbar.make(Main.contentLayout, R.string.torvevan_settings_require_connection, -1).show();
        }
      } else {
        // Any other entry is a module whose key was set to its package name in refreshPreferences;
        // pendingAction 0 tells onClick the reply is a list index.
        pkgName = preference.getKey();
        preference.getTitle();
        new AlertDialog.Builder(context).setTitle(R.string.torvevan_settings_xposed_category_modules).setItems(R.array.torvevan_settings_xposed_module, this).show();
        pendingAction = 0;
      }
    }
    refreshPreferences();
    super.onPreferenceTreeClick(preferenceScreen, preference);
    return true;
  }
  
  public void onResume()
  {
    super.onResume();
    refreshPreferences();
  }
  
  public void onStop()
  {
    super.onStop();
  }
  
  private Preference uninstallPref;
  Preference versionPref;
  String     versionSummary;
}
