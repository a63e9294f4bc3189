/*
 * Robolectric tests of the launcher screen in a TV configuration of 1920 by 1080 pixels, since at
 * mdpi one dp is one pixel. Every test goes through start(), which sets touch mode and launches
 * whatever activity the manifest names as launcher. Clicks and key events then drive the grid, and
 * startedUrl() reads which site was opened.
 */
package com.welsazo.aizhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsazo.android.gameuntangle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MainActivityTest {
    /**
     * Card names in grid order: index i here and in ICONS describes the card at adapter position
     * i, and both hold the 15 entries the grid must show.
     */
    private static final String[] NAMES = {"熊猫TV", "哔哩哔哩", "花椒直播", "全民TV", "映客直播", "斗鱼直播",
            "战旗TV", "龙珠直播", "六间房", "虎牙直播", "爱奇艺", "优酷直播", "乐视直播", "BoBo娱乐", "YY娱乐"};
    private static final int[] ICONS = {R.drawable.ic_pandatv, R.drawable.ic_bilibili, R.drawable.ic_huajiao,
            R.drawable.ic_quanmin, R.drawable.ic_inke, R.drawable.ic_douyu, R.drawable.ic_zhanqi,
            R.drawable.ic_longzhu, R.drawable.ic_ljf, R.drawable.ic_huya, R.drawable.ic_aiqiyi,
            R.drawable.ic_youku, R.drawable.ic_leshi, R.drawable.ic_bobo, R.drawable.ic_yy};

    /** Starts the app as the launcher does; out of touch mode, as on a TV, the first card is selected. */
    private MainActivity start(boolean touchMode) throws Exception {
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(touchMode);
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the activity from the manifest's launch intent tests what the launcher really
        // starts; asSubclass throws if that is not a MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup() runs create, start, resume and makes the window visible, so the grid is laid out
        // before sizes are read.
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    private static String startedUrl(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the last one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    @Test
    public void launcherShowsAllCardsInAGridOfNinetyByEightyPercent() throws Exception {
        GridView grid = start(true).findViewById(R.id.gridView);
        // 1728 is 90% of 1920 and 864 is 80% of 1080, the screen's pixel size in this
        // configuration.
        assertEquals(1728, grid.getWidth());
        assertEquals(864, grid.getHeight());
        assertEquals(15, grid.getChildCount());
        for (int i = 0; i < NAMES.length; i++) {
            View card = grid.getChildAt(i);
            assertEquals(NAMES[i], ((TextView) card.findViewById(R.id.textView)).getText().toString());
            ImageView icon = card.findViewById(R.id.imageView);
            assertEquals(ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void clickingACardOpensItsSite() throws Exception {
        MainActivity activity = start(true);
        GridView grid = activity.findViewById(R.id.gridView);
        // Calls the item click listener directly with position 3, the fourth card in NAMES.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        assertEquals("http://www.quanmin.tv/", startedUrl(activity));
    }

    @Test
    public void enterOpensTheSelectedCardAndNothingWithoutSelection() throws Exception {
        MainActivity activity = start(false);
        // Started out of touch mode, position 0 is already selected, so ENTER opens the first
        // card's site.
        activity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://m.panda.tv/", startedUrl(activity));

        activity = start(true);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // In touch mode nothing is selected, so DPAD_CENTER starts nothing and startedUrl returns
        // null.
        assertNull(startedUrl(activity));
    }

    @Test
    public void borderFollowsTheSelectionAndTellsItsListener() throws Exception {
        MainActivity activity = start(false);
        GridView grid = activity.findViewById(R.id.gridView);
        // Cleared first so the log search below sees only this key press.
        ShadowLog.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, grid.getSelectedItemPosition());
        View first = grid.getChildAt(0), second = grid.getChildAt(1);
        // Some listener on the border effect must log the old and new cards under tag tt, old
        // first, as onFocusChanged(oldFocus, newFocus) passes them.
        assertTrue(ShadowLog.getLogsForTag("tt").stream()
                .anyMatch(log -> log.msg.equals("onFocusChanged=====>" + first + " " + second)));
        assertEquals(ScaleAnimation.class, second.getAnimation().getClass());

        // getOverlayView is hidden API of the decor view's overlay, called by reflection to reach
        // the group holding the border, its only child.
        ViewGroup overlay = ReflectionHelpers.callInstanceMethod(
                activity.getWindow().getDecorView().getOverlay(), "getOverlayView");
        View border = overlay.getChildAt(0);
        int[] card = new int[2], frame = new int[2];
        second.getLocationInWindow(card);
        border.getLocationInWindow(frame);
        // A margin of 12 puts the border 12 pixels up and left and 24 larger each way: a 200×150
        // card at (100, 50) gets a 224×174 border at (88, 38).
        assertEquals(card[0] - 12, frame[0]);
        assertEquals(card[1] - 12, frame[1]);
        assertEquals(second.getWidth() + 24, border.getWidth());
        assertEquals(second.getHeight() + 24, border.getHeight());
    }
}
