/*
 * Backs a two-group expandable menu, a shortcuts group and a reboot group, where each child is an
 * Object[] holding a label and a Drawable. groups holds the titles in position order, and
 * childrenByGroup maps each title to its child list, so child lookups go from position to title to
 * list. Rows are built in code and reused through a ViewHolder stored in the view tag. Clicks go
 * to a MenuClickListener keyed by group and child position. The third shortcut row also shows a
 * switch tied to the sound-enabled preference, kept in step by SoundToggleListener and a
 * HeadsetReceiver that the adapter registers on its context.
 */
package garvetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class MenuAdapter extends BaseExpandableListAdapter {

	// Context and array lists
	Context context;
	/**
	 * List order sets group positions 0 and 1, which getChildView and MenuClickListener test by
	 * number.
	 */
	private ArrayList groups = new ArrayList();
	/**
	 * Keys are the title strings, so lookups depend on the titles in groups being distinct.
	 */
	private HashMap childrenByGroup = new HashMap();
	/**
	 * The receiver last registered for the sound row, or null before that row is first bound.
	 */
	private BroadcastReceiver headsetReceiver;
	
	// Constructor
	public MenuAdapter(Context context) {
		this.context = context;
		
		// Create group
		groups.add(context.getString(R.string.torvevan_settings_slidemenu_shortcuts));
		groups.add(context.getString(R.string.torvevan_settings_slidemenu_reboot));
		
		// Create children (shortcuts)
		ArrayList children1 = new ArrayList();
		
		// Child order must match the cases in MenuClickListener: 0 is system settings, 1 is the
		// other screen and 2 is sound.
		children1.add(new Object[] { AppUtils.getAppLabel(this.context, "com.android.settings"), AppUtils.getAppIcon(this.context, "com.android.settings") });
		// Tests the host's simple class name: from a class named Main the second shortcut points
		// to Online, and from any other class it points to Main.
		if (context.getClass().getSimpleName().equals("Main"))
			{ children1.add(new Object[] { context.getString(R.string.torvevan_settings_header_online), AppUtils.getAppIcon(this.context, "torvevan.xtended.settings:torvevan.xtended.settings.Online") }); }
		else
			{ children1.add(new Object[] { context.getString(R.string.torvevan_settings_header_main), AppUtils.getAppIcon(this.context, "torvevan.xtended.settings:torvevan.xtended.settings.Main") }); }
		children1.add(new Object[] { context.getString(R.string.torvevan_settings_header_sound), AppUtils.getAppIcon(context, "torvevan.xtended.settings:torvevan.xtended.settings.Sound") });
		
		// Stored under the first title, so getChild finds it through groups.get(0).
		childrenByGroup.put(groups.get(0), children1);

		// Create children (reboot)
		ArrayList children2 = new ArrayList();
		
		// Reboot
		String rebootString = context.getString(R.string.torvevan_apm_reboot);
		Drawable rebootIcon = CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_reboot);
		// On API 23 or later, the flat drawable variant replaces the icon loaded on the line
		// above.
		children2.add(new Object[] { rebootString, Build.VERSION.SDK_INT >= 23 ? CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_reboot_flat) : rebootIcon });
		
		// Hot reboot
		String hotrebootString = context.getString(R.string.torvevan_apm_hotreboot);
		Drawable hotrebootIcon = CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_hotreboot);
		children2.add(new Object[] { hotrebootString, Build.VERSION.SDK_INT >= 23 ? CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_hotreboot_flat) : hotrebootIcon });
				
		// Recovery
		String recoveryString = context.getString(R.string.torvevan_apm_recovery);
		Drawable recoveryIcon = CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_recovery);
		children2.add(new Object[] { recoveryString, Build.VERSION.SDK_INT >= 23 ? CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_recovery_flat) : recoveryIcon });
				
		// Bootloader
		String bootloaderString = context.getString(R.string.torvevan_apm_bootloader);
		Drawable bootloaderIcon = CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_bootloader);
		children2.add(new Object[] { bootloaderString, Build.VERSION.SDK_INT >= 23 ? CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_bootloader_flat) : bootloaderIcon });
		
		// The reboot children stay in the order reboot, hot reboot, recovery, bootloader, matching
		// cases 0 to 3 in MenuClickListener.
		childrenByGroup.put(groups.get(1), children2);

		// Refresh for add
		notifyDataSetChanged();
		
	}
	
	// Get child
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Goes from position to title to child list; a position out of range throws
		// IndexOutOfBoundsException.
		ArrayList array = (ArrayList) childrenByGroup.get(groups.get(groupPosition));
		return array.get(childPosition);
	}

	// Get child id
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position, which is why hasStableIds returns false.
		return childPosition;
	}

	// Get child view
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is built only when there is no recycled view; a recycled row takes the holder
		// from its tag.
		if (convertView == null) {
			
			// View padding
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			
			// Relative layout
			convertView = new RelativeLayout(context);

			// Icon size and holder
			int iconsize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
			holder = new ViewHolder();
			
			// Set icon parameters
			holder.icon = new android.support.v7.widget.AppCompatImageView(context);
			RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(iconsize, iconsize);
			holder.icon.setPadding(padding, 0, 0, 0);
			icon_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.icon.setLayoutParams(icon_params);
			// The id lets the title sit RIGHT_OF the icon.
			holder.icon.setId(4332);
			((ViewGroup) convertView).addView(holder.icon);

			// Set title parameters
			holder.title = new android.support.v7.widget.AppCompatTextView(context, null, R.attr.textAppearanceListItem);
			RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			title_params.addRule(RelativeLayout.CENTER_VERTICAL);
			title_params.addRule(RelativeLayout.RIGHT_OF, holder.icon.getId());
			holder.title.setLayoutParams(title_params);
			TypedArray ta = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
			int color = ta.getColor(0, Integer.MIN_VALUE);
			ta.recycle();
			holder.title.setTextColor(color);
			holder.title.setPadding(padding, 0, 0, 0);
			((ViewGroup) convertView).addView(holder.title);
			
			// Set toggle parameters
			holder.toggle = new SwitchCompat(context);
			RelativeLayout.LayoutParams toggle_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			toggle_params.addRule(RelativeLayout.CENTER_VERTICAL);
			toggle_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.toggle.setLayoutParams(toggle_params);
			holder.toggle.setPadding(0, 0, padding, 0);
			((ViewGroup) convertView).addView(holder.toggle);
			// Empty on and off texts and a zero minimum width keep the switch compact.
			holder.toggle.setTextOn("");
			holder.toggle.setTextOff("");
			holder.toggle.setSwitchMinWidth(0);
			
			// RippleDrawable
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The background color is read so it can serve both as the ripple's content and as
				// the test for a dark or light tint.
				TypedArray ta1 = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
				int bgcolor = ta1.getColor(0, Integer.MIN_VALUE);
				ta1.recycle();
				
				int rippleColor = AppUtils.blackTint;
				// A light ripple tint goes on dark backgrounds and a dark tint on light ones, so
				// the ripple stays visible.
				if (AppUtils.isDarkColor(bgcolor)) rippleColor = AppUtils.whiteTint;
			    // With a null mask, the ColorDrawable content bounds the ripple and paints the row
			    // background.
			    convertView.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ColorDrawable(bgcolor)));
			}
			
			// Add holder
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Set values
		Object[] info = (Object[]) getChild(groupPosition, childPosition);
		// info[0] is the label and info[1] the drawable, in the order the constructor built them.
		holder.icon.setImageDrawable((Drawable) info[1]);
		holder.title.setText((String) info[0]);
		convertView.setEnabled(true);
		// Hidden by default because a recycled row may still show the switch from an earlier bind
		// as the sound row.
		holder.toggle.setVisibility(View.GONE);
		
		// Toggle
        if (groupPosition == 0 && childPosition == 2) {
        	// Only shortcut child 2, the sound row, shows the switch.
        	holder.toggle.setVisibility(View.VISIBLE);
        	// The listener is attached before setChecked below, so if that call changes the state
        	// it also writes the preference and sends the broadcast.
        	holder.toggle.setOnCheckedChangeListener(new SoundToggleListener(this, holder));
        	
        	// The receiver from the previous bind of this row is unregistered before a new one is registered.
        	if (headsetReceiver != null) context.unregisterReceiver(headsetReceiver);
        	BroadcastReceiver br = new HeadsetReceiver(this, holder);
        	headsetReceiver = br;
        	// Reacts to headset plug events and to the custom audio-effects action, which
        	// SoundToggleListener sends itself.
        	IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        	
        	// The starting state comes from the sound preferences, with false as the default.
        	holder.toggle.setChecked(Prefs.getSoundPrefs(context).getBoolean("torvevan_settings_sound_enabled", false));
			filter.addAction("xtended.intent.action.AUDIO_EFFECTS");
			context.registerReceiver(br, filter);
        }
		
		// Set OnClickListener
		convertView.setOnClickListener(new MenuClickListener(this, groupPosition, childPosition));

		// Each bind attaches a new listener, so a recycled row acts on its current group and
		// child.
		return convertView;
	}

	// Get children count
	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same title-keyed lookup as getChild.
		ArrayList array = (ArrayList) childrenByGroup.get(groups.get(groupPosition));
		return array.size();
	}

	// Get group
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	// Get group count
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	// Get group id
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// Get group view
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			
			// Relative layout
			convertView = new RelativeLayout(context);

			// Layout parameters and holder
			int iconsize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
			// The header row is as tall as the platform app icon size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iconsize));
			holder = new ViewHolder();
			
			// Set title parameters
			holder.title = new android.support.v7.widget.AppCompatTextView(context, null, android.R.attr.textAppearanceSmall);
			RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			title_params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.title.setLayoutParams(title_params);
			// Indents the header by three quarters of the icon size, so a 48 px icon gives 36 px.
			holder.title.setPadding((int) (iconsize * 0.75f), 0, 0, 0);
			// Headers use the theme's accent color.
			TypedArray ta = context.obtainStyledAttributes(new int[] { R.attr.colorAccent });
			int color = ta.getColor(0, Integer.MIN_VALUE);
			ta.recycle();
			holder.title.setTextColor(color);
			holder.title.setAllCaps(true);
			holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
			((ViewGroup) convertView).addView(holder.title);
			
			// Add holder
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Group value
        holder.title.setText((String) getGroup(groupPosition));
		
		return convertView;
	}

	// Has stable IDs
	@Override
	public boolean hasStableIds() {
		// False, since ids are plain positions and not tied to items.
		return false;
	}

	// Is child selectable
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
