/*
 * Drives the account screens end to end under Robolectric, against the local server that Backend
 * starts: the bank card list, adding and editing a card, the joining fee, the tuition form and the
 * partner pages. Tests log in with fixed accounts and open screens from MainActivity's
 * personal-center tab. They check results both in the views and by posting straight to the server
 * with the logged-in token. Replies are delivered on the main looper, so most waits go through
 * Backend.waitFor, which idles it. deleted() waits without idling, so that a reply can stay queued
 * while the test acts on the stale screen.
 */
package com.fenvevia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.fenvevia.util.Constant;
import com.fenvevia.util.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A valid 18-digit ID number used for the cards added here; bankCards also searches the log
     * for it.
     */
    static final String ID = "440106199001011235";

    @Before
    public void setUp() {
        // Sets the host property before Constant's URLs are first read; later calls reuse the
        // running server.
        Backend.start();
    }

    @Test // 24: card list; swipe menu sets default and deletes (two in a row) on the server, all through one request queue; footer opens the add screen
    public void bankCards() throws Exception {
        // Logs in as a franchisee, so the token that post() adds belongs to account 100001.
        MainActivity main = Backend.login("100001", "123456", true);
        // The cards are added on the server before the list opens, with card A as the default, so
        // the first load already holds all three.
        post(Constant.URL.addBankCards, "cardHolder=Li&openingBank=A&isDefault=1&idcard=" + ID + "&cardNum=6222020000001111");
        post(Constant.URL.addBankCards, "cardHolder=Li&openingBank=B&isDefault=0&idcard=" + ID + "&cardNum=6228480000002222");
        post(Constant.URL.addBankCards, "cardHolder=Li&openingBank=C&isDefault=0&idcard=" + ID + "&cardNum=6222020000005555");
        // Counts the Volley dispatcher threads before the screen opens; an equal count at the end
        // shows that no second RequestQueue was started.
        long dispatchers = dispatchers();
        MyBankCardActivity a = open(main, R.id.rel_myBankCard, MyBankCardActivity.class).get();
        ListView list = a.findViewById(R.id.listView);
        // Rows appear only after the reply is handled on the main looper, so the test waits for
        // one.
        Backend.waitFor(() -> Backend.texts(list).contains("2222"));
        JSONObject shown = card("1111"); // the row shows the bank name and card type of the reply
        // The expected row is built from the server's own data for card 1111, so bank name and
        // type aren't fixed here; the mask and spacing must match the row exactly.
        assertTrue(Backend.texts(list).contains(shown.getString("bankName") + " | " + shown.getString("cardType") + " | **** **** ****  | 1111"));
        Backend.replies(() -> menu(list, "2222", "设为默认")); // up to the list reloaded after it
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Checked on the server: the default flag must have been saved, not just shown.
        assertTrue(card("2222").getBoolean("defaultBank"));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg, log.msg.contains(ID)); // the details fetched stay out of the log
        menu(list, "1111", "删除");
        // deleted() polls the server and never idles the looper, so the reply to the first delete
        // stays queued and row 2222 is still on screen for the next swipe.
        deleted("1111");
        menu(list, "2222", "删除"); // before the first reply reaches the list
        deleted("2222");
        // Idling now delivers both replies; both rows must go while card 5555 stays.
        Backend.waitFor(() -> !Backend.texts(list).contains("1111") && !Backend.texts(list).contains("2222"));
        assertTrue(Backend.texts(list).contains("5555"));
        assertEquals(dispatchers, dispatchers()); // every request went through the app's one queue
        a.findViewById(R.id.rel_addBankCard).performClick();
        // The footer only starts an intent, which Robolectric records without launching it.
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddBankCardActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isBankCard", false));
    }

    @Test // 25: add a card (ID card checked) from the list, then edit it; the list shows each, and drops it once the server has none
    public void addAndEditBankCard() throws Exception {
        // A separate account, so the cards of the other test don't show in this list.
        MainActivity main = Backend.login("100002", "123456", true);
        ActivityController<MyBankCardActivity> list = open(main, R.id.rel_myBankCard, MyBankCardActivity.class);
        list.get().findViewById(R.id.rel_addBankCard).performClick();
        // Paused and stopped the way the system would when the add screen covers it, so that
        // restart().resume() later replays the return.
        list.pause().stop();
        Activity add = Robolectric.buildActivity(AddBankCardActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        set(add, R.id.et_cardholder, "Wang");
        set(add, R.id.et_ID, "440106199001011234");
        set(add, R.id.et_bankCard, "6217000000003333");
        set(add, R.id.et_bankName, "天河支行");
        add.findViewById(R.id.btn_addBankCard_nextStep).performClick();
        // This ID differs from the valid one only in its last digit, so the form rejects it before
        // anything is sent.
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        set(add, R.id.et_ID, ID);
        add.findViewById(R.id.btn_addBankCard_nextStep).performClick();
        // The add screen finishes once its request succeeds.
        Backend.waitFor(add::isFinishing);
        // lv belongs to the controller's single activity instance, so it stays usable across the
        // later restarts.
        ListView lv = list.restart().resume().get().findViewById(R.id.listView);
        Backend.waitFor(() -> Backend.texts(lv).contains("3333"));
        menu(lv, "3333", "编辑");
        Intent[] next = new Intent[1];
        // The edit screen may start only after a reply, so the test polls for the started intent;
        // the one-element array lets the lambda store it.
        Backend.waitFor(() -> (next[0] = shadowOf(list.get()).getNextStartedActivity()) != null);
        list.pause().stop();
        Activity edit = Robolectric.buildActivity(AddBankCardActivity.class, next[0]).setup().get();
        // The edit screen opens filled with the card's branch name.
        assertEquals("天河支行", ((TextView) edit.findViewById(R.id.et_bankName)).getText().toString());
        set(edit, R.id.et_bankCard, "6225880000004444");
        edit.findViewById(R.id.btn_addBankCard_nextStep).performClick();
        Backend.waitFor(edit::isFinishing);
        list.restart().resume();
        Backend.waitFor(() -> Backend.texts(lv).contains("4444"));
        // The edit replaced the card's number rather than adding a second card.
        assertFalse(Backend.texts(lv).contains("3333"));
        // Stopped before the server-side delete, so the next resume is what has to notice the card
        // is gone.
        list.pause().stop();
        post(Constant.URL.deleteBankCards + card("4444").getInt("bankId"), ""); // removed elsewhere: no card left (602)
        list.restart().resume();
        Backend.waitFor(() -> !Backend.texts(lv).contains("4444"));
    }

    @Test // 26: joining fee of an unpaid district agent: fee and area shown; Alipay unpaid, WeChat missing; an organization's picked area is saved
    public void payJoiningFee() throws Exception {
        // Account 100003 is an unpaid district agent.
        MainActivity main = Backend.login("100003", "123456", true);
        OnlinePayActivity pay = open(main, R.id.rel_pay, OnlinePayActivity.class).get();
        // Waits until the amount is shown and the address has left its placeholder text.
        Backend.waitFor(() -> Backend.text(pay, R.id.tv_payAmount).equals("￥10000.0") && !Backend.text(pay, R.id.tv_address).equals("代理地址"));
        assertEquals("区代理", Backend.text(pay, R.id.tv_agentArea));
        assertEquals("广东省广州市天河区", Backend.text(pay, R.id.tv_address));
        pay.findViewById(R.id.rel_alipay).performClick();
        // A failed payment must leave the screen open and the stored pay status at 0.
        Backend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(0, SPUtil.getPayStatus());
        pay.findViewById(R.id.rel_WeChat).performClick();
        Backend.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh role=4 account, so no area saved by an earlier run affects the check.
        String[] org = Backend.create("role=4");
        OnlinePayActivity orgPay = open(Backend.login(org[0], org[1], true), R.id.rel_pay, OnlinePayActivity.class).get();
        // The area picker label becomes visible for this account once its data has loaded.
        Backend.waitFor(() -> orgPay.findViewById(R.id.tv_choiceAddress).getVisibility() == View.VISIBLE);
        orgPay.findViewById(R.id.rel_address).performClick();
        // Simulates the area picker returning with result code 11 and province, city and town ids.
        shadowOf(orgPay).receiveResult(shadowOf(orgPay).getNextStartedActivityForResult().intent, 11, new Intent().putExtra("returnAddress", "广东省深圳市福田区")
                .putExtra("returnProvinceId", 2).putExtra("returnCityId", 22).putExtra("returnTownId", 222));
        // Success is checked on the server: the personal info's district must become the picked
        // town id, 222.
        Backend.waitFor(() -> new JSONObject(post(Constant.URL.getPersonalInfo, "")).getJSONObject("data").optInt("district") == 222);
    }

    @Test // 27: tuition form: checks in order, area from the picker, dates from the date dialog
    public void payTuitionForm() {
        // No login: this test only drives the form's own checks, and the form never passes all of
        // them.
        Activity t = Robolectric.setupActivity(PayTuitionActivity.class);
        // confirm() clicks the button and reads the latest toast, so each step shows which check
        // fails first.
        assertEquals("请输入手机号", confirm(t));
        set(t, R.id.et_phone, "12345");
        assertEquals("请输入正确的手机号", confirm(t));
        set(t, R.id.et_phone, "13812345678");
        assertEquals("请输入学费", confirm(t));
        set(t, R.id.et_tuition, "0");
        // Zero parses as a number but fails the greater-than-zero check.
        assertEquals("请输入大于0的学费", confirm(t));
        set(t, R.id.et_tuition, "1500.5");
        assertEquals("请选择所在地址", confirm(t));
        t.findViewById(R.id.rel_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(SelectedAreasActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(t).receiveResult(pick.intent, 11, new Intent().putExtra("returnAddress", "湖南省长沙市岳麓区")
                .putExtra("returnProvinceId", 3).putExtra("returnCityId", 31).putExtra("returnTownId", 311));
        assertEquals("湖南省长沙市岳麓区", Backend.text(t, R.id.tv_address));
        assertEquals("请选择开始时间", confirm(t));
        // Month 3 shows as 03, so the picker values are calendar months, not zero-based ones.
        date(t, R.id.rel_startTime, 2025, 3, 7);
        assertEquals("2025-03-07", Backend.text(t, R.id.tv_startTime));
        assertEquals("请选择结束时间", confirm(t));
        date(t, R.id.rel_endTime, 2026, 11, 20);
        assertEquals("2026-11-20", Backend.text(t, R.id.tv_endTime));
        set(t, R.id.et_recommendAccount, "123");
        // With every other field valid, a three-digit recommender account fails the eight-digit
        // check.
        assertEquals("请输入8位数推荐人账号", confirm(t));
        Activity u = Robolectric.setupActivity(PayTuitionActivity.class); // end date first: the start date can still be picked
        date(u, R.id.rel_endTime, 2026, 11, 20);
        date(u, R.id.rel_startTime, 2025, 3, 7);
        assertEquals("2025-03-07 2026-11-20", Backend.text(u, R.id.tv_startTime) + " " + Backend.text(u, R.id.tv_endTime));
    }

    @Test // 28: the (non-)cooperation partner pages show their titles and close on back
    public void partnerPages() {
        Activity co = Robolectric.setupActivity(AddCooperationPartnersActivity.class);
        assertEquals("添加合作商", Backend.text(co, R.id.tv_title));
        co.findViewById(R.id.rel_back).performClick();
        assertTrue(co.isFinishing());
        Activity non = Robolectric.setupActivity(AddNonCooperationPartnersActivity.class);
        assertEquals("添加非合作商", Backend.text(non, R.id.tv_title));
        non.findViewById(R.id.rel_back).performClick();
        assertTrue(non.isFinishing());
    }

    /**
     * Opens a screen the way a user does: switch to the personal-center tab, idle so that the
     * switch completes, click the row, then build the started intent's activity through create,
     * start and resume.
     */
    private static <T extends Activity> ActivityController<T> open(MainActivity main, int rowId, Class<T> cls) {
        main.findViewById(R.id.tv_tab_personalCenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(rowId).performClick();
        return Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Live Volley network threads in this JVM. */
    private static long dispatchers() {
        // Filters by class, so dispatcher threads of any queue in the JVM are counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Waits, without running the main looper, until the server has deleted the card and its reply waits there. */
    private static void deleted(String lastFour) throws Exception {
        while (card(lastFour) != null) Thread.sleep(10);
        // Polling only shows that the server removed the card; the pause gives its reply time to
        // reach the app and wait on the looper.
        Thread.sleep(200);
    }

    /**
     * Swipes the row that shows rowText to reveal its menu, then clicks the menu item with the
     * given text. Only laid-out children are searched, so the row must be on screen; if several
     * rows match, the last one is used.
     */
    private static void menu(ListView list, String rowText, String item) {
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Backend.texts(list.getChildAt(i)).contains(rowText)) row = list.getChildAt(i);
        }
        // Touch y is the row's middle in list coordinates; x starts 5 px inside the right edge.
        // For example, width 480 gives 475, then moves to 325 and 175.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 5;
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 300}};
        for (int[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], x - m[1], y, 0));
        ArrayList<View> found = new ArrayList<>();
        // The item is searched within the row only, so the same label in another row's menu is not
        // clicked.
        row.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Picks a date in the library's date dialog: takes the latest dialog, sets its year, month and
     * day pickers, then presses its confirm button.
     */
    private static void date(Activity a, int rowId, int y, int m, int d) {
        a.findViewById(rowId).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((NumberPicker) dlg.findViewById(com.evvilio.lib.R.id.wv_birth_year)).setValue(y);
        ((NumberPicker) dlg.findViewById(com.evvilio.lib.R.id.wv_birth_month)).setValue(m);
        ((NumberPicker) dlg.findViewById(com.evvilio.lib.R.id.wv_birth_day)).setValue(d);
        dlg.findViewById(com.evvilio.lib.R.id.btn_myinfo_sure).performClick();
    }

    private static String confirm(Activity a) {
        a.findViewById(R.id.btn_confirm).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Posts to the server as a second client would. The host is cut from the app's URL constant
     * because Backend.post adds it again, and the current session token is sent with the form.
     */
    private static String post(String url, String form) throws Exception {
        return Backend.post(url.substring(Constant.URL.host.length()), "token=" + SPUtil.getToken() + "&" + form).toString();
    }

    /**
     * Finds a card on the server by its last four digits. It returns null when none matches or the
     * reply has no data array, as in the 602 case, which is how deleted() and addAndEditBankCard
     * detect removal.
     */
    private static JSONObject card(String lastFour) throws Exception {
        JSONArray cards = new JSONObject(post(Constant.URL.getUserBankCards, "")).optJSONArray("data");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("cardLastFourNum").equals(lastFour)) return cards.getJSONObject(i);
        }
        return null;
    }
}
