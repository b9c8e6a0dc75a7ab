/*
 * Tests the refusal and edge paths behind the profile, settings and family jobs by changing
 * backend data, driving the screens and checking toasts, shown text and stored state. Each test
 * that edits a backend record keeps the old value and restores it in a finally block. Routes to
 * the screens come from ProfileJobsTest and HomeSteps, so these tests follow the same taps as the
 * main jobs.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.v3.HomeSteps;
import com.obvera.client.fragment.CareSteps;
import com.obvera.client.fragment.Discussions;
import com.obvera.client.utils.SPUtils;

import backend.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the profile, settings and family jobs rest on: what binding a family member needs, an
 * expired management time, the version check against a newer release, and a client switch the
 * account has no place for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ProfileRulesTest {

    @Rule
    public final ExternalResource screens = Discussions.screens();

    @Test
    public void bindingNeedsANameAndAPhoneOfAKnownMember() throws Exception {
        Activity family = ProfileJobsTest.family();
        // Tapping bind with empty fields checks each requirement in order: the name first, then
        // the phone.
        Phone.tap(family, R.id.bangdingTv);
        assertEquals("请输入姓名", Phone.toast());
        Phone.type(family, R.id.nameed, "赵德明");
        Phone.tap(family, R.id.bangdingTv);
        assertEquals("请输入手机号", Phone.toast());
        // A phone that does not match a known member under this name leads only to a not-found
        // message, and no families record is written for the patient's card.
        Phone.type(family, R.id.phineed, "13900000015");
        Phone.tap(family, R.id.bangdingTv);
        CareSteps.waitFor(family, "很抱歉，没有找到您的家庭成员。请确认姓名和手机号是否一致");
        assertNull(CareSteps.stored("families", "cardId", "50001"));
    }

    @Test
    public void anExpiredManagementTimeShowsAsExpired() throws Exception {
        JsonObject archive = CareSteps.stored("archives", "cardId", "50001");
        // The original management period is kept so that finally can put it back.
        String period = archive.get("manageDate").getAsString();
        // A period that has already ended must show on the profile as expired.
        archive.addProperty("manageDate", "2025-01-01至2025-12-31");
        try {
            Activity main = HomeSteps.patientHome();
            // The profile is reached through the full-service plans page and its avatar, not the
            // profile shortcut used elsewhere.
            CareSteps.tapItem(main.getWindow().getDecorView(), "全流程服务");
            Activity plans = Phone.next(main);
            CareSteps.waitFor(plans, "健管计划");
            Phone.tap(plans, R.id.personal);
            Activity profile = HomeSteps.opened(plans, PeopleInfoActivity.class);
            CareSteps.waitFor(profile, "健康管理剩余：已过期");
        } finally {
            archive.addProperty("manageDate", period);
        }
    }

    @Test
    public void aNewerReleaseIsOffered() throws Exception {
        // A newer release is seeded with its package link, change log and size, then marked as not
        // forced.
        JsonObject release = HomeSteps.grant("releases", "versionNum", "3.3.0", "url", "http://static.example/apk/client-3.3.0.apk",
                "updateLog", "1.家庭成员管理优化", "size", "39.2M");
        release.addProperty("force", false);
        try {
            Activity profile = HomeSteps.profile();
            CareSteps.pause();
            Phone.tap(profile, R.id.people_about);
            Activity about = HomeSteps.opened(profile, AboutDoctorsActivity.class);
            Phone.tap(about, R.id.jianchagx);
            CareSteps.waitFor(about, "检测到当前有可更新版本，是否立即更新");
            // Two dialogs follow: the offer, then the upgrade prompt that names the version and
            // shows its change log.
            Phone.tapText(about, "下载更新");
            CareSteps.waitFor(about, "是否升级到3.3.0版本？");
            assertTrue(Phone.screen(about).contains("1.家庭成员管理优化"));
            // The download writes to external storage, so an external directory is added and the
            // storage permissions are granted before upgrading.
            ShadowEnvironment.addExternalDir("emulated/0");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            assertTrue(Phone.tapText(about, "立即升级"));
            // The install intent is started only after the download finishes, so up to eight
            // seconds are allowed for it.
            assertTrue(Phone.idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null, 8000));
            Intent install = shadowOf(about).getNextStartedActivity();
            // The install intent must carry the Android package-archive type.
            assertEquals("application/vnd.android.package-archive", install.getType());
            File saved = new File(Environment.getExternalStorageDirectory(), "yizhejiankang/Download/yizhejiankang.apk");
            // The saved package must match, byte for byte, what the server serves at the release
            // link.
            assertArrayEquals(PictureSteps.download("http://static.example/apk/client-3.3.0.apk"), Files.readAllBytes(saved.toPath()));
        } finally {
            HomeSteps.remove("releases", "versionNum", "3.3.0");
        }
    }

    @Test
    public void aSwitchTheAccountHasNoPlaceForIsRefused() throws Exception {
        // The backend's clientServices entry for uid 10001 lists the client kinds that account may
        // use. Replacing it with group only leaves nowhere to switch to, and finally puts the
        // original array back.
        JsonObject services = BackendServer.start().section("client").getAsJsonObject("clientServices");
        JsonArray both = services.getAsJsonArray("10001");
        JsonArray groupOnly = new JsonArray();
        groupOnly.add("1");
        services.add("10001", groupOnly);
        try {
            Activity info = ProfileJobsTest.myInformation(Phone.login(Phone.start(), Phone.DOCTOR));
            String token = SPUtils.get(info, "token", "") + "";
            Phone.tap(info, R.id.qiehuanTxt);
            // A refused switch must leave the token unchanged and the mode at Group; with Group as
            // the default, the check also holds if the key was never written.
            assertTrue(Phone.idleUntil(() -> "暂不支持切换".equals(Phone.toast()), 5000));
            assertEquals(token, SPUtils.get(info, "token", "") + "");
            assertEquals("Group", SPUtils.get(info, "Grouporindividual", "Group") + "");
        } finally {
            services.add("10001", both);
        }
    }
}
