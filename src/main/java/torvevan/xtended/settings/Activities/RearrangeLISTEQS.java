/*
 * Builds a screen where the user drags list entries into a new order and sees which of them are
 * marked enabled. onCreate builds the view tree in code and starts from three parallel arrays:
 * labels, keys and icon resource names. It drops each entry whose feature, package or device check
 * fails, keeping the three arrays aligned. It then reads two semicolon-separated preference
 * strings, the full order and the enabled keys, seeds both from the current keys on first run, and
 * fills the adapter in stored order. Drops and the OK/Cancel buttons go to listener classes that
 * receive this activity, and a static flag lets onResume rebuild it.
 */
package torvevan.xtended.settings.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.support.design.widget.CoordinatorLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.LicenseChecker;

import garvetia.ActivityHook;
import garvetia.CompatHelper;
import garvetia.DragSortController;
import garvetia.DragSortListView;
import garvetia.DrawableHelper2;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

public class RearrangeLISTEQS extends ToolbarActivity {
    /**
     * Filled in onCreate and handed, through this activity, to the drop and button listeners
     * constructed there.
     */
    QsToggleAdapter adapter;
    Context context;

	/**
	 * Looks up a drawable by resource name in this package's resources. If the lookup throws, or
	 * the identifier is not above 1, it falls back to the app icon. getIdentifier returns 0 for an
	 * unknown name, so a missing name takes the fallback.
	 */
	Drawable loadIcon(String str) {
        try {
            Resources res = getResources();
            int iconId = res.getIdentifier(str, "drawable", "torvevan.xtended.settings");
            if (iconId > 1) {
                return DrawableHelper2.loadDrawable(res, iconId, null);
            }
        } catch (Exception ex) {
        }

        return CompatHelper.getDrawable2(this, R.drawable.torvevan_xtended_icon);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Called right after the base context is attached, before onCreate runs.
        ActivityHook.attach(this);
    }

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes ahead of
        // super.onCreate and both setContentView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A theme is applied only when a positive resource id comes back. It is set before any
        // content view so the views built below inflate with it.
        int themeRes = ThemeUtils.applyThemeFor(this);
        if (themeRes > 0) {
            this.setTheme(themeRes);
            ThemeUtils.setupWindow(this);
        }
        
        // The action bar icon and title are set after this first content view. The layout built in
        // code below replaces the content later in this method.
        setContentView(R.layout.base);

        context = this;
        getSupportActionBar().setIcon(R.drawable.torvevan_settings_statusbar_rearrange);
    	getSupportActionBar().setTitle(R.string.torvevan_settings_statusbar_rearrange);
        
        CoordinatorLayout layout = new CoordinatorLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setFitsSystemWindows(true);
		
		RelativeLayout content = new RelativeLayout(this);
		content.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
				
		// Reads the theme's background color. If the attribute does not resolve, Integer.MIN_VALUE
		// comes back; it is used as the list and button-panel background.
		TypedArray typedArray = this.obtainStyledAttributes(new int[] {
    			android.R.attr.colorBackground });
        int backColor = typedArray.getColor(0, Integer.MIN_VALUE);
        // TypedArray instances are pooled, so each one is recycled before the variable is reused
        // for the next lookup.
        typedArray.recycle();
		        
		DragSortListView listView = new DragSortListView(this, null);
		RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The rule refers to the button panel by the id given to it below. Both views share the
		// same RelativeLayout parent, so the list ends where the fixed-height panel starts.
		lvParams.addRule(RelativeLayout.ABOVE, 546);
		listView.setLayoutParams(lvParams);
		
