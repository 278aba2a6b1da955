/*
 * Backs a popup menu list. The constructor reads an ordered list of action keys from the settings
 * preferences and, for each recognised key whose conditions hold, appends an action id, a title
 * and an icon to three parallel lists. getView builds each row once (icon, title, optional check
 * mark), caches its views in a holder and rebinds them from those lists and the current
 * preferences, attaching a click listener for the position. For the flashlight entry it also
 * starts a file observer whose events reach the static update handler, which each new adapter
 * replaces.
 */
package garvetia;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.XModuleResources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

public class SenseMenuAdapter extends BaseAdapter {
   Activity activity;
   /**
    * Action ids from 0 to 13 in menu order. Index i here matches titles and icons at i. getView
    * keys its special cases on these ids, not on positions: 0 is lock, 1 is add to home and 6 is
    * flashlight.
    */
   ArrayList<Integer> actionIds = new ArrayList<Integer>();
   /**
    * Static so FlashlightObserver2 can post to it without a reference to the adapter. Each new
    * adapter overwrites it, so observer events reach the handler of the adapter built most
    * recently.
    */
   static Handler updateHandler;
   private FileObserver flashlightObserver;
   /**
    * Holds the observer started by the previous adapter, so a new adapter can stop it before
    * starting its own and only one watcher stays on the flashlight file.
    */
   private static FileObserver lastFlashlightObserver;
   private ArrayList icons = new ArrayList();
   PopupWindow popup;
   private ArrayList titles = new ArrayList();

