/*
 * Robolectric tests for the profile screens, run against the Backend server. Most tests create a
 * new account with fresh, open ModifyInfoActivity through info, open an editor by its row title
 * with item, fill it in and call submit, which waits for the editor to close and checks its toast.
 * Results are then checked on screen and on the server through held, which posts the session token
 * to /personal/info/q. Picture editors go through upload and badCrops. Area fields go through
 * pick, which runs SelectedAreasActivity and hands its result back to the editor as the system
 * would.
 */
package com.fenvevia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvevia.util.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test // 14: each role's profile items come from the server, with their hints (an unset area too), and open their editors
    public void modifyInfoItems() throws Exception {
        // Each row reads as title, a star when the unfilled hint shows, then the started screen's
        // short class name and its OtherInfo extra; e.g. 学校信息 with no hint, opening
        // ModifyOtherInfoStudentActivity with extra 1, reads "学校信息>ModifyOtherInfoStudentActivity1
        // ".
        String[][] roles = {
                {"200001", "学校信息>ModifyOtherInfoStudentActivity1 家庭住址*>ModifyOtherInfoStudentActivity2 关联家长>ModifyOtherInfoStudentActivity3 "},
                {"200002", "任职学校名称*>ModifyOtherInfoAddressActivity5 教师许可证*>ModifyPictureActivity6 工作类型*>ModifyOtherInfoTeacherActivity7 "
                        + "授课科目*>ModifyTeachingSubjectsActivity8 授课年级*>ModifyOtherInfoTeacherActivity9 "},
                {"200003", "学生信息>ModifyStudentInfoActivity4 "},
                {"100004", "店面照片*>ModifyPictureActivity11 机构详细地址>ModifyOtherInfoAddressActivity12 营业许可证*>ModifyPictureActivity13 "},
                {"100001", "代理区域>ModifyOtherInfoAddressActivity10 "}};
        ModifyInfoActivity m = null;
        for (String[] role : roles) {
            // Accounts starting with 1 log in as franchisees, the others as ordinary users.
            Backend.login(role[0], "123456", role[0].startsWith("1"));
            m = info();
            ListView lv = m.findViewById(R.id.listView);
            StringBuilder rows = new StringBuilder();
            for (int k = 0; k < lv.getAdapter().getCount(); k++) {
                // A new row view is built for each position and clicked, so its texts and the
                // screen it starts belong to that row alone.
                View row = lv.getAdapter().getView(k, null, lv);
                lv.performItemClick(row, k, 0);
                Intent i = shadowOf(m).getNextStartedActivity();
                // getShortClassName gives classes in the app package a leading dot; removing dots
                // leaves the bare class name.
                rows.append(Backend.text(row, R.id.tv_title)).append(row.findViewById(R.id.tv_unfilled).getVisibility() == View.VISIBLE ? "*>" : ">")
                        .append(i.getComponent().getShortClassName().replace(".", "")).append(i.getIntExtra("OtherInfo", 0)).append(' ');
            }
            assertEquals(role[1], rows.toString());
            // The phone line must match what the server holds for the account now logged in.
            assertEquals(held().getString("phone"), Backend.text(m, R.id.tv_phone));
        }
        // m is the screen from the last pass, the 100001 account, whose name, phone and mail are
        // checked together.
        assertEquals("省代老王 13800000001 wang@example.com", Backend.text(m, R.id.tv_name) + " " + Backend.text(m, R.id.tv_phone) + " " + Backend.text(m, R.id.tv_mailbox));
        fresh("role=3"); // no area yet: 代理区域 is unfilled
        ListView lv = info().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_unfilled).getVisibility());
    }

    @Test // 15: change nickname, phone (the screen asks for an SMS code to the new phone), email and password; login then takes the new phone and password
    public void basicInfo() throws Exception {
        // fresh returns the account, its password and its phone, in that order, as used below.
        String[] me = fresh("identity=2");
        String phone = Backend.phone();
        ModifyInfoActivity m = info();
        Activity e = open(m, R.id.rel_name);
        ((EditText) e.findViewById(R.id.et_name)).setText("刘老师");
        submit(e, R.id.btn_submit, "修改成功");
        e = open(m, R.id.rel_phone);
        // The phone editor opens with the current phone filled in.
        assertEquals(me[2], Backend.text(e, R.id.et_phoneNumber));
        e.findViewById(R.id.btn_code).performClick(); // a registered number (the own one) gets no code
        Backend.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the button's countdown ends
        ((EditText) e.findViewById(R.id.et_phoneNumber)).setText(phone);
        e.findViewById(R.id.btn_code).performClick();
        Backend.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) e.findViewById(R.id.et_code)).setText(Backend.server.lastSmsCode(phone));
        submit(e, R.id.btn_submit, "修改成功");
        e = open(m, R.id.rel_mailbox);
        ((EditText) e.findViewById(R.id.et_email)).setText("liu@example.com");
        // An email change only sends a verification mail with its own toast, yet the reloaded
        // profile shows the new address.
        submit(e, R.id.btn_submit, "验证邮箱发送成功，请前往邮箱验证");
        m = info();
        assertEquals("刘老师 " + phone + " liu@example.com", Backend.text(m, R.id.tv_name) + " " + Backend.text(m, R.id.tv_phone) + " " + Backend.text(m, R.id.tv_mailbox));
        e = open(m, R.id.rel_password);
        ((EditText) e.findViewById(R.id.et_oldPassword)).setText(me[1]);
        ((EditText) e.findViewById(R.id.et_newPassword)).setText("654321");
        ((EditText) e.findViewById(R.id.et_confirmPassword)).setText("654321");
        // A password change ends the session: the editor finishes and starts the login screen.
        submit(e, R.id.btn_submit, "修改成功,请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new phone and new password must land on the same account number.
        Backend.login(phone, "654321", false);
        assertEquals(me[0], SPUtil.getAccount() + "");
    }

    @Test // 16: change avatar: gallery pick (camera too), 150x150 crop, upload (served at its url), save; the profile then holds that url
    public void avatar() throws Exception {
        fresh("identity=2");
        Activity a = open(info(), R.id.rel_headImage);
        // upload returns the crop request, which asks for an output 150 px wide.
        Intent crop = upload(a);
        assertEquals(150, crop.getIntExtra("outputX", 0));
        badCrops(a, crop);
        // After both bad crops the picture from the good crop must still be shown.
        assertTrue(((ImageView) a.findViewById(R.id.img_head)).getDrawable() instanceof BitmapDrawable);
        // The good crop was written to this file, and the served upload is compared with it below.
        File photo = new File(Environment.getExternalStorageDirectory(), "PHOTOIMAGE_ANSWER.jpg");
        assertTrue(photo.length() > 0);
        a.findViewById(R.id.btn_camera).performClick(); // the camera's photo, in that same file, goes to the crop too
        // The camera returns no data; the screen must take the photo from the file and send it to
        // the crop by its file URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), shadowOf(a).getNextStartedActivity().getData());
        submit(a, R.id.rel_save, "修改成功");
        String url = info().mData.get(0).getData().getHeadImage();
        // Both sides are read as ISO-8859-1, which maps each byte to one char, so equal strings
        // mean equal bytes.
        assertEquals(new String(Files.readAllBytes(photo.toPath()), "ISO-8859-1"), get(url));
        // The saved session must carry the same url.
        assertEquals(url, SPUtil.getHeadImage());
    }

    @Test // 17: upload teacher licence, store photo and business licence from the gallery; the server holds and serves each
    public void pictures() throws Exception {
        fresh("identity=2");
        // The licence editor takes a good upload and both bad crops before picture opens it again
        // to save.
        Activity e = item("教师许可证");
        badCrops(e, upload(e));
        // picture reopens the editor, uploads and saves; the url in the returned record must serve
        // a non-empty file.
        assertTrue(get(picture("教师许可证").getString("certificationImg")).length() > 0);
        fresh("role=4");
        picture("店面照片");
        // The record from the second save must still hold the url from the first, so each picture
        // is kept separately.
        JSONObject d = picture("营业许可证");
        assertTrue(get(d.getString("storeImages")).length() > 0);
        assertTrue(get(d.getString("businessPermission")).length() > 0);
    }

    @Test // 18: agent area (a city agent's pick ends at the city), organization address, teacher's school; the server holds them
    public void addresses() throws Exception {
        fresh("role=2");
        Activity e = item("代理区域");
        pick(e, e.findViewById(R.id.rel_agentArea), "湖南省", "长沙市");
        assertEquals("湖南省长沙市", Backend.text(e, R.id.tv_choiceAgentArea));
        submit(e, R.id.btn_submit, "修改成功");
        // The province and city ids held must be those of the two picked names; the label above
        // joins the names without spaces.
        assertEquals("3 31", held().getInt("province") + " " + held().getInt("city"));
        fresh("role=4");
        e = item("机构详细地址");
        // The organization address takes a full three-level pick plus a free-text detail.
        pick(e, e.findViewById(R.id.rel_organizationAddress), "广东省", "深圳市", "福田区");
        ((EditText) e.findViewById(R.id.et_organizationDetailedAddress)).setText("福华路1号");
        submit(e, R.id.btn_submit, "修改成功");
        assertEquals("222 福华路1号", held().getInt("district") + " " + held().getString("detailedAddress"));
        fresh("identity=2");
        e = item("任职学校名称");
        ((EditText) e.findViewById(R.id.et_schoolName)).setText("育才中学");
        pick(e, e.findViewById(R.id.rel_schoolAddress), "浙江省", "杭州市", "西湖区");
        ((EditText) e.findViewById(R.id.et_schoolDetailedAddress)).setText("文三路2号");
        submit(e, R.id.btn_submit, "修改成功");
        JSONObject d = held();
        assertEquals("育才中学 411 文三路2号", d.getString("schoolName") + " " + d.getInt("schoolDistrict") + " " + d.getString("schoolDetailedAddress"));
    }

    @Test // 19: student: school info, home address, and linking a parent by phone, who is then shown
    public void studentInfo() throws Exception {
        // parent holds the account, password and phone of a new parent account; the student types
        // that phone to link it.
        String[] parent = Backend.create("identity=3");
        Backend.login("200004", "123456", false);
        Activity e = item("学校信息");
        ((EditText) e.findViewById(R.id.et_schoolName)).setText("实验小学");
        pick(e, e.findViewById(R.id.rel_schoolAddress), "广东省", "广州市", "越秀区");
        ((EditText) e.findViewById(R.id.et_schoolDetailedAddress)).setText("中山路3号");
        submit(e, R.id.btn_submit, "修改成功");
        e = item("家庭住址");
        pick(e, e.findViewById(R.id.rel_homeAddress), "湖南省", "长沙市", "芙蓉区");
        ((EditText) e.findViewById(R.id.et_homeDetailedAddress)).setText("五一路4号");
        submit(e, R.id.btn_submit, "修改成功");
        // The latest dialog is remembered, so a dialog shown by the closed screen would replace
        // it.
        Dialog before = ShadowDialog.getLatestDialog();
        ModifyInfoActivity m = info();
        Backend.replies(() -> Backend.held(() -> item(m, "关联家长").findViewById(R.id.rel_back).performClick())); // left before the lookup answers
        assertSame(before, ShadowDialog.getLatestDialog()); // no link dialog on the closed screen
        Activity p = item("关联家长");
        // dialog waits for a showing dialog that holds the parent phone field.
        Dialog dlg = dialog(R.id.et_parentPhone);
        ((EditText) dlg.findViewById(R.id.et_parentPhone)).setText(parent[2]);
        dlg.findViewById(R.id.rel_confirm).performClick();
        // The link is done once the parent's account appears on the screen; by then the dialog
        // must be closed and the success toast shown.
        Backend.waitFor(() -> Backend.text(p, R.id.tv_parentAccount).equals(parent[0]));
        assertFalse(dlg.isShowing());
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        JSONObject d = held();
        // One held record must carry the school, the home address and the parent link together.
        assertEquals("实验小学 212 中山路3号 312 五一路4号 " + parent[0], d.getString("schoolName") + " " + d.getInt("schoolDistrict") + " "
                + d.getString("schoolDetailedAddress") + " " + d.getInt("district") + " " + d.getString("detailedAddress") + " " + d.getString("parentId"));
    }

    @Test // 20: teacher: work type (part-time) and teaching grade picked from the popup list
    public void teacherTypeAndGrade() throws Exception {
        fresh("identity=2");
        Activity e = item("工作类型");
        // Part-time is saved as teachingType 2, as the last assertion checks.
        e.findViewById(R.id.radio_partTime).performClick();
        submit(e, R.id.btn_submit, "修改成功");
        e = item("授课年级");
        e.findViewById(R.id.rel_teachingGrade).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, 2, 0);
        assertEquals("三 年 级", Backend.text(e, R.id.tv_teachingGrade));
        assertFalse(popup.isShowing());
        submit(e, R.id.btn_submit, "修改成功");
        assertEquals("2 3", held().getString("teachingType") + " " + held().getString("grade"));
    }

    @Test // 21: teacher: teaching subjects; the server holds them and the item is no longer unfilled
    public void teachingSubjects() throws Exception {
        fresh("identity=2");
        Activity e = item("授课科目");
        e.findViewById(R.id.cb_math).performClick();
        e.findViewById(R.id.cb_english).performClick();
        submit(e, R.id.btn_submit, "修改成功");
        // The two boxes are held as subject ids 2 and 3.
        assertEquals("[2,3]", held().getString("goodSubject"));
        ListView lv = info().findViewById(R.id.listView);
        // Row 3 is the subjects row, fourth in the teacher's list checked in modifyInfoItems; its
        // hint must now be gone.
        assertEquals(View.GONE, lv.getAdapter().getView(3, null, lv).findViewById(R.id.tv_unfilled).getVisibility());
    }

    @Test // 22: parent adds a student; the list then shows the student (and a linked one's picture, on its own row only)
    public void parentAddsStudent() throws Exception {
        String[] parent = fresh("identity=3");
        ModifyInfoActivity m = info();
        Dialog before = ShadowDialog.getLatestDialog();
        Backend.replies(() -> Backend.held(() -> item(m, "学生信息").findViewById(R.id.rel_back).performClick())); // left before the list answers
        assertSame(before, ShadowDialog.getLatestDialog()); // no add dialog on the closed screen
        Activity e = item("学生信息");
        // The add dialog is found by its ID number field.
        Dialog dlg = dialog(R.id.et_IDNum);
        ((EditText) dlg.findViewById(R.id.et_name)).setText("王小二");
        ((EditText) dlg.findViewById(R.id.et_IDNum)).setText("11010519491231002X");
        // pick works from the dialog's rows too: the picker's result goes back to the host e,
        // which fills the dialog's address label.
        pick(e, dlg.findViewById(R.id.rel_homeAddress), "广东省", "广州市", "天河区");
        ((EditText) dlg.findViewById(R.id.et_homeDetailedAddress)).setText("天河路5号");
        ((EditText) dlg.findViewById(R.id.et_schoolName)).setText("华师附小");
        pick(e, dlg.findViewById(R.id.rel_schoolAddress), "广东省", "深圳市", "南山区");
        ((EditText) dlg.findViewById(R.id.et_schoolDetailedAddress)).setText("学府路6号");
        assertEquals("广东省广州市天河区 广东省深圳市南山区", Backend.text(dlg.getWindow().getDecorView(), R.id.tv_chooseHomeAddress) + " " + Backend.text(dlg.getWindow().getDecorView(), R.id.tv_chooseSchoolAddress));
        dlg.findViewById(R.id.rel_confirm).performClick();
        ListView lv = e.findViewById(R.id.listView);
        // The new student shows once the list reloads with one row, and the dialog must be closed
        // by then.
        Backend.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertFalse(dlg.isShowing());
        assertEquals("王小二", Backend.text(lv.getAdapter().getView(0, null, lv), R.id.tv_studentName));
        String[] kid = Backend.create("identity=1"); // a student with a picture links this parent
        // The new student's own token is used to set its picture and link this parent directly on
        // the server.
        String kidToken = Backend.post("/user/assistant/login", "account=" + kid[0] + "&password=" + kid[1]).getJSONObject("data").getString("token");
        post("/personal/info/headImg/u", "token=" + kidToken + "&headImg=drawable://" + R.drawable.personal_center_headportrait);
        post("/personal/info/relevance/parent/add", "token=" + kidToken + "&phone=" + parent[2]);
        // Reopening the item reloads the list, now with the linked student in the second row.
        ListView both = item("学生信息").findViewById(R.id.listView);
        Backend.waitFor(() -> both.getAdapter().getCount() == 2);
        View linked = both.getAdapter().getView(1, null, both);
        ImageView picture = linked.findViewById(R.id.img_headImg);
        // The picture loads after the row is bound, so the test waits for it.
        Backend.waitFor(() -> picture.getDrawable() != null);
        // Passing linked as convertView rebinds that same view to row 0, which is what the picture
        // check below looks at.
        assertEquals("王小二", Backend.text(both.getAdapter().getView(0, linked, both), R.id.tv_studentName));
        assertNull(picture.getDrawable()); // the recycled row drops the linked student's picture
        ListView rows = info().findViewById(R.id.listView);
        // Once a student is added, the parent's student row no longer shows the unfilled hint.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_unfilled).getVisibility());
    }

    @Test // 23: area picker from the home address row: drills province, city, town; Back steps up (dropping the levels left); returns names and ids
    public void pickArea() {
        // OtherInfo 2 is the extra that the home address row starts in modifyInfoItems.
        Activity host = Robolectric.buildActivity(ModifyOtherInfoStudentActivity.class, new Intent().putExtra("OtherInfo", 2)).setup().get();
        host.findViewById(R.id.rel_homeAddress).performClick();
        Intent i = shadowOf(host).getNextStartedActivity();
        SelectedAreasActivity s = Robolectric.buildActivity(SelectedAreasActivity.class, i).setup().get();
        // Two levels down, then Back twice, must return to the province list; each wait checks
        // that level's entries have loaded.
        tap(s, "广东省");
        tap(s, "广州市");
        Backend.waitFor(() -> find(s, "天河区") >= 0);
        s.findViewById(R.id.rel_back).performClick();
        Backend.waitFor(() -> find(s, "深圳市") >= 0);
        s.findViewById(R.id.rel_back).performClick();
        tap(s, "湖南省");
        tap(s, "长沙市");
        tap(s, "岳麓区");
        Backend.waitFor(s::isFinishing);
        Intent r = shadowOf(s).getResultIntent();
        // The picker finishes with result code 11, carrying the full name and the id for each
        // level.
        assertEquals(11, shadowOf(s).getResultCode());
        assertEquals("湖南省长沙市岳麓区 3 31 311", r.getStringExtra("returnAddress") + " " + r.getIntExtra("returnProvinceId", 0)
                + " " + r.getIntExtra("returnCityId", 0) + " " + r.getIntExtra("returnTownId", 0));
        // Feeding the result back as the system would fills the home address label.
        shadowOf(host).receiveResult(i, 11, r);
        assertEquals("湖南省长沙市岳麓区", Backend.text(host, R.id.tv_choiceHomeAddress));
        // A second picker from the same intent drills down and backs out, then takes a region with
        // no cities; its result has city 0 and no trace of the earlier city.
        SelectedAreasActivity again = Robolectric.buildActivity(SelectedAreasActivity.class, i).setup().get();
        tap(again, "广东省");
        tap(again, "广州市");
        Backend.waitFor(() -> find(again, "天河区") >= 0);
        again.findViewById(R.id.rel_back).performClick();
        Backend.waitFor(() -> find(again, "深圳市") >= 0);
        again.findViewById(R.id.rel_back).performClick();
        tap(again, "香港特别行政区"); // a region without cities ends the pick, with nothing of 广州市 left in it
        Backend.waitFor(again::isFinishing);
        r = shadowOf(again).getResultIntent();
        assertEquals("香港特别行政区 5 0", r.getStringExtra("returnAddress") + " " + r.getIntExtra("returnProvinceId", 0) + " " + r.getIntExtra("returnCityId", 0));
    }

    @Test // status 700 (unknown token): screens that load on opening close themselves with the expiry message
    public void expiredLoginClosesScreens() {
        SPUtil.logOut();
        // With an unknown token, every screen's first load answers 700.
        SPUtil.saveToken("bad");
        Activity[] screens = {Robolectric.setupActivity(ModifyInfoActivity.class), Robolectric.setupActivity(ModifyStudentInfoActivity.class),
                Robolectric.buildActivity(ModifyOtherInfoStudentActivity.class, new Intent().putExtra("OtherInfo", 3)).setup().get()};
        for (Activity a : screens) {
            Backend.waitFor(a::isFinishing);
        }
        assertEquals("您的授权登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // Three toasts in all, one from each closing screen.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /**
     * Opens the profile screen and waits until its rows are loaded into mData, which the other
     * helpers read.
     */
    private static ModifyInfoActivity info() {
        ModifyInfoActivity m = Robolectric.setupActivity(ModifyInfoActivity.class);
        Backend.waitFor(() -> !m.mData.isEmpty());
        return m;
    }

    /**
     * Polls the shown dialogs until a showing one holds the given view; if several do, the last
     * one listed wins. The one-element array lets the lambda hand back the result.
     */
    private static Dialog dialog(int view) {
        Dialog[] found = new Dialog[1];
        Backend.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(view) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Clicks a row of the host and returns the screen that click started, through Backend.next.
     */
    private static Activity open(Activity host, int row) {
        host.findViewById(row).performClick();
        return Backend.next(host);
    }

    private static Activity item(String title) {
        return item(info(), title);
    }

    /**
     * Clicks every row whose title matches, with a null view, and returns the screen started.
     */
    private static Activity item(ModifyInfoActivity m, String title) {
        for (int k = 0; k < m.mData.size(); k++) {
            if (m.mData.get(k).getTitle().equals(title)) {
                ((ListView) m.findViewById(R.id.listView)).performItemClick(null, k, 0);
            }
        }
        return Backend.next(m);
    }

    /**
     * Editors close themselves once a save is answered, so finishing marks the server's answer;
     * the toast then tells which answer it was.
     */
    private static void submit(Activity e, int button, String toast) {
        e.findViewById(button).performClick();
        Backend.waitFor(e::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the picture item, checks the editor's header matches the row, uploads a gallery
     * picture, saves and returns the server's record.
     */
    private static JSONObject picture(String title) throws Exception {
        Activity e = item(title);
        assertEquals(title, Backend.text(e, R.id.tv_title));
        upload(e);
        submit(e, R.id.rel_save, "修改成功");
        return held();
    }

    /** A crop without its bitmap, or one whose file can't be written, is dropped: no crash, no upload. */
    private static void badCrops(Activity e, Intent crop) {
        // Clearing toasts first lets the last check show that neither bad result raised a toast.
        ShadowToast.reset();
        // First bad result: the crop answer carries no bitmap.
        shadowOf(e).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputX", 150));
        File storage = Environment.getExternalStorageDirectory();
        // Second bad result: a bitmap arrives, but external storage points at a directory that
        // does not exist, so writing the file fails; the real directory is restored right after.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "unmounted").toPath());
        shadowOf(e).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Picks a gallery picture and feeds back the crop; returns the crop request once the upload succeeded. */
    private static Intent upload(Activity e) {
        e.findViewById(R.id.btn_album).performClick();
        Intent gallery = shadowOf(e).getNextStartedActivity();
        // The gallery answers with a content URI, and the crop request must be started on that
        // same URI.
        shadowOf(e).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(e).getNextStartedActivity();
        assertEquals("content://media/external/images/media/7", crop.getDataString());
        shadowOf(e).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        // Returns only after the upload success toast, so callers can save right away.
        Backend.waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        return crop;
    }

    /**
     * Clicks the row, runs the started picker with its intent, taps each name in turn, then passes
     * the picker's result code and intent back to the host as the system would.
     */
    private static void pick(Activity host, View row, String... names) {
        row.performClick();
        Intent i = shadowOf(host).getNextStartedActivity();
        SelectedAreasActivity s = Robolectric.buildActivity(SelectedAreasActivity.class, i).setup().get();
        for (String n : names) {
            tap(s, n);
        }
        Backend.waitFor(s::isFinishing);
        shadowOf(host).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static void tap(SelectedAreasActivity s, String name) {
        // Waits until the current level lists the name, checks its grid cell shows that name
        // alone, then clicks its position.
        Backend.waitFor(() -> find(s, name) >= 0);
        GridView g = s.findViewById(R.id.gridView);
        int k = find(s, name);
        // Backend.texts joins a cell's texts with " | "; removing the separators leaves the name.
        assertEquals(name, Backend.texts(g.getAdapter().getView(k, null, g)).replace(" | ", ""));
        g.performItemClick(null, k, 0);
    }

    private static int find(SelectedAreasActivity s, String name) {
        // Returns the position whose full name matches, or -1 when the current level does not list
        // it.
        for (int k = 0; k < s.datumList.size(); k++) {
            if (s.datumList.get(k).getFullName().equals(name)) return k;
        }
        return -1;
    }

    /**
     * Creates an account of the given kind and logs in; kinds starting with role log in as
     * franchisees.
     */
    private static String[] fresh(String kind) throws Exception {
        String[] me = Backend.create(kind);
        Backend.login(me[0], me[1], kind.startsWith("role"));
        return me;
    }

    /** What the server holds for the logged-in user (/personal/info/q). */
    private static JSONObject held() throws Exception {
        return post("/personal/info/q", "token=" + SPUtil.getToken()).getJSONObject("data");
    }

    private static JSONObject post(String path, String form) throws Exception {
        JSONObject o = Backend.post(path, form);
        // Every server call here must answer status 200, with the whole response as the failure
        // message.
        assertEquals(o.toString(), 200, o.getInt("status"));
        return o;
    }

    private static String get(String url) throws Exception {
        // Fetches a url's body as ISO-8859-1 text, one char per byte.
        return read(new URL(url).openStream(), "ISO-8859-1");
    }

    private static String read(InputStream in, String charset) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream s = in) {
            return new String(s.readAllBytes(), charset);
        }
    }
}
