/*
 * Checks that the logo window is added to the window manager at the given coordinates with its
 * drawable, settles one pixel up, and is removed again. It also checks that a touch whose finger
 * slips slightly still counts as a tap. The shadow window manager's view list is counted before
 * and after each step, so windows attached by the activity's own setup don't disturb the counts.
 */
package com.welvotia.common.service.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welvotia.testsupport.Fields;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    @Test
    public void logoWindowIsAddedAtThePlaceAndRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWm = (ShadowWindowManagerImpl) shadowOf(wm);
        // Counting from the existing size rather than zero keeps the checks valid if the
        // activity's setup already attached windows.
        int before = shadowWm.getViews().size();

        FloatWindowManager.createLogoWindow(activity, new int[]{12, 300}, 0);
        List<View> views = shadowWm.getViews();
        assertEquals(before + 1, views.size());
        // The new window is the last entry in the shadow's list, so it is taken from the end.
        FloatWindow ball = (FloatWindow) views.get(views.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(12, params.x);
        assertEquals(300, params.y);
        int art = activity.getResources().getIdentifier("dalvotor_suspend_n", "drawable", activity.getPackageName());
        assertTrue(art != 0);
        // The ball's first child must be backed by the drawable found by name. The check art != 0
        // comes first because getIdentifier returns 0 when no such resource exists.
        assertEquals(art, shadowOf(ball.getChildAt(0).getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // settles one pixel up
        assertEquals(299, params.y);

        // A tap whose finger slips a pixel still counts as a tap.
        long down = SystemClock.uptimeMillis();
        ball.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 320, 0));
        ball.onTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 101, 320, 0));
        ball.onTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 101, 320, 0));
        // The private lastMillis field, read by reflection, is set only if the gesture counted as
        // a tap. Here the x coordinate moved from 100 to 101 between down and up.
        assertTrue((long) Fields.get(ball, "lastMillis") > 0);

        FloatWindowManager.removeLogoWindow(activity);
        assertEquals(before, shadowWm.getViews().size());
    }
}
