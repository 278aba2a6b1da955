/*
 * Lists saved bug-report zip archives below two fixed entries. One entry opens the BugReport
 * activity, and the other queries the server for known issues, whose reply BugReportHandler shows.
 * Tapping an archive stores its path and title and opens an action list, and rename or remove then
 * open a second dialog. This fragment is the click listener for all three dialogs and uses mode to
 * tell them apart, and each click ends by rebuilding the list through reloadReportList.
 */
package garvetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import torvevan.xtended.settings.Activities.BugReport;
import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.OnlineDownloader;

public class BugReportsFragment extends PreferenceFragment implements DialogInterface.OnClickListener {

    /**
     * Recreated on every reload; onPreferenceTreeClick compares by identity, so these must point
     * at the entries currently shown.
     */
    private Preference newReportPref;
    private Preference knownReportsPref;
    private String reportName;
    private String reportPath;
    /**
     * Which dialog the shared onClick is answering: 0 is the action list, 1 is rename and 2 is
     * remove.
     */
    private int mode;
    private EditText reportNameInput;

    /**
     * Handles the choice from the report action list and the buttons of the
     * rename and remove dialogs.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // List item indices start at 0 while dialog buttons are negative constants
        // (BUTTON_POSITIVE is -1), so mode, not which, decides how to read the click.
        if (mode == 0) {
            switch (which) {
                // Rename the report
                case 0:
                    showRenameDialog();
                    break;

                // Share the report
                case 1:
                    if (new File(reportPath).exists()) {
                        Uri uri = Uri.fromFile(new File(reportPath));
                        // hh gives a 12-hour clock and a the AM/PM marker, so the subject reads as
                        // BugReport (time, month day, year).
                        String currentDateTimeString = new SimpleDateFormat("hh:mma, MMM dd, yyyy").format(new Date(System.currentTimeMillis()));
                        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("application/zip");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, String.format("BugReport (%s)", currentDateTimeString));

                        Intent chooser = Intent.createChooser(intent, null);

                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    break;

                // Remove the report
                case 2:
                    showRemoveDialog();
                    break;
            }
        } else {
            // Only the OK button acts; Cancel falls through to the reload and dismiss below.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (mode == 1) {
                    String newReportName = reportNameInput.getText().toString();
                    if (!newReportName.isEmpty()) {
                        // The new name replaces the old title inside the path: with path
                        // dir/crash.zip, title crash and input log, the file becomes dir/log.zip.
                        // An empty input leaves the file alone.
                        new File(reportPath).renameTo(new File(reportPath.replace(reportName, newReportName)));
                    }
                } else if (mode == 2) {
                    new File(reportPath).delete();
                }
            }
        }
        // Runs after every click so renamed or deleted archives show at once; dismiss then closes
        // the dialog that sent the click.
        reloadReportList();
        dialog.dismiss();
    }

    /**
     * Creates an empty preference screen and fills it with the report list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        super.onCreate(savedInstanceState);
        if (activity != null) {
            setHasOptionsMenu(true);
            // The screen is built in code and must exist before reloadReportList, which starts by
            // clearing it.
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(activity));
            reloadReportList();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        if (preference == newReportPref) {
            startActivity(new Intent(getActivity(), BugReport.class));

        } else if (preference == knownReportsPref) {
            if (AppUtils.isNetworkConnected(getActivity())) {
                // The handler runs on the main looper so its reply can show a snackbar or dialog.
                OnlineDownloader mOnlineDownloader = new OnlineDownloader(getActivity(), new BugReportHandler(this, getActivity().getMainLooper()));
                String query = "&bugs=";
                mOnlineDownloader.queryServer(query, "get", null, true);
            } else {
                Snackbar.make(Main.contentLayout, R.string.torvevan_settings_require_connection, Snackbar.LENGTH_SHORT).show();
            }

        } else {
            // Any other entry is a saved archive: its key holds the full path and its title the
            // name without .zip, both kept for the follow-up dialogs.
            reportPath = preference.getKey();
            reportName = (String) preference.getTitle();
            final Activity activity = getActivity();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.torvevan_settings_bug_reports)
                    .setItems(R.array.torvevan_settings_bug_reports, this)
                    .setIcon(R.drawable.torvevan_settings_bug_reports).show();
            // Set after show(); the item click arrives in a later UI-thread event, so it already
            // sees mode 0.
            mode = 0;
        }
        // Rebuilding replaces the tapped preference objects; reportPath and reportName were copied
        // out first, so the pending dialogs still have them.
        reloadReportList();
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return true;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Refreshes the toolbar and the report list when the fragment comes back
     * to the front (e.g. after a new report has been recorded)
     */
    @Override
    public void onResume() {
        // The casts below need the host to be a ToolbarActivity.
        super.onResume();
        ((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_settings_bug_reports);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_bug_reports);
        ((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        reloadReportList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the screen with the new-report and known-issues entries and
     * the saved report archives.
     */
    private void reloadReportList() {
        final Activity activity = getActivity();

        // removeAll drops the previous entries so repeated reloads don't duplicate them, and the
        // two fixed entries always come first.
        getPreferenceScreen().removeAll();
        newReportPref = new Preference(activity);
        newReportPref.setTitle(R.string.torvevan_settings_bug_reports_new_report);
        newReportPref.setSummary(R.string.torvevan_settings_bug_reports_new_report_summary);
        newReportPref.setIcon(R.drawable.torvevan_settings_bug_reports);
        // On API 23 and above the flat icon replaces the one set just before.
        if (Build.VERSION.SDK_INT >= 23) {
            newReportPref.setIcon(R.drawable.torvevan_settings_bug_reports_flat);
        }
        getPreferenceScreen().addPreference(newReportPref);
        knownReportsPref = new Preference(activity);
        knownReportsPref.setTitle(R.string.torvevan_settings_bug_reports_known);
        knownReportsPref.setSummary(R.string.torvevan_settings_bug_reports_known_summary);
        getPreferenceScreen().addPreference(knownReportsPref);

        // If the directory cannot be listed, list() returns null and the sort throws; the catch
        // then leaves just the two fixed entries.
        try {
            String dataDir;
            dataDir = AppUtils.getXtendedDir(".BugReports");

            // Get a list of the saved reports
            String[] files = new File(dataDir).list();
            PreferenceCategory userReportsGroup = null;
            Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
            for (String path : files) {
                // Any name containing .zip is listed; the category is created on the first match,
                // so with no archives no header appears.
                if (path.contains(".zip")) {
                    if (userReportsGroup == null) {
                        userReportsGroup = new PreferenceCategory(activity);
                        userReportsGroup.setTitle(R.string.torvevan_settings_bug_reports_category_reports);
                        getPreferenceScreen().addPreference(userReportsGroup);
                    }
                    // Strips .zip for the title, e.g. report1.zip shows as report1; the key joins
                    // dataDir directly to the file name.
                    String title = path.replace(".zip", "");
                    Preference item = new Preference(activity);
                    item.setKey(dataDir + path);
                    item.setTitle(title);
                    item.setIcon(R.drawable.torvevan_settings_bug_reports_saves);
                    userReportsGroup.addPreference(item);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void showRemoveDialog() {
        final Activity activity = getActivity();


        // Shows the message string followed by the archive name; OK reaches onClick with mode 2,
        // which deletes the file at reportPath.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setMessage(getString(R.string.torvevan_settings_bug_reports_msg) + reportName)
                .setTitle(R.string.torvevan_settings_bug_reports_remove)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setIcon(R.drawable.torvevan_settings_bug_reports);
        dialog.show();

        mode = 2;

    }

    /**
     * Builds a vertical layout with a centred 16sp prompt and an edit field prefilled with the
     * current title, both sharing one set of 20 px margins.
     */
    private void showRenameDialog() {
        final Activity activity = getActivity();

        LinearLayoutCompat layout = new LinearLayoutCompat(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        AppCompatTextView msg = new AppCompatTextView(activity);
        layout.addView(msg);
        msg.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 20, 20, 20);
        msg.setLayoutParams(layoutParams);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        msg.setText(R.string.torvevan_settings_bug_reports_dialog);

        AppCompatEditText editText = new AppCompatEditText(activity);
        layout.addView(editText);
        editText.setLayoutParams(layoutParams);
        editText.setText(reportName);
        // Kept so onClick can read the typed name when mode is 1.
        reportNameInput = editText;

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.torvevan_settings_bug_reports_title)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setView(layout)
                .setIcon(R.drawable.torvevan_settings_bug_reports);
        dialog.show();

        mode = 1;
    }
}