   public SenseMenuAdapter(Activity activity, PopupWindow popup) {
      this.activity = activity;
      // Set before any items are added, so the flashlight observer started below already has a
      // handler to post to.
      SenseMenuAdapter.updateHandler = new MenuUpdateHandler(this);
      this.popup = popup;

      // Each configured key adds a menu entry with its action id, title and icon
      for(String actionStr : Prefs.getSettingsXposedPrefs().getString("torvevan_settings_sense_menu_items", "lock;add;wallpaper;manage;personalize;settings;flashlight;custom;powermenu;rebootmenu;users;xtended;online;sound").split(";")) {
         // Keys not listed here fall through to default and are skipped. A key repeated in the
         // preference adds its entry again. For example, "lock;flashlight" yields ids 0 and then 6
         // when the flash check passes, while the default string tries all fourteen keys in order.
         switch(actionStr) {
            case "lock":
               this.addMenuItem(0, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_lock), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_lock_light, null));
               break;
            case "add":
               this.addMenuItem(1, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_add_to_home), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_settings_add_light, null));
               break;
            case "wallpaper":
               this.addMenuItem(2, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_wallpaper), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_wallpapers_light, null));
               break;
            case "manage":
               this.addMenuItem(3, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_manage_apps), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_programs_light, null));
               break;
            case "personalize":
               this.addMenuItem(4, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_personalize), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_personalize_light, null));
               break;
            case "settings":
               this.addMenuItem(5, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_settings), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_settings_light, null));
               break;
            case "flashlight":
               // Both the entry and its observer need the camera flash feature and
               // AppUtils.isHtcDevice(); if either is false, this key adds nothing.
               if(activity.getPackageManager().hasSystemFeature("android.hardware.camera.flash") && AppUtils.isHtcDevice()) {
                  this.addMenuItem(6, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_flashlight), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_flashlight_light, null));
                  // Errors while stopping are ignored and the reference is cleared either way, so
                  // a failing old observer does not block the new one.
                  if(SenseMenuAdapter.lastFlashlightObserver != null) {
                     try {
                        SenseMenuAdapter.lastFlashlightObserver.stopWatching();
                     } catch (Throwable e) {
                     }

                     SenseMenuAdapter.lastFlashlightObserver = null;
                  }

                  // Refresh the menu when the flashlight LED brightness changes
                  this.flashlightObserver = new FlashlightObserver2(this, "/sys/class/leds/flashlight/brightness", 2);
                  this.flashlightObserver.startWatching();
                  // Published statically so the next adapter that is built can stop this observer.
                  SenseMenuAdapter.lastFlashlightObserver = this.flashlightObserver;
               }
               break;
            case "custom": {
               // An empty or uninstalled package adds no entry. When the app is present, its own
               // label and icon are used instead of module resources.
               String customApp = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_sense_menu_customapp", "");
               if(!customApp.isEmpty() && AppUtils.isPackageInstalled(this.activity, customApp)) {
                  this.addMenuItem(7, AppUtils.getAppLabel(this.activity, customApp), AppUtils.getAppIcon(this.activity, customApp));
               }
               break;
            }
            case "powermenu":
               this.addMenuItem(8, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_powermenu), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_settings_glowview_power_menu, null));
               break;
            case "rebootmenu":
               this.addMenuItem(9, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_rebootmenu), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_reboot_light, null));
               break;
            case "users":
               try {
                  // Shown only from API 17 and only when there is more than one user. Any failure
                  // in the user query is swallowed and the entry is left out.
                  if(Build.VERSION.SDK_INT >= 17 && ((UserManager)this.activity.getSystemService("user")).getUserCount() > 1) {
                     this.addMenuItem(10, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_users), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_people_light, null));
                  }
               } catch (Throwable e) {
               }
               break;
            case "xtended":
               this.addMenuItem(11, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_xtended), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_light, null));
               break;
            case "online":
               this.addMenuItem(12, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_xtended_online), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_online_light, null));
               break;
            case "sound":
               this.addMenuItem(13, XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_sense_menu_xtended_sound), DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null), R.drawable.torvevan_xtended_sound_light, null));
               break;
            default:
               break;
         }
      }

   }

   /**
    * Appends to all three lists together so they stay the same length and aligned by index, and
    * notifies the list after each add.
    */
   private void addMenuItem(int actionId, String title, Drawable icon) {
      this.actionIds.add(actionId);
      this.titles.add(title);
      this.icons.add(icon);
      this.notifyDataSetChanged();
   }

   /**
    * Read from preferences on every call and defaults to unlocked, so each row bind reflects the
    * current lock state.
    */
   static boolean isMenuLocked() {
      return Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_menu_locked", false);
   }

   @Override
   public int getCount() {
      // The count comes from titles. If every key is skipped it is 0 and the popup list is empty.
      return this.titles.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns the title string, not the action id.
      return this.getTitle(position);
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      MenuItemHolder holder;
      // A row is built only when there is no recycled view to reuse; otherwise the holder stored
      // as its tag is used again.
      if(convertView == null) {
         convertView = new RelativeLayout(this.activity);
         // The icon size is 90% of the system app icon size, truncated. A 48 px size gives
         // (int)43.2 = 43, and the row height is the same value.
         int iconSize = (int)((float)this.activity.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 0.9F);
         int rowWidth;
         // The row is half the screen width in landscape and 70% in portrait. For example, a 1080
         // px portrait width gives 756 px.
         if(AppUtils.isLandscape(this.activity)) {
            rowWidth = (int)((float)this.activity.getResources().getDisplayMetrics().widthPixels * 0.5F);
         } else {
            rowWidth = (int)((float)this.activity.getResources().getDisplayMetrics().widthPixels * 0.7F);
         }

         convertView.setLayoutParams(new AbsListView.LayoutParams(rowWidth, iconSize));
         holder = new MenuItemHolder();
         holder.iconView = new ImageView(this.activity);
         RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
         // Padding is an eighth of the icon size on each side; with integer division, 43 / 8 = 5
         // px.
         holder.iconView.setPadding(iconSize / 8, iconSize / 8, iconSize / 8, iconSize / 8);
         iconParams.addRule(9);
         iconParams.addRule(15);
         holder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
         holder.iconView.setLayoutParams(iconParams);
         // Fixed ids let the title's relative rules refer to the icon and check views. They must
         // be set before those rules read getId().
         holder.iconView.setId(4332);
         ((ViewGroup)convertView).addView(holder.iconView);
         holder.checkView = new ImageView(this.activity);
         RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(-2, -2);
         checkParams.addRule(11);
         checkParams.addRule(15);
         holder.checkView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
         holder.checkView.setPadding(iconSize / 4, 0, 0, 0);
         holder.checkView.setLayoutParams(checkParams);
         holder.checkView.setId(2414);
         ((ViewGroup)convertView).addView(holder.checkView);
         holder.titleView = new TextView(this.activity, (AttributeSet)null, android.R.attr.textAppearanceSmallPopupMenu);
         RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, -2);
         titleParams.addRule(15);
         // The title is positioned against the icon and check views by their ids, so it gets the
         // width left between them.
         titleParams.addRule(1, holder.iconView.getId());
         titleParams.addRule(0, holder.checkView.getId());
         holder.titleView.setLayoutParams(titleParams);
         // Text colour and typeface style are read only when a row is built, so preference changes
         // reach new rows, not recycled ones.
         holder.titleView.setTextColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_menu_text_colour",  -1));
         holder.titleView.setGravity(16);
         holder.titleView.setSingleLine(true);
         holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
         holder.titleView.setMarqueeRepeatLimit(-1);
         // Marquee scrolling runs only while the view is selected, so long titles scroll without
         // focus.
         holder.titleView.setSelected(true);
         holder.titleView.setPadding(iconSize / 4, 0, 0, 0);
         holder.titleView.setTypeface(holder.titleView.getTypeface(), Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_menu_typeface", 0));
         ((ViewGroup)convertView).addView(holder.titleView);
         convertView.setTag(holder);
         // The ripple background needs API 21. Its ripple colour contrasts with the menu colour:
         // AppUtils.whiteTint when the colour is dark, blackTint otherwise. The menu colour is
         // drawn as the content.
         if(Build.VERSION.SDK_INT >= 21) {
            int menuColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_menu_colour", -16777216);
            Object rippleColour;
            if(AppUtils.isDarkColor(menuColour)) {
				rippleColour = Integer.valueOf(AppUtils.whiteTint);
            } else {
				rippleColour = Integer.valueOf(AppUtils.blackTint);
            }
            convertView.setBackground(new RippleDrawable(ColorStateList.valueOf(((Integer)rippleColour).intValue()), (Drawable)null, new ColorDrawable(menuColour)));
         }
      } else {
         holder = (MenuItemHolder)convertView.getTag();
      }

      holder.iconView.setImageDrawable((Drawable)this.icons.get(position));
      holder.titleView.setText((CharSequence)this.titles.get(position));
      // Each bind resets the enabled state, alpha and colour filter, because a recycled row may
      // still carry the dimmed or tinted state of the add-to-home or flashlight row.
      convertView.setEnabled(true);
      holder.iconView.setAlpha(1.0F);
      holder.titleView.setAlpha(1.0F);
      holder.iconView.clearColorFilter();
      // When the menu colour isn't dark, icons get an SRC_IN tint with the same value used as the
      // default menu colour.
      if(!AppUtils.isDarkColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_sense_menu_colour", -16777216))) {
         holder.iconView.setColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
      }

      // Only the lock row (id 0) shows the check view, on or off to match the lock preference.
      // Other rows make it INVISIBLE, which keeps its space, so the title width stays the same.
      if(((Integer)this.actionIds.get(position)).intValue() == 0) {
         Drawable checkDrawable;
         if(isMenuLocked()) {
            checkDrawable = AppUtils.loadDrawableFromPackage(this.activity, "btn_check_on_holo_dark", "android");
         } else {
            checkDrawable = AppUtils.loadDrawableFromPackage(this.activity, "btn_check_off_holo_dark", "android");
         }
         holder.checkView.setImageDrawable(checkDrawable);
         holder.checkView.setVisibility(View.VISIBLE);
      } else {
         holder.checkView.setVisibility(View.INVISIBLE);
      }

      // "Add to home" is disabled while the menu is locked
      if(((Integer)this.actionIds.get(position)).intValue() == 1) {
         View rowView = convertView;
         boolean enabled = !isMenuLocked();
         rowView.setEnabled(enabled);
         float iconAlpha;
         // Disabled rows are drawn at 40% opacity. The reset above restores full opacity when the
         // view is next bound to another row.
         if(convertView.isEnabled()) {
            iconAlpha = 1.0F;
         } else {
            iconAlpha = 0.4F;
         }
         holder.iconView.setAlpha(iconAlpha);
         float titleAlpha;
         if(convertView.isEnabled()) {
            titleAlpha = 1.0F;
         } else {
            titleAlpha = 0.4F;
         }
         holder.titleView.setAlpha(titleAlpha);
      }

      // While the flashlight is on, its icon takes the accent colour, replacing any tint set above
      // for light menus.
      if(((Integer)this.actionIds.get(position)).intValue() == 6 && FlashLedController.isFlashlightOn()) {
         int accentColour = ColorUtils.getAccentColor(this.activity);
         holder.iconView.setColorFilter(accentColour, PorterDuff.Mode.SRC_IN);
      }

      // Icons start hidden and are shown only when the icons preference is true, which is its
      // default.
      holder.iconView.setVisibility(View.GONE);
      if(Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_sense_menu_icons", true)) {
         holder.iconView.setVisibility(View.VISIBLE);
      }

      // A new listener is attached on each bind with the current position, so a recycled row never
      // keeps the listener of its previous position.
      convertView.setOnClickListener(new MenuItemClickListener(this, position));
      return convertView;
   }

   /**
    * Casts the stored title; getItem also goes through here, and an out-of-range position throws.
    */
   public String getTitle(int position) {
      return (String)this.titles.get(position);
   }
}
