package torvevan.xtended.settings.FilePicker;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

import garvetia.ActivityHook;
import garvetia.CompatHelper;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

/**
 * Lets the user browse the storage and pick a file. Folders are always listed so they can be
 * opened; files are listed only when their name matches the "input_regex_filter" extra (all files
 * when it is absent). The picked file goes back to the caller as the File extra
 * "output_file_object" with RESULT_OK; Cancel returns RESULT_CANCELED.
 */
public class File_Picker extends ToolbarActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private String regexFilter;
    private ArrayAdapter<String> adapter;
    /** The files behind the rows, in row order; the first is the parent folder when there is one. */
    private final ArrayList<File> entries = new ArrayList<>();

    private static final Comparator<File> BY_NAME = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    /**
     * Lists dir: ".." for its parent, then its folders, then its matching files, each group sorted
     * by name. An unreadable folder shows only "..".
     */
    private void showFolder(File dir) {
        entries.clear();
        adapter.clear();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        ArrayList<File> folders = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                } else if (regexFilter == null || child.getName().matches(regexFilter)) {
                    files.add(child);
                }
            }
        }
        Collections.sort(folders, BY_NAME);
        Collections.sort(files, BY_NAME);
        for (File folder : folders) {
            entries.add(folder);
            adapter.add(folder.getName() + "/");
        }
        for (File file : files) {
            entries.add(file);
            adapter.add(file.getName());
        }
        adapter.notifyDataSetChanged();
        getSupportActionBar().setTitle(dir.getAbsolutePath());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ActivityHook.attach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate and before any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int theme = ThemeUtils.applyThemeFor(this);
        if (theme > 0) {
            setTheme(theme);
            ThemeUtils.setupWindow(this);
        }
        setContentView(R.layout.base);

        regexFilter = getIntent().getStringExtra("input_regex_filter");

        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int backgroundColor = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();

        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        coordinatorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coordinatorLayout.setFitsSystemWindows(true);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The list sits above the button bar, id 546
        ListView listView = new ListView(this);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.ABOVE, 546);
        listView.setLayoutParams(listParams);
        listView.setFastScrollEnabled(true);
        listView.setBackgroundColor(backgroundColor);
        listView.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
        layout.addView(listView);

        // Bottom bar, 60dp tall, holding the Cancel button
        RelativeLayout buttons = new RelativeLayout(this);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttons.setId(546);
        buttons.setGravity(Gravity.CENTER);
        buttons.setLayoutParams(barParams);
        buttons.setBackgroundColor(backgroundColor);
        layout.addView(buttons);

        Button cancel = new Button(this);
        cancel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        cancel.setText(android.R.string.cancel);
        TypedArray b = obtainStyledAttributes(new int[]{R.attr.colorAccent});
        cancel.setTextColor(b.getColor(0, Integer.MIN_VALUE));
        b.recycle();
        cancel.setOnClickListener(this);
        buttons.addView(cancel);

        coordinatorLayout.addView(layout);
        setContentView(coordinatorLayout);

        getSupportActionBar().setIcon(R.drawable.torvevan_xtended_icon);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showFolder(new File(AppUtils.getExternalStoragePath()));
    }

    /**
     * A folder opens; a file is handed back to the caller.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File picked = entries.get(position);
        if (picked.isDirectory()) {
            showFolder(picked);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("output_file_object", picked));
            finish();
        }
    }

    /**
     * Cancel: nothing is picked.
     */
    @Override
    public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
