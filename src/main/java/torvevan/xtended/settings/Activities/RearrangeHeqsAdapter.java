/*
 * Backs the RearrangeHEQS list: each entry is a HeqsItem in the raw items list, and getView draws
 * it as a row with a checkbox image, a scaled icon, a single-line label and an accent-tinted drag
 * handle. Row views are built in code on first use and reused through a HeqsViewHolder tag.
 * Checkbox taps go through HeqsToggleListener, which flips the item's flag and asks the activity's
 * adapter to redraw. Icon size also depends on a settings preference read on each bind.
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
import torvevan.xtended.settings.Prefs;

import garvetia.ColorUtils;

class RearrangeHeqsAdapter extends BaseAdapter {
    /**
     * Every entry must be a HeqsItem, since getHeqsItem and getView cast each one.
     */
    public ArrayList items = new ArrayList();
    final RearrangeHEQS heqs;

    RearrangeHeqsAdapter(RearrangeHEQS heqs) {
        super();
        this.heqs = heqs;
    }

    public HeqsItem getHeqsItem(int index) {
        return (HeqsItem)this.items.get(index);
    }

    /**
     * insertItem and removeItem change the list without notifying, so whoever moves rows must call
     * notifyDataSetChanged afterwards.
     */
    public void insertItem(int where, HeqsItem what) {
        this.items.add(where, what);
    }

    /**
     * Arguments are reordered for the HeqsItem constructor, which takes label, icon, key, then
     * enabled.
     */
    public void addItem(String label, String Icon, Boolean enabled, String key) {
        this.items.add(new HeqsItem(this.heqs, label, Icon, key, enabled.booleanValue()));
        this.notifyDataSetChanged();
    }

    public void removeItem(int at) {
        this.items.remove(at);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int p1) {
        return this.getHeqsItem(p1);
    }

    /**
     * Ids equal positions, so they do not stay with an item when rows are reordered.
     */
    public long getItemId(int p1) {
        return (long)p1;
    }

    public View getView(int position, View convertView, ViewGroup viewgroup) {
        HeqsViewHolder holder;
        // Only a missing convertView triggers building; a recycled row reuses the holder stored in
        // its tag.
        if(convertView == null) {
            convertView = new RelativeLayout(this.heqs.context);
            // The row spans the list width (-1, MATCH_PARENT) and wraps its content height (-2,
            // WRAP_CONTENT).
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            holder = new HeqsViewHolder();
            holder.toggle = new android.support.v7.widget.AppCompatImageView(this.heqs.context);
            // Margins derive from the platform app icon size; at 48 px the quarter is 12 px and
            // the eighth 6 px.
            int size = this.heqs.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            // Rules 9 and 15 align the checkbox with the parent's left edge and centre it
            // vertically.
            params.addRule(9);
            params.addRule(15);
            params.setMargins(size / 4, 0, 0, 0);
            holder.toggle.setLayoutParams(params);
            holder.toggle.setId(2414);
            ((ViewGroup) convertView).addView(holder.toggle);
            holder.icon = new android.support.v7.widget.AppCompatImageView(this.heqs.context);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(size, size);
            params1.addRule(15);
            // Rule 1 places the icon to the right of the checkbox, so the checkbox id must already
            // be set.
            params1.addRule(1, holder.toggle.getId());
            params1.setMargins(size / 4, size / 8, size / 4, size / 8);
            holder.icon.setLayoutParams(params1);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.icon.setId(62472848);
            ((ViewGroup) convertView).addView(holder.icon);
            holder.dragHandle = new android.support.v7.widget.AppCompatImageView(this.heqs.context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(size, size);
            params2.setMargins(size / 4, size / 8, size / 4, size / 8);
            // Rule 11 keeps the drag handle against the right edge; its id is the shared
            // drag-button resource.
            params2.addRule(11);
            params2.addRule(15);
            holder.dragHandle.setLayoutParams(params2);
            holder.dragHandle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.dragHandle.setId(R.id.torvevan_rearrange_drag_button);
            ((ViewGroup) convertView).addView(holder.dragHandle);
            holder.label = new android.support.v7.widget.AppCompatTextView(this.heqs.context, null, R.attr.textAppearanceListItem);
            holder.label.setGravity(16);
            // Label colour is read from the one theme attribute in the array, defaulting to
            // Integer.MIN_VALUE when undefined.
            TypedArray array = this.heqs.context.obtainStyledAttributes(new int[] {16842806});
            int color = array.getColor(0, Integer.MIN_VALUE);
            array.recycle();
            holder.label.setTextColor(color);
            holder.label.setSingleLine(true);
            holder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // The marquee repeats without limit and only runs because the label is marked
            // selected.
            holder.label.setMarqueeRepeatLimit(-1);
            holder.label.setSelected(true);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(-2, -1);
            params3.addRule(15);
            params3.addRule(1, holder.icon.getId());
            // Rules 1 and 0 bound the label by the icon on its left and the drag handle on its
            // right.
            params3.addRule(0, holder.dragHandle.getId());
            params3.setMargins(size / 4, size / 8, size / 2, size / 8);
            holder.label.setLayoutParams(params3);
            ((ViewGroup) convertView).addView(holder.label);
            convertView.setTag(holder);
        } else {
            holder = (HeqsViewHolder) convertView.getTag();
        }
        holder.label.setText(((HeqsItem) this.items.get(position)).label);
        // The checked and unchecked images come by name from the framework "android" package via
        // AppUtils.
        Drawable toggle = ((HeqsItem) this.items.get(position)).enabled ?
                AppUtils.loadDrawableFromPackage(this.heqs.context, "btn_check_on_holo_dark",
                        "android") : AppUtils.loadDrawableFromPackage(this.heqs.context,
                "btn_check_off_holo_dark", "android");
        holder.toggle.setImageDrawable(toggle);
        // Replacing the listener on each bind keeps its position tied to the item this row
        // currently shows.
        holder.toggle.setOnClickListener(new HeqsToggleListener(this, position));
        holder.dragHandle.setImageResource(R.drawable.common_rearrange_rest);
        int accentColor = ColorUtils.getAccentColor(this.heqs.context);
        // SRC_IN recolours the handle with the accent colour, keeping its alpha outline.
        holder.dragHandle.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        holder.dragHandle.setVisibility(View.VISIBLE);
        float sizeMultiplier = 0.9f;
        // Icons shrink to 70% instead of 90% when the colour-icon setting is off; it defaults to
        // on. At 48 px that gives 33 px versus 43 px.
        if (!Prefs.getSettingsPrefs(this.heqs.context).getBoolean("torvevan_settings_statusbar_heqs_colour_icons", true)) {
            sizeMultiplier = 0.7f;
        }
        int size = (int) (sizeMultiplier * this.heqs.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size));
        // loadIconDrawable must yield a BitmapDrawable or the cast throws; the bitmap is scaled
        // unfiltered to the square size.
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) this.heqs.loadIconDrawable(((HeqsItem) this.items.get(position)).iconName)).getBitmap(), size, size, false);
        holder.icon.setImageDrawable(new BitmapDrawable(this.heqs.context.getResources(), bitmap));

        // The people tile shows the current user's name and picture
        if (((HeqsItem) this.items.get(position)).iconName.equals("torvevan_xtended_people_dark")) {
            try {
                // The current user is read through ActivityManagerNative and the picture through
                // reflection on getUserIcon; any throw is caught below and the row keeps what was
                // already set.
                UserInfo userInfo = ActivityManagerNative.getDefault().getCurrentUser();
                holder.label.setText(userInfo.name);
                UserManager um = (UserManager) this.heqs.getSystemService(Context.USER_SERVICE);
                Method m = um.getClass().getMethod("getUserIcon", new Class[]{Integer.TYPE});
                Bitmap bm = (Bitmap) m.invoke(um, new Object[]{userInfo.id});
                // Without a user picture the scaled tile icon stays.
                if (bm != null) {
                    BitmapDrawable b = new BitmapDrawable(this.heqs.getResources(), bm);
                    holder.icon.setImageDrawable(b);
                }
                // On a device with one user, the contact profile's display name overrides the
                // label when a profile row exists; finally closes the cursor either way.
                if (um.getUserCount() <= 1) {
                    Cursor cursor = this.heqs.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, new String[]{"_id", "display_name"}, null, null, null);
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
        // The touch area is a square at the row's top-left whose side is the row's current height,
        // handing those taps to the checkbox.
        Rect delegateArea = new Rect(0, 0, convertView.getHeight(), convertView.getHeight());
        convertView.setTouchDelegate(new TouchDelegate(delegateArea, holder.toggle));
        return convertView;
    }
}
