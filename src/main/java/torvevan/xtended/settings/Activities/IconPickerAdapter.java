/*
 * Backs the icon picker grid for one icon pack. IconLoaderTask calls addIcon for each loadable
 * drawable, which appends the drawable's name and bitmap to two parallel lists and rebuilds a
 * first-letter section index. getView builds grid cells in code. Each cell's IconChoiceListener
 * reads key, packageName and labels back from this adapter to save the choice.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import torvevan.xtended.settings.Main_Tools.AppUtils;

class IconPickerAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * drawables and labels are parallel: index i holds one icon's bitmap and its drawable name.
     */
    public ArrayList drawables;
    public ArrayList labels;
    /**
     * key and packageName hold one value each and are overwritten by every addIcon, so every
     * cell's choice is saved under the last values passed in.
     */
    public String key;
    public String packageName;
    final AppIcon_Selector selector;
    public String[] sections;
    public HashMap sectionIndexMap;

    public IconPickerAdapter(AppIcon_Selector parent) {
        drawables = new ArrayList();
        labels = new ArrayList();
        sectionIndexMap = new HashMap();
        this.selector = parent;
    }

    public String getLabel(int position) {
        return (String) labels.get(position);
    }

    /**
     * Uses the same scheme as AppListAdapter: the first index for each uppercased initial, "?" for
     * empty labels, then the letters sorted. Example: labels "clock", "calc", "amazon" give C→0
     * and A→2, so sections is ["A","C"].
     */
    public void buildSectionIndex() {
        int size = labels.size();
        for (int i = 0; i < size; i++) {
            String alphabet;
            String aTitle = (String) labels.get(i);
            if (aTitle.length() != 0) {
                alphabet = aTitle.substring(0, 1).toUpperCase();
            } else {
                alphabet = "?";
            }
            if (!sectionIndexMap.containsKey(alphabet)) {
                sectionIndexMap.put(alphabet, i);
            }
        }
        Set<String> keyCollection = sectionIndexMap.keySet();
        ArrayList<String> keyList = new ArrayList<>(keyCollection);
        Collections.sort(keyList);
        sections = new String[keyList.size()];
        sections = (String[]) keyList.toArray(sections);
    }

    /**
     * displayName is the drawable resource name; it is used as the label and, through
     * IconChoiceListener, as the saved value after the ':'.
     */
    public void addIcon(String componentName, String packageName, String displayName, Drawable icon) {
        key = componentName;
        this.packageName = packageName;
        labels.add(displayName);
        drawables.add(icon);
        buildSectionIndex();
        notifyDataSetChanged();
    }

    public int getCount() {
        return labels.size();
    }

    public Object getItem(int position) {
        return getLabel(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public int getPositionForSection(int section) {
        return ((Integer) sectionIndexMap.get(sections[section])).intValue();
    }

    /**
     * Uses the same backwards walk as AppListAdapter.getSectionForPosition: it returns the last
     * section whose start row is below position, or 0.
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
        return sections;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        if (convertView == null) {
            convertView = new LinearLayoutCompat(selector.context);
            ((LinearLayoutCompat) convertView).setOrientation(LinearLayout.VERTICAL);
            int launcherSize = selector.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            // The cell size comes from the launcher icon size. With 48px the width is 48 + 48/1.3
            // ≈ 84.9, truncated to 84, and the height is 48 + 32 = 80.
            convertView.setLayoutParams(new AbsListView.LayoutParams((int) (launcherSize + (((float) launcherSize) / 1.3f)), (int) (launcherSize + (((float) launcherSize) / 1.5f))));
            ((LinearLayoutCompat) convertView).setGravity(Gravity.CENTER);
            ((ViewGroup) convertView).setClipChildren(false);
            holder = new IconViewHolder();
            holder.icon = new AppCompatImageView(selector.context);
            holder.icon.setLayoutParams(new LinearLayoutCompat.LayoutParams(launcherSize, launcherSize));
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((LinearLayoutCompat) convertView).addView(holder.icon);
            holder.label = new AppCompatTextView(selector.context);
            int textColor;
            TypedArray theme = selector.context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            textColor = theme.getColor(0, Integer.MIN_VALUE);
            theme.recycle();
            holder.label.setTextColor(textColor);
            // The label is 1.5 icon widths wide, 72px for a 48px icon.
            holder.label.setLayoutParams(new LinearLayoutCompat.LayoutParams((int) (launcherSize + (((float) launcherSize) / 2.0f)), -2));
            holder.label.setSingleLine(true);
            holder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 scrolls the marquee forever. setSelected(true) is needed
            // because a TextView runs its marquee only while selected or focused.
            holder.label.setMarqueeRepeatLimit(-1);
            holder.label.setSelected(true);
            holder.label.setGravity(Gravity.CENTER);
            ((LinearLayoutCompat) convertView).addView(holder.label);
            convertView.setTag(holder);
            // From API 21 the background is a ripple over the theme background color, tinted white
            // on a dark background and black otherwise.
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
            holder = (IconViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable((Drawable) drawables.get(position));
        // Only the displayed text is changed: "com_" and then "android_" are removed wherever they
        // occur, so "com_android_chrome" becomes "chrome". The stored labels stay intact for
        // saving.
        holder.label.setText(((String) labels.get(position)).replace("com_", "").replace("android_", ""));
        convertView.setOnClickListener(new IconChoiceListener(this, position));
        return convertView;
    }
}
