/*
 * Lists kernel zips as preferences. Zips already in the local .kernels folder come first under one
 * category; names in fileList follow under a second category as downloads. Tapping a local file
 * opens a choice list whose first entry installs it via recovery and whose second asks for
 * confirmation to delete it. Tapping a remote file shows a detail view built from its JSON entry
 * in fileMetadata, with Download and Cancel buttons. onResume registers the download-complete
 * receiver and asks listLoader for this device's server folder. The fragment handles both local
 * dialogs itself and tells them apart by dialogMode.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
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
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import garvetia.StringCodec;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class OnlineKernelsFragment extends PreferenceFragment implements DialogInterface.OnClickListener {
    static String encodedSource = StringCodec.decode("YUhSMGNEb3ZMM2QzZHk1eWFXTm9iVzl1Wkc5MWF5NWpieTUxYXk5NGRHVnVaR1ZrTDA5T1RFbE9SUzg9");
    Activity activity;
    DownloadManager downloadManager;
    OnlineDownloader listLoader;
    /**
     * The server folder; the query appends the device name, so device X gives Kernels/X.
     */
    String remoteFolder = "Kernels";
    /**
     * Key of the tapped preference: either a local path with _down removed, or a remote file name
     * used to look up fileMetadata.
     */
    String selectedFile;
    private String selectedTitle;
    ArrayList fileList = new ArrayList();
    /**
     * Maps a remote file name to a JSONObject holding Name, Author, Donation, Description and
     * Filesize strings.
     */
    HashMap fileMetadata;
    HashMap pendingDownloads;
    private BroadcastReceiver downloadReceiver;
    long downloadId;
    MenuItem progressMenuItem;
    /**
     * 0 while the install choice list is open, 1 while the delete confirmation is open; onClick
     * branches on it.
     */
    private int dialogMode;
    private ProgressBar progressBar;

    /**
     * Builds the scrollable detail page: the kernel icon on top, then a labeled field for each
     * non-empty value, or for every field when editing is on. All edit fields share one
     * UpdateInfoWatcher bound to the file name.
     */
    private View buildDetailView(String filename, String displayName, String author, String donation, String description, String filesize) {
        android.support.v7.widget.AppCompatImageView imageView;
        android.support.v7.widget.AppCompatEditText nameView;
        android.support.v7.widget.AppCompatEditText authorView;
        android.support.v7.widget.AppCompatEditText donationView;
        android.support.v7.widget.AppCompatEditText descView;
        ScrollView scrollView = new ScrollView(this.activity);
        // 1 is OVER_SCROLL_IF_CONTENT_SCROLLS, and -1 in the layout params is MATCH_PARENT.
        scrollView.setOverScrollMode(1);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        LinearLayoutCompat layout2 = new LinearLayoutCompat(this.activity);
        layout2.setLayoutParams(new LinearLayoutCompat.LayoutParams(-1, -1));
        int backColor;
        scrollView.addView(layout2);
        TypedArray ta = this.activity.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        backColor = ta.getColor(0, Integer.MIN_VALUE);
        ta.recycle();
        layout2.setBackgroundColor(backColor);
        // Orientation 1 is VERTICAL, so the fields stack top to bottom.
        layout2.setOrientation(1);
        layout2.addView(imageView = new android.support.v7.widget.AppCompatImageView(this.activity));
        // Unit 1 is COMPLEX_UNIT_DIP, so this converts 8dp to pixels; at density 2 that is 16 px.
        int dip8 = (int) TypedValue.applyDimension(1, (float) 8, getResources().getDisplayMetrics());
        imageView.setPadding(dip8, dip8, dip8, dip8);
        imageView.setImageResource(R.drawable.torvevan_settings_xtended_online_downloads_kernels_down);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int dip50 = (int) TypedValue.applyDimension(1, (float) 50, getResources().getDisplayMetrics());
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(dip50, dip50);
        // Gravity 17 is CENTER, which centers the 50dp icon horizontally.
        layoutParams.gravity = 17;
        imageView.setLayoutParams(layoutParams);
        imageView.setFocusableInTouchMode(true);
        // Fields can only be edited when the user_edit preference is on and online editing is allowed
        boolean editable = Prefs.getOnlinePrefs(getActivity()).getBoolean("user_edit", false) && Online.restartPending;
        nameView = new android.support.v7.widget.AppCompatEditText(this.activity);
        authorView = new android.support.v7.widget.AppCompatEditText(this.activity);
        donationView = new android.support.v7.widget.AppCompatEditText(this.activity);
        descView = new android.support.v7.widget.AppCompatEditText(this.activity);
        int textColor;
        TypedArray ta1 = this.activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textColor = ta1.getColor(0, Integer.MIN_VALUE);
        ta1.recycle();
        nameView.setTextColor(textColor);
        authorView.setTextColor(textColor);
        donationView.setTextColor(textColor);
        descView.setTextColor(textColor);
        UpdateInfoWatcher infoWatcher = new UpdateInfoWatcher(this, nameView, authorView, donationView, descView, filename);
        TypedArray ta2 = this.activity.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        int accentColor = ta2.getColor(0, Integer.MIN_VALUE);
        ta2.recycle();
        android.support.v7.widget.AppCompatTextView bmVar;
        // An empty name falls back to the file name without .zip, so the name field normally
        // shows.
        if (displayName.isEmpty()) {
            displayName = filename.replace(".zip", "");
        }
        // In editable mode even empty fields are shown, so they can be filled in.
        if ((!displayName.isEmpty()) || editable) {
            layout2.addView(bmVar = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle));
            bmVar.setText(R.string.torvevan_settings_xtended_online_name);
            bmVar.setTextColor(accentColor);
            layout2.addView(nameView);
            nameView.setText(displayName);
            nameView.addTextChangedListener(infoWatcher);
            // Read-only fields take no focus, cursor, selection or long click, so they read as
            // plain text.
            if (!editable) {
                nameView.setTextIsSelectable(false);
                nameView.setLongClickable(false);
                nameView.setCursorVisible(false);
                nameView.setFocusable(false);
            }
        }
        if ((!author.isEmpty()) || editable) {
            layout2.addView(bmVar = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle));
            bmVar.setText(R.string.torvevan_settings_xtended_online_author);
            bmVar.setTextColor(accentColor);
            RelativeLayout relativeLayout = new RelativeLayout(this.activity);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
            layout2.addView(relativeLayout);
            relativeLayout.addView(authorView);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
            // Rules 9 and 15 are ALIGN_PARENT_LEFT and CENTER_VERTICAL.
            layoutParams2.addRule(9);
            layoutParams2.addRule(15);
            authorView.setLayoutParams(layoutParams2);
            // This is reached only in editable mode. The author is prefilled from the user
            // preference: the part after the first "=", or else the whole value. For example,
            // "id=abc" gives "abc".
            if (author.isEmpty()) {
                String[] parts = Prefs.getOnlinePrefs(this.activity).getString("user", "").split("=");
                if (parts.length > 1) {
                    author = parts[1];
                } else {
                    author = parts[0];
                }
            }
            authorView.setText(author);
            authorView.addTextChangedListener(infoWatcher);
            if (!editable) {
                authorView.setTextIsSelectable(false);
                authorView.setLongClickable(false);
                authorView.setCursorVisible(false);
                authorView.setFocusable(false);
            }
            // The donation button is built only inside the author block, so it never appears when
            // there is no author and editing is off.
            if ((!donation.isEmpty()) || editable) {
                android.support.v7.widget.AppCompatImageButton donationImage = new android.support.v7.widget.AppCompatImageButton(this.activity);
                relativeLayout.addView(donationImage);
                donationImage.setImageResource(R.drawable.torvevan_settings_about_donate);
                donationImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                donationImage.setPaddingRelative(0, 0, 0, 0);
                int dip35 = (int) TypedValue.applyDimension(1, (float) 35, getResources().getDisplayMetrics());
                layoutParams2 = new RelativeLayout.LayoutParams(dip35, dip35);
                // Rules 11 and 15 pin the 35dp button to the right and center it vertically.
                layoutParams2.addRule(11);
                layoutParams2.addRule(15);
                layoutParams2.setMargins(dip8, 0, dip8, 0);
                donationImage.setLayoutParams(layoutParams2);
                // A fixed id lets the author field take rule 0, LEFT_OF, so its text stops before
                // the button.
                donationImage.setId(453);
                layoutParams2 = (RelativeLayout.LayoutParams) authorView.getLayoutParams();
                layoutParams2.addRule(0, donationImage.getId());
                authorView.setLayoutParams(layoutParams2);
                donationImage.setOnClickListener(new OpenUrlClickListener(this, donation));
                // Only editable mode adds a text field for the donation value; otherwise just the
                // button carries it.
                if (editable) {
                    layout2.addView(bmVar = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle));
                    bmVar.setText(R.string.torvevan_settings_xtended_online_donation);
                    bmVar.setTextColor(accentColor);
                    layout2.addView(donationView);
                    donationView.setText(donation);
                    donationView.addTextChangedListener(infoWatcher);
                }
            }
        }
        // The file size is always read-only and appears only when it is non-empty.
        if (!filesize.isEmpty()) {
            layout2.addView(bmVar = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle));
            bmVar.setText(R.string.torvevan_settings_xtended_online_filesize);
            bmVar.setTextColor(accentColor);
            EditText et2 = new android.support.v7.widget.AppCompatEditText(this.activity);
            layout2.addView(et2);
            et2.setText(filesize);
            et2.addTextChangedListener(infoWatcher);
            et2.setTextIsSelectable(false);
            et2.setLongClickable(false);
            et2.setCursorVisible(false);
            et2.setFocusable(false);
        }
        if ((!description.isEmpty()) || editable) {
            layout2.addView(bmVar = new android.support.v7.widget.AppCompatTextView(this.activity, null, android.R.attr.listSeparatorTextViewStyle));
            bmVar.setText(R.string.torvevan_settings_xtended_online_description);
            bmVar.setTextColor(accentColor);
            layout2.addView(descView);
            descView.setText(description);
            descView.addTextChangedListener(infoWatcher);
            if (!editable) {
                descView.setTextIsSelectable(false);
                descView.setLongClickable(false);
                descView.setCursorVisible(false);
                descView.setFocusable(false);
            }
        }
        return scrollView;
    }

    /**
     * Shows the selected title after the message, with the fragment handling both buttons.
     * dialogMode is set to 1 after show(); clicks arrive later on the main thread, so onClick
     * still sees 1 and treats OK as delete.
     */
    private void showBackupDialog() {
        Activity ctx = getActivity();
        new AlertDialog.Builder(ctx).setMessage(getString(R.string.torvevan_settings_about_backup_restore_msg) + this.selectedTitle).setTitle(R.string.torvevan_settings_xtended_online_kernels).setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this).show();
        this.dialogMode = 1;
    }

    /**
     * Rebuilds the screen from scratch: a new empty preference screen, then the local zips sorted
     * case-insensitively, then the .zip names from fileList. A local key is the folder plus the
     * file name plus _down, so a.zip gets the key dlDir + "a.zip_down", which
     * onPreferenceTreeClick later splits back.
     */
    final void reloadKernelList() {
        Activity activity = getActivity();
        if (activity != null) {
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this.activity));
            getPreferenceScreen().removeAll();
            try {
                Thread.sleep(100, 50);
            } catch (InterruptedException e) {
            }
            try {
                String dlDir = AppUtils.getXtendedDir(".kernels");
                File pDir = new File(dlDir);
                String[] files = pDir.list();
                // When the folder is missing, list() returns null and the sort throws. The catch
                // leaves the local section empty, and the remote section still runs.
                Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
                if (files.length > 0) {
                    Preference pCategory = new PreferenceCategory(this.activity);
                    pCategory.setTitle(R.string.torvevan_settings_xtended_online_downloads_kernel_zip);
                    pCategory.setKey("category");
                    getPreferenceScreen().addPreference(pCategory);
                }
                for (String file : files) {
                    if (file.contains(".zip")) {
                        String fileName = file.replace(".zip", "");
                        Preference pLink = new Preference(activity);
                        pLink.setKey(dlDir + file + "_down");
                        pLink.setTitle(fileName);
                        pLink.setIcon(R.drawable.torvevan_settings_xtended_online_downloads_kernels_zip);
                        getPreferenceScreen().addPreference(pLink);
                    }
                }
            } catch (Exception e2) {

            }
        }

        // Remote entries use the plain file name as their key, without _down, so a tap on them
        // goes to the detail dialog.
        if (!fileList.isEmpty()) {
            Preference pCategory = new PreferenceCategory(this.activity);
            pCategory.setTitle(R.string.torvevan_settings_xtended_online_downloads_avail_down);
            getPreferenceScreen().addPreference(pCategory);

            for (Object file : fileList) {
                String fileName = (String) file;

                // Only names ending in .zip are listed, and their titles drop the extension.
                if (fileName.endsWith(".zip")) {

                    Preference pLink = new Preference(this.activity);
                    pLink.setKey(fileName);
                    pLink.setTitle(fileName.replace(".zip", ""));
                    pLink.setIcon(R.drawable.torvevan_settings_xtended_online_downloads_kernels_down);
                    getPreferenceScreen().addPreference(pLink);
                }
            }
        }
    }

    /**
     * In mode 0, which is the tapped item index: 0 installs the selected file through recovery and
     * 1 opens the delete confirmation. In mode 1, only BUTTON_POSITIVE (-1) deletes the file and
     * reloads the list, and Cancel just closes.
     */
    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        Activity activity = getActivity();
        if (this.dialogMode == 0) {
            switch (which) {
                case 0:
                    AppUtils.installUpdateViaRecovery(activity, this.selectedFile);
                    break;
                case 1:
                    showBackupDialog();
                    break;
                default:
                    break;
            }
        } else if (which == -1) {
            new File(this.selectedFile).delete();
            reloadKernelList();

        }
        // The confirmation is a separate dialog, so dismissing the choice list here leaves it
        // open.
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.activity = getActivity();
        setHasOptionsMenu(true);
        this.downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        this.activity.setProgressBarIndeterminate(false);
        this.pendingDownloads = new HashMap();
        this.pendingDownloads.clear();
        this.fileMetadata = new HashMap();
        // The receiver is created here but registered only in onResume.
        this.downloadReceiver = new DownloadCompleteReceiver2(this);
        this.listLoader = new OnlineDownloader(this.activity, new DownloadResultHandler(this, getActivity().getMainLooper()));
        this.progressBar = new ProgressBar(this.activity);
        // fileList starts empty, so the first build shows only the local zips.
        reloadKernelList();
    }

    @Override
    public void onDestroy() {
        try {
            if (this.progressMenuItem != null) {
                this.progressMenuItem.setVisible(false);
            }
            // unregisterReceiver throws IllegalArgumentException when the receiver isn't
            // registered, for example when onResume never ran, and that case is ignored.
            this.activity.unregisterReceiver(this.downloadReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        this.selectedFile = preference.getKey();
        this.selectedTitle = (String) preference.getTitle();
        // The _down suffix marks a local file; removing it gives the path that install and delete
        // use. dialogMode is set to 0 so onClick reads which as a list index.
        if (this.selectedFile.contains("_down")) {
            this.selectedFile = this.selectedFile.replace("_down", "");
            new AlertDialog.Builder(this.activity).setTitle(R.string.torvevan_settings_xtended_online_kernels).setItems(R.array.torvevan_settings_xtended_online_install, this).show();
            this.dialogMode = 0;
        } else {
            try{
                // A file without a metadata entry yields null, and a missing JSON key makes
                // getString throw. Either way the exception is caught and no dialog opens.
                JSONObject entry = (JSONObject) this.fileMetadata.get(this.selectedFile);
                String displayName = entry.getString("Name");
                String author = entry.getString("Author");
                String donation = entry.getString("Donation");
                String description = entry.getString("Description");
                String filesize = entry.getString("Filesize");

                View layout = buildDetailView(this.selectedFile, displayName, author, donation, description, filesize);

                new AlertDialog.Builder(this.activity)
                        .setPositiveButton(R.string.torvevan_xtended_dload, new DownloadClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new RefreshClickListener(this))
                        .setView(layout).show();
            }catch(Exception e){

            }
        }
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Rebuilds the menu with one always-shown item whose action view is the progress bar, kept
        // hidden here; onDestroy hides it too.
        menu.clear();
        this.progressMenuItem = menu.add(0, 0, 0, "");
        this.progressMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        this.progressMenuItem.setActionView(this.progressBar);
        this.progressMenuItem.setEnabled(true);
        this.progressMenuItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_xtended_online_kernels);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_xtended_online_kernels);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
        // Registered on every resume to hear DownloadManager completions, and unregistered only in
        // onDestroy.
        this.activity.registerReceiver(this.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Requests the listing of Kernels plus "/" plus the device name from the server.
        this.listLoader.queryServer("&list=", this.remoteFolder + "/" + AppUtils.getDeviceName(), null, true);
    }

}
