/*
 * Supplies the rows of an app picker list. Three parallel lists hold each app's title, its
 * "package:activity" component string and its icon. addApp appends to all three, rebuilds the
 * letter index and refreshes the list. getView builds each row in code and attaches an
 * ItemClickListener for that row's position.
 */
package torvevan.xtended.settings.Activities;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

class AppPickerAdapter extends BaseAdapter implements SectionIndexer {
    final App_Picker picker;

    /**
     * Parallel lists: index i of titles, components and icons describes the same app, so every
     * append must touch all three together.
     */
    public ArrayList titles = new ArrayList();
    public ArrayList components = new ArrayList();
    public ArrayList icons = new ArrayList();

    /**
     * Maps a section letter to the position of the first title that starts with it.
     */
    public HashMap sectionIndex = new HashMap();
    /**
     * The sorted keys of sectionIndex; a section number from the indexer is an index into this
     * array.
     */
    public String[] sections;

    public AppPickerAdapter(App_Picker ref) {
        picker = ref;
    }

    /**
     * Clears the index and rescans every title, so each call costs time in proportion to the list
     * size. Example: titles "alarm", "Browser", "apps" give A→0 and B→1, because upper-casing
     * merges "a" and "A" and only the first position is kept.
     */
    public void buildSectionIndex() {
        int count = titles.size();
        sectionIndex.clear();

        // Each section points at the first title starting with its letter
        for (int i = 0; i < count; i++) {
        	// An empty title falls into the "?" section; "?" sorts before the letters.
        	String letter;
        	if (((String) titles.get(i)).length() != 0)
        		letter = ((String) titles.get(i)).substring(0, 1).toUpperCase();
        	else
        		letter = "?";
        	if (!sectionIndex.containsKey(letter))
        		sectionIndex.put(letter, Integer.valueOf(i));
        }

        Set<String> sectionLetters = sectionIndex.keySet();
        ArrayList<String> sectionList = new ArrayList(sectionLetters);
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    /**
     * Rebuilds the index and notifies on every call. The icon comes from the component string,
     * except for the title matching one string resource, which uses a fixed package instead.
     */
    public void addApp(String title, String component) {
        titles.add(title);
        components.add(component);

        if (title.equals(picker.getString(R.string.torvevan_settings_lockscreen_shortcuts_sense)))
        	icons.add(AppUtils.getAppIcon(picker.context, "com.htc.launcher"));
        else
        	icons.add(AppUtils.getAppIcon(picker.context, component));

        buildSectionIndex();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // The section must lie in 0..sections.length-1, or the array access throws.
        return (Integer) sectionIndex.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Scans from the last section down and returns the first section whose start is below the
        // position. With A at 0 and B at 3, position 5 gives 1; when no section matches it falls
        // back to 0.
        for (int i = sections.length - 1; i >= 0; i--) {
            if (position > (Integer) sectionIndex.get(sections[i]))
                return i;
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
    	return sections;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;

        // A recycled view already carries its ViewHolder as its tag. Only a null convertView
        // builds a new row: a horizontal LinearLayoutCompat holding the icon and then the label.
        if (convertView == null) {
        	convertView = new LinearLayoutCompat(picker.context);
        	convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        	holder = new ViewHolder();

        	holder.icon = new AppCompatImageView(picker.context);
        	final int appIconSize = picker.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        	LinearLayoutCompat.LayoutParams iconLayoutParams = new LinearLayoutCompat.LayoutParams(appIconSize, appIconSize);
    		// Margins scale with the platform icon size; at 48 px they are 12 left, 6 top, 24
    		// right and 6 bottom.
    		iconLayoutParams.setMargins(appIconSize/4, appIconSize/8, appIconSize/2, appIconSize/8);
    		holder.icon.setLayoutParams(iconLayoutParams);
        	((ViewGroup) convertView).addView(holder.icon);

        	holder.label = new AppCompatTextView(picker.context, null, R.attr.textAppearanceListItem);
        	holder.label.setGravity(Gravity.CENTER_VERTICAL);
        	// Resolves the theme's primary text colour, falling back to Integer.MIN_VALUE if the
        	// attribute is absent.
        	TypedArray a = picker.context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
            int textColorPrimary = a.getColor(0, Integer.MIN_VALUE);
            a.recycle();
        	holder.label.setTextColor(textColorPrimary);
        	holder.label.setLayoutParams(new LinearLayoutCompat.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        	((ViewGroup) convertView).addView(holder.label);

        	 convertView.setTag(holder);

        	 // RippleDrawable exists only from Lollipop on. The ripple colour is chosen to
        	 // contrast with the theme background, which the ripple also uses as its base.
        	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        		 a = picker.context.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        		 int colorBackground = a.getColor(0, Integer.MIN_VALUE);
        		 a.recycle();

        		 final int c = AppUtils.isDarkColor(colorBackground) ? AppUtils.whiteTint : AppUtils.blackTint;
        		 convertView.setBackground(new RippleDrawable(ColorStateList.valueOf(c), null, new ColorDrawable(colorBackground)));
        	 }
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are bound on every call because a recycled row still shows the previous
        // item.
        holder.label.setText((String) titles.get(position));
        holder.icon.setImageDrawable((Drawable) icons.get(position));

        // A fresh listener on each bind makes a click use the current position, not the one the
        // view was created for.
        convertView.setOnClickListener(new ItemClickListener(this, position));

        return convertView;
    }
}
