/*
 * Backs a list of online files with parallel lists, one per attribute, all indexed by row position
 * and kept in step by every add, remove and clear. A row is added with a file name only.
 * updateItem or setItemInfo fill in its name, icon, author, donation, description and size later,
 * and setItemInfo maps a server id to a row through itemIds. The class also serves a fast-scroll
 * section index built from the first letters of the display names. getView recycles row views
 * through FileViewHolder, loads each thumbnail with the Universal Image Loader singleton, and
 * attaches a listener that opens the item's detail dialog.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class OnlineFileAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The owning screen; it supplies the activity, the row layout, the filter folder and the
     * download loader.
     */
    final Xtended_Online_Images images;
    // First letter of a display name -> first position that starts with it
    public HashMap sectionIndexes = new HashMap();
    /**
     * Sorted keys of sectionIndexes. Both are rebuilt only by rebuildSectionIndex, so after a list
     * change sections stay stale until that method runs.
     */
    public String[] sectionTitles;
    /**
     * One listener is shared by every thumbnail load.
     */
    private ImageLoadingListener loadListener;
    /**
     * The parallel lists below hold one entry per row at the same index. getCount uses fileNames,
     * so a list that falls out of step breaks getView and the detail dialog.
     */
    public ArrayList fileNames = new ArrayList();
    public ArrayList displayNames = new ArrayList();
    public ArrayList authors = new ArrayList();
    public ArrayList donations = new ArrayList();
    public ArrayList descriptions = new ArrayList();
    public ArrayList fileSizes = new ArrayList();
    public ArrayList icons = new ArrayList();
    // The server's id of each item, in the order the items were listed
    public ArrayList itemIds = new ArrayList();
    /**
     * While a thumbnail loads, the system download icon is shown; on failure, the warning icon.
     * Results are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
     * pixel instead of four.
     */
    private DisplayImageOptions displayOptions;

    public OnlineFileAdapter(Xtended_Online_Images xtended_Online_Images) {
        this.images = xtended_Online_Images;
        this.loadListener = new ImageLoadListener(this.images);
        this.fileNames.clear();
        this.displayNames.clear();
        this.authors.clear();
        this.donations.clear();
        this.descriptions.clear();
        this.fileSizes.clear();
        this.icons.clear();
        this.displayOptions =
                new DisplayImageOptions.Builder()
                .showImageOnLoading( android.R.drawable.stat_sys_download)
                .showImageOnFail(android.R.drawable.stat_sys_warning)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Maps each uppercased first letter to the earliest row that starts with it, then sorts the
     * letters into sectionTitles. For example, the names Beta, alpha, Apple give B->0 and A->1,
     * with titles [A, B]. Empty names go under "?", which sorts before the letters because its
     * character code is lower.
     */
    public void rebuildSectionIndex() {
        int i = 0;
        int count = this.displayNames.size();
        this.sectionIndexes.clear();
        while (i < count) {
            String c;
            String str = (String) this.displayNames.get(i);
            if (str.length() != 0) {
                c = str.substring(0, 1).toUpperCase();
            } else {
                c = "?";
            }
            // Only the first occurrence is kept, so each section points at its earliest row even
            // when the names are not sorted.
            if (!this.sectionIndexes.containsKey(c)) {
                this.sectionIndexes.put(c, i);
            }
            i++;
        }
        Set keys = this.sectionIndexes.keySet();
        ArrayList keyList = new ArrayList(keys);
        Collections.sort(keyList);
        this.sectionTitles = new String[keyList.size()];
        // toArray fills the presized String array and returns it, which makes the cast valid.
        this.sectionTitles = (String[]) keyList.toArray(this.sectionTitles);
        return;
    }

    /**
     * Removes the row from every parallel list. With an out-of-range index, the first remove
     * throws and the exception is swallowed, so the lists stay unchanged and only a redraw is
     * sent.
     */
    public void removeItem(int itemIndex) {
        try {
            this.fileNames.remove(itemIndex);
            this.icons.remove(itemIndex);
            this.displayNames.remove(itemIndex);
            this.authors.remove(itemIndex);
            this.donations.remove(itemIndex);
            this.descriptions.remove(itemIndex);
            this.fileSizes.remove(itemIndex);
            // The index is rebuilt after displayNames shrinks, so section starts match the shifted
            // rows.
            rebuildSectionIndex();
            this.itemIds.remove(itemIndex);
        } catch (Exception e) {
        }
        // The redraw is requested even after a failure.
        notifyDataSetChanged();
    }

    /**
     * Overwrites only the fields passed as non-null, non-empty values and keeps the rest, so the
     * position must already exist in the lists. The name is taken only when author isn't the
     * string "false", and file suffixes are stripped from it: "Blue_icon.png" becomes "Blue".
     * Neither notifyDataSetChanged nor rebuildSectionIndex is called here.
     */
    public void updateItem(int positionFinal, Drawable drawable, String displayName, String author, String donation, String description, String filesize) {
        if (displayName != null && !displayName.isEmpty()) {
            if (!author.equalsIgnoreCase("false")) {
                displayName = displayName.replace(".png", "").replace(".jpg", "").replace(".apk", "").replace(".zip", "").replace("_icon", "");
                this.displayNames.set(positionFinal, displayName);
            }
        }
        if (drawable != null) {
            this.icons.set(positionFinal, drawable);
        }
        if (author != null) {
            if (!author.isEmpty()) {
                this.authors.set(positionFinal, author);
            }
        }
        if (donation != null) {
            if (!donation.isEmpty()) {
                this.donations.set(positionFinal, donation);
            }
        }
        if (description != null) {
            if (!description.isEmpty()) {
                this.descriptions.set(positionFinal, description);
            }
        }
        if (filesize != null) {
            if (!filesize.isEmpty()) {
                this.fileSizes.set(positionFinal, filesize);
            }
        }
    }

    /**
     * Ids must be added in row order, since setItemInfo finds a row by indexOf(id); addItem never
     * touches itemIds.
     */
    public void addItemId(Integer id) {
        this.itemIds.add(id);
    }

    /**
     * Updates the item that the server lists under id, as updateItem does by position.
     */
    public void setItemInfo(Integer id, Drawable drawable, String displayName, String author, String donation, String description, String filesize) {
        // An id that was never added gives -1, so any field that updateItem tries to set throws
        // IndexOutOfBoundsException.
        updateItem(this.itemIds.indexOf(id), drawable, displayName, author, donation, description, filesize);
    }

    /**
     * Inserts a row at index into every list except itemIds. The display name is the file name
     * minus known suffixes, so "Night_tmp.zip" shows as "Night". The text fields start as null,
     * which keeps the author hidden in getView until updateItem fills it.
     */
    public void addItem(String filename, Drawable drawable, int index) {
        this.fileNames.add(index, filename);
        this.icons.add(index, drawable);
        String displayName = filename
                .replace(".png", "")
                .replace(".jpg", "")
                .replace(".apk", "")
                .replace(".zip", "")
                .replace("_tmp", "")
                .replace("_name", "");
        this.displayNames.add(index, displayName);
        this.authors.add(index, null);
        this.donations.add(index, null);
        this.descriptions.add(index, null);
        this.fileSizes.add(index, null);
        // An insert shifts every later position, so the section starts are recomputed.
        rebuildSectionIndex();
        notifyDataSetChanged();
    }

    public String getFileName(int index) {
        return (String) this.fileNames.get(index);
    }

    public void clearItems() {
        try {
            this.fileNames.clear();
            this.icons.clear();
            this.displayNames.clear();
            this.authors.clear();
            this.donations.clear();
            this.descriptions.clear();
            this.fileSizes.clear();
            this.itemIds.clear();
            // Rebuilding on empty lists leaves an empty sectionTitles rather than stale letters.
            rebuildSectionIndex();
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.fileNames.size();
    }

    @Override
    public Object getItem(int index) {
        return getFileName(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return (long) index;
    }

    @Override
    public int getPositionForSection(int index) {
        // Returns the first row for the section's letter; index must be within sectionTitles.
        return ((Integer) this.sectionIndexes.get(this.sectionTitles[index])).intValue();
    }

    @Override
    public int getSectionForPosition(int index) {
        // Scans sections from last to first and returns the first one whose start row is below
        // index. With starts A->0 and B->3, position 5 gives 1 and position 0 gives 0.
        for (int i = this.sectionTitles.length - 1; i >= 0; i--) {
            if (index > ((Integer) this.sectionIndexes.get(this.sectionTitles[i])).intValue()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return this.sectionTitles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;

        // A new row is inflated and styled once. A recycled row gets its holder back from the view
        // tag.
        if (convertView == null) {
            convertView = View.inflate(this.images.activity, this.images.layoutResId, null);

            holder = new FileViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.torvevan_online_file_icon);
            holder.author = (TextView) convertView.findViewById(R.id.torvevan_online_file_author);
            holder.name = (TextView) convertView.findViewById(R.id.torvevan_online_file_name);
            if (holder.name != null) {
                int textColor;
                // Reads the theme's primary text color; Integer.MIN_VALUE is used only when the
                // attribute can't be resolved.
                TypedArray ta = this.images.activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
                textColor = ta.getColor(0, Integer.MIN_VALUE);
                ta.recycle();
                holder.name.setTextColor(textColor);
                holder.name.setSingleLine(true);
                holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.name.setMarqueeRepeatLimit(-1);
                // A MARQUEE ellipsize only scrolls while the view is selected; a repeat limit of
                // -1 repeats forever.
                holder.name.setSelected(true);
            }
            if (holder.author != null) {
                int textColor;
                TypedArray ta = this.images.activity.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
                textColor = ta.getColor(0, Integer.MIN_VALUE);
                ta.recycle();
                holder.author.setTextColor(textColor);
                holder.author.setSingleLine(true);
                holder.author.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.author.setMarqueeRepeatLimit(-1);
                holder.author.setSelected(true);
            }
            // RippleDrawable needs API 21. The ripple tint contrasts with the theme background:
            // white on a dark background, black on a light one.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int backColor;
                TypedArray ta = this.images.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
                backColor = ta.getColor(0, Integer.MIN_VALUE);
                ta.recycle();
                int ripple = AppUtils.blackTint;
                if (AppUtils.isDarkColor(backColor)) {
                    ripple = AppUtils.whiteTint;
                }
                convertView.setBackground(new RippleDrawable(ColorStateList.valueOf(ripple), null, new ColorDrawable(backColor)));
            }
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }

        // The stored icon is set first. The loader then shows the cached thumbnail or its loading
        // icon until the download finishes.
        holder.icon.setImageDrawable((Drawable) this.icons.get(position));

        // The URL is encodedSource, then the filter folder, then "/." with the file name and
        // "_icon". With filter Icons and file Blue.png, it is encodedSource +
        // "Icons/.Blue.png_icon".
        String thumbUrl = Xtended_Online_Images.encodedSource + this.images.filter + "/." + ((String) this.fileNames.get(position)) + "_icon";
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoader.getInstance().displayImage(thumbUrl, holder.icon, this.displayOptions, this.loadListener);

        if (holder.name != null) {
            holder.name.setText((CharSequence) this.displayNames.get(position));
        }

        if (holder.author != null) {
            // A null author is made INVISIBLE rather than GONE, so every row keeps the same
            // height.
            if (this.authors.get(position) != null) {
                holder.author.setText((CharSequence) this.authors.get(position));
                holder.author.setVisibility(View.VISIBLE);
            } else {
                holder.author.setVisibility(View.INVISIBLE);
            }
        }

        final int positionFinal = position;
        final FileViewHolder finalHolder = holder;

        // A new listener is set on every bind because a recycled view now shows a different
        // position; it captures this row's position and holder.
        convertView.setOnClickListener(new OnlineFileClickListener(this, finalHolder, positionFinal));

        return convertView;
    }

}
