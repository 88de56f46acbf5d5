/*
 * Robolectric tests for the app's entry path: start page routing, the guide pager, login for both
 * account kinds, password reset by SMS code, the main screen's five tabs, the personal center and
 * the customer service page. Tests run against the Backend and read the session back through
 * SPUtil, so login results are checked both on screen and in saved state. The submit helper logs
 * out and drives the login form. The shown helper finds the one visible tab fragment. Several
 * tests here share both helpers.
 */
package com.fenvevia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevia.fragment.main.CustomerServiceAssistantFragment;
import com.fenvevia.fragment.main.HomeFragment;
import com.fenvevia.fragment.main.MyPerformanceFragment;
import com.fenvevia.fragment.main.OpenAccountFragment;
import com.fenvevia.fragment.main.PersonalCenterFragment;
import com.fenvevia.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @Test // first start goes to the guide after a second, a start after the guide goes to login
    public void startRoutes() {
        // After logOut the start page treats the app as never guided, so the guide is chosen.
        SPUtil.logOut();
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Nothing is started before the one-second delay has run on the main looper.
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(GuideActivity.class, Backend.next(start).getClass());
        assertTrue(start.isFinishing());
        // Setting up the guide is what changes the next route: the second start, with no logout in
        // between, goes to login instead.
        Robolectric.buildActivity(GuideActivity.class).setup();
        start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(LoginActivity.class, Backend.next(start).getClass());
        assertTrue(start.isFinishing());
    }

    @Test // three guide pages with a line indicator; the enter image on the last page opens login
    public void guideEntersLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping to the last of the three pages makes the indicator draw its selected mark at
        // position 2.
        EntryRulesTest.move(pager, 2);
        View indicator = guide.findViewById(R.id.viewPagerIndicator);
        // Four marks: one line for each of the three pages plus the selected mark drawn last, and
        // none of them is a circle.
        assertEquals(4, EntryRulesTest.marks(indicator).size());
        for (float[] mark : EntryRulesTest.marks(indicator)) assertEquals(0f, mark[0], 0);
        // The selected mark sits two dot spacings from the first, on the third page.
        assertEquals(2f, EntryRulesTest.dot(indicator), 0.01);
        Fragment last = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        last.getView().findViewById(R.id.img_enter).performClick();
        assertEquals(LoginActivity.class, Backend.next(guide).getClass());
        assertTrue(guide.isFinishing());
    }

    @Test // franchisee and ordinary logins save the session and open the main screen; refusals show their toast
    public void login() {
        // An account starting with 1 is logged in as a franchisee; the session must carry a token,
        // the account, role 1 and the franchisee flag.
        LoginActivity login = submit("100001", "123456", true);
        assertEquals(MainActivity.class, Backend.next(login).getClass());
        assertFalse(SPUtil.getToken().isEmpty());
        assertEquals(100001, SPUtil.getAccount());
        assertEquals(1, SPUtil.getRole());
        assertTrue(SPUtil.getFranchisee());
        // An ordinary login stores an identity instead, here 2, and a false franchisee flag.
        login = submit("200002", "123456", false);
        assertEquals(MainActivity.class, Backend.next(login).getClass());
        assertEquals(200002, SPUtil.getAccount());
        assertEquals(2, SPUtil.getIdentity());
        assertFalse(SPUtil.getFranchisee());
        // A wrong password is refused with a toast; since submit logged out first, the empty token
        // proves nothing was saved.
        login = submit("100001", "654321", true);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SPUtil.getToken());
        // An empty password brings a prompt toast and the login screen stays open.
        login = submit("100001", "", true);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test // reset 200005's password with an SMS code; the new password logs in, the old no longer
    public void forgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgotPassword).performClick();
        // The forgot-password link starts an activity, and its intent is used to build that screen
        // for real.
        Intent intent = shadowOf(login).getNextStartedActivity();
        final ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        ((EditText) forgot.findViewById(R.id.et_forgotPassword_phone)).setText("13900000005");
        final View code = forgot.findViewById(R.id.btn_forgotPassword_Code);
        Backend.offline(() -> { // a failed request closes the loading dialog
            ((EditText) forgot.findViewById(R.id.et_forgotPassword_Code)).setText("000000");
            ((EditText) forgot.findViewById(R.id.et_forgotPassword_newPassword)).setText("new55555");
            ((EditText) forgot.findViewById(R.id.et_forgotPassword_confirmPassword)).setText("new55555");
            for (int button : new int[]{R.id.btn_forgotPassword_Code, R.id.btn_forgotPassword_nextStep}) {
                // Clearing toasts for each button makes each assertion see that button's own
                // failure toast.
                ShadowToast.reset();
                Backend.replies(() -> forgot.findViewById(button).performClick());
                assertEquals("服务器访问失败", ShadowToast.getTextOfLatestToast());
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        });
        code.performClick();
        // Waiting until the code button disables itself lets the send finish before the code is
        // read from the server.
        Backend.waitFor(() -> !code.isEnabled());
        ((EditText) forgot.findViewById(R.id.et_forgotPassword_Code)).setText(Backend.server.lastSmsCode("13900000005"));
        ((EditText) forgot.findViewById(R.id.et_forgotPassword_newPassword)).setText("new55555");
        ((EditText) forgot.findViewById(R.id.et_forgotPassword_confirmPassword)).setText("new55555");
        forgot.findViewById(R.id.btn_forgotPassword_nextStep).performClick();
        // The reset screen closes itself on success, which is the signal to check its toast.
        Backend.waitFor(forgot::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // For the same account the old password must now be refused and the new one accepted.
        submit("200005", "123456", false);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, Backend.next(submit("200005", "new55555", false)).getClass());
        assertEquals(200005, SPUtil.getAccount());
    }

    @Test // five tabs over their fragments, home first; coming back shows the same fragment
    public void mainTabs() {
        MainActivity main = Backend.login("100001", "123456", true);
        // Idling runs the pending fragment transactions, so the home fragment exists before shown
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        int[] tabs = {R.id.tv_tab_myPerformance, R.id.tv_tab_openAccount, R.id.tv_tab_customerService,
                R.id.tv_tab_personalCenter, R.id.tv_tab_home};
        Class<?>[] kinds = {MyPerformanceFragment.class, OpenAccountFragment.class,
                CustomerServiceAssistantFragment.class, PersonalCenterFragment.class, HomeFragment.class};
        // Tabs are clicked in order, ending with home; each click must show the matching fragment
        // and give its tab the selected text colour 0xFF3A8EE6.
        for (int i = 0; i < 5; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(kinds[i], shown(main).getClass());
            assertEquals(0xFF3A8EE6, ((TextView) main.findViewById(tabs[i])).getCurrentTextColor());
        }
        // Back on home, the very same fragment instance is shown, so switching tabs hides and
        // shows fragments rather than rebuilding them; the tab visited just before is back to
        // 0xFF666666.
        assertSame(home, shown(main));
        assertEquals(0xFF666666, ((TextView) main.findViewById(R.id.tv_tab_personalCenter)).getCurrentTextColor());
    }

    @Test // personal center shows the profile, opens its links, and logout clears the session
    public void personalCenter() {
        MainActivity main = Backend.login("100003", "123456", true);
        main.findViewById(R.id.tv_tab_personalCenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View center = shown(main).getView();
        String texts = Backend.texts(center);
        // Each value is matched with the trailing separator that Backend.texts puts after every
        // text, so it only matches a whole text.
        assertTrue(texts, texts.contains("100003 | ") && texts.contains("区代理 | "));
        assertTrue(texts, texts.contains(SPUtil.getName() + " | ") && texts.contains(SPUtil.getPhone() + " | "));
        int[] links = {R.id.rel_modifyInfo, R.id.rel_myBankCard, R.id.rel_customerService, R.id.rel_pay};
        Class<?>[] screens = {ModifyInfoActivity.class, MyBankCardActivity.class, CustomerServiceActivity.class,
                OnlinePayActivity.class};
        for (int i = 0; i < links.length; i++) {
            center.findViewById(links[i]).performClick();
            assertEquals(screens[i], Backend.next(main).getClass());
        }
        center.findViewById(R.id.btn_logOut).performClick();
        // Logout asks first in a dialog; its exit choice clears the token, opens login and
        // finishes the main screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rel_exit).performClick();
        assertEquals("", SPUtil.getToken());
        assertEquals(LoginActivity.class, Backend.next(main).getClass());
        assertTrue(main.isFinishing());
    }

    @Test // the customer service page hosts the assistant page, which shows its own header only
    public void customerService() {
        CustomerServiceActivity page = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        // The activity places the assistant fragment straight into android.R.id.content.
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CustomerServiceAssistantFragment);
        // The page's texts, joined, come to the header alone, so the activity adds no text of its
        // own.
        assertEquals("客服助手 | ", Backend.texts(page));
    }

    /**
     * Logs out, fills the form, picks the account kind and submits; returns once the screen
     * finishes (success) or a new toast appears (refusal or prompt).
     */
    private static LoginActivity submit(String account, String password, boolean franchisee) {
        SPUtil.logOut();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(franchisee ? R.id.rb_franchisee : R.id.rb_ordinary).performClick();
        // Counting toasts before the click lets the wait tell a new toast from one left by an
        // earlier submit.
        final int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /**
     * Returns the only unhidden fragment in frame_content, failing if two are visible, and null
     * when none is.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frame_content && !f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }
}
