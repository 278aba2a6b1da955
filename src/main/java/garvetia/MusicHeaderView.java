/*
 * Builds a header whose content depends on whether AccountStore reports a current person, and
 * rebuilds it from scratch on each refresh(). With a person, the header shows an avatar and two
 * white text lines over a dark grey background. It then uses the Universal Image Loader singleton
 * to fetch the avatar and a separate photo. The photo goes into an image view that is never
 * attached, and its completion callback copies the photo into the header background. Without a
 * person, the header shows the device user's icon and name and, on single-user devices, the owner
 * profile's display name. Failures while filling in data are swallowed, leaving whatever was
 * already built.
 */
package garvetia;

import android.app.ActivityManagerNative;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.UserInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.reflect.Method;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import torvevan.xtended.settings.Main;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.AvatarImageView;
import torvevan.xtended.settings.Main_Tools.AccountStore;

public class MusicHeaderView extends RelativeLayout {
	
	/**
	 * refresh() replaces this listener before building the cover layout, which hands it to the
	 * image loader so the loaded photo ends up in this header's background.
	 */
	private SimpleImageLoadingListener coverListener;
	
	public MusicHeaderView(Context context) {
		super(context);
		// Initial attributes
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layout);
	}
	
	/**
	 * True after refresh() built the cover layout, false after it built the fallback layout.
	 */
	boolean showingCover = false;

	/**
	 * Recreated on every cover build and never added as a child; it only receives the downloaded
	 * photo so the listener can read its drawable.
	 */
	android.support.v7.widget.AppCompatImageView coverImage;
	
	private void addCoverLayout() {
		// Grab some stuff
		Context context = getContext();
		// 10dp converted to pixels, e.g. 30 px at density 3; all margins and paddings below are
		// multiples of it.
		int mediumPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		//////////////////////////////
		// COVER
		//////////////////////////////

		// Holds the loaded photo that becomes the header background
		coverImage = new android.support.v7.widget.AppCompatImageView(context);
		
		// Calculate some width stuff
		int coverSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		// The compound assignment casts the product back to int, so a 96 px icon size gives a 120
		// px avatar, and fractions are truncated.
		coverSize *= 1.25;

		// AvatarImageView
		AvatarImageView cover = new AvatarImageView(context);
		LayoutParams coverParams = new LayoutParams(coverSize, coverSize);
		coverParams.addRule(ALIGN_PARENT_LEFT);
		coverParams.addRule(ALIGN_PARENT_TOP);
		// Margins are 1x left, 4x top and 1.5x bottom of the padding unit, e.g. 30, 120 and 45 px
		// at density 3, with no right margin.
		coverParams.setMargins(mediumPadding, mediumPadding * 4, 0, (int)(mediumPadding * 1.5));
		cover.setLayoutParams(coverParams);
		
		// Set styling
		cover.setId(242);
		cover.setImageResource(R.drawable.torvevan_xtended_people_dark);
		
		// Add
		addView(cover);
		
		//////////////////////////////
		// TITLE AND ARTIST
		//////////////////////////////

		// LinearLayout
		android.support.v7.widget.LinearLayoutCompat textLayoutLin = new android.support.v7.widget.LinearLayoutCompat(context);
		textLayoutLin.setOrientation(LinearLayout.VERTICAL);
		
		// Params
		LayoutParams linParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linParams.addRule(ALIGN_PARENT_LEFT);
		linParams.addRule(ALIGN_PARENT_BOTTOM);
		// The BELOW rule needs the id given to the avatar above; the text column sits under it and
		// is pinned to the bottom left.
		linParams.addRule(BELOW, cover.getId());
		textLayoutLin.setLayoutParams(linParams);
		textLayoutLin.setPadding(mediumPadding, 0, 0, mediumPadding);
		textLayoutLin.setId(242897);

		// Add layout
		addView(textLayoutLin);
		
		// Title
		android.support.v7.widget.AppCompatTextView title = new android.support.v7.widget.AppCompatTextView(context,
				null,
				R.attr.textAppearanceListItem);

		// Params
		LayoutParams topParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(topParams);
		// White text is chosen to stand on the dark grey or photo background set below; the artist
		// line uses the same colour.
		title.setTextColor(Color.WHITE);

		// Add
		textLayoutLin.addView(title);

		// Artist
		android.support.v7.widget.AppCompatTextView artist = new android.support.v7.widget.AppCompatTextView(context,
				null,
				R.attr.textAppearanceListItemSmall);

		// Params
		LayoutParams topParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		artist.setLayoutParams(topParams2);
		artist.setTextColor(Color.WHITE);

		// Add
		textLayoutLin.addView(artist);

		// Set header
		setBackground(new ColorDrawable(Color.DKGRAY));
		
		// Both branches only declare a local that is dropped. AccountStore is then called
		// statically either way.
		if (context.getClass().getSimpleName().equals("Main")) {
			AccountStore avatarTools = Main.toolsManager;
		} else {
			AccountStore avatarTools = Online.toolsManager;
		}

		// Any exception or error from here on, including from AccountStore or the image loader, is
		// caught and ignored, so the header keeps the dark grey background and whatever text was
		// already set.
		try {
			
			String core = AccountStore.getCurrentUserName();

			//Set title and artist
			PersonItem person = AccountStore.getCurrentPerson();
			// Both lines start with the account user name; the title is replaced further down when
			// the person has a name.
			title.setText(core);
			artist.setText(core);
			if(person != null){
				// The loader gets three worker threads, a weak memory cache with a 100 MiB limit
				// (104,857,600 bytes), a 5000 ms connect timeout and an unlimited disk cache in
				// the directory AppUtils.getXtendedDir returns for ".temp".
				ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
				configBuilder.threadPoolSize(3);
				configBuilder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
				configBuilder.memoryCache(new WeakMemoryCache());
				configBuilder.memoryCacheSize(100 * 1024 * 1024);
				configBuilder.imageDownloader(new BaseImageDownloader(context, 5000, BaseImageDownloader.DEFAULT_HTTP_READ_TIMEOUT));
				configBuilder.diskCache(new UnlimitedDiskCache(new File(AppUtils.getXtendedDir(".temp"))));

				ImageLoader imageLoader = ImageLoader.getInstance();
				// Initialize ImageLoader with configuration.
				imageLoader.init(configBuilder.build());
				// Clearing the memory cache, together with cacheInMemory(false) below, makes each
				// refresh decode the images again from disk or network instead of reusing bitmaps
				// held in memory.
				imageLoader.clearMemoryCache();

				// Load Options
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(false)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.resetViewBeforeLoading(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();



				if(person.hasName()){
					title.setText(person.getName());
				}

				if(person.hasImage()){
					// Swap the trailing two characters of the URL for "400"
					String modCover = person.getImage().getUrl();
					// Needs a URL of at least two characters; a shorter one makes substring throw,
					// which the outer catch absorbs. For example, a URL ending in "x50" becomes
					// one ending in "x400".
					modCover = modCover.substring(0, modCover.length() - 2);
					modCover += "400";
					// No listener here, because the avatar view shows the image directly.
					imageLoader.displayImage(modCover, cover, options, null);
				}

				if(person.hasPhoto()) {
					// The photo loads into the detached coverImage, and coverListener then moves
					// its drawable onto this header's background when loading completes.
					imageLoader.displayImage(person.getPhoto().getImage().getUrl(), coverImage, options, coverListener);
				} else {
					// Without a photo, the bundled cover drawable replaces the dark grey
					// background.
					setBackground(CompatHelper.getDrawable2(context, R.drawable.torvevan_xtended_glpus_cover));
					TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
					int titleColour = a.getColor(0, Integer.MIN_VALUE);
					a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
					int subtitleColour = a.getColor(0, Integer.MIN_VALUE);
					a.recycle();
				}
			}
		} catch(Throwable e){

		}
	}
	
	private void addFallbackLayout() {
		// Grab some stuff
    	Context context = getContext();
    	// Same 10dp padding unit as the cover layout.
    	int mediumPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    	//////////////////////////////
    	// ICON
    	//////////////////////////////
    	
    	// Calculate some width stuff
    	int coverSizePx = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    	
    	// ImageView
		android.support.v7.widget.AppCompatImageView cover = new android.support.v7.widget.AppCompatImageView(context);
    	// The icon is square at the platform app icon size, not enlarged, and centred vertically
    	// instead of pinned to the top.
    	LayoutParams coverParams = new LayoutParams(coverSizePx, coverSizePx);
    	coverParams.addRule(ALIGN_PARENT_LEFT);
    	coverParams.addRule(CENTER_VERTICAL);
    	cover.setLayoutParams(coverParams);
    	
    	// Set styling
    	cover.setId(242);
    	cover.setImageResource(R.drawable.torvevan_xtended_people_dark);
    	cover.setPadding(mediumPadding, 0, 0, 0);
    	cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	
    	// Add
    	addView(cover);
    	
    	//////////////////////////////
    	// TITLE AND ARTIST
    	//////////////////////////////
    	
    	// LinearLayout
		android.support.v7.widget.LinearLayoutCompat textLayoutLin = new android.support.v7.widget.LinearLayoutCompat(context);
    	textLayoutLin.setOrientation(LinearLayout.VERTICAL);
    	
    	// Params
    	LayoutParams linParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	linParams.addRule(CENTER_VERTICAL);
    	// The text column sits right of the icon by its id and is centred vertically.
    	linParams.addRule(RIGHT_OF, cover.getId());
    	textLayoutLin.setLayoutParams(linParams);
    	textLayoutLin.setPadding(mediumPadding, 0, 0, 0);
    	
    	// Add layout
    	addView(textLayoutLin);
    	
    	// Title
		android.support.v7.widget.AppCompatTextView title = new android.support.v7.widget.AppCompatTextView(context,
    			null,
    			R.attr.textAppearanceListItem);
    	
    	// Params
    	LayoutParams topParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	title.setLayoutParams(topParams);
    	
    	// Get theme color
    	TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // Integer.MIN_VALUE is returned when the theme lacks the attribute; recycling releases the
        // TypedArray before the variable is reused below.
        int titleColour = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();

    	// Style
    	title.setTextColor(titleColour);
    	
    	// Add
    	textLayoutLin.addView(title);
    	
    	// Set header
		setBackground(null);
		
    	// Artist
		android.support.v7.widget.AppCompatTextView subtitle = new android.support.v7.widget.AppCompatTextView(context,
    			null,
    			R.attr.textAppearanceListItemSmall);
    	
    	// Params
    	LayoutParams topParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	subtitle.setLayoutParams(topParams2);
    	
    	// Get theme color
    	a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        int subtitleColour = a.getColor(0, Integer.MIN_VALUE);
        a.recycle();
    	
    	// Style
    	subtitle.setTextColor(subtitleColour);
    	
    	// Add
    	textLayoutLin.addView(subtitle);

    	try {
    		// Name and icon of the current device user
    		UserInfo ui = ActivityManagerNative.getDefault().getCurrentUser();
    		String core = ui.name;
    		subtitle.setText(core);
    	 	UserManager um = (UserManager)context.getSystemService(Context.USER_SERVICE);
    	 	Class<?> params[] = new Class[1];
    	    params[0] = Integer.TYPE;
    	    // getUserIcon(int) is looked up by reflection; if it is absent, getMethod throws and
    	    // the catch below skips everything after it, including the title text.
    	    Method getUserIcon = um.getClass().getMethod("getUserIcon", params);
    	    Object[] pick = new Object[1];
    	    pick[0] = Integer.valueOf(ui.id);
    	    Bitmap iconBitmap = (Bitmap) getUserIcon.invoke(um,pick);
    	    // A null icon keeps the default people drawable.
    	    if (iconBitmap != null) {
        	    Drawable image = new BitmapDrawable(context.getResources(), iconBitmap);
        	    cover.setImageDrawable(image);
    	    }
    	    // With one user, the title shows the device owner's profile name and the subtitle
    	    // keeps the user name; with more users, the title shows the user name and the subtitle
    	    // is hidden.
    	    if (um.getUserCount() <= 1) {
	    		ContentResolver cr = context.getContentResolver();
	    		Cursor profileCursor = cr.query(ContactsContract.Profile.CONTENT_URI,
	    				new String[]{
	    					ContactsContract.Profile._ID,
	    				    ContactsContract.Profile.DISPLAY_NAME_PRIMARY
	    				},
	    				null, null, null);
	    			
	    		if (profileCursor != null) {
	    			try {
	    				if (profileCursor.moveToFirst()) {
	    					// DISPLAY_NAME and the requested DISPLAY_NAME_PRIMARY name the same
	    					// column, so the index is found in the projection.
	    					String name = profileCursor.getString(profileCursor.getColumnIndex(
	    							ContactsContract.Profile.DISPLAY_NAME));
	    					title.setText(name);
	    				}
	    			} finally {
	    				// The cursor is closed even if reading the name throws.
	    				profileCursor.close();
	    			}
	    		}
	    	} else {
				title.setText(ui.name);
				subtitle.setVisibility(View.GONE);
	    	}
    	} catch(Throwable f){
    	}
	}
	
	/**
	 * The constructor adds no children, so nothing appears until this runs.
	 */
	void refresh() {
		Context context = getContext();

		// A fresh listener is made before the cover layout is built, because addCoverLayout passes
		// this field to the image loader.
		coverListener = new CoverLoadListener(this);

		// Remove old views
		removeAllViews();
		
		// Which layout should we use?
		if (context.getClass().getSimpleName().equals("Main")) {
			AccountStore avatarTools = Main.toolsManager;
		} else {
			AccountStore avatarTools = Online.toolsManager;
		}
		
		// addCoverLayout reads the current person again itself; this check only selects which
		// layout to build.
		if (AccountStore.getCurrentPerson() != null) {
			addCoverLayout();
			showingCover = true;
		} else {
			addFallbackLayout();
			showingCover = false;
		}
	}
	
	/**
	 * These lifecycle overrides only call the superclass and add no behaviour.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
}
