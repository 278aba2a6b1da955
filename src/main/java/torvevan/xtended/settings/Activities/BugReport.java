/*
 * An activity that either shows a usage guide with a toggle button or, when opened with a "report"
 * extra, offers that report for sharing and asks the user for a description. When it is opened
 * with action "stopService", startBugReport shows a spinner and stops BugReportService and
 * Screen_Recording. The activity itself is the Runnable of a worker thread that polls both
 * services' static flags every 100 ms and then sends message 200 to the ReportHandler built in
 * onCreate. Other code can set the static recreateNeeded flag to have the activity rebuilt once on
 * its next onResume.
 */
package torvevan.xtended.settings.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.ThemeUtils;
import android.support.v7.app.AlertDialog;
import garvetia.ToolbarActivity;
import garvetia.ActivityHook;

/**
 * Implements Runnable so that startBugReport can pass this activity straight to a Thread whose run
 * method does the waiting.
 */
public class BugReport extends ToolbarActivity implements Runnable {
    /**
     * True only in guide mode, meaning no "report" extra was given; onPrepareOptionsMenu schedules
     * the fab setup only when it is true.
     */
    private boolean showingGuide;
    /**
     * Static, so other code can set it; onResume clears it before calling recreate, so each
     * request rebuilds the activity once instead of on every resume.
     */
    public static boolean recreateNeeded;
    FloatingActionButton fab;
    private Button toggleButton;
    ProgressDialog progressDialog;
    /**
     * Assigned in onCreate before startBugReport can run, so the worker thread always finds a
     * handler to send message 200 to.
     */
    private Handler handler;

    final private int flagValue = 33436;

    boolean enabled = true;

    /**
     * Builds a vertical layout with the description text and a multi-line input. The dialog cannot
     * be cancelled, so the user has to confirm with OK, which hands the input, web view and report
     * path to SubmitDialogListener.
     */
    void showReportDialog(final WebView v, final String reportPath) {
        android.support.v7.widget.LinearLayoutCompat parent = new android.support.v7.widget.LinearLayoutCompat(this);
        parent.setOrientation(1);

        android.support.v7.widget.AppCompatTextView tv = new android.support.v7.widget.AppCompatTextView(this);
        parent.addView(tv);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the views fill the dialog's width and
        // wrap their height; the same params object, with its 20 px margins, is reused for the
        // edit text.
        android.support.v7.widget.LinearLayoutCompat.LayoutParams p = new android.support.v7.widget.LinearLayoutCompat.LayoutParams(-1,-2);
        p.setMargins(20,20,20,20);
        tv.setLayoutParams(p);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(R.string.torvevan_settings_bug_reports_desc);
        tv.setTextColor(Color.BLACK);

        android.support.v7.widget.AppCompatEditText editText = new android.support.v7.widget.AppCompatEditText(this);
        parent.addView(editText);
        editText.setMinLines(3);
        editText.setLayoutParams(p);

        new AlertDialog.Builder(this)
                .setTitle(R.string.torvevan_settings_bug_reports)
                .setView(parent)
                .setPositiveButton(android.R.string.ok, new SubmitDialogListener(this, editText, v, reportPath))
                .setCancelable(false)
                .show();
    }

    /**
     * Writes every entry listed in dirPath into the zip as a flat entry named after the file, for
     * example a folder holding logcat.txt and kmsg.txt yields exactly those two entries; any
     * exception is printed and swallowed, so the caller gets no signal.
     */
    void zipDirectory(final String dirPath, final String zipFile) {
        try {
            File inFolder = new File(dirPath);
            File outFolder = new File(zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(outFolder)));
            BufferedInputStream in;
            byte[] data = new byte[1000];
            int count;

            for (String file : inFolder.list()) {
                in = new BufferedInputStream(new FileInputStream
                        (inFolder.getPath() + "/" + file), 1000);

                ZipEntry v = new ZipEntry(file);
                out.putNextEntry(v);

                // read returns -1 at end of stream and may return fewer than 1000 bytes, so only
                // count bytes are written; a 2500-byte file is copied as 1000, 1000 and 500.
                while ((count = in.read(data, 0, 1000)) != -1) {
                    out.write(data, 0, count);
                }
                out.closeEntry();
            }
            // Closing the ZipOutputStream writes the archive's central directory, and without it
            // the zip could not be opened.
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory; it returns false at
     * the first failure, which leaves the remaining siblings and the parent in place.
     */
    static boolean deleteRecursively(File pathToDelete) {
        if (pathToDelete.isDirectory())
            for (String child : pathToDelete.list())
                if (!deleteRecursively(new File(pathToDelete, child)))
                    return false;
        return pathToDelete.delete();
    }

    /**
     * The dialog cannot be cancelled, so it stays up until something dismisses it; the only signal
     * this class sends is message 200 from run.
     */
    final void startBugReport() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.torvevan_settings_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The polling thread starts before the stop requests, and it waits until both isRunning
        // and isRecording report false, so it cannot signal before the services have finished
        // shutting down.
        new Thread(this).start();

        stopService(new Intent(this, BugReportService.class));
        stopService(new Intent(this, Screen_Recording.class));
    }

