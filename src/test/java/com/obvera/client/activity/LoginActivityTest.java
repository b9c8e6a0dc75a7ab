/*
 * Checks the login screen against the test backend: which home screen a doctor or a patient
 * reaches, what the form rejects before anything is sent, how a refused code is handled, and how
 * an expired session leads back to login. Each test starts from Phone.start and reads its outcome
 * from screen text, toasts, started intents and values stored with SPUtils.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.obvera.client.App;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.v2.IntroduceActivity;
import com.obvera.client.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class LoginActivityTest {

    @Test
    public void doctorLandsOnTheDoctorTabs() throws Exception {
        // For a doctor, the first screen after login is MainActivity itself, with no intermediate
        // screen.
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        assertEquals(MainActivity.class, main.getClass());
        // Waits for a seeded customer's name to appear, so the tabs and stored values are checked
        // only after login and the first load have completed.
        assertTrue(Phone.idleUntil(() -> Phone.screen(main).contains("陈秀兰"), 5000));
        String screen = Phone.screen(main);
        for (String tab : new String[]{"客户", "会诊", "审核", "消息", "通讯录"}) {
            assertTrue(tab, screen.contains(tab));
        }
        // Login stores the account in preferences: uid 10001, userType "2" for this doctor, the
        // Group mode, and a non-empty token.
        assertEquals("10001", SPUtils.get(main, "uid", ""));
        assertEquals("2", SPUtils.get(main, "userType", ""));
        assertEquals("Group", SPUtils.get(main, "Grouporindividual", ""));
        assertNotEquals("", SPUtils.get(main, "token", ""));
        // The app's lifecycle tracker must record MainActivity as the current activity.
        assertEquals(MainActivity.class.getName(), App.mlifecycle.activityName);
    }

    @Test
    public void patientPassesTheWelcomeToThePatientTabs() throws Exception {
        // A patient is routed through IntroduceActivity, which shows the user's name; its next
        // control leads on to the patient tabs.
        Activity intro = Phone.login(Phone.start(), Phone.PATIENT);
        assertEquals(IntroduceActivity.class, intro.getClass());
        assertTrue(Phone.screen(intro).contains("周晓峰"));
        intro.findViewById(R.id.next).performClick();
        Activity main = Phone.next(intro);
        String screen = Phone.screen(main);
        // The patient tabs include 首页 and 专家 but not the doctor's 通讯录 tab; the whole screen text
        // is passed as the failure message.
        assertTrue(screen, screen.contains("首页") && screen.contains("专家") && !screen.contains("通讯录"));
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() throws Exception {
        LoginActivity login = Phone.start();
        // Without the agreement box ticked, login is refused before any field is checked.
        Phone.tap(login, R.id.login);
        assertEquals("请先勾选同意用户协议及隐私政策", Phone.toast());
        Phone.tap(login, R.id.yonghuxieyi);
        // The agreement link opens a web page that must load with status 200 and the 用户协议 title.
        WebPage agreement = WebPage.load(Phone.next(login).findViewById(R.id.baseweb_webview));
        assertEquals(200, agreement.status);
        assertEquals("用户协议", agreement.title());
        ((CheckBox) login.findViewById(R.id.checkbox2)).setChecked(true);
        // Each row holds phone, code and expected toast. The 10-digit number 1380000000 fails the
        // phone check, and the 3-digit code 123 fails the 4-digit rule.
        String[][] cases = {{"", "1234", "请输入手机号"}, {"1380000000", "1234", "请检查手机号"},
                {Phone.DOCTOR, "", "请输入验证码"}, {Phone.DOCTOR, "123", "验证码为4位数"}};
        for (String[] c : cases) {
            Phone.type(login, R.id.phone, c[0]);
            Phone.type(login, R.id.password, c[1]);
            Phone.tap(login, R.id.login);
            assertEquals(c[2], Phone.toast());
        }
        // None of the rejected cases starts a screen or gets a code issued: there is still no SMS
        // code for the doctor's number.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Phone.smsCode(Phone.DOCTOR));

        // The code button's text is captured so that the change after a successful send can be
        // asserted.
        String before = ((android.widget.TextView) login.findViewById(R.id.codeText)).getText().toString();
        Phone.tap(login, R.id.codeText);
        assertTrue(Phone.idleUntil(() -> "已发送".equals(Phone.toast()), 5000));
        assertNotEquals(before, ((android.widget.TextView) login.findViewById(R.id.codeText)).getText().toString());
    }

    @Test
    public void refusedLoginOffersSupport() throws Exception {
        LoginActivity login = Phone.start();
        ((CheckBox) login.findViewById(R.id.checkbox2)).setChecked(true);
        Phone.type(login, R.id.phone, Phone.DOCTOR);
        Phone.tap(login, R.id.codeText);
        assertTrue(Phone.idleUntil(() -> "已发送".equals(Phone.toast()), 5000));
        // Chooses a code that is sure to differ from the one sent: 1111 if the sent code is 0000,
        // and 0000 otherwise.
        String wrong = "0000".equals(Phone.smsCode(Phone.DOCTOR)) ? "1111" : "0000";
        Phone.type(login, R.id.password, wrong);
        Phone.tap(login, R.id.login);
        // A wrong code keeps the user on the login screen, which offers 联系客服 and starts no
        // activity.
        assertTrue(Phone.idleUntil(() -> Phone.screen(login).contains("联系客服"), 5000));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredSessionSendsTheUserBackToLogin() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        assertTrue(Phone.idleUntil(() -> Phone.screen(main).contains("陈秀兰"), 5000));
        // Clearing the keys of the backend's client sessions object removes every session,
        // including the one just issued to this doctor.
        JsonObject sessions = BackendServer.start().section("client").getAsJsonObject("sessions");
        sessions.keySet().clear();
        // The refresh sends a request that the backend can no longer match to a session, which
        // brings up the 重新登录 prompt.
        View list = main.findViewById(R.id.refreshLayout);
        ((SmartRefreshLayout) list).autoRefresh();
        assertTrue(Phone.idleUntil(() -> Phone.screen(main).contains("重新登录"), 5000));
        assertTrue(Phone.tapText(main, "重新登录"));
        // Confirming starts LoginActivity and empties the stored token.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtils.get(main, "token", ""));
    }
}
