/*
 * Backs the rearrange list with an in-memory list of ApmItem rows and draws each row in code.
 * getView builds a RelativeLayout row once: a checkbox image on the left, the item's icon beside
 * it, a scrolling label in the middle and a tinted drag handle on the right. It keeps those views
 * in an ApmItemHolder tag and rebinds them on every call. ApmMoveListener reorders rows through
 * removeItem and insertItem, ApmCheckListener flips check flags, and ApmSaveListener reads the
 * final order through getCount and getItemAt.
 */
package torvevan.xtended.settings.Activities;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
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

class ApmListAdapter extends BaseAdapter {
	final RearrangeAPM activity;
	/**
	 * Holds ApmItem objects only, and every reader casts entries back to ApmItem; list order is
	 * both the on-screen order and the saved order.
	 */
	public ArrayList items = new ArrayList();

	ApmListAdapter(RearrangeAPM activity) {
		this.activity = activity;
	}

	public ApmItem getItemAt(int position) {
		return (ApmItem) items.get(position);
	}

	/**
	 * insertItem and removeItem do not notify the list, so a caller doing both, as ApmMoveListener
	 * does, refreshes once after the pair.
	 */
	public void insertItem(int position, ApmItem item) {
		items.add(position, item);
	}

	/**
	 * Each append notifies the list at once; checked is unboxed into ApmItem, so it must not be
	 * null.
	 */
	public void addItem(String label, String packageName, Boolean checked, String key) {
		items.add(new ApmItem(activity,label, packageName, key, checked));
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		items.remove(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ApmItemHolder holder;

		// A null convertView means no recycled row is available, so the whole view tree is built;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = new RelativeLayout(activity.context);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			holder = new ApmItemHolder();

			holder.icon = new AppCompatImageView(activity.context);
			// Every size and margin derives from the platform app icon size; with a 48 px icon,
			// for example, side margins are 12 px and vertical margins 6 px.
			int size = activity.context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(size / 4, 0, 0, 0);
			holder.icon.setLayoutParams(params);
			// Fixed ids let the RIGHT_OF and LEFT_OF rules below refer to these siblings inside
			// the RelativeLayout.
			holder.icon.setId(2414);
			((ViewGroup) convertView).addView(holder.icon);

			holder.checkButton = new AppCompatImageView(activity.context);
			RelativeLayout.LayoutParams paramsX = new RelativeLayout.LayoutParams(size, size);
			paramsX.addRule(RelativeLayout.CENTER_VERTICAL);
			paramsX.addRule(RelativeLayout.RIGHT_OF, holder.icon.getId());
			paramsX.setMargins(size / 4, size / 8, size / 4, size / 8);
			holder.checkButton.setLayoutParams(paramsX);
			holder.checkButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.checkButton.setId(62472848);
			((ViewGroup) convertView).addView(holder.checkButton);

			holder.dragHandle = new AppCompatImageView(activity.context);
			RelativeLayout.LayoutParams paramsD = new RelativeLayout.LayoutParams(size, size);
			paramsD.setMargins(size / 4, size / 8, size / 4, size / 8);
			paramsD.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsD.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.dragHandle.setLayoutParams(paramsD);
			holder.dragHandle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.dragHandle.setId(R.id.torvevan_rearrange_drag_button);
			((ViewGroup) convertView).addView(holder.dragHandle);

			holder.label = new AppCompatTextView(activity.context, null, R.attr.textAppearanceListItem);
			holder.label.setGravity(Gravity.CENTER_VERTICAL);

			TypedArray ta = activity.context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
			// If the theme lacks textColorPrimary, Integer.MIN_VALUE is the fallback color; the
			// TypedArray is recycled as soon as the color is read.
			int titleTextColor = ta.getColor(0, Integer.MIN_VALUE);
			ta.recycle();

			holder.label.setTextColor(titleTextColor);
			holder.label.setSingleLine(true);
			holder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.label.setMarqueeRepeatLimit(-1);
			// A marquee scrolls only while its view is selected, so the label is selected at once,
			// and a repeat limit of -1 keeps it scrolling.
			holder.label.setSelected(true);
			RelativeLayout.LayoutParams paramsT = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			paramsT.addRule(RelativeLayout.CENTER_VERTICAL);
			// Anchored between the icon column and the drag handle, the label takes the remaining
			// width and scrolls rather than overlapping the handle.
			paramsT.addRule(RelativeLayout.RIGHT_OF, holder.checkButton.getId());
			paramsT.addRule(RelativeLayout.LEFT_OF, holder.dragHandle.getId());
			paramsT.setMargins(size / 4, size/8, size / 2, size/8);
			holder.label.setLayoutParams(paramsT);
			((ViewGroup) convertView).addView(holder.label);
			convertView.setTag(holder);
		} else {
			holder = (ApmItemHolder) convertView.getTag();
		}

		// Binding runs for new and recycled rows alike, so every view is reset from the item at
		// this position.
		holder.label.setText(((ApmItem) items.get(position)).label);

		// The checkbox image is loaded by name from the android package and chosen by the item's
		// checked flag.
		holder.icon.setImageDrawable(((ApmItem) items.get(position)).checked ? AppUtils.loadDrawableFromPackage(activity.context, "btn_check_on_holo_dark", "android") : AppUtils.loadDrawableFromPackage(activity.context, "btn_check_off_holo_dark", "android"));
		// A fresh listener is attached on each bind because a recycled row shows different
		// positions over time.
		holder.icon.setOnClickListener(new ApmCheckListener(this,position));

		holder.dragHandle.setImageResource(R.drawable.common_rearrange_rest);
		int color = ColorUtils.getAccentColor(activity.context);
		holder.dragHandle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		holder.dragHandle.setVisibility(View.VISIBLE);

		// checkButton shows the item's own icon, which the activity loads from the stored package
		// name.
		holder.checkButton.setImageDrawable(activity.loadIcon(((ApmItem) items.get(position)).icon));
		// Touches inside a height-by-height square at the row's top-left corner are forwarded to
		// the checkbox image, widening its tap area.
		Rect delegateArea = new Rect(0, 0, convertView.getHeight(), convertView.getHeight());
		convertView.setTouchDelegate(new TouchDelegate(delegateArea, holder.icon));

		return convertView;
	}
}
