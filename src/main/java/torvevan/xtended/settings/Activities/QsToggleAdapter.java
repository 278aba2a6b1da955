/*
 * Backs the RearrangeLISTEQS toggle list: each entry is a RearrangeListItem in the raw items list,
 * and getView draws it as a row with a checkbox image, a scaled icon, a single-line label and an
 * accent-tinted drag handle. Rows are built once in code and cached through a
 * RearrangeListViewHolder tag. Checkbox taps go through RearrangeListToggleListener, while
 * ReorderListener and SaveClickListener read and move entries through getListItem, insertItem and
 * removeItem.
 */
package torvevan.xtended.settings.Activities;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.pm.UserInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.ColorUtils;

class QsToggleAdapter extends BaseAdapter {
    /**
     * Must hold RearrangeListItem objects only; getListItem and getView cast every entry, so any
     * other type fails there.
     */
    public ArrayList items = new ArrayList();
    final RearrangeLISTEQS activity;

    QsToggleAdapter(RearrangeLISTEQS RearrangeLISTEQS) {
        super();
        this.activity = RearrangeLISTEQS;
    }

    public RearrangeListItem getListItem(int index) {
        return (RearrangeListItem) this.items.get(index);
    }

    /**
     * Unlike addItem, insertItem and removeItem do not notify, so callers such as ReorderListener
     * call notifyDataSetChanged afterwards.
     */
    public void insertItem(int where, RearrangeListItem what) {
        this.items.add(where, what);
    }

    /**
     * Key is taken last here but passed before enabled to the item constructor, which expects
     * label, icon, key, enabled.
     */
    public void addItem(String label, String Icon, Boolean enabled, String key) {
        this.items.add(new RearrangeListItem(this.activity, label, Icon, key, enabled.booleanValue()));
        this.notifyDataSetChanged();
    }

    public void removeItem(int at) {
        this.items.remove(at);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int p1) {
        return this.getListItem(p1);
    }

