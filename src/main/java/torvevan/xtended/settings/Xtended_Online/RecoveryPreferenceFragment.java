/*
 * Preference screen for recovery zips. It lists zip files already saved in the local .recovery
 * directory and, below them, names received from the server for this device. Tapping a local row
 * offers install or delete through this fragment's own dialog listener, which branches on
 * dialogMode. Tapping a remote row opens a detail dialog built from its stored JSON record, with a
 * download button. onCreate wires the DownloadManager, the completion receiver and the list
 * loader; onResume registers the receiver and requests the server list; onDestroy unregisters the
 * receiver.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.R;

import garvetia.StringCodec;
import android.support.v7.app.AlertDialog;
import garvetia.ToolbarActivity;

public class RecoveryPreferenceFragment extends PreferenceFragment implements DialogInterface.OnClickListener
{
  Activity activity;
  DownloadManager downloadManager;
  long downloadId;
  HashMap downloadStatus;
  /**
   * Names from the server listing; reloadList only shows the ones ending in .zip.
   */
  ArrayList fileNames = new ArrayList();
  /**
   * Set to 0 while the action list of a local file is open and to 1 while the delete confirmation
   * is open; onClick picks its branch from this value.
   */
  private int dialogMode;
  private ProgressBar progressBar;
  OnlineDownloader listLoader;
  /**
   * Remote folder used in the list request, joined as Recovery/<device>.
   */
  String folder = "Recovery";
  private String selectedTitle;
  /**
   * Key of the tapped row. For local rows the _down suffix is removed, which leaves the full local
   * path.
   */
  String selectedFile;
  private BroadcastReceiver downloadReceiver;
  MenuItem progressMenuItem;
  /**
   * Server JSON record for each file name, read when a remote row is tapped.
   */
  HashMap jsonByFile;

  static String serverBase;

  static
  {
    // Assigned once, when the class loads.
    serverBase = StringCodec.decode("YUhSMGNEb3ZMM2QzZHk1eWFXTm9iVzl1Wkc5MWF5NWpieTUxYXk5NGRHVnVaR1ZrTDA5T1RFbE9SUzg9");
  }

  /**
   * Builds a scrollable form showing name, author with an optional donation button, file size and
   * description. A section appears when its value is non-empty or when showAll is on. showAll also
   * keeps the fields editable, and every field reports its edits to one InfoTextWatcher2 bound to
   * this zip.
   */
  private View buildDetailView(String zip, String name, final String author, final String donation, final String desc, final String filesize) {
    ScrollView scroller = new ScrollView(this.activity);
    scroller.setOverScrollMode(1);
    scroller.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    LinearLayoutCompat container = new LinearLayoutCompat(this.activity);
    container.setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -1));
    scroller.addView(container);
    // The background colour comes from a theme attribute; if the theme lacks that attribute,
    // getColor returns the fallback passed in.
    TypedArray bgAttrs = this.activity.obtainStyledAttributes(new int[] { 16842801 });
    int backgroundColour = bgAttrs.getColor(0, -2147483648);
    bgAttrs.recycle();
    container.setBackgroundColor(backgroundColour);
    container.setOrientation(1);

    AppCompatImageView dlImage = new AppCompatImageView(this.activity);
    container.addView(dlImage);
    // Converts 8 units to pixels with the screen's display metrics; the same padding is reused
    // later for the donation button margins.
    int padding = (int)TypedValue.applyDimension(1, 8.0F, getResources().getDisplayMetrics());
    dlImage.setPadding(padding, padding, padding, padding);
    dlImage.setImageResource(R.drawable.torvevan_settings_xtended_online_downloads_recovery_down);
    dlImage.setScaleType(ImageView.ScaleType.FIT_XY);
    int imgSize = (int)TypedValue.applyDimension(1, 50.0F, getResources().getDisplayMetrics());
    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(imgSize, imgSize);
    params.gravity = 17;
    dlImage.setLayoutParams(params);
    dlImage.setFocusableInTouchMode(true);

    // Fields are editable only when the user_edit preference is true and Online.restartPending is
    // set; if either is false, every field is read only.
    boolean showEdit = torvevan.xtended.settings.Prefs.getOnlinePrefs(getActivity()).getBoolean("user_edit", false);
    boolean showAll = false;
    if ((showEdit) && (Online.restartPending)) {
      showAll = true;
    }

    AppCompatEditText firstField = new AppCompatEditText(this.activity);
    final AppCompatEditText thirdField = new AppCompatEditText(this.activity);
    final AppCompatEditText fourthField = new AppCompatEditText(this.activity);
    final AppCompatEditText descField = new AppCompatEditText(this.activity);
    TypedArray ta = this.activity.obtainStyledAttributes(new int[] { 16842806 });
    int textColour = ta.getColor(0, -2147483648);
    ta.recycle();
    firstField.setTextColor(textColour);
    thirdField.setTextColor(textColour);
    fourthField.setTextColor(textColour);
    descField.setTextColor(textColour);
    // One watcher is shared by all fields, so an edit in any field is seen together with the
    // current values of the others.
    InfoTextWatcher2 watcher = new InfoTextWatcher2(this, firstField, thirdField, fourthField, descField, zip);

    ta = this.activity.obtainStyledAttributes(new int[] { R.attr.colorAccent });
    int accent = ta.getColor(0, -2147483648);
    ta.recycle();

    // A missing name falls back to the zip name without .zip; for example, twrp.zip shows twrp.
    if (name.isEmpty()) {
      name = zip.replace(".zip", "");
    }
    if ((!name.isEmpty()) || (showAll)) {
      AppCompatTextView header = new AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
      header.setText(R.string.torvevan_settings_xtended_online_name);
      header.setTextColor(accent);
      container.addView(header);
      container.addView(firstField);
      firstField.setText(name);
      firstField.addTextChangedListener(watcher);
      // Read-only mode blocks focus, cursor, selection and long press instead of disabling the
      // view.
      if (!showAll) {
        firstField.setTextIsSelectable(false);
        firstField.setLongClickable(false);
        firstField.setCursorVisible(false);
        firstField.setFocusable(false);
      }
    }

    if ((!author.isEmpty()) || (showAll)) {
      AppCompatTextView header = new AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
      header.setText(R.string.torvevan_settings_xtended_online_author);
      header.setTextColor(accent);
      container.addView(header);
      RelativeLayout row = new RelativeLayout(this.activity);
      row.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
      container.addView(row);
      row.addView(thirdField);
      RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -2);
      p.addRule(9);
      p.addRule(15);
      thirdField.setLayoutParams(p);
      // An empty author is filled from the saved user preference: "id=Bob" gives Bob, "a=b=c"
      // gives b, and a value with no = is used whole.
      String val = author;
      if (val.isEmpty()) {
        String create = torvevan.xtended.settings.Prefs.getOnlinePrefs(this.activity).getString("user", "");
        String[] sp = create.split("=");
        if (sp.length > 1)
          val = sp[1];
        else {
          val = sp[0];
        }
      }
      thirdField.setText(val);
      thirdField.addTextChangedListener(watcher);
      if (!showAll) {
        thirdField.setTextIsSelectable(false);
        thirdField.setLongClickable(false);
        thirdField.setCursorVisible(false);
        thirdField.setFocusable(false);
      }
      // The donation button only exists inside the author section, so with an empty author and
      // showAll off it never appears, even when a donation link is present.
      if ((!donation.isEmpty()) || (showAll)) {
        AppCompatImageButton btn = new AppCompatImageButton(this.activity);
        row.addView(btn);
        btn.setImageResource(R.drawable.torvevan_settings_about_donate);
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn.setPaddingRelative(0, 0, 0, 0);
        int dim = (int)TypedValue.applyDimension(1, 35.0F, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dim, dim);
        lp.addRule(11);
        lp.addRule(15);
        lp.setMargins(padding, 0, padding, 0);
        btn.setLayoutParams(lp);
        // A fixed id lets the author field's layout rule refer to the button, which keeps the text
        // beside it.
        btn.setId(453);
        RelativeLayout.LayoutParams lpF = (RelativeLayout.LayoutParams)thirdField.getLayoutParams();
        lpF.addRule(0, btn.getId());
        thirdField.setLayoutParams(lpF);
        btn.setOnClickListener(new UrlClickListener2(this, donation));
        // In edit mode the donation link also gets its own editable field below the author row.
        if (showAll) {
          AppCompatTextView donHeader = new AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
          donHeader.setText(R.string.torvevan_settings_xtended_online_donation);
          donHeader.setTextColor(accent);
          container.addView(donHeader);
          container.addView(fourthField);
          fourthField.setText(donation);
          fourthField.addTextChangedListener(watcher);
        }
      }
    }
    // File size has no showAll case and is always read only.
    if (!filesize.isEmpty()) {
      AppCompatTextView sizeHeader = new AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
      sizeHeader.setText(R.string.torvevan_settings_xtended_online_filesize);
      sizeHeader.setTextColor(accent);
      container.addView(sizeHeader);
      EditText secondField = new AppCompatEditText(this.activity);
      container.addView(secondField);
      secondField.setText(filesize);
      secondField.addTextChangedListener(watcher);
      secondField.setTextIsSelectable(false);
      secondField.setLongClickable(false);
      secondField.setCursorVisible(false);
      secondField.setFocusable(false);
    }
    if ((!desc.isEmpty()) || (showAll)) {
      AppCompatTextView descHeader = new AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle);
      descHeader.setText(R.string.torvevan_settings_xtended_online_description);
      descHeader.setTextColor(accent);
      container.addView(descHeader);
      container.addView(descField);
      descField.setText(desc);
      descField.addTextChangedListener(watcher);
      if (!showAll) {
        descField.setTextIsSelectable(false);
        descField.setLongClickable(false);
        descField.setCursorVisible(false);
        descField.setFocusable(false);
      }
    }
    return scroller;
  }

  // Asks for confirmation; a positive answer deletes the selected file (dialogMode 1).
  private void showInstallDialog()
  {
    Activity activity = getActivity();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(getString(R.string.torvevan_settings_about_backup_restore_msg) + this.selectedTitle)
    .setTitle(R.string.torvevan_settings_xtended_online_recovery)
    .setPositiveButton(17039370, this)
    .setNegativeButton(17039360, this)
    .show();
    // dialogMode is set to 1 as soon as the dialog is shown, so its button press takes the delete
    // branch of onClick.
    this.dialogMode = 1;
  }

  /**
   * Rebuilds the whole screen on a fresh PreferenceScreen: local zips under one category, then
   * remote names under a second. Local keys are full paths plus _down and remote keys are bare
   * names, which is how onPreferenceTreeClick tells them apart.
   */
  final void reloadList() {
    Activity activity = getActivity();

    if (activity != null) {
      setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this.activity));
      getPreferenceScreen().removeAll();
      try
      {
        Thread.sleep(100L, 50);
      } catch (InterruptedException localInterruptedException) {
      }
      // Any failure while reading the directory, such as File.list returning null for a missing
      // directory, is swallowed and leaves the local section empty.
      try {
        String localFolder = AppUtils.getXtendedDir(".recovery");
        File dir = new File(localFolder);
        String[] list = dir.list();
        // Sorting ignores case; for example, B.zip, a.zip becomes a.zip, B.zip.
        Arrays.sort(list, String.CASE_INSENSITIVE_ORDER);
        if (list.length > 0) {
          Preference cat = new PreferenceCategory(this.activity);
          cat.setTitle(R.string.torvevan_settings_xtended_online_downloads_recovery_zip);
          cat.setKey("category");
          getPreferenceScreen().addPreference(cat);
        }
        for (String curZip : list) {
          // This uses contains, not endsWith, so x.zip.bak is also listed, with the title x.bak.
          if (curZip.contains(".zip")) {
            String curCleanZip = curZip.replace(".zip", "");
            Preference curPreference = new Preference(activity);
            curPreference.setKey(localFolder + curZip + "_down");
            curPreference.setTitle(curCleanZip);
            curPreference.setIcon(R.drawable.torvevan_settings_xtended_online_downloads_recovery_zip);

            getPreferenceScreen().addPreference(curPreference);
          }
        }
      } catch (Exception localException) {
      }
    }
    // The remote category is added whenever the list is non-empty, even if none of its names ends
    // in .zip.
    if (!this.fileNames.isEmpty()) {
      Preference catPreference = new PreferenceCategory(this.activity);
      catPreference.setTitle(R.string.torvevan_settings_xtended_online_downloads_avail_down);
      getPreferenceScreen().addPreference(catPreference);
      ArrayList<String> files = (ArrayList<String>) this.fileNames;
      for (String curFile : files) {
        if (curFile.endsWith(".zip")) {
          Preference curDown = new Preference(this.activity);
          curDown.setKey(curFile);
          curDown.setTitle(curFile.replace(".zip", ""));
          curDown.setIcon(R.drawable.torvevan_settings_xtended_online_downloads_recovery_down);
          getPreferenceScreen().addPreference(curDown);
        }
      }
    }
  }
  /**
   * Serves both dialogs this fragment opens. In mode 0 the item index decides: 0 installs
   * selectedFile through recovery and 1 opens the delete confirmation. In any other mode, only a
   * which value of -1 deletes the file and rebuilds the list.
   */
  public void onClick(DialogInterface dialog, int which) {
    Activity activity = getActivity();
    switch (this.dialogMode)
    {
    case 0:
      switch (which)
      {
      case 0:
        AppUtils.installUpdateViaRecovery(activity, this.selectedFile);
        break;
      case 1:
        showInstallDialog();
      }
      break;

    default:
      if (which == -1) {
        File existing = new File(this.selectedFile);
        existing.delete();
        reloadList();
      }
      break;
    }
    dialog.dismiss();
  }

  /**
   * Sets up everything the later callbacks rely on: the activity, the DownloadManager, empty maps,
   * the completion receiver, and a loader whose handler uses the main looper. It then draws the
   * local list before any server data exists.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = getActivity();
    setHasOptionsMenu(true);
    this.downloadManager = ((DownloadManager)this.activity.getSystemService("download"));
    this.activity.setProgressBarIndeterminate(false);
    this.downloadStatus = new HashMap();
    this.downloadStatus.clear();
    this.jsonByFile = new HashMap();
    this.downloadReceiver = new DownloadCompleteReceiver3(this);

    this.listLoader = new OnlineDownloader(this.activity, new UpdateListHandler(this, getActivity().getMainLooper()));
    this.progressBar = new ProgressBar(this.activity);
    reloadList();
  }

  public void onDestroy() {
    try {
      if (this.progressMenuItem != null) {
        this.progressMenuItem.setVisible(false);
      }

      // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
      // that exception is ignored so super.onDestroy still runs.
      this.activity.unregisterReceiver(this.downloadReceiver);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
    }
    super.onDestroy();
  }

  public void onPause() {
    super.onPause();
  }

  /**
   * Keys containing _down are local files: the suffix is stripped and the install or delete list
   * opens in mode 0. Any other key is a remote name looked up in jsonByFile. A missing record or a
   * missing field throws, and then no dialog opens.
   */
  public boolean onPreferenceTreeClick(PreferenceScreen root, Preference preference) {
    this.selectedFile = preference.getKey();
    this.selectedTitle = ((String)preference.getTitle());
    if (this.selectedFile.contains("_down")) {
      this.selectedFile = this.selectedFile.replace("_down", "");
      new AlertDialog.Builder(this.activity).setTitle(R.string.torvevan_settings_xtended_online_recovery)
      .setItems(R.array.torvevan_settings_xtended_online_install, this)
      .show();
      this.dialogMode = 0;
    } else {
      try {
        JSONObject record = (JSONObject)this.jsonByFile.get(this.selectedFile);
        String name = record.getString("Name");
        String author = record.getString("Author");
        String donation = record.getString("Donation");
        String description = record.getString("Description");
        String filesize = record.getString("Filesize");
        View detailView = buildDetailView(this.selectedFile, name, author, donation, description, filesize);
        new AlertDialog.Builder(this.activity).setPositiveButton(R.string.torvevan_xtended_dload, new DownloadClickListener2(this))
        .setNegativeButton(17039360, new RefreshListClickListener(this))
        .setView(detailView)
        .show();
      }
      catch (Exception localException) {
      }
    }
    super.onPreferenceTreeClick(root, preference);
    // Always returns true, so the click counts as handled.
    return true;
  }
  /**
   * Rebuilds the menu with a single hidden item that holds the shared ProgressBar.
   * progressMenuItem stays null until this runs, so code that toggles it must check for null.
   */
  public void onPrepareOptionsMenu(Menu menu) {
    menu.clear();
    this.progressMenuItem = menu.add(0, 0, 0, "");
    this.progressMenuItem.setShowAsAction(2);
    this.progressMenuItem.setActionView(this.progressBar);
    this.progressMenuItem.setEnabled(true);
    this.progressMenuItem.setVisible(false);
    super.onPrepareOptionsMenu(menu);
  }

  public void onResume() {
    super.onResume();
    ((ToolbarActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_xtended_online_recovery);
    ((ToolbarActivity)getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_xtended_online_recovery);
    ((ToolbarActivity)getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);

    IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
    this.activity.registerReceiver(this.downloadReceiver, intentFilter);

    // Requests the server list for Recovery/<device> on every resume.
    this.listLoader.queryServer("&list=", this.folder + "/" + AppUtils.getDeviceName(), null, true);
  }
}
