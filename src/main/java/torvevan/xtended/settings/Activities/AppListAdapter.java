/*
 * Backs the icon selector's app list. addApp appends each app's label, "package/class" component
 * name, default icon and currently themed icon to four parallel lists that stay aligned by index,
 * then rebuilds a first-letter section index for fast scrolling. getView builds each row in code
 * and shows both icons. When a saved icon choice exists for the component, the row also shows the
 * chosen pack's label as a summary. Each bound row gets an AppClickListener that carries its
 * position and themed state and reads componentNames back through this adapter.
 */
package torvevan.xtended.settings.Activities;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.IconPackHelper;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class AppListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Sorted initial letters, regenerated by every buildSectionIndex call; stays null until the
     * first addApp.
     */
    public String[] sections;
    final AppIcon_Selector selector;
    /**
     * Parallel lists: the same index in titles, componentNames, icons and themedIcons describes
     * one app, so they must only be appended together, as addApp does.
     */
    public ArrayList titles;
    public ArrayList componentNames;
    public ArrayList icons;
    public ArrayList themedIcons;
    /**
     * Maps an initial letter to the first row index whose title starts with it. It only grows, and
     * a letter already present keeps its first index.
     */
    public HashMap sectionIndexMap;

    public AppListAdapter(AppIcon_Selector parent) {
        sectionIndexMap = new HashMap();
        titles = new ArrayList();
        componentNames = new ArrayList();
        icons = new ArrayList();
        themedIcons = new ArrayList();
        this.selector = parent;
    }

    /**
     * Scans every title and keeps the first index for each uppercased initial letter, with empty
     * titles filed under "?", then sorts the letters into sections. Example: titles "maps",
     * "Mail", "Camera" give M→0 and C→2, so sections is ["C","M"]; the rows themselves are not
     * reordered here.
     */
    public void buildSectionIndex() {
        int size = this.titles.size();
        for (int i = 0; i < size; i++) {
            String alphabet;
            String aTitle = (String) this.titles.get(i);
            if (aTitle.length() != 0) {
                alphabet = aTitle.substring(0, 1).toUpperCase();
            } else {
                alphabet = "?";
            }
            if (!this.sectionIndexMap.containsKey(alphabet)) {
                this.sectionIndexMap.put(alphabet, i);
            }
        }
        Set<String> keyCollection = this.sectionIndexMap.keySet();
        ArrayList<String> keyList = new ArrayList<>(keyCollection);
        Collections.sort(keyList);
        this.sections = new String[keyList.size()];
        this.sections = (String[]) keyList.toArray(sections);
    }

    /**
     * componentName must be "package/class". Splitting on "/" gives the two halves to
     * IconPackHelper, and a name without a slash throws ArrayIndexOutOfBoundsException at
     * components[1].
     */
    public void addApp(String applicationName, String componentName) {
        this.titles.add(applicationName);
        this.componentNames.add(componentName);
        String[] components = componentName.split("/");
        this.icons.add(IconPackHelper.getDefaultIcon(selector.context, components[0], components[1]));
        this.themedIcons.add(IconPackHelper.getIconForPackage(selector.context, components[0], components[1]));
        // Every add notifies the list and rebuilds the section index, so the index matches the
        // rows after each call.
        notifyDataSetChanged();
        buildSectionIndex();
    }

    public int getCount() {
        return titles.size();
    }

    public Object getItem(int position) {
        return this.titles.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Returns the first row for the section's letter; section must be a valid index into sections.
     */
    public int getPositionForSection(int section) {
        return ((Integer) sectionIndexMap.get(sections[section])).intValue();
    }

    /**
     * Walks sections from last to first and returns the first one whose start row is below
     * position, or 0 if there is none. Example: with sections ["C","M"], C→0 and M→2, position 4
     * returns 1 because 4 > 2, and position 0 returns 0.
     */
    public int getSectionForPosition(int position) {
        for (int i = sections.length - 1; i >= 0; i = i - 1) {
            if (position > ((Integer) sectionIndexMap.get(sections[i])).intValue()) {
                return i;
            }
        }
        return 0;
    }

    public Object[] getSections() {
        return this.sections;
    }

    /**
     * Reuses convertView when one is given. Otherwise it builds a row in code, with the icon on
     * the left, a centered title and summary, and the themed-icon badge on the right, and stores
     * an AppViewHolder as the tag so later binds skip construction.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        if (convertView == null) {
            convertView = new RelativeLayout(selector.context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
            holder = new AppViewHolder();
            holder.icon = new AppCompatImageView(selector.context);
            // Sizes and margins come from the platform launcher icon size. With 48px the icon is
            // 48×48 with margins left 12, top 6, right 24 and bottom 6; the badge uses the mirror
            // image of these margins.
            int launcherSize = selector.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(launcherSize, launcherSize);
            iconParams.setMargins(launcherSize / 4, launcherSize / 8, launcherSize / 2, launcherSize / 8);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.icon.setLayoutParams(iconParams);
            holder.icon.setId(4332);
            ((ViewGroup) convertView).addView(holder.icon);
            LinearLayoutCompat textLayout = new LinearLayoutCompat(selector.context);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textLayout.setLayoutParams(textLayoutParams);
            ((ViewGroup) convertView).addView(textLayout);
            holder.title = new AppCompatTextView(selector.context, null, R.attr.textAppearanceListItem);
            holder.title.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            TypedArray theme = selector.context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            // Integer.MIN_VALUE is the fallback when the theme lacks the attribute.
            int textColor = theme.getColor(0, Integer.MIN_VALUE);
            theme.recycle();
            holder.title.setTextColor(textColor);
            holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
            textLayout.addView(holder.title);
            holder.summary = new AppCompatTextView(selector.context, null, R.attr.textAppearanceListItemSmall);
            holder.summary.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            theme = selector.context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
            int summaryColor = theme.getColor(0, Integer.MIN_VALUE);
            theme.recycle();
            holder.summary.setTextColor(summaryColor);
            holder.summary.setGravity(Gravity.CENTER_HORIZONTAL);
            textLayout.addView(holder.summary);
            holder.badge = new AppCompatImageView(selector.context);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(launcherSize, launcherSize);
            badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            badgeParams.setMargins(launcherSize / 2, launcherSize / 8, launcherSize / 4, launcherSize / 8);
            holder.badge.setLayoutParams(badgeParams);
            ((ViewGroup) convertView).addView(holder.badge);
            convertView.setTag(holder);
            // From API 21 the row background is a ripple over the theme background color, tinted
            // white on a dark background and black otherwise.
            if (Build.VERSION.SDK_INT >= 21) {
                TypedArray backgroundColorAttr = selector.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
                int backgroundColor = backgroundColorAttr.getColor(0, Integer.MIN_VALUE);
                backgroundColorAttr.recycle();
                int rippleColor = AppUtils.blackTint;
                if (AppUtils.isDarkColor(backgroundColor)) {
                    rippleColor = AppUtils.whiteTint;
                }
                convertView.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(backgroundColor)));
            }
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        holder.title.setText((CharSequence) this.titles.get(position));
        holder.icon.setImageDrawable((Drawable) this.icons.get(position));
        holder.badge.setImageDrawable((Drawable) themedIcons.get(position));
        // A component counts as themed when a preference exists under its lowercased name. The
        // Xposed-backed prefs are tried first; if that class can't be loaded, NoClassDefFoundError
        // is caught and the app's own prefs are read instead.
        boolean themed = false;
        try {
            if (Prefs.getAppIconXposedPrefs().contains(((String) componentNames.get(position)).toLowerCase())) {
                themed = true;
            }
        } catch (NoClassDefFoundError e) {
            if (Prefs.getAppIconPrefs(selector.context).contains(((String) componentNames.get(position)).toLowerCase())) {
                themed = true;
            }
        }
        if (themed) {
            String[] values;
            try {
                // Stored values have the form "packPackage:drawableName", as written by
                // IconChoiceListener, so values[0] is the pack whose app label becomes the
                // summary.
                values = Prefs.getAppIconXposedPrefs().getString(((String) componentNames.get(position)).toLowerCase(), "").split(":");
            } catch (NoClassDefFoundError e) {
                values = Prefs.getAppIconPrefs(selector.context).getString(((String) componentNames.get(position)).toLowerCase(), "").split(":");
            }
            holder.summary.setText(AppUtils.getAppLabel(selector.context, values[0]));
            holder.summary.setVisibility(View.VISIBLE);
        } else {
            holder.summary.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind because a recycled view must report its current
        // position and themed state.
        convertView.setOnClickListener(new AppClickListener(this, themed, position));
        return convertView;
    }
}
