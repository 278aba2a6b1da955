package torvevan.xtended.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garvetia.DragSortListView;
import garvetia.StatusBarSettingsFragment;
import torvevan.xtended.settings.Activities.RearrangeMain;

/**
 * Rearranging Main's tabs: a long press on the tab bar opens RearrangeMain, and Main shows what it
 * saves.
 */
@RunWith(RobolectricTestRunner.class)
public class RearrangeTabsTest {

    private Main main;
    private RearrangeMain rearrange;
    private DragSortListView list;

    @Before
    public void setUp() {
        Device.freshPrefs();
        main = MainTest.openMain();
        ((ViewGroup) Main.tabBar.getChildAt(0)).getChildAt(0).performLongClick();
        rearrange = Robolectric.buildActivity(RearrangeMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = find(rearrange.getWindow().getDecorView(), DragSortListView.class, null);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void press(int button) {
        find(rearrange.getWindow().getDecorView(), Button.class, rearrange.getString(button)).performClick();
    }

    /** Unticks the tab of the row at position. */
    private void untick(int position) {
        list.getChildAt(position).findViewById(2414).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggedTabKeepsItsNewPlaceInMain() {
        // A finger on the first row's drag handle, moved down to the third row and lifted.
        View handle = list.getChildAt(0).findViewById(R.id.torvevan_rearrange_drag_button);
        int[] at = new int[2];
        int[] listAt = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float y = at[1] - listAt[1] + handle.getHeight() / 2f;
        float to = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, to, 0));
        press(android.R.string.ok);
        shadowOf(Looper.getMainLooper()).idle();

        // Without the HTC launcher and the Xposed installer the list holds no Sense or Xposed tab.
        assertEquals(Arrays.asList("Status bar", "System", "About", "Lock screen", "Buttons", "Misc",
                "Advanced", "Theming", "CPU"), MainTest.tabTitles());
        assertTrue(Device.page(main, StatusBarSettingsFragment.class).getUserVisibleHint());
        assertTrue(rearrange.isFinishing());
    }

    @Test
    public void untickedTabLeavesMain() {
        untick(5);
        press(android.R.string.ok);

        assertFalse(MainTest.tabTitles().contains("Misc"));
    }

    @Test
    public void cancelSavesNothing() {
        untick(5);
        press(android.R.string.cancel);

        assertTrue(rearrange.isFinishing());
        MainTest.openMain();
        assertTrue(MainTest.tabTitles().contains("Misc"));
    }
}
