/*
 * Drives the home, notice, ranking, performance and account-opening screens under Robolectric
 * against the shared local server, and checks the text shown in views, dialogs and popups. Small
 * helpers advance the main looper by simulated time and read private widget state by reflection.
 * They also find the performance pager's pages by the tags that FragmentPagerAdapter gives its
 * fragments. Tests log in with fixed accounts whose data the server holds, then wait for replies
 * with Backend.waitFor before asserting.
 */
package com.fenvevia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvevia.data.hotOrNotice.Row;
import com.fenvevia.util.SPUtil;
import com.fenvevia.widget.ViewPagerIndicator;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, so the banner's timed
     * tasks run without real waiting; 0 runs only what is due now.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the indicator's private offset field; this depends on that field existing and being a
     * float.
     */
    static float offset(Activity a) throws Exception {
        Field f = ViewPagerIndicator.class.getDeclaredField("offset");
        f.setAccessible(true);
        return f.getFloat(a.findViewById(R.id.viewPagerIndicator));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicking the tab queues a fragment change; idling runs it, so the returned frame holds the
     * new tab.
     */
    static View tab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        idle(0);
        return main.findViewById(R.id.frame_content);
    }

    /** Page i of the performance pager (null until it is built). */
    static View pageView(MainActivity main, int i) {
        // Idling 20 ms first lets a pending page be created before the lookup.
        idle(20);
        // Pages sit in the child manager of the fragment tagged tab1, each under
        // FragmentPagerAdapter's tag for pager id and position.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab1").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_performance + ":" + i);
        return f == null ? null : f.getView();
    }

    static String page(MainActivity main, int i) {
        View v = pageView(main, i);
        // A page that isn't built yet reads as empty, so waitFor keeps polling.
        return v == null ? "" : Backend.texts(v);
    }

    /** Rows in a pull-to-refresh list, without its header and footer. */
    static int rows(PullToRefreshListView lv) {
        ListView l = lv.getRefreshableView();
        // getCount includes header and footer views; for example, 5 with one header and one footer
        // gives 3 rows.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Pull-up released: the widget hands over to the screen's OnRefreshListener. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView lv) {
        // Calls the listener stored in the widget's private field, as releasing a pull would,
        // without simulating the touches.
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            f.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(lv)).onRefresh(lv);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // home shows newest notice/hot, pops the notice, advances the banner, opens ranking/notices/hot; replies after leaving are dropped
    @Test
    public void home() throws Exception {
        MainActivity main = Backend.login("100001", "123456", true);
        // Both lines start with loading text until their replies are shown.
        Backend.waitFor(() -> !Backend.text(main, R.id.tv_notice).equals("加载中…") && !Backend.text(main, R.id.tv_hot).equals("加载中…"));
        assertEquals("推荐奖励规则调整", Backend.text(main, R.id.tv_notice));
        assertEquals("优秀机构经验分享", Backend.text(main, R.id.tv_hot));
        // The popup dialog shows the newest notice's description.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("新规则自下月起执行", Backend.text(dlg.getWindow().getDecorView(), R.id.tv_describe));
        ViewPager pager = main.findViewById(R.id.pager_banner);
        // After 5000 ms of simulated time the banner moves one page, and after 2000 ms more a
        // second page.
        int first = pager.getCurrentItem();
        idle(5000);
        assertEquals(first + 1, pager.getCurrentItem());
        idle(2000);
        assertEquals(first + 2, pager.getCurrentItem());
        // Fifty 16 ms frames, 800 ms in all, let the pager's scroll finish, so the indicator's
        // offset settles at 100.
        for (int i = 0; i < 50; i++) {
            idle(16);
            pager.computeScroll();
        }
        assertEquals(100f, offset(main), 0.01);
        dlg.findViewById(R.id.btn_seeDetails).performClick();
        assertFalse(dlg.isShowing());
        // The details button closes the dialog and opens the notice list with category 4; the hot
        // row below opens category 3.
        assertEquals(4, Backend.next(main).getIntent().getIntExtra("categoryId", 0));
        main.findViewById(R.id.rel_hot).performClick();
        assertEquals(3, Backend.next(main).getIntent().getIntExtra("categoryId", 0));
        main.findViewById(R.id.rel_star).performClick();
        assertEquals(RankingListActivity.class, Backend.next(main).getClass());
        // left before its first replies: they are dropped
        Backend.replies(() -> Backend.held(() -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy()));
    }

    // notices newest first; a row opens its details
    @Test
    public void noticeList() {
        // Category 4 selects notices; only the title's ending is checked.
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class, new Intent().putExtra("categoryId", 4)).setup().get();
        assertTrue(Backend.text(a, R.id.tv_title).endsWith("公告"));
        PullToRefreshListView lv = a.findViewById(R.id.listView);
        // The server holds three notices; idle(100) then lets the list lay out before its text is
        // read.
        Backend.waitFor(() -> rows(lv) == 3);
        idle(100);
        String shown = Backend.texts(lv);
        // Newest first: the first title must come before the second, and the third must be shown.
        assertTrue(shown, shown.indexOf("推荐奖励规则调整") < shown.indexOf("系统维护公告") && shown.contains("暑期班报名于7月1日开始"));
        ListView list = lv.getRefreshableView();
        list.performItemClick(list.getChildAt(2), 2, 0);
        Activity opened = Backend.next(a);
        Intent details = opened.getIntent();
        assertEquals(NoticeDetailsActivity.class, opened.getClass());
        assertEquals("系统维护公告", ((Row) details.getSerializableExtra("Data")).getTitle());
        // The details screen gets both the clicked row and the category it was opened with.
        assertEquals(4, details.getIntExtra("categoryId", 0));
    }

    // details show the given row
    @Test
    public void noticeDetails() {
        // Builds the row with Gson, the way a reply is parsed; created is in epoch milliseconds.
        Row row = new Gson().fromJson("{\"title\":\"中考数学复习方法\",\"content\":\"三轮复习\",\"created\":1718928000000}", Row.class);
        Intent in = new Intent().putExtra("Data", row).putExtra("categoryId", 3);
        NoticeDetailsActivity a = Robolectric.buildActivity(NoticeDetailsActivity.class, in).setup().get();
        assertEquals("热点详情", Backend.text(a, R.id.tv_title));
        assertEquals("中考数学复习方法", Backend.text(a, R.id.tv_mainTitle));
        // The content is shown indented by eight spaces.
        assertEquals("        三轮复习", Backend.text(a, R.id.tv_content));
        // 1718928000000 ms is 2024-06-21 00:00 UTC, which is the 20th or the 21st depending on the
        // time zone, so only the prefix is checked.
        assertTrue(Backend.text(a, R.id.tv_time).startsWith("2024-06-2"));
    }

    // ranking rows with the own-rank panel: listed for 100001, not listed (0 recommended) for 100002
    @Test
    public void rankingList() {
        // Login stores the account that the ranking screen uses; the screen is built on its own.
        Backend.login("100001", "123456", true);
        RankingListActivity a = Robolectric.setupActivity(RankingListActivity.class);
        Backend.waitFor(() -> a.findViewById(R.id.rel_listed).getVisibility() == View.VISIBLE);
        idle(100);
        String shown = Backend.texts(a.findViewById(R.id.listView));
        // The listed account's rank number must appear just before its phone number in a list row.
        assertTrue(shown, shown.contains(Backend.text(a, R.id.tv_currentNum_listed) + " | 13800000001 | "));
        assertEquals(View.GONE, a.findViewById(R.id.rel_notListed).getVisibility());
        Backend.login("100002", "123456", true);
        RankingListActivity b = Robolectric.setupActivity(RankingListActivity.class);
        Backend.waitFor(() -> b.findViewById(R.id.rel_notListed).getVisibility() == View.VISIBLE);
        assertEquals("0", Backend.text(b, R.id.tv_currentNum_notListed));
        assertEquals(View.GONE, b.findViewById(R.id.rel_listed).getVisibility());
    }

    // performance tabs per role, each page loading its own list
    @Test
    public void myPerformance() {
        MainActivity main = Backend.login("100001", "123456", true);
        View perf = tab(main, R.id.tv_tab_myPerformance);
        // Account 100001 is a provincial agent, and its promotion-award tab is hidden.
        assertEquals("省代理", Backend.text(perf, R.id.tv_role));
        assertEquals(View.GONE, perf.findViewById(R.id.linear_tab_promotionAward).getVisibility());
        // Pages are indexed by pager position: 0 is the first tab, 4 is students and 5 is
        // promotion awards.
        Backend.waitFor(() -> page(main, 0).contains("李明 | 13800000002 | 1000.0 | "));
        perf.findViewById(R.id.linear_tab_student).performClick();
        Backend.waitFor(() -> page(main, 4).contains("孙小华 | 13900000005 | 50.0 | "));
        MainActivity district = Backend.login("100003", "123456", true);
        View perf3 = tab(district, R.id.tv_tab_myPerformance);
        assertEquals("区代理", Backend.text(perf3, R.id.tv_role));
        perf3.findViewById(R.id.linear_tab_promotionAward).performClick();
        Backend.waitFor(() -> page(district, 5).contains("赵小红 | 13900000004 | 10.0 | "));
        assertTrue(page(district, 5).contains("当前等级: "));
    }

    // a teacher opens a student account; it shows in her performance and can log in
    @Test
    public void openAccount() {
        // Logs in with the ordinary option instead of the franchisee one.
        MainActivity main = Backend.login("200002", "123456", false);
        View open = tab(main, R.id.tv_tab_openAccount);
        open.findViewById(R.id.btn_code).performClick();
        assertEquals("请输入手机号", toast());
        // The clock's nanoseconds give each run a new number: for example 123456789012 % 100000000
        // = 56789012, giving 13756789012.
        String phone = String.format("137%08d", System.nanoTime() % 100000000L);
        ((EditText) open.findViewById(R.id.et_phone)).setText(phone);
        open.findViewById(R.id.btn_code).performClick();
        Backend.waitFor(() -> "发送成功".equals(toast()));
        ((EditText) open.findViewById(R.id.et_code)).setText(Backend.server.lastSmsCode(phone));
        open.findViewById(R.id.radio_user).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.rel_student).performClick();
        assertFalse(pop.isShowing());
        assertEquals("（学生）", Backend.text(open, R.id.tv_user));
        open.findViewById(R.id.radio_agent).performClick(); // agent chosen, its popup closed without a role: the student label doesn't count
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        open.findViewById(R.id.btn_nextStep).performClick();
        assertEquals("请选择角色", toast());
        open.findViewById(R.id.radio_user).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rel_student).performClick();
        open.findViewById(R.id.btn_nextStep).performClick();
        // The dialog is ready once it has the account view.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_account) != null);
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The fixed label prefixes are stripped to get the bare account and password.
        String account = Backend.text(dlg, R.id.tv_account).replace("您的账号：", "");
        String password = Backend.text(dlg, R.id.tv_password).replace("您的密码：", "");
        assertEquals(6, password.length());
        tab(main, R.id.tv_tab_myPerformance).findViewById(R.id.linear_tab_student).performClick();
        Backend.waitFor(() -> page(main, 4).contains(account + " | " + phone + " | 50.0 | "));
        // Logging in with the new credentials proves the account works; the stored identity must
        // then be 1.
        Backend.login(account, password, false);
        assertEquals(Integer.parseInt(account), SPUtil.getAccount());
        assertEquals(1, SPUtil.getIdentity());
    }
}
