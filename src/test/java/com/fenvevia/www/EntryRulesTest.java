/*
 * Robolectric tests for rules behind the entry screens: SPUtil's role number mapping, the home
 * banner's wrapping pager and its dot indicator, and pagers that keep their pages when an activity
 * is recreated. The helpers move and drag pagers and read the drawable of a banner page. They also
 * record what an indicator draws on a fake Canvas. EntryJobsTest reuses move, marks and dot for
 * the guide pager.
 */
package com.fenvevia.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenvevia.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryRulesTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @Test // SPUtil.getRoleNum: franchisee roles 1-4 -> 1-4, identities 1-3 -> 5-7, the flag picks the key, unknown -> 0
    public void roleNum() {
        // Columns are franchisee flag, role, identity and expected number; e.g. {0, 2, 1, 5} is an
        // ordinary user with identity 1, whose role is ignored, giving 5, while {1, 0, 1, 0} is a
        // franchisee with role 0, giving 0 despite its identity.
        int[][] cases = {{1, 1, 3, 1}, {1, 2, 0, 2}, {1, 3, 1, 3}, {1, 4, 2, 4}, {1, 0, 1, 0}, {1, 5, 0, 0},
                {0, 2, 1, 5}, {0, 0, 2, 6}, {0, 4, 3, 7}, {0, 1, 0, 0}, {0, 0, 4, 0}};
        for (int[] c : cases) {
            SPUtil.saveFranchisee(c[0] == 1);
            SPUtil.saveRole(c[1]);
            SPUtil.saveIdentity(c[2]);
            assertEquals(Arrays.toString(c), c[3], SPUtil.getRoleNum());
        }
        // With the session cleared, neither key is set and the number is 0.
        SPUtil.logOut();
        assertEquals(0, SPUtil.getRoleNum());
    }

    @Test // home banner: pages wrap by the banner count both ways; the dot stops at the last banner while dragging on
    public void homeBannerWrap() {
        MainActivity main = Backend.login("100002", "123456", true);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.pager_banner);
        View indicator = main.findViewById(R.id.viewPagerIndicator);
        // The adapter reports 300000 pages and starts in the middle at 150000; page p shows banner
        // p mod 3, so 150000 gives banner1 and 150001 gives banner2 with dot 1.
        assertEquals(300000, pager.getAdapter().getCount());
        assertEquals(150000, pager.getCurrentItem());
        assertEquals(R.drawable.home_banner1, banner(pager, 150000));
        move(pager, 150001);
        assertEquals(R.drawable.home_banner2, banner(pager, 150001));
        assertEquals(1f, dot(indicator), 0.01);
        // One page back from the start wraps: 149999 mod 3 = 2 gives banner3 and dot 2.
        move(pager, 149999);
        assertEquals(R.drawable.home_banner3, banner(pager, 149999));
        assertEquals(2f, dot(indicator), 0.01);
        // Dragging half a page on from banner3 heads toward banner1, yet the dot must stay at 2.
        drag(pager, 0.5f);
        assertEquals(2f, dot(indicator), 0.01);
    }

    @Test // a screen the system recreates (rotation, restore) gets its pages back: each guide page keeps its picture; the main screen's banner and performance pages come back and load
    public void pagesSurviveRecreation() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        move(guide.get().findViewById(R.id.pager), 2);
        // recreate destroys the activity and rebuilds it from its saved state, the same path as a
        // rotation.
        guide.recreate();
        ViewPager pages = guide.get().findViewById(R.id.pager);
        // The restored page 2 must still show the third guide picture, so restored page fragments
        // get their content back.
        Fragment last = (Fragment) pages.getAdapter().instantiateItem(pages, 2);
        ImageView picture = last.getView().findViewById(R.id.img_guide);
        assertEquals(R.drawable.guide_page3, shadowOf(picture.getDrawable()).getCreatedFromResId());
        Backend.login("100001", "123456", true);
        // Built after login, so the main screen starts with a session and its performance page can
        // load.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ContentJobsTest.tab(main.get(), R.id.tv_tab_myPerformance);
        Backend.waitFor(() -> ContentJobsTest.page(main.get(), 0).contains("李明 | 13800000002 | "));
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager banners = main.get().findViewById(R.id.pager_banner);
        // After recreation the banner at the current item is banner1 again.
        assertEquals(R.drawable.home_banner1, banner(banners, banners.getCurrentItem()));
        ContentJobsTest.tab(main.get(), R.id.tv_tab_myPerformance);
        Backend.waitFor(() -> ContentJobsTest.page(main.get(), 0).contains("李明 | 13800000002 | "));
    }

    /**
     * Jumps without animation and runs the main looper, so page changes and indicator updates
     * happen before any assertion.
     */
    static void move(ViewPager pager, int item) {
        pager.setCurrentItem(item, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a fake drag and moves left by the given fraction of the pager width, scrolling toward
     * the next page; the drag stays open, so the pager is left mid-scroll.
     */
    static void drag(ViewPager pager, float pages) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pages * pager.getWidth());
    }

    static int banner(ViewPager pager, int item) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, item);
        ImageView image = page.getView().findViewById(R.id.img_banner);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** What the indicator draws: {0 line / 1 circle, x} per mark, the selected one last. */
    static List<float[]> marks(View indicator) {
        final List<float[]> marks = new ArrayList<>();
        // Only drawLine and drawCircle are overridden, so other drawing is not recorded; a line
        // records its start x, a circle its centre x.
        indicator.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                marks.add(new float[]{0, x0});
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                marks.add(new float[]{1, cx});
            }
        });
        return marks;
    }

    /** Where the selected mark is, in dots from the first (dot spacing = second - first). */
    static float dot(View indicator) {
        List<float[]> m = marks(indicator);
        // Example: a first mark at x 10, a second at 30 and the selected one at 50 give (50 - 10)
        // / (30 - 10) = 2.
        return (m.get(m.size() - 1)[1] - m.get(0)[1]) / (m.get(1)[1] - m.get(0)[1]);
    }
}
