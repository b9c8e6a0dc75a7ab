/*
 * Tests of the form that starts a new discussion, reached from the consultation tab's quick menu.
 * pickCustomer runs the search screen by hand, because Robolectric only records the
 * start-for-result intent: buildFor creates that activity, the test drives it, and its result
 * intent is then passed back to the form. allowPictures and picture prepare the permissions and a
 * file that stand behind a simulated picker result, and GroupConsalutationInforActivityTest uses
 * both as well. The tests check the created consultation in the backend's client section, a search
 * answered with no data, and a form refused because the purpose is empty.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.fragment.Discussions;
import com.obvera.client.fragment.GroupConsultationFragment;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting a discussion: the customer picked by search, the form, its pictures and its checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class JoinTheConsultationActivityTest {

    /**
     * Discussions supplies the rule that prepares and tears down the screens around every test
     * here.
     */
    @Rule
    public final ExternalResource screens = Discussions.screens();

    /** The form opened from the consultation tab's quick menu. */
    public static JoinTheConsultationActivity newDiscussion(MainActivity main) {
        GroupConsultationFragment tab = Discussions.tab(main, "会诊", GroupConsultationFragment.class);
        Discussions.tap(tab.getView().findViewById(R.id.personal));
        // The quick menu can show either of two labels for the same action, and menuEntry picks
        // whichever is on screen.
        assertTrue(Phone.tapText(main, menuEntry(main)));
        return (JoinTheConsultationActivity) Phone.next(main);
    }

    private static String menuEntry(Activity main) {
        // Picks the start-consultation label when the screen shows it, otherwise the
        // start-discussion label.
        return Phone.screen(main).contains("发起会诊") ? "发起会诊" : "发起讨论";
    }

    /** Picks the customer through the search screen, as the user types the name and presses enter. */
    public static void pickCustomer(JoinTheConsultationActivity form, String keywords, String name) {
        Phone.tap(form, R.id.hzkhrel);
        // The search screen is not started by Robolectric; its intent is taken from the form's
        // shadow instead.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectGroupConsalutationActivity select = (SelectGroupConsalutationActivity) buildFor(asked);
        View list = select.findViewById(R.id.listView);
        assertTrue(Discussions.shows(list, "卡号"));
        Phone.type(select, R.id.sgedit, keywords);
        // Sends the enter key, as the user would press it, to start the search.
        select.findViewById(R.id.sgedit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waits for exactly one result: splitting on the card-number label gives 2 parts when the
        // label appears once, for example "卡号 X" gives an empty part and " X", while two rows give
        // 3.
        assertTrue(Phone.idleUntil(() -> Discussions.texts(list).split("卡号").length == 2, 5000));
        assertTrue(Discussions.texts(list).contains(name));
        assertTrue(Discussions.tapRow(list, name));
        // Tapping a row finishes the search screen, and its result intent is then handed to the
        // form as if the screen had returned.
        assertTrue(select.isFinishing());
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    private static Activity buildFor(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class named in the intent that cannot be found fails the caller with an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Chooses the number of doctors and one notice department in the scope popup. */
    public static void chooseDoctorsAndScope(JoinTheConsultationActivity form, String count, String depart) {
        // The doctor count is an option tapped by its text, such as "2人".
        assertTrue(Phone.tapText(form, count));
        Phone.tap(form, R.id.tzfwrel);
        assertTrue(Phone.idleUntil(() -> Phone.screen(form).contains("选择通知科室"), 5000));
        // Picks one department, then confirms the popup.
        assertTrue(Discussions.tapRow(form.getWindow().getDecorView(), depart));
        assertTrue(Phone.tapText(form, "确定"));
    }

    /** Lets the app use the pictures and the camera, as the user allows in the settings. */
    public static void allowPictures() {
        Context app = RuntimeEnvironment.getApplication();
        // Grants the runtime permissions for reading and writing external storage and for the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Adds an external directory, so that external storage is present for the app.
        ShadowEnvironment.addExternalDir("sdcard");
        // Maps the app's uid to its package, which the app-ops mode set next is keyed by together
        // with the uid.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Allows the manage-external-storage operation for this uid and package.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** A picture on the phone, as the picker returns it after compressing it. */
    public static LocalMedia picture(String name) throws Exception {
        // Writes a short fixed byte sequence to a file in the cache dir, so the picture's path
        // points at a real file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        // The path, real path and compress path all point at the same file and compressed is true,
        // so whichever path the app reads finds the file.
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        return media;
    }

    @Test
    public void newDiscussionForACustomerPickedBySearch() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        JoinTheConsultationActivity form = newDiscussion(main);
        pickCustomer(form, "陈秀兰", "陈秀兰");
        assertTrue(Phone.screen(form).contains("陈秀兰"));
        chooseDoctorsAndScope(form, "2人", "内分泌科");
        Phone.type(form, R.id.zyzdedit, "2型糖尿病");
        Phone.type(form, R.id.hzmdedit, "评估起始胰岛素治疗的时机");
        allowPictures();
        Phone.tap(form, R.id.huizhengshangchuan);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // The picker launch is answered with one picture, and the attachment list is then expected
        // to hold exactly one item.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picture("glucose-chart.png")))));
        assertTrue(Phone.idleUntil(() -> ((RecyclerView) form.findViewById(R.id.recyclleview)).getAdapter().getItemCount() == 1, 5000));

        // Publishing is expected to finish the form and show a success toast.
        Phone.tap(form, R.id.aitlimg2);
        assertTrue(Phone.idleUntil(form::isFinishing, 5000));
        assertEquals("发布成功", Phone.toast());
        JsonObject created = null;
        // Scans every stored consultation for this purpose; the loop does not stop at a match, so
        // the last such entry is kept.
        for (JsonElement e : BackendServer.start().section("client").getAsJsonArray("consultations")) {
            if ("评估起始胰岛素治疗的时机".equals(e.getAsJsonObject().get("target").getAsString())) {
                created = e.getAsJsonObject();
            }
        }
        assertNotNull(created);
        // The customer picked by search is stored as card 50001, and the signed-in doctor as the
        // creator.
        assertEquals("50001", created.get("cardId").getAsString());
        assertEquals("10001", created.get("creatorUid").getAsString());
        assertEquals(1, created.getAsJsonArray("materialList").size());
        // The material list holds the upload address of the picture rather than its local path.
        assertTrue(created.getAsJsonArray("materialList").get(0).getAsString().startsWith("http://static.example/upload/"));
        assertTrue(Discussions.holds(created, "invitedUids", "10005"));
    }

    @Test
    public void aSearchAnsweredWithoutAListShowsNoCustomer() throws Exception {
        JoinTheConsultationActivity form = newDiscussion(Discussions.doctor(Phone.DOCTOR));
        Phone.tap(form, R.id.hzkhrel);
        SelectGroupConsalutationActivity select = (SelectGroupConsalutationActivity) buildFor(shadowOf(form).getNextStartedActivityForResult().intent);
        View list = select.findViewById(R.id.listView);
        assertTrue(Discussions.shows(list, "卡号"));
        // A stub HTTP server on a free local port answers every path with code 0 and null data.
        HttpServer noList = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noList.createContext("/", exchange -> {
            byte[] reply = "{\"code\":0,\"msg\":\"\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        noList.start();
        String port = System.getProperty("http.proxyPort");
        // Points the proxy port system property at the stub, so the search reaches the stub; the
        // old value is put back in finally.
        System.setProperty("http.proxyPort", String.valueOf(noList.getAddress().getPort()));
        try {
            // Evicting the pooled connections makes the next request open a new connection through
            // the new port, and the finally block evicts again so that later requests do the same
            // with the restored port.
            OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
            Phone.type(select, R.id.sgedit, "王");
            select.findViewById(R.id.sgedit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // With null data the list ends up with no card-number label, so no customer is shown.
            assertTrue(Phone.idleUntil(() -> !Discussions.texts(list).contains("卡号"), 5000));
        } finally {
            System.setProperty("http.proxyPort", port);
            noList.stop(0);
            OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        }
    }

    @Test
    public void emptyPurposeIsRefused() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        JoinTheConsultationActivity form = newDiscussion(main);
        pickCustomer(form, "YZ50006", "吴建平");
        chooseDoctorsAndScope(form, "3人", "心血管内科");
        Phone.type(form, R.id.zyzdedit, "原发性高血压1级");
        // Counts the stored consultations before the attempt, so a consultation created anyway
        // would change the count.
        int before = BackendServer.start().section("client").getAsJsonArray("consultations").size();
        Phone.tap(form, R.id.aitlimg2);
        assertEquals("请填写讨论目的内容", Phone.toast());
        // The empty purpose is refused with a toast, and the form stays open.
        assertTrue(!form.isFinishing());
        // The condition is never true, so this waits the full 300 ms, letting any pending request
        // settle before the count is compared.
        Phone.idleUntil(() -> false, 300);
        assertEquals(before, BackendServer.start().section("client").getAsJsonArray("consultations").size());
    }
}