		// A single controller serves as both the float-view manager and the touch listener. Drags
		// start only from the child view with the drag-button id inside each row.
		final DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.torvevan_rearrange_drag_button);
	    listView.setFloatViewManager(controller);
	    listView.setOnTouchListener(controller);
	    
	    listView.setBackgroundColor(backColor);
        listView.setCacheColorHint(CompatHelper.getColor2(this, android.R.color.darker_gray));
		
        content.addView(listView);
        
        RelativeLayout cButtonPanel = new RelativeLayout(this);
        // DIP units are multiplied by the display density and truncated by the cast. For example,
        // at density 2.0 this gives 120 px, and at 1.5 it gives 90 px.
        int x = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()); // 60dp in pixel
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 
                x);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The list's ABOVE rule needs this id to resolve.
        cButtonPanel.setId(546);
        cButtonPanel.setGravity(Gravity.CENTER);
        cButtonPanel.setLayoutParams(params);
        cButtonPanel.setBackgroundColor(backColor);
        
        content.addView(cButtonPanel);
        
        // A zero-width view centered horizontally acts as the split point. The save button fills
        // the space from the left edge to it and the cancel button from it to the right edge, so
        // each takes half the panel.
        View centeringObject = new View(this);
        RelativeLayout.LayoutParams cOParams = new RelativeLayout.LayoutParams(
                0, RelativeLayout.LayoutParams.MATCH_PARENT);
        cOParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 34321+1132 evaluates to 35453. The buttons' LEFT_OF and RIGHT_OF rules read it back
        // through getId.
        centeringObject.setId(34321+1132);
        centeringObject.setLayoutParams(cOParams);
        cButtonPanel.addView(centeringObject);
        
        Button saveButton = new Button(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.LEFT_OF, centeringObject.getId());
        saveButton.setLayoutParams(params1);
        
        cButtonPanel.addView(saveButton);
        
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.RIGHT_OF, centeringObject.getId());
        Button cancelButton = new Button(this);
        cancelButton.setLayoutParams(params2);
        
        cButtonPanel.addView(cancelButton);

		layout.addView(content);
		
		setContentView(layout);
	
        saveButton.setText(android.R.string.ok);
        // Created before the filtering below so that every item added later goes into this same
        // adapter.
        adapter = new QsToggleAdapter(this);
        cancelButton.setText(android.R.string.cancel);
        
        // colorAccent comes from the app's own attribute set, not android.R. Both button labels
        // take this color.
        typedArray = this.obtainStyledAttributes(new int[] {
    			R.attr.colorAccent });
        int textColor = typedArray.getColor(0, Integer.MIN_VALUE);
        typedArray.recycle();
        
        saveButton.setTextColor(textColor);
        cancelButton.setTextColor(textColor);

        cancelButton.setOnClickListener(new CancelClickListener(this));

        saveButton.setOnClickListener(new SaveClickListener(this));
        
        String prefstrings[] = new String[] {
    	        getString(R.string.torvevan_settings_qs_user), 
    	        getString(R.string.torvevan_settings_qs_xtended), 
    	        getString(R.string.torvevan_settings_qs_xonline),
    	        getString(R.string.torvevan_settings_qs_xsound),
    	        getString(R.string.torvevan_settings_qs_volume),
    	        getString(R.string.torvevan_settings_qs_timeout),
    	        getString(R.string.torvevan_settings_qs_auto_brightness),
    	        getString(R.string.torvevan_settings_qs_rotation), 
    	        getString(R.string.torvevan_settings_qs_airplane), 
    	        getString(R.string.torvevan_settings_qs_wifi),
    	        getString(R.string.torvevan_settings_qs_mobile),
    	        getString(R.string.torvevan_settings_qs_ringtone),
    	        getString(R.string.torvevan_settings_qs_mediaout),
    	        getString(R.string.torvevan_settings_qs_hotspot),
    	        getString(R.string.torvevan_settings_qs_sync),
    	        getString(R.string.torvevan_settings_qs_bluetooth),
    	        getString(R.string.torvevan_settings_qs_gps),
    	        getString(R.string.torvevan_settings_qs_glove),
    	        getString(R.string.torvevan_settings_qs_wificall),
    	        getString(R.string.torvevan_settings_qs_font),
    	        getString(R.string.torvevan_settings_qs_autoans),
    	        getString(R.string.torvevan_settings_qs_flashlight),
    	        getString(R.string.torvevan_settings_qs_superuser),
    	        getString(R.string.torvevan_settings_qs_fingerprint),
    	        getString(R.string.torvevan_settings_qs_datausage),
    	        getString(R.string.torvevan_settings_qs_dnd),
    	        getString(R.string.torvevan_settings_qs_screenshot),
    	        getString(R.string.torvevan_settings_qs_silent),
    	        getString(R.string.torvevan_settings_qs_vibrate),
    	        getString(R.string.torvevan_settings_qs_reboot),
    	        getString(R.string.torvevan_settings_qs_settings),
    	        getString(R.string.torvevan_settings_qs_xposed),
    	        getString(R.string.torvevan_settings_qs_taskmanager),
    	        getString(R.string.torvevan_settings_qs_psaver),
    	        getString(R.string.torvevan_settings_qs_psaverex),
    	        getString(R.string.torvevan_settings_qs_nfc),
    	        getString(R.string.torvevan_settings_qs_network),
    	        getString(R.string.torvevan_settings_qs_adb)
        };
        
        // Entry i of prefstrings, keys and icons describes the same item, and all three start with
        // 38 entries. Every removal block below preserves this alignment.
        String keys[] = new String[] {
    	        "User",
    	        "Xtended",
    	        "Online",
    	        "SoundEnhancer",
    	        "Volume",
    	        "TimeOut",
    	        "Brightness",
    	        "Rotation",
    	        "Airplane",
    	        "Wifi",
    	        "MobileNetwork",
    	        "Ringtone",
    	        "MediaOutput",
    	        "HotSpot",
    	        "AutoSync",
    	        "Bluetooth",
    	        "GPS",
    	        "Glove",
    	        "Wificall",
    	        "Font",
    	        "AutoAnswer",
    	        "Flashlight",
    	        "Superuser",
    	        "FingerPrint",
    	        "DataUsage",
    	        "DND",
    	        "Screenshot",
    	        "SilentMode",
    	        "VibrationMode",
    	        "Reboot",
    			"Settings",
    			"Xposed",
                "TaskManager",
                "PowerSaver",
                "PSaverEx",
                "NFC",
                "NetworkMode",
                "Adb"
        };
        
        String icons[] = new String[] {
        	"torvevan_xtended_people_dark",
        	"torvevan_xtended_icon",
        	"torvevan_settings_statusbar_listqs_xtended_online",
        	"torvevan_settings_statusbar_listqs_xtended_sound_on",
        	"torvevan_settings_statusbar_listqs_settings_type",
        	"torvevan_settings_statusbar_listqs_timeout_on",
        	"torvevan_settings_statusbar_listqs_brightness_mid",
        	"torvevan_settings_statusbar_listqs_rotation_on",
        	"torvevan_xtended_airplane_on",
        	"torvevan_settings_statusbar_listqs_wifi_on",
        	"torvevan_xtended_mobile_on",
        	"torvevan_settings_statusbar_listqs_ringtone",
            "torvevan_xtended_media_output",
        	"torvevan_settings_statusbar_listqs_hotspot_on",
        	"torvevan_settings_statusbar_listqs_sync_on",
        	"torvevan_settings_statusbar_listqs_bluetooth_on",
        	"torvevan_settings_statusbar_listqs_gps_on",
        	"torvevan_settings_statusbar_listqs_glove_on",
        	"torvevan_settings_statusbar_listqs_wificall_on",
        	"torvevan_settings_statusbar_listqs_font",
        	"torvevan_settings_statusbar_listqs_autoanswer_on",
            "torvevan_xtended_flashlight_on",
        	"torvevan_settings_statusbar_listqs_superuser",
        	"torvevan_settings_statusbar_listqs_fingerprint",
        	"torvevan_settings_statusbar_listqs_data_usage",
        	"torvevan_settings_statusbar_listqs_dnd_on",
        	"torvevan_settings_statusbar_listqs_screenshot",
        	"torvevan_settings_statusbar_listqs_silent_on",
        	"torvevan_settings_statusbar_listqs_vibrate_on",
        	"torvevan_xtended_reboot",
        	"torvevan_settings_statusbar_listqs_settings",
        	"torvevan_xtended_xposed",
        	"torvevan_xtended_taskmanager",
            "torvevan_xtended_powersaver_on",
            "torvevan_xtended_powersaverex",
            "torvevan_settings_statusbar_listqs_nfc_on",
            "torvevan_settings_statusbar_listqs_networkmode_on",
            "torvevan_settings_statusbar_listqs_adb_on"
        };
        
        // filter out some items under some conditions
		if (!AppUtils.isPackageInstalled(context, "com.htc.usage")) {
		    // The search loop does not stop early, so ddd ends at the last index with the matching
		    // key, or stays -1 when the key is absent, for example when an earlier block already
		    // removed it.
		    int ddd = -1;
		    for (int i = 0; i < keys.length; i++) {
		        if (keys[i].equals("DataUsage")) {
		            ddd = i;
		        }
		    }
		    if (ddd != -1) {
		        // This copies every entry except ddd into arrays one shorter, so later entries
		        // shift down by one. For example, with all 38 entries present, DataUsage sits at
		        // index 24, and entries 25 to 37 move to 24 to 36 in the 37-long arrays. The
		        // blocks below repeat this pattern for other keys.
		        String[] tmpk = new String[keys.length - 1];
		        String[] tmpn = new String[keys.length - 1];
		        String[] tmpp = new String[icons.length - 1];       // iconRes not prefstrings here
		        int n = 0;
		        for (int i = 0; i < keys.length; i++) {
		            if (i != ddd) {
		                tmpk[n] = keys[i];
		                tmpn[n] = prefstrings[i];
		                tmpp[n] = icons[i];
		                n++;
		            }
		        }
		        keys = tmpk;
		        prefstrings = tmpn;
		        icons = tmpp;
		    }
		}
		if (!AppUtils.isPackageInstalled(context, "com.htc.widget.ringtone")) {
			int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("Ringtone"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
		}
		if (!AppUtils.isPackageInstalled(context, "de.robv.android.xposed.installer")) {
			int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("Xposed"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
		}
		if (!AppUtils.isPackageInstalled(context, "com.htc.taskmanager")) {
			int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("TaskManager"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
		}
        if (!AppUtils.isPackageInstalled(context, "com.htc.powersavinglauncher")) {
            int ddd = -1;
            for (int i=0; i<keys.length; i++) {
                if (keys[i].equals("PSaverEx"))
                    ddd = i;
            }
            if (ddd != -1) {
                String[] tmpk = new String[keys.length-1];
                String[] tmpn = new String[keys.length-1];
                String[] tmpp = new String[icons.length-1];     // iconRes not prefstrings here
                int n = 0;
                for (int i=0; i<keys.length; i++) {
                    if (i != ddd) {
                        tmpk[n] = keys[i];
                        tmpn[n] = prefstrings[i];
                        tmpp[n] = icons[i];
                        n++;
                    }
                }
                keys = tmpk;
                prefstrings = tmpn;
                icons = tmpp;
            }
        }
        // The flashlight toggle needs both the platform camera-flash feature and an HTC device.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) 
        		|| !AppUtils.isHtcDevice()) {
			int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("Flashlight"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
		}
        
        // DND is removed only when neither settings action resolves to an activity. If either one
        // resolves, the entry stays.
        Intent intent = new Intent("com.htc.settings.DND_SETTINGS");
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) == null) {
            if (new Intent("android.settings.ZEN_MODE_SETTINGS").resolveActivityInfo(context.getPackageManager(), 0) == null) {
    			int ddd = -1;
    			for (int i=0; i<keys.length; i++) {
    				if (keys[i].equals("DND"))
    					ddd = i;
    			}
    			if (ddd != -1) {
    				String[] tmpk = new String[keys.length-1];
    				String[] tmpn = new String[keys.length-1];
    				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
    				int n = 0;
    				for (int i=0; i<keys.length; i++) {
    					if (i != ddd) {
    						tmpk[n] = keys[i];
    						tmpn[n] = prefstrings[i];
    						tmpp[n] = icons[i];
    						n++;
    					}
    				}
    				keys = tmpk;
    				prefstrings = tmpn;
    				icons = tmpp;
    			}
            }
        }
        
        // Wificall stays only when the AppUtils device check returns true.
        if (!AppUtils.isSprintDevice()) {

			int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("Wificall"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
        }
            
        // The check is made by reflection. Any Throwable leaves the flag false and removes Glove:
        // a missing method, a null service, or a non-Boolean result that fails the unboxing cast.
        boolean hasGloveMode = false;
        try {
			InputManager im = (InputManager)context.getSystemService(
					Context.INPUT_SERVICE);
			Method m = im.getClass().getMethod("hasGloveMode");
			hasGloveMode = (boolean)m.invoke(im); 
		} catch (Throwable e) { }
        if (!hasGloveMode) {
			int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("Glove"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
        }
        			
		if (!AppUtils.isPackageInstalled(context, "com.htc.htcpowermanager")) {
			int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("PowerSaver"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
		}

        // The FingerPrint and NFC entries depend on LicenseChecker checks, not on package lookups.
        if (!LicenseChecker.hasFingerprint()) {
            int ddd = -1;
            for (int i=0; i<keys.length; i++) {
                if (keys[i].equals("FingerPrint"))
                    ddd = i;
            }
            if (ddd != -1) {
                String[] tmpk = new String[keys.length-1];
                String[] tmpn = new String[keys.length-1];
                String[] tmpp = new String[icons.length-1];     // iconRes not prefstrings here
                int n = 0;
                for (int i=0; i<keys.length; i++) {
                    if (i != ddd) {
                        tmpk[n] = keys[i];
                        tmpn[n] = prefstrings[i];
                        tmpp[n] = icons[i];
                        n++;
                    }
                }
                keys = tmpk;
                prefstrings = tmpn;
                icons = tmpp;
            }
        }

        if (!LicenseChecker.hasNfc(context)) {
            int ddd = -1;
            for (int i=0; i<keys.length; i++) {
                if (keys[i].equals("NFC"))
                    ddd = i;
            }
            if (ddd != -1) {
                String[] tmpk = new String[keys.length-1];
                String[] tmpn = new String[keys.length-1];
                String[] tmpp = new String[icons.length-1];     // iconRes not prefstrings here
                int n = 0;
                for (int i=0; i<keys.length; i++) {
                    if (i != ddd) {
                        tmpk[n] = keys[i];
                        tmpn[n] = prefstrings[i];
                        tmpp[n] = icons[i];
                        n++;
                    }
                }
                keys = tmpk;
                prefstrings = tmpn;
                icons = tmpp;
            }
        }

        // Superuser is removed only when none of the three packages is installed.
        if (!AppUtils.isPackageInstalled(context, "eu.chainfire.supersu") && 
		    (!AppUtils.isPackageInstalled(context, "com.koushikdutta.superuser") && 
		    (!AppUtils.isPackageInstalled(context, "com.noshufou.android.su")))) {
			int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("Superuser"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
        }
      	// User is kept only if UserManager.getUserCount returns without throwing. Any Throwable,
      	// including a null service, leaves usage true and removes the entry.
      	boolean usage = true;
	    try {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            um.getUserCount();
            usage = false;
		} catch (Throwable e) {
			usage = true;
		}
		if (usage) {
        	int ddd = -1;
			for (int i=0; i<keys.length; i++) {
				if (keys[i].equals("User"))
					ddd = i;
			}
			if (ddd != -1) {
				String[] tmpk = new String[keys.length-1];
				String[] tmpn = new String[keys.length-1];
				String[] tmpp = new String[icons.length-1];		// iconRes not prefstrings here
				int n = 0;
				for (int i=0; i<keys.length; i++) {
					if (i != ddd) {
						tmpk[n] = keys[i];
						tmpn[n] = prefstrings[i];
						tmpp[n] = icons[i];
						n++;
					}
				}
				keys = tmpk;
				prefstrings = tmpn;
				icons = tmpp;
			}
        } 
		
		// correct the order

		String orders = Prefs.getSettingsPrefs(context).getString(
				"torvevan_settings_statusbar_listqs_order", "");
		// This holds every key in display order. The other preference holds only the enabled keys,
		// and both are semicolon-separated.
		String corrected_order = Prefs.getSettingsPrefs(context).getString(
				"torvevan_settings_statusbar_listqs_order_all","");
		
		// On first run, every current key is joined, for example "User;Xtended;Online;...", and
		// written to both preferences. As a result, every item starts out enabled. commit writes
		// synchronously before the list is built.
		if (corrected_order.equals("")) {
			int arl = keys.length;
			String strs = keys[0];
			for (int i=1; i<arl; i++) 
				strs += ";" + keys[i];
			
			corrected_order = strs;
			
			Prefs.getSettingsPrefs(context).edit().putString(
					"torvevan_settings_statusbar_listqs_order_all", 
					corrected_order).commit();
			Prefs.getSettingsPrefs(context).edit().putString(
					"torvevan_settings_statusbar_listqs_order", 
					corrected_order).commit();		// initial setup
			orders = corrected_order;
		}
		
		// If only the enabled list is empty, it falls back to the full list, so every item shows
		// as enabled.
		if (orders == null || orders.equals("")) {
			orders = corrected_order;
		}
		
		// A key is appended unless the stored string contains both "key;" and ";key". Keys absent
		// from the stored order, such as newly available entries, are added at the end. The first
		// and last stored keys each fail one of the two tests and are appended again. The
		// duplicate check below skips those second copies.
		for (String old : keys) {
			if (!corrected_order.contains(old + ";") || !corrected_order.contains(";" + old)) 
				corrected_order += ";" + old;
		}

		// arrange an array as in "corrected_order"
	
		String[] orderedKeys = corrected_order.trim().split(";");
		// lst records the keys already placed, each preceded by a space. Padding both sides makes
		// the check match whole keys only. For example, with lst " User Wifi", " User Wifi "
		// contains " Wifi ", so a second Wifi is skipped.
		String lst = "";
		for (String old : orderedKeys) {
			if ((lst + " ").contains(" " + old + " ")) continue;
			else lst += " " + old;
			
			// Keys in the stored order that were filtered out above have no index in keys, so they
			// are skipped and never reach the adapter.
			int idt = -1;
	  		for (int i=0; i<keys.length; i++) {
	  			if (keys[i].equals(old)) idt = i;
	  		}
	  		if (idt == -1) continue;
	  		
			boolean bl = false;
			// Wrapping in semicolons makes this a whole-key test. For example, with orders
			// "Wifi;GPS", ";Wifi;GPS;" contains ";GPS;" but not ";Glove;".
			if ((";" + orders + ";").contains(";" + old + ";")) bl = true;
			// Passes the label, icon resource name, enabled flag and key from the same index, so
			// the parallel arrays must still be aligned here.
			adapter.addItem(prefstrings[idt], icons[idt], bl, old);
		}
  		
        // RippleDrawable exists only from API 21. Earlier versions keep the list's default
        // selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray typedArray1 = context.obtainStyledAttributes(new int[] {
                    android.R.attr.colorBackground });
            int backipw = typedArray1.getColor(0, Integer.MIN_VALUE);
            typedArray1.recycle();
            // A dark background gets the white ripple tint and a light one gets the black tint.
            // The background color serves as both the ripple mask and the content.
            int rippcolor = AppUtils.isDarkColor(backipw)?AppUtils.whiteTint:AppUtils.blackTint;
            listView.setSelector(new RippleDrawable(ColorStateList.valueOf(rippcolor), null, new ColorDrawable(backipw)));
        }
        listView.setDrawSelectorOnTop(false);

        typedArray = this.obtainStyledAttributes(new int[] {
                android.R.attr.listDivider });
        Drawable divider = typedArray.getDrawable(0);
        typedArray.recycle();

        listView.setDivider(divider);
		listView.setAdapter(adapter);
	        
		// The listener receives the activity, and through it the adapter field.
		listView.setDropListener(new ReorderListener(this));
        
        // Notifies the list once after all items have been added.
        adapter.notifyDataSetChanged();

    }
    
    /**
     * Static, so any code in the process can set it and the next onResume of this activity picks
     * it up. It is cleared before recreate so the new instance's onResume does not recreate again.
     */
    public static boolean pendingRecreate;

    @Override
    protected void onResume() {
        if (pendingRecreate) {
            pendingRecreate = false;
            recreate();
        }

        // inflates the base layout; the result is not used
        View.inflate(this, R.layout.base, null);

        // super.onResume runs after a possible recreate request, which lets the current instance
        // finish resuming while the rebuild is queued.
        super.onResume();
    }
}