    /**
     * Reads BugReportService's static running flag, and it needs toggleButton, so it can only be
     * called after onCreate has created the button.
     */
    final void updateToggleText() {
        if (BugReportService.isRunning()) {
            toggleButton.setText(R.string.torvevan_settings_bug_reports_stop);
        } else {
            toggleButton.setText(R.string.torvevan_settings_bug_reports_start);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityHook.attach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int currentBackground;
        // Window features must be requested before any content is set, which is why this runs
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A theme id of zero or less means no override, and in that case the window setup is
        // skipped too.
        int theme = ThemeUtils.applyThemeFor(this);
        if (theme > 0) {
            setTheme(theme);
            ThemeUtils.setupWindow(this);
        }
        // The base layout is replaced further down by setContentView(coordinatorLayout).
        setContentView(R.layout.base);
 
        handler = new ReportHandler(this);

        int count;
        TypedArray array = obtainStyledAttributes(new int[] {
                android.R.attr.colorBackground });
        // Falls back to Integer.MIN_VALUE when the theme does not resolve colorBackground.
        currentBackground = array.getColor(0, Integer.MIN_VALUE);
        array.recycle();

        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        ViewGroup.LayoutParams coordinatorLP = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        coordinatorLayout.setLayoutParams(coordinatorLP);
        coordinatorLayout.setFitsSystemWindows(true);

        RelativeLayout parent = new RelativeLayout(this);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout content = new RelativeLayout(this);
        content.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(content);
        content.setBackgroundColor(currentBackground);

        android.support.v7.widget.AppCompatImageView imageView = new android.support.v7.widget.AppCompatImageView(this);
        RelativeLayout.LayoutParams imageViewLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageView.setLayoutParams(imageViewLP);
        imageView.setPadding(20, 20, 0, 10);
        imageView.setImageResource(R.drawable.torvevan_settings_bug_reports);
        // On API 23 and above, the flat drawable replaces the icon set just before it; the other
        // two images below follow the same pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageView.setImageResource(R.drawable.torvevan_settings_bug_reports_flat);
        }
        content.addView(imageView);

        android.support.v7.widget.AppCompatImageView middleImageView = new android.support.v7.widget.AppCompatImageView(this);
        RelativeLayout.LayoutParams middleImageLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        middleImageLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        middleImageLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        middleImageView.setLayoutParams(middleImageLP);
        // The fixed id lets the web view be placed with RelativeLayout.BELOW this centred image.
        middleImageView.setId(432);
        middleImageView.setPadding(20, 20, 0, 10);
        middleImageView.setImageResource(
                R.drawable.torvevan_settings_bug_reports);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            middleImageView.setImageResource(R.drawable.torvevan_settings_bug_reports_flat);
        }
        content.addView(middleImageView);

