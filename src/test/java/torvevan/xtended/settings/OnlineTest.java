package torvevan.xtended.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import torvevan.xtended.settings.Xtended_Online.OnlineDownloadsFragment;
import torvevan.xtended.settings.Xtended_Online.Xtended_Online_Images;

/**
 * The online part. The server's address stays hidden (StringCodec.decode hands it back as it is,
 * which is no URL), so each query fails before any network is reached, and goes on as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    @Before
    public void setUp() {
        Device.freshPrefs();
    }

    @Test
    public void kernelListFromTheCpuTabShowsTheConnectionError() throws Exception {
        Main main = MainTest.openMain();
        Main.viewPager.setCurrentItem(MainTest.tabTitles().indexOf("CPU"));
        shadowOf(Looper.getMainLooper()).idle();
        // The CPU screen's download button in the action bar opens the kernel list in Main.
        menuButton(main.getWindow().getDecorView()).performClick();

        assertTrue(Device.shows(Main.contentLayout.getRootView(), main.getString(R.string.torvevan_xtended_dload_error)));
    }

    private static View menuButton(View view) {
        if (view instanceof ActionMenuItemView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void onlineCategoryListClosesWithTheConnectionError() throws Exception {
        ActivityController<Online> controller = Robolectric.buildActivity(Online.class);
        try {
            controller.create();
        } catch (Resources.NotFoundException startupCheckStop) {
            // Online's onCreate ends in the same startup checks as Main's (see MainTest.openMain).
        }
        Online online = controller.start().postCreate(null).resume().visible().get();
        Online.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        OnlineDownloadsFragment downloads = Device.page(online, OnlineDownloadsFragment.class);
        Device.tapRow(downloads, downloads.findPreference("Image Backgrounds"));
        Xtended_Online_Images images = Robolectric.buildActivity(Xtended_Online_Images.class,
                shadowOf(online).getNextStartedActivity()).setup().get();

        assertTrue(Device.shows(Online.contentLayout.getRootView(), online.getString(R.string.torvevan_xtended_dload_error)));
        assertTrue(images.isFinishing());
    }
}