    /**
     * The id is simply the position, so ids change whenever rows are moved.
     */
    public long getItemId(int p1) {
        return (long) p1;
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        RearrangeListViewHolder holder;
        // A null convertView means no recycled row is available, so the whole view tree is built
        // and its holder stored as the tag.
        if (convertView == null) {
            convertView = new RelativeLayout(this.activity.context);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row fills the list width and wraps
            // its height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            holder = new RearrangeListViewHolder();
            holder.toggle = new android.support.v7.widget.AppCompatImageView(this.activity.context);
            // All margins scale from the platform app icon size; at 48 px the icon gets 12 px left
            // and right and 6 px top and bottom.
            int size = this.activity.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            // RelativeLayout rules 9 and 15 pin the checkbox to the parent's left edge and centre
            // it vertically.
            params.addRule(9);
            params.addRule(15);
            params.setMargins(size / 4, 0, 0, 0);
            holder.toggle.setLayoutParams(params);
            holder.toggle.setId(2414);
            ((ViewGroup) convertView).addView(holder.toggle);
            holder.icon = new android.support.v7.widget.AppCompatImageView(this.activity.context);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(size, size);
            params1.addRule(15);
            // Rule 1 is RIGHT_OF, placing the icon just after the checkbox, which is why the
            // checkbox id is set before this.
            params1.addRule(1, holder.toggle.getId());
            params1.setMargins(size / 4, size / 8, size / 4, size / 8);
            holder.icon.setLayoutParams(params1);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.icon.setId(62472848);
            ((ViewGroup) convertView).addView(holder.icon);
            holder.dragHandle = new android.support.v7.widget.AppCompatImageView(this.activity.context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(size, size);
            params2.setMargins(size / 4, size / 8, size / 4, size / 8);
            // Rule 11 pins the drag handle to the right edge; it carries the shared drag-button
            // resource id.
            params2.addRule(11);
            params2.addRule(15);
            holder.dragHandle.setLayoutParams(params2);
            holder.dragHandle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.dragHandle.setId(R.id.torvevan_rearrange_drag_button);
            ((ViewGroup) convertView).addView(holder.dragHandle);
            holder.label = new android.support.v7.widget.AppCompatTextView(this.activity.context, null, R.attr.textAppearanceListItem);
            holder.label.setGravity(16);
            // Text colour comes from the single theme attribute in the array, falling back to
            // Integer.MIN_VALUE if the theme leaves it undefined.
            TypedArray array = this.activity.context.obtainStyledAttributes(new int[]{16842806});
            int color = array.getColor(0, Integer.MIN_VALUE);
            array.recycle();
            holder.label.setTextColor(color);
            holder.label.setSingleLine(true);
            holder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 loops the marquee without end, and setSelected(true) lets the
            // marquee run without focus.
            holder.label.setMarqueeRepeatLimit(-1);
            holder.label.setSelected(true);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -1);
            params3.addRule(15);
            params3.addRule(1, holder.icon.getId());
            // Rules 1 and 0 keep the label between the icon and the drag handle, so long labels
            // scroll instead of overlapping the handle.
            params3.addRule(0, holder.dragHandle.getId());
            params3.setMargins(size / 4, size / 8, size / 2, size / 8);
            holder.label.setLayoutParams(params3);
            ((ViewGroup) convertView).addView(holder.label);
            convertView.setTag(holder);
        } else {
            holder = (RearrangeListViewHolder) convertView.getTag();
        }
        holder.label.setText(((RearrangeListItem) this.items.get(position)).label);
        // Checkbox art is looked up by name in the framework "android" package through AppUtils.
        Drawable toggle = ((RearrangeListItem) this.items.get(position)).enabled ?
                AppUtils.loadDrawableFromPackage(this.activity.context, "btn_check_on_holo_dark",
                        "android") : AppUtils.loadDrawableFromPackage(this.activity.context,
                "btn_check_off_holo_dark", "android");
        holder.toggle.setImageDrawable(toggle);
        // A fresh listener on every bind keeps its captured position in step with the item a
        // recycled row now shows.
        holder.toggle.setOnClickListener(new RearrangeListToggleListener(this, position));
        holder.dragHandle.setImageResource(R.drawable.common_rearrange_rest);
        int accentColor = ColorUtils.getAccentColor(this.activity.context);
        // SRC_IN paints the handle in the accent colour while keeping the drawable's own alpha
        // shape.
        holder.dragHandle.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        holder.dragHandle.setVisibility(View.VISIBLE);
        // Icons are 90% of the app icon size, truncated: 48 px gives 43 px.
        int size = (int) (this.activity.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 0.9f);
        // loadIcon has to return a BitmapDrawable or the cast throws; the scale is done without
        // filtering.
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) this.activity.loadIcon(((RearrangeListItem) this.items.get(position)).iconName)).getBitmap(), size, size, false);
        holder.icon.setImageDrawable(new BitmapDrawable(this.activity.context.getResources(), bitmap));

        // The people tile shows the current user's name and picture
        if (((RearrangeListItem) this.items.get(position)).iconName.equals("torvevan_xtended_people_dark")) {
            try {
                // The current user comes through ActivityManagerNative and getUserIcon through
                // reflection; any failure lands in the empty catch, leaving the label and icon set
                // so far.
                UserInfo userInfo = ActivityManagerNative.getDefault().getCurrentUser();
                holder.label.setText(userInfo.name);
                UserManager um = (UserManager) this.activity.getSystemService(Context.USER_SERVICE);
                Method m = um.getClass().getMethod("getUserIcon", new Class[]{Integer.TYPE});
                Bitmap bm = (Bitmap) m.invoke(um, new Object[]{userInfo.id});
                // A missing user picture leaves the scaled tile icon in place.
                if (bm != null) {
                    BitmapDrawable b = new BitmapDrawable(this.activity.getResources(), bm);
                    holder.icon.setImageDrawable(b);
                }
                // With at most one user, the first row of the contact profile supplies the label
                // if present; the cursor is closed in finally even if reading throws.
                if (um.getUserCount() <= 1) {
                    Cursor cursor = this.activity.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[]{"_id", "display_name"}, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                                holder.label.setText(name);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } else {
                    holder.label.setText(userInfo.name);
                }
            } catch (Throwable th) {}
        }
        // Taps in a square at the row's top-left, as wide as the row's current height, are
        // forwarded to the checkbox to widen its touch target.
        Rect delegateArea = new Rect(0, 0, convertView.getHeight(), convertView.getHeight());
        convertView.setTouchDelegate(new TouchDelegate(delegateArea, holder.toggle));
        return convertView;
    }
}