        android.support.v7.widget.AppCompatImageView secondImageView = new android.support.v7.widget.AppCompatImageView(this);
        RelativeLayout.LayoutParams secondImageLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        secondImageLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        secondImageLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        secondImageView.setLayoutParams(secondImageLP);
        secondImageView.setPadding(0, 20, 20, 10);
        secondImageView.setImageResource(
                R.drawable.torvevan_settings_bug_reports);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            secondImageView.setImageResource(R.drawable.torvevan_settings_bug_reports_flat);
        }
        content.addView(secondImageView);

        WebView w = new WebView(this);
        RelativeLayout.LayoutParams wLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        wLP.addRule(RelativeLayout.BELOW, middleImageView.getId());
        w.setLayoutParams(wLP);
        w.setBackgroundColor(currentBackground);
        w.setId(57);
        content.addView(w);

        // Converts 60 dp to pixels for the button bar; at a density of 2.0 this gives 120 px.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        RelativeLayout buttons = new RelativeLayout(this);
        RelativeLayout.LayoutParams buttonsLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        buttonsLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonsLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttons.setId(546);
        buttons.setGravity(Gravity.CENTER);
        buttons.setLayoutParams(buttonsLP);
        buttons.setBackgroundColor(currentBackground);
        parent.addView(buttons);

        Button shareButton = new Button(this);
        // Both buttons share the same match-parent params and fill the whole bar; this works
        // because the branches below always set one of them to GONE.
        RelativeLayout.LayoutParams shareButtonLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shareButton.setLayoutParams(shareButtonLP);
        buttons.addView(shareButton);

        toggleButton = new Button(this);
        toggleButton.setLayoutParams(shareButtonLP);
        buttons.addView(toggleButton);

        coordinatorLayout.addView(parent);

        setContentView(coordinatorLayout);

        // The fab is added after setContentView, directly on the coordinator, so it floats above
        // the rest of the layout.
        fab = AppUtils.createAddFab(this);
        coordinatorLayout.addView(fab);

        TypedArray typedArray2 = obtainStyledAttributes(new int[]{R.attr.colorAccent});
        // count is reused here to hold the theme's accent color, which is applied to both buttons'
        // text.
        count = typedArray2.getColor(0, Integer.MIN_VALUE);
        typedArray2.recycle();

        shareButton.setTextColor(count);
        toggleButton.setTextColor(count);

        getSupportActionBar().setTitle(R.string.torvevan_settings_bug_reports_new_report);
        getSupportActionBar().setIcon(R.drawable.torvevan_settings_bug_reports);

        shareButton.setText(R.string.torvevan_xtended_share);

        toggleButton.setOnClickListener(new ReportClickListener(this));

        updateToggleText();

        // A "report" extra switches to share mode: the extra is the report folder path, and the
        // dialog receives it without a suffix.
        if (getIntent().hasExtra("report")) {
            showingGuide = false;
            String reportName = getIntent().getStringExtra("report");
            // The share target is the folder path plus ".zip", so "/x/BugReport_A" becomes
            // "/x/BugReport_A.zip"; nothing here creates that file.
            final String reportZipPath = getIntent().getStringExtra("report") + ".zip";

            // share file
            toggleButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new ShareClickListener(this, reportZipPath));

            // manage dialogue
            showReportDialog(w, reportName);
        } else {
            showingGuide = true;
            // show guide
            TypedArray array2 = obtainStyledAttributes(new int[] {
                    android.R.attr.colorBackground });
            int currentBackground2 = array2.getColor(0, Integer.MIN_VALUE);
            array2.recycle();
            String guide = getString(R.string.torvevan_settings_bug_reports_guide);
            // The font color is chosen from the current background's darkness so the guide text
            // stays readable on either theme.
            w.loadDataWithBaseURL(null,
                    "<font color=" + (AppUtils.isDarkColor(currentBackground2) ? "\"white\"" : "\"black\"")
                            + guide + "</font>", "text/html", "utf-8", null);
            shareButton.setVisibility(View.GONE);
            toggleButton.setVisibility(View.VISIBLE);
        }

        // This check runs after the mode branch, so a notification tap that carries both extras
        // shows the description dialog and starts the stop-and-wait spinner together.
        if(getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("stopService")){
            startBugReport();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared on every prepare, so the activity shows no menu items of its own.
        menu.clear();
        // look after fab
        if (AppUtils.fileExists("/system/bin/screenrecord") && showingGuide) {
            if (fab != null) {
                // The fab setup is delayed by 500 ms and is only scheduled when the screenrecord
                // binary exists and the guide is showing; it is scheduled again on every menu
                // prepare.
                fab.postDelayed(new VideoButtonSetup(this), 500);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /* App recreation when i request it */
    @Override
    protected void onResume() {
        if (recreateNeeded) {
            recreateNeeded = false;
            recreate();
        }
        View.inflate(this, R.layout.base, null);

        super.onResume();
    }

    @Override
    public void run() {
        // The static flags are polled every 100 ms, and an interrupt is ignored, so the loop only
        // ends when both services report stopped.
        while (BugReportService.isRunning() ||
                Screen_Recording.isRecording()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) { }
        }
        // Message 200 is the only signal the worker thread sends back to the UI thread.
        handler.sendEmptyMessage(200);
    }
}
