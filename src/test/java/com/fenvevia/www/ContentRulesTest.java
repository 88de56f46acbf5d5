/*
 * Robolectric tests that check how the app's pulled lists behave at their edges against the test
 * Backend: where paging stops, the 100-row cap of the ranking, recovery from a failed pull-up, and
 * empty lists. Each test drives real activities through the list helpers from ContentJobsTest. It
 * then waits on the Backend until the server's answer has reached the view. failedPullUpEnds is
 * also called by the ranking test, so a failed load is checked mid-paging as well as on a freshly
 * loaded list.
 */
package com.fenvevia.www;

import static com.fenvevia.www.ContentJobsTest.idle;
import static com.fenvevia.www.ContentJobsTest.page;
import static com.fenvevia.www.ContentJobsTest.pageView;
import static com.fenvevia.www.ContentJobsTest.pullUp;
import static com.fenvevia.www.ContentJobsTest.rows;
import static com.fenvevia.www.ContentJobsTest.tab;
import static com.fenvevia.www.ContentJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
    @Before
    public void setUp() {
        // Every test needs the Backend running before it builds an activity or logs in.
        Backend.start();
    }

    // paging: once page passes totalPages a pull-up only says so (notices, performance)
    @Test
    public void pagingStopsAfterLastPage() throws Exception {
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("categoryId", 3)).setup().get();
        PullToRefreshListView lv = notices.findViewById(R.id.listView);
        // The first page already holds all three notices of category 3, so the next pull-up has
        // nothing left to fetch.
        Backend.waitFor(() -> rows(lv) == 3);
        pullUp(lv);
        assertEquals("已无数据可加载", toast());
        // Running 1.5 s of looper time lets any late load land; the row count staying at 3 shows
        // the pull-up fetched nothing.
        idle(1500);
        assertEquals(3, rows(lv));
        MainActivity main = Backend.login("100002", "123456", true);
        tab(main, R.id.tv_tab_myPerformance).findViewById(R.id.linear_tab_organization).performClick();
        Backend.waitFor(() -> page(main, 2).contains("阳光教育 | 13800000004 | 300.0 | "));
        // The earlier toast has the same text, so clearing it makes the next assertion see only
        // the toast from this pull-up.
        ShadowToast.reset();
        PullToRefreshListView perf = pageView(main, 2).findViewById(R.id.listView);
        pullUp(perf);
        assertEquals("已无数据可加载", toast());
        idle(1500);
        assertEquals(1, rows(perf));
    }

    // ranking: pages of 13 until 100 rows; rows past 100 are dropped with a toast; then no more
    @Test
    public void rankingShowsTop100Only() throws Exception {
        String token = Backend.post("/user/assistant/login", "account=200004&password=123456").getJSONObject("data").getString("token");
        String recommender = "200004";
        // Phones are built from the current time in microseconds, wrapped to eight digits, so
        // repeated runs against one server use new numbers.
        long base = System.nanoTime() / 1000;
        // Each new user names the previously created one as recommender, so the 101 users form a
        // chain from 200004 and give the ranking more than 100 entries to cap.
        for (int i = 0; i < 101; i++) {
            String phone = String.format("136%08d", (base + i) % 100000000L);
            Backend.post("/user/smsCode/send", "phone=" + phone);
            recommender = Backend.post("/user/add/info", "token=" + token + "&identity=1&phone=" + phone
                    + "&smsCode=" + Backend.server.lastSmsCode(phone) + "&recommendAccount=" + recommender).getJSONObject("data").getInt("account") + "";
        }
        Backend.login("100001", "123456", true);
        RankingListActivity a = Robolectric.setupActivity(RankingListActivity.class);
        PullToRefreshListView lv = a.findViewById(R.id.listView);
        Backend.waitFor(() -> rows(lv) == 13);
        // The failure check runs after the first page, so a failed load must also leave the list
        // pullable in the middle of paging.
        failedPullUpEnds(lv);
        // n runs 26, 39, ..., 104; the last pull would reach 104 rows but is capped, so the
        // expected counts are 26 to 91 and then 100.
        for (int n = 26; n < 113; n += 13) {
            final int expected = Math.min(n, 100);
            pullUp(lv);
            Backend.waitFor(() -> rows(lv) == expected);
        }
        assertEquals("前一百名已加载完成", toast());
        // Pulls repeat until the no-more-data toast shows; any other toast just leads to another
        // pull, and clearing before each pull makes the wait see only that pull's toast.
        do {
            ShadowToast.reset();
            pullUp(lv);
            Backend.waitFor(() -> toast() != null);
        } while (!"已无数据可加载".equals(toast()));
        idle(1500);
        assertEquals(100, rows(lv));
    }

    // a pull-up whose request fails ends the refresh, so the list can be pulled again (performance; ranking above)
    @Test
    public void failedPullUpEndsRefresh() throws Exception {
        String[] teacher = Backend.create("identity=2");
        String token = Backend.post("/user/assistant/login", "account=200004&password=123456").getJSONObject("data").getString("token");
        long base = System.nanoTime() / 1000;
        // The students are recommended by the new teacher, so its performance list is filled by
        // these 21 alone.
        for (int i = 0; i < 21; i++) { // two pages of students
            String phone = String.format("134%08d", (base + i) % 100000000L);
            Backend.post("/user/smsCode/send", "phone=" + phone);
            Backend.post("/user/add/info", "token=" + token + "&identity=1&phone=" + phone
                    + "&smsCode=" + Backend.server.lastSmsCode(phone) + "&recommendAccount=" + teacher[0]);
        }
        MainActivity main = Backend.login(teacher[0], teacher[1], false);
        tab(main, R.id.tv_tab_myPerformance).findViewById(R.id.linear_tab_student).performClick();
        Backend.waitFor(() -> page(main, 4).contains("推荐人数: 21人"));
        failedPullUpEnds(pageView(main, 4).findViewById(R.id.listView));
    }

    /**
     * Inside Backend.offline the pull-up's request fails; the list must then show the failure
     * toast and no longer be refreshing.
     */
    static void failedPullUpEnds(PullToRefreshListView lv) {
        Backend.offline(() -> {
            ShadowToast.reset();
            Backend.replies(() -> {
                // In this library setRefreshing(boolean) puts the list into the refreshing state
                // (the argument only controls scrolling), so a false isRefreshing afterwards can
                // only come from the failure path ending it.
                lv.setRefreshing(false);
                pullUp(lv);
            });
            assertEquals("服务器访问失败", toast());
            assertFalse(lv.isRefreshing());
        });
    }

    // "nothing there": 602 for a franchisee's lists, 603 for an ordinary user's; empty view, no toast
    @Test
    public void emptyListsShowNoMessage() throws Exception {
        MainActivity org = Backend.login("100004", "123456", true);
        tab(org, R.id.tv_tab_myPerformance).findViewById(R.id.linear_tab_student).performClick();
        // Only pages 0, 1, 3 and 4 are checked; each must reach its visible empty view.
        for (int i : new int[]{0, 1, 3, 4}) {
            Backend.waitFor(() -> pageView(org, i).findViewById(R.id.tv_noMessage).getVisibility() == View.VISIBLE);
        }
        String[] student = Backend.create("identity=1");
        MainActivity user = Backend.login(student[0], student[1], false);
        tab(user, R.id.tv_tab_myPerformance);
        Backend.waitFor(() -> pageView(user, 0).findViewById(R.id.tv_noMessage).getVisibility() == View.VISIBLE);
        // A user with no recommendations still gets the summary line with a zero count and zero
        // amount, and the null toast check below shows the empty answer raised no message.
        assertTrue(page(user, 0).contains("推荐人数: 0人 | 累计金额: 0元 | "));
        assertNull(toast());
    }
}
