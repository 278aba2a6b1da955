/*
 * Backs the RearrangeSense list: each SenseItem becomes a row with a checkbox, label and
 * accent-tinted drag handle, built in code once and reused through a SenseViewHolder tag.
 * SenseMoveListener reorders items with getEntry, removeAt and insert. SenseCheckListener flips
 * checked flags, and SenseSaveListener reads the final order through getCount and getEntry.
 */
package torvevan.xtended.settings.Activities;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;

import garvetia.ColorUtils;

class SenseAdapter extends BaseAdapter {
    final RearrangeSense owner;
    /**
     * Raw list holding only SenseItem objects in display order; getEntry and getView cast each
     * element.
     */
    public ArrayList items;

    SenseAdapter(RearrangeSense activity) {
        this.items = new ArrayList();
        this.owner = activity;
    }

    public SenseItem getEntry(int index) {
        return (SenseItem) items.get(index);
    }

    /**
     * insert and removeAt leave notifying to the caller, so a move triggers one refresh.
     */
    public void insert(int index, SenseItem item) {
        items.add(index, item);
    }

    /**
     * Parameters run label, icon, checked, key, unlike SenseItem's name, icon, key, checked; the
     * list refreshes after each add.
     */
    public void add(String label, String icon, Boolean bool, String key) {
        items.add(new SenseItem(owner, label, icon, key, bool));
        notifyDataSetChanged();
    }

    public void removeAt(int index) {
        items.remove(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * Position doubles as id, so ids are not tied to items after a move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SenseViewHolder holder;

        // A new row is built only when no recycled view is offered; otherwise its tag supplies the
        // views.
        if (null == view) {
            RelativeLayout relLayout = new RelativeLayout(owner.context);
            view = relLayout;
            view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            holder = new SenseViewHolder();
            holder.checkBox = new AppCompatImageView(owner.context);
            // Margins scale with the platform app icon size: 48 px gives 12 px quarters, 6 px
            // eighths and a 24 px gap right of the label.
            int standIcon = owner.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
            RelativeLayout.LayoutParams cbParam = new RelativeLayout.LayoutParams(-2, -2);
            // Checkbox sits on the parent's left edge, vertically centred.
            cbParam.addRule(9);
            cbParam.addRule(15);
            cbParam.setMargins(standIcon / 4, 0, 0, 0);
            holder.checkBox.setLayoutParams(cbParam);
            // These ids let the RIGHT_OF and LEFT_OF rules for the icon and label name their
            // siblings.
            holder.checkBox.setId(2414);
            relLayout.addView(holder.checkBox);
            holder.icon = new AppCompatImageView(owner.context);
            RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(standIcon, standIcon);
            iconParam.addRule(15);
            iconParam.addRule(1, holder.checkBox.getId());
            iconParam.setMargins(standIcon / 4, standIcon / 8, standIcon / 4, standIcon / 8);
            holder.icon.setLayoutParams(iconParam);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.icon.setId(62472848);
            relLayout.addView(holder.icon);
            holder.dragHandle = new AppCompatImageView(owner.context);
            RelativeLayout.LayoutParams handleParam = new RelativeLayout.LayoutParams(standIcon, standIcon);
            handleParam.setMargins(standIcon / 4, standIcon / 8, standIcon / 4, standIcon / 8);
            handleParam.addRule(11);
            handleParam.addRule(15);
            holder.dragHandle.setLayoutParams(handleParam);
            holder.dragHandle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.dragHandle.setId(R.id.torvevan_rearrange_drag_button);
            relLayout.addView(holder.dragHandle);
            holder.label = new AppCompatTextView(owner.context, null, R.attr.textAppearanceListItem);
            holder.label.setGravity(16);
            // Takes the theme's primary text color, falling back to Integer.MIN_VALUE, and
            // recycles the array.
            TypedArray a = owner.context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            int color = a.getColor(0, Integer.MIN_VALUE);
            a.recycle();
            holder.label.setTextColor(color);
            holder.label.setSingleLine(true);
            holder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the marquee without end; the text must be selected for it to scroll.
            holder.label.setMarqueeRepeatLimit(-1);
            holder.label.setSelected(true);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -1);
            labelParams.addRule(15);
            labelParams.addRule(1, holder.icon.getId());
            labelParams.addRule(0, holder.dragHandle.getId());
            labelParams.setMargins(standIcon / 4, standIcon / 8, standIcon / 2, standIcon / 8);
            holder.label.setLayoutParams(labelParams);
            relLayout.addView(holder.label);
            view.setTag(holder);
        } else {
            holder = (SenseViewHolder) view.getTag();
        }
        // Runs on every bind, since a recycled row shows the previous item until reset.
        holder.label.setText(((SenseItem) this.items.get(position)).label);
        holder.checkBox.setImageDrawable(((SenseItem) this.items.get(position)).checked ?
                AppUtils.loadDrawableFromPackage(owner.context, "btn_check_on_holo_dark", "android") :
                AppUtils.loadDrawableFromPackage(owner.context, "btn_check_off_holo_dark", "android"));
        // A new listener per bind keeps the flipped position in step with the item shown.
        holder.checkBox.setOnClickListener(new SenseCheckListener(this, position));
        holder.dragHandle.setImageResource(R.drawable.common_rearrange_rest);
        holder.dragHandle.setColorFilter(ColorUtils.getAccentColor(owner.context), PorterDuff.Mode.SRC_IN);
        holder.dragHandle.setVisibility(View.VISIBLE);
        holder.icon.setImageDrawable(owner.loadIconDrawable(((SenseItem) this.items.get(position)).iconName));
        // The icon is loaded but its view is hidden, so Sense rows show no icon.
        holder.icon.setVisibility(View.GONE);
        // The delegate area is a square at the row's top-left whose side is the row's current
        // height, and it sends its touches to the checkbox. A row not yet laid out has height 0.
        final Rect delegateArea = new Rect();
        delegateArea.set(0, 0, view.getHeight(), view.getHeight());
        final TouchDelegate touchDelegate =
                new TouchDelegate(delegateArea, holder.checkBox);
        view.setTouchDelegate(touchDelegate);
        return view;
    }
}
