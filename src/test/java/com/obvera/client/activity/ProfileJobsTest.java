/*
 * Robolectric tests that drive the doctor's and the patient's profile screens by taps, then check
 * the views and the state kept by the test backend and in SPUtils preferences. Shared steps reach
 * a screen the way a user would: myInformation from the doctor's main screen, family from the
 * patient's profile page. Tests that change stored records (log-off requests, family bindings,
 * archive fields, the patient avatar) undo them in finally blocks, so later tests start from the
 * same data. Every test runs under the screens rule supplied by Discussions.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.v2.FamilyActivity;
import com.obvera.client.activity.v2.FamilyMemInformationActivity;
import com.obvera.client.activity.v3.HomeSteps;
import com.obvera.client.activity.v3.PeopleAvatarActivity;
import com.obvera.client.fragment.CareSteps;
import com.obvera.client.fragment.Discussions;
import com.obvera.client.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doctor's "my information" (K1) and, opened by intent, his self details (K2); the patient's
 * about screen with the log-off (K3); the contact and no-manager screens, by intent (K4); the
 * patient's avatar (K5); the family (K6) and a family member's profile (K7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ProfileJobsTest {

    /**
     * As a JUnit rule, this applies around each test method of the class.
     */
    @Rule
    public final ExternalResource screens = Discussions.screens();

    /** Doctor: login → customer tab → header menu → 我的资料. */
    static Activity myInformation(Activity main) throws Exception {
        // Waiting for the demo customer's name means the customer tab has loaded before the header
        // menu is opened.
        CareSteps.waitFor(main, "陈秀兰");
        Phone.tap(main, R.id.personal);
        Phone.tap(main, R.id.wodeziliao);
        Activity info = HomeSteps.opened(main, MyInforMationActivity.class);
        // The monthly-order statistic arrives after the screen opens; waiting for it lets callers
        // read the statistic views without racing the load.
        CareSteps.waitFor(info, "月平均接单:39");
        return info;
    }

    private static String text(Activity a, int id) {
        // The cast throws if the id names a view that is not a TextView, so each id used here must
        // be a text view on that screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen of that type the activity started, once it has. */
    private static Intent started(Activity a, Class<? extends Activity> type) {
        // Both the activity and its application are polled, because a screen can be started from
        // either context. Only after one of them records a start is HomeSteps.started asked for
        // the intent of that type, and the type's simple name becomes the message if none matches.
        assertTrue(Phone.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null
                || shadowOf(a.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent i = HomeSteps.started(a, type);
        assertNotNull(type.getSimpleName(), i);
        return i;
    }

    @Test
    public void myInformationShowsStatisticsAndTheChosenMonth() throws Exception {
        Activity info = myInformation(Phone.login(Phone.start(), Phone.DOCTOR));
        // The doctor's name, hospital and the other monthly averages load with the same data as
        // the order statistic.
        CareSteps.waitFor(info, "张明远", "青溪市人民医院", "月平均讨论:6", "月平均新增管理客户:6");

        // Opens the month picker for the screening-report figures. After choosing and confirming,
        // the header text changes at once, while the three numbers reload and are polled.
        Phone.tap(info, R.id.yueshaichabaogao);
        CareSteps.waitFor(info, "2026年10月");
        HomeSteps.tapClickable(info, "2026年10月");
        Phone.tapText(info, "确定");
        assertEquals("筛查报告 2026-10", text(info, R.id.scText));
        // The first counter is polled; once it shows the chosen month's value, the other two are
        // read directly.
        assertTrue(Phone.idleUntil(() -> "47".equals(text(info, R.id.jiedanrenci)), 5000));
        assertEquals("9", text(info, R.id.huizhencishu));
        assertEquals("96%", text(info, R.id.jiedanlv));

        // The health-management block has its own month picker and its own three counters, checked
        // the same way.
        Phone.tap(info, R.id.jiankangguanliRel);
        CareSteps.waitFor(info, "2026年08月");
        HomeSteps.tapClickable(info, "2026年08月");
        Phone.tapText(info, "确定");
        assertTrue(Phone.idleUntil(() -> "58".equals(text(info, R.id.glzrsTxt)), 5000));
        assertEquals("7", text(info, R.id.xzkhTxt));
        assertEquals("93%", text(info, R.id.yxlTxt));
    }

    @Test
    public void myInformationSwitchesToIndividualAndLogsOut() throws Exception {
        Activity info = myInformation(Phone.login(Phone.start(), Phone.DOCTOR));
        // Appending an empty string turns the stored value, whatever its type, into a String, so
        // it can be compared after the switch.
        String token = SPUtils.get(info, "token", "") + "";
        assertEquals("团体客户端", text(info, R.id.qiehuanTxt));
        // Switching clients must start MainActivity again, store the individual role, set
        // consultationRole to 1 and replace the token; the asserts that follow check each of
        // these.
        Phone.tap(info, R.id.qiehuanTxt);
        Intent main = started(info, MainActivity.class);
        assertEquals("Individual", SPUtils.get(info, "Grouporindividual", ""));
        assertEquals("1", SPUtils.get(info, "consultationRole", ""));
        assertTrue(!token.equals(SPUtils.get(info, "token", "")));

        // The intent MainActivity was started with is replayed to build the individual-mode main
        // screen, so the same myInformation steps run again in the other mode.
        Activity individual = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Activity info2 = myInformation(individual);
        assertEquals("个人客户端", text(info2, R.id.qiehuanTxt));
        // The top-right image logs out. After confirming, login is started, the token is cleared
        // and this screen finishes.
        Phone.tap(info2, R.id.mrightimg);
        Phone.tapText(info2, "确定");
        started(info2, LoginActivity.class);
        assertEquals("", SPUtils.get(info2, "token", ""));
        assertTrue(info2.isFinishing());
    }

    @Test
    public void aboutChecksTheVersionAndTheAccountIsLoggedOff() throws Exception {
        Activity profile = HomeSteps.profile();
        CareSteps.pause();
        Phone.tap(profile, R.id.people_about);
        Activity about = HomeSteps.opened(profile, AboutDoctorsActivity.class);
        // With no newer release granted, the version check ends in a toast saying the version is
        // current. The toast is polled because the answer comes back asynchronously.
        Phone.tap(about, R.id.jianchagx);
        assertTrue(Phone.idleUntil(() -> "当前已是最新版本".equals(Phone.toast()), 5000));

        Phone.tap(about, R.id.zhuxTv);
        Activity logOff = HomeSteps.opened(about, LogOffActivity.class);
        CareSteps.pause();
        // The first commit is made with the agreement box unchecked and must be refused by a
        // toast; only after the box is checked does the confirm dialog appear.
        Phone.tap(logOff, R.id.logoff_commit);
        assertEquals("请先阅读并同意注销须知", Phone.toast());
        ((CheckBox) logOff.findViewById(R.id.logoff_agree)).setChecked(true);
        CareSteps.pause();
        Phone.tap(logOff, R.id.logoff_commit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认注销", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming must start the result screen and leave a log-off request stored under the
        // patient's uid.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cleanup sits in finally, so the request is removed even when an assertion fails and
        // other tests start without a pending log-off.
        try {
            started(logOff, LogOffResultActivity.class);
            assertTrue(CareSteps.stored("logoffRequests", "uid", "30001") != null);

            // Once a request exists, the about screen's log-off entry opens the result screen
            // instead of the form.
            Phone.tap(about, R.id.zhuxTv);
            assertNotNull(HomeSteps.started(about, LogOffResultActivity.class));
        } finally {
            HomeSteps.remove("logoffRequests", "uid", "30001");
        }
    }

    @Test
    public void aFamilyMemberIsBoundByNameAndPhoneAndUnbound() throws Exception {
        Activity family = family();
        // A name and phone that match a known member bind him to the patient's card, and his row
        // then shows an expired management time.
        Phone.type(family, R.id.nameed, "赵德明");
        Phone.type(family, R.id.phineed, "13900000014");
        Phone.tap(family, R.id.bangdingTv);
        try {
            CareSteps.waitFor(family, "健康管理剩余：已过期");
            // The stored families record must link the patient's card to the member's card.
            assertTrue(CareSteps.stored("families", "cardId", "50001", "familyCardId", "50004") != null);

            // Unbinding is done from the member's row; the test then waits in turn for the toast,
            // for the row to disappear and for the record to be gone.
            CareSteps.tapInRow(family.getWindow().getDecorView(), "赵德明", R.id.jiechubangdng);
            assertTrue(Phone.idleUntil(() -> "解绑成功".equals(Phone.toast()), 5000));
            assertTrue(Phone.idleUntil(() -> !Phone.screen(family).contains("健康管理剩余"), 5000));
            assertNull(CareSteps.stored("families", "cardId", "50001", "familyCardId", "50004"));
        } finally {
            // Removing by the patient's card id clears any binding that is left, whether the test
            // passes or fails.
            HomeSteps.remove("families", "cardId", "50001");
        }
    }

    @Test
    public void aFamilyMembersProfileOpensHisRecords() throws Exception {
        // The binding is seeded straight into the backend, so the family list shows the member
        // without going through the bind form.
        HomeSteps.grant("families", "cardId", "50001", "familyCardId", "50004");
        JsonObject archive = CareSteps.stored("archives", "cardId", "50004");
        // The archive is the backend's own record object, so a nutrition link set here is what the
        // profile later opens; finally resets it to empty.
        archive.addProperty("nutritionUrl", "http://h5.example/report/nutrition?cardId=50004");
        try {
            Activity family = family();
            CareSteps.waitFor(family, "赵德明");
            CareSteps.tapInRow(family.getWindow().getDecorView(), "赵德明", R.id.ziliao);
            Activity member = HomeSteps.opened(family, FamilyMemInformationActivity.class);
            // The header line joins name, sex and age with two spaces each, and the next line
            // joins ID and phone the same way.
            CareSteps.waitFor(member, "赵德明  男  71");
            assertTrue(Phone.screen(member).contains("ID:YZ50004  手机:13900000014"));
            // Four entries are tapped in turn. Follow-up reminders get the member's card id, the
            // heart and nutrition reports open their links, and the exercise report only toasts
            // that there is no data.
            Phone.tap(member, R.id.fcgl2Tv);
            Intent reviews = HomeSteps.started(member);
            assertEquals(ReviewReminderActivity.class.getName(), reviews.getComponent().getClassName());
            assertEquals("50004", reviews.getStringExtra("cardId"));
            Phone.tap(member, R.id.xnxg2Tv);
            assertEquals("http://h5.example/report/heart?cardId=50004", HomeSteps.started(member).getStringExtra("url"));
            Phone.tap(member, R.id.yyss2Tv);
            Intent nutrition = HomeSteps.started(member);
            assertEquals("http://h5.example/report/nutrition?cardId=50004", nutrition.getStringExtra("url"));
            // Besides its link, the nutrition page is given its title as an extra.
            assertEquals("营养膳食", nutrition.getStringExtra("title"));
            Phone.tap(member, R.id.ydcf2Tv);
            assertEquals("暂无数据", Phone.toast());
        } finally {
            archive.addProperty("nutritionUrl", "");
            HomeSteps.remove("families", "cardId", "50001");
        }
    }

    @Test
    public void doctorSelfDetailsShowTheProfileAndLogOut() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        // The self-details screen is opened directly by intent, with flag false and the doctor's
        // uid as extras.
        Intent open = new Intent(main, DoctorSelfInfoActivity.class);
        open.putExtra("flag", false);
        open.putExtra("uid", "10001");
        Activity self = Robolectric.buildActivity(DoctorSelfInfoActivity.class, open).setup().get();
        CareSteps.waitFor(self, "张明远", "青溪市人民医院", "心血管内科");
        // Leaving from this screen, after confirming, must clear the token and start login, just
        // as the log-out from my information does.
        Phone.tap(self, R.id.outgroup);
        Phone.tapText(self, "确定");
        started(self, LoginActivity.class);
        assertEquals("", SPUtils.get(self, "token", ""));
    }

    @Test
    public void thePatientsNewAvatarIsUploaded() throws Exception {
        // The stored patient is the backend's own record, so its avatar field changes when the
        // upload lands; the old value is saved so finally can restore it.
        JsonObject patient = CareSteps.stored("patients", "cardId", "50001");
        String old = patient.get("avatar").getAsString();
        try {
            Activity profile = HomeSteps.profile();
            CareSteps.pause();
            Phone.tap(profile, R.id.header);
            Activity avatar = HomeSteps.opened(profile, PeopleAvatarActivity.class);
            Phone.tap(avatar, R.id.avatarView);
            // Tapping the avatar starts the picture selector for a result. Request code 188 is
            // asserted, and the answer is delivered on that same intent.
            ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
            assertEquals(188, pick.requestCode);
            File picture = File.createTempFile("avatar", ".png");
            // Four bytes that begin like a PNG header are enough, because only the uploaded bytes
            // are compared, not the image itself.
            Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            LocalMedia cropped = new LocalMedia();
            cropped.setPath(picture.getPath());
            // The picture is marked as cut, with its cut path set to the same file, the shape in
            // which the selector hands back a cropped picture.
            cropped.setCut(true);
            cropped.setCutPath(picture.getPath());
            shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK,
                    PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(cropped))));
            // The upload is asynchronous, so up to fifteen seconds are allowed for the stored
            // avatar to change, then up to fifteen more for the headPic preference to match it.
            assertTrue(patient.get("avatar").getAsString(), Phone.idleUntil(() -> !old.equals(patient.get("avatar").getAsString()), 15000));
            assertTrue(Phone.idleUntil(() -> patient.get("avatar").getAsString().equals(SPUtils.get(avatar, "headPic", "")), 15000));
            // Downloading the new avatar link and comparing it byte for byte shows that the server
            // holds exactly the file that was picked.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), PictureSteps.download(patient.get("avatar").getAsString()));
        } finally {
            patient.addProperty("avatar", old);
        }
    }

    @Test
    public void contactAndNoManagerScreensDialTheServiceNumber() throws Exception {
        // The app is started first, then both screens are built directly with empty intents.
        Phone.start();
        Activity contact = Robolectric.buildActivity(ConntactActivity.class, new Intent()).setup().get();
        Phone.tap(contact, R.id.phonenum);
        Intent dial = HomeSteps.started(contact);
        // Both screens hand the service number to the dialer through ACTION_DIAL and a tel: URI;
        // neither places the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        Activity noManager = Robolectric.buildActivity(NOManagerActivity.class, new Intent()).setup().get();
        assertTrue(Phone.screen(noManager).contains("您尚未开通健康管理服务"));
        Phone.tap(noManager, R.id.bodadianhua);
        assertEquals("tel:4000000000", HomeSteps.started(noManager).getDataString());
    }

    /** Patient: home → plan page's avatar (个人中心) → 我的家人. */
    static Activity family() throws Exception {
        Activity profile = HomeSteps.profile();
        CareSteps.pause();
        // The family entry on the profile page opens FamilyActivity, which HomeSteps.opened
        // returns once it is started.
        Phone.tap(profile, R.id.people_family);
        Activity family = HomeSteps.opened(profile, FamilyActivity.class);
        // Polling a condition that never holds for 300 milliseconds only lets the main looper run,
        // so the family list can settle before the caller acts.
        Phone.idleUntil(() -> false, 300);
        return family;
    }
}
