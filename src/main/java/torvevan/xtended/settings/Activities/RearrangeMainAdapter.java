/*
 * Feeds a ListView of toggleable, reorderable entries held in an in-memory list of
 * RearrangeMainItem, and builds each row in code rather than from a layout file. getView creates a
 * RelativeLayout with a check image, an icon, a title and a tinted drag handle. It caches those
 * children in a RearrangeMainHolder on the row's tag and rebinds them from the item at the
 * requested position. Each bind attaches a new RearrangeMainCheckListener carrying that position,
 * which flips the item's checked flag. insertRow and removeRow change the list without notifying,
 * so callers must call notifyDataSetChanged afterwards.
 */
package torvevan.xtended.settings.Activities;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;

import garvetia.ColorUtils;

class RearrangeMainAdapter extends BaseAdapter {
	/**
	 * Owning activity; it supplies the Context for views and resources and loads icons by name.
	 */
	final RearrangeMain activity;

	/**
	 * Backing list in display order; row positions index straight into it, and listeners read and
	 * change it directly.
	 */
	public ArrayList<RearrangeMainItem> items = new ArrayList<RearrangeMainItem>();

	RearrangeMainAdapter(RearrangeMain activity) {
		this.activity = activity;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0..size-1.
	 */
	public RearrangeMainItem getRow(int position) {
		return items.get(position);

	}

	/**
	 * Shifts the item at position and all later items one place down; observers are not notified.
	 */
	public void insertRow(int position, RearrangeMainItem item) {
		items.add(position, item);
	}

	/**
	 * Appends one item and notifies at once, so adding N rows sends N change notifications.
	 */
	public void addRow(String title, String iconName, Boolean checked,
			String key) {
		items.add(new RearrangeMainItem(activity, title, iconName, key, checked));
		notifyDataSetChanged();
	}

	/**
	 * Shifts later items up by one and does not notify, so a remove followed by insertRow can be
	 * published with a single notification.
	 */
	public void removeRow(int pos) {
		items.remove(pos);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRow(position);
	}

	/**
	 * Ids follow position, so a row's id changes whenever it is moved.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given and relies on its tag being a RearrangeMainHolder
	 * created by this method.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		RearrangeMainHolder holder = null;

		// Build the row layout in code
		if (convertView == null) {

			row = new RelativeLayout(activity.activityContext);
			// ListView rows need AbsListView.LayoutParams; the row is full width and as tall as
			// its content.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			holder = new RearrangeMainHolder();
			// Checkbox is the first object
			holder.checkBox = new android.support.v7.widget.AppCompatImageView(activity.activityContext);
			// Fixed ids let the RelativeLayout rules below anchor siblings to this view; the
			// icon's RIGHT_OF rule refers to it.
			int id = 2414;
			// The launcher icon size drives every dimension in the row. At 48 px, for example, the
			// icon and handle are 48x48, horizontal margins are 12 px and vertical margins are 6
			// px.
			int size = activity.activityContext.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);

			RelativeLayout.LayoutParams cBParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			cBParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cBParams.addRule(RelativeLayout.CENTER_VERTICAL);
			cBParams.setMargins(size / 4, 0, 0, 0);
			holder.checkBox.setLayoutParams(cBParams);
			holder.checkBox.setId(id);

			// Add the checkbox
			((ViewGroup) row).addView(holder.checkBox);

			// Icon to the right of the checkbox
			holder.icon = new android.support.v7.widget.AppCompatImageView(activity.activityContext);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(size, size);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams.addRule(RelativeLayout.RIGHT_OF, holder.checkBox.getId());
			iconParams.setMargins(size / 4, size / 8, size / 4, size / 8);
			holder.icon.setLayoutParams(iconParams);
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Reassigned so the title's RIGHT_OF rule can refer to the icon.
			id = 62472848;
			holder.icon.setId(id);

			// Add the icon
			((ViewGroup) row).addView(holder.icon);

			// Now draglistview handle. Icon to the right
			holder.dragHandle = new android.support.v7.widget.AppCompatImageView(activity.activityContext);
			RelativeLayout.LayoutParams dragParams = new RelativeLayout.LayoutParams(size, size);
			dragParams.setMargins(size / 4, size / 8, size / 4, size / 8);
			dragParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dragParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.dragHandle.setLayoutParams(dragParams);
			holder.dragHandle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The title's LEFT_OF rule refers to this resource id.
			id = R.id.torvevan_rearrange_drag_button;
			holder.dragHandle.setId(id);

			// Add it
			((ViewGroup) row).addView(holder.dragHandle);
			// And the title. Next to the icon
			holder.title = new android.support.v7.widget.AppCompatTextView(activity.activityContext, null, R.attr.textAppearanceListItem);
			holder.title.setGravity(android.view.Gravity.CENTER_VERTICAL);

			// Reads the theme's primary text color; if the theme lacks that attribute, getColor
			// returns Integer.MIN_VALUE.
			int[] attrs = new int[] { android.R.attr.textColorPrimary };
			TypedArray ta = activity.activityContext.obtainStyledAttributes(attrs);
			int textColor = ta.getColor(0, Integer.MIN_VALUE);
			// The TypedArray must be recycled once read, and it is not used after this.
			ta.recycle();
			
			holder.title.setTextColor(textColor);
			holder.title.setSingleLine(true);
			holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A limit of -1 repeats the marquee indefinitely.
			holder.title.setMarqueeRepeatLimit(-1);
			// The marquee scrolls only while the view is selected; without this, a long title
			// stays still.
			holder.title.setSelected(true);
			// The title fills the row height and sits between icon and handle through RIGHT_OF and
			// LEFT_OF. Its wider right margin, size/2 (24 px at 48 px), keeps the text clear of
			// the handle.
			RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tParams.addRule(RelativeLayout.RIGHT_OF, holder.icon.getId());
			tParams.addRule(RelativeLayout.LEFT_OF, holder.dragHandle.getId());
			tParams.setMargins(size / 4, size / 8, size / 2, size / 8);
			holder.title.setLayoutParams(tParams);

			// Add it
			((ViewGroup) row).addView(holder.title);

			// And save it
			row.setTag(holder);
		} else {
			// Recycled row: the holder saved at creation is reused, and every property below is
			// set again so nothing from the row's previous item remains.
			row = convertView;
			holder = (RearrangeMainHolder) row.getTag();
		}

		// Set text
		holder.title.setText(items.get(position).title);

		// Set the check state from the "on" and "off" check drawables
		holder.checkBox.setImageDrawable(items
				.get(position).checked ? AppUtils.loadDrawableFromPackage(activity.activityContext,
				"btn_check_on_holo_dark", "android") : AppUtils.loadDrawableFromPackage(activity.activityContext,
				"btn_check_off_holo_dark", "android"));

		// Set listeners
		holder.checkBox.setOnClickListener(new RearrangeMainCheckListener(this, position));

		// Set Drag Image
		holder.dragHandle.setImageResource(R.drawable.common_rearrange_rest);
		// Tint the drag handle with the accent color
		int color = ColorUtils.getAccentColor(activity.activityContext);
		// SRC_IN keeps the handle image's alpha shape and fills it with the accent color.
		holder.dragHandle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		holder.dragHandle.setVisibility(View.VISIBLE);

		// Set the drawable and hide the icon
		holder.icon.setImageDrawable(activity.loadIcon(items.get(position).iconName));
		// Once the icon is GONE, RelativeLayout resolves the title's RIGHT_OF through the icon's
		// own RIGHT_OF rule, so the title sits beside the checkbox.
		holder.icon.setVisibility(View.GONE);

		// A square from the row's top-left, with sides equal to the row's current height, forwards
		// touches inside it to the checkbox to widen its tap area.
		Rect delegateArea = new Rect(0, 0, row.getHeight(), row.getHeight());
		TouchDelegate delegate = new TouchDelegate(delegateArea, holder.checkBox);
		row.setTouchDelegate(delegate);

		// Return
		return row;
	}
}
