/*
 * Feeds a ListView of toggleable, reorderable entries held in an in-memory list of
 * RearrangeMinorItem, and builds each row in code. getView creates a RelativeLayout with a check
 * image, a visible icon, a title and a tinted drag handle, and caches them in a
 * RearrangeMinorHolder on the row's tag. It then rebinds the row from the item at the requested
 * position, scaling that item's icon bitmap down to a fixed square. Each bind attaches a new
 * RearrangeMinorCheckListener for that position. insertRow and removeRow do not notify, so the
 * drag listener calls notifyDataSetChanged after moving an item.
 */
package torvevan.xtended.settings.Activities;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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

class RearrangeMinorAdapter extends BaseAdapter {
	/**
	 * Owning screen; its activity field supplies the Context, and it resolves icon drawables by
	 * name.
	 */
	final RearrangeMinor activity;

	/**
	 * Backing list in display order; positions index straight into it, and the check, drag and
	 * save listeners all read or change it.
	 */
	public ArrayList<RearrangeMinorItem> items = new ArrayList<RearrangeMinorItem>();

	RearrangeMinorAdapter(RearrangeMinor a) {
		activity = a;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0..size-1.
	 */
	public RearrangeMinorItem getRow(int position) {
		return items.get(position);

	}

	/**
	 * Shifts the item at position and all later items down one place; observers are not notified.
	 */
	public void insertRow(int position, RearrangeMinorItem item) {
		items.add(position, item);
	}

	/**
	 * Appends one item and notifies at once, so adding N rows sends N notifications.
	 */
	public void addRow(String title, String iconName, Boolean checked,
			String key) {
		items.add(new RearrangeMinorItem(activity, title, iconName, key, checked));
		notifyDataSetChanged();
	}

	/**
	 * Shifts later items up by one without notifying, so a remove and an insert can be published
	 * together.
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

	@Override
	public long getItemId(int position) {
		// Ids follow position, so a moved row gets a new id.
		return position;
	}

	/**
	 * Reuses convertView when given and relies on its tag being a RearrangeMinorHolder built by
	 * this method.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		RearrangeMinorHolder holder = null;

		// Build the row layout in code
		if (convertView == null) {

			row = new RelativeLayout(activity.activity);
			// ListView rows need AbsListView.LayoutParams; full width, height from content.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			holder = new RearrangeMinorHolder();
			// Checkbox is the first object
			holder.checkBox = new android.support.v7.widget.AppCompatImageView(activity.activity);
			// Fixed ids let later RelativeLayout rules anchor siblings; the icon is placed
			// RIGHT_OF this id.
			int id = 2414;
			// The launcher icon size sets the row's geometry. At 48 px the icon and handle boxes
			// are 48x48, side margins are 12 px and vertical margins are 6 px.
			int size = activity.activity.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);

			RelativeLayout.LayoutParams cBParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			cBParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cBParams.addRule(RelativeLayout.CENTER_VERTICAL);
			cBParams.setMargins(size / 4, 0, 0, 0);
			holder.checkBox.setLayoutParams(cBParams);
			holder.checkBox.setId(id);

			// Add the checkbox
			((ViewGroup) row).addView(holder.checkBox);

			// Icon to the right of the checkbox
			holder.icon = new android.support.v7.widget.AppCompatImageView(activity.activity);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(size, size);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams.addRule(RelativeLayout.RIGHT_OF, holder.checkBox.getId());
			iconParams.setMargins(size / 4, size / 8, size / 4, size / 8);
			holder.icon.setLayoutParams(iconParams);
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Reassigned so the title's RIGHT_OF rule can point at the icon.
			id = 62472848;
			holder.icon.setId(id);

			// Add the icon
			((ViewGroup) row).addView(holder.icon);

			// Now draglistview handle. Icon to the right
			holder.dragHandle = new android.support.v7.widget.AppCompatImageView(activity.activity);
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
			holder.title = new android.support.v7.widget.AppCompatTextView(activity.activity, null, R.attr.textAppearanceListItem);
			holder.title.setGravity(android.view.Gravity.CENTER_VERTICAL);

			// Reads the theme's primary text color, and falls back to Integer.MIN_VALUE when the
			// attribute is absent.
			int[] attrs = new int[] { android.R.attr.textColorPrimary };
			TypedArray ta = activity.activity.obtainStyledAttributes(attrs);
			int textColor = ta.getColor(0, Integer.MIN_VALUE);
			// The TypedArray must be recycled once read; it is not used afterwards.
			ta.recycle();
			
			holder.title.setTextColor(textColor);
			holder.title.setSingleLine(true);
			holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A limit of -1 repeats the marquee indefinitely.
			holder.title.setMarqueeRepeatLimit(-1);
			// The marquee runs only while the view is selected.
			holder.title.setSelected(true);
			// The title spans the row height between icon and handle; its right margin of size/2
			// (24 px at 48 px) keeps text off the handle.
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
			// Recycled row: the saved holder is reused, and every property below is set again for
			// the new item.
			row = convertView;
			holder = (RearrangeMinorHolder) row.getTag();
		}

		// Set text
		holder.title.setText(items.get(position).title);

		// Set the check state from the "on" and "off" check drawables
		holder.checkBox.setImageDrawable(items
				.get(position).checked ? AppUtils.loadDrawableFromPackage(activity.activity,
				"btn_check_on_holo_dark", "android") : AppUtils.loadDrawableFromPackage(activity.activity,
				"btn_check_off_holo_dark", "android"));

		// Set listeners
		holder.checkBox.setOnClickListener(new RearrangeMinorCheckListener(this, position));

		// Set Drag Image
		holder.dragHandle.setImageResource(R.drawable.common_rearrange_rest);
		// Tint the drag handle with the accent color
		int color = ColorUtils.getAccentColor(activity.activity);
		// SRC_IN keeps the handle's shape from its alpha and paints it in the accent color.
		holder.dragHandle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		holder.dragHandle.setVisibility(View.VISIBLE);

		// Scale the drawable.
		final int maxHeight = (int) (activity.activity.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 0.70f);
		// Assumes loadDrawableByName returns a BitmapDrawable; any other drawable type makes this
		// cast throw ClassCastException.
		Bitmap b = ((BitmapDrawable) activity.loadDrawableByName(items.get(position).iconName)).getBitmap();
		// Scales to a maxHeight by maxHeight square without filtering, so a non-square source is
		// stretched to fit.
		Bitmap bitmapResized = Bitmap.createScaledBitmap(b, maxHeight,
				maxHeight, false);
		// Passing Resources gives the new drawable the display's density. CENTER_INSIDE then
		// centers the 33 px bitmap in its 48 px box.
		holder.icon.setImageDrawable(new BitmapDrawable(activity.activity.getResources(),
				  bitmapResized));

		// A square from the row's top-left, with sides equal to the row's current height, routes
		// touches inside it to the checkbox.
		Rect delegateArea = new Rect(0, 0, row.getHeight(), row.getHeight());
		TouchDelegate delegate = new TouchDelegate(delegateArea, holder.checkBox);
		row.setTouchDelegate(delegate);

		// Return
		return row;
	}
}
