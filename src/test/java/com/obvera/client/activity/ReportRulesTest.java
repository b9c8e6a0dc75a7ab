/*
 * Drives the reports screens of a logged-in patient or doctor through their rules and error paths.
 * Each test reaches a screen in one of two ways: by tapping through from the patient home with
 * ReportSteps, or by building the activity directly with the intent extras it reads. It then waits
 * with Phone.idleUntil for asynchronous loads and checks views, toasts, started intents or stored
 * records. The progress tests edit the JsonObject returned by resetProcess before the screen
 * opens, so the screen shows that state, and later read it back to prove a rejected edit left it
 * unchanged.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.v2.TechnologicalProcessActivity;
import com.obvera.client.fragment.ins.InsPdfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;

import static com.obvera.client.activity.ReportJobsTest.pick;
import static com.obvera.client.activity.ReportJobsTest.resetProcess;
import static com.obvera.client.activity.ReportSteps.patientHome;
import static com.obvera.client.activity.ReportSteps.settle;
import static com.obvera.client.activity.ReportSteps.shownPage;
import static com.obvera.client.activity.ReportSteps.stored;
import static com.obvera.client.activity.ReportSteps.tapItem;
import static com.obvera.client.activity.ReportSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the reports area rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ReportRulesTest {

    @Test
    public void reportWithoutAPageIsNotOpened() throws Exception {
        Activity main = patientHome();
        tapItem(main, "报告单");
        Activity list = Phone.next(main);
        ListView posters = list.findViewById(R.id.listView);
        // The list fills asynchronously, so the third row, read with getChildAt(2), only exists
        // after the wait sees exactly three children.
        assertTrue(Phone.idleUntil(() -> posters.getChildCount() == 3, 5000));
        posters.getChildAt(2).findViewById(R.id.report_item).performClick();
        assertEquals("很抱歉，暂无相关报告", Phone.toast());
        // A null next-started activity proves the tap only showed the toast and opened no report.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void customerWithoutInspectionDataSeesTheEmptyState() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        Intent intent = new Intent().putExtra("uid", "10001").putExtra("cardId", "50004");
        // The screen is built directly from the uid and cardId extras, without tapping through
        // from a home screen.
        InspectDataActivity data = Robolectric.buildActivity(InspectDataActivity.class, intent).setup().get();
        // The visible lineview is the empty state; tipsview staying gone tells it apart from the
        // error state that the retry test expects.
        assertTrue(Phone.idleUntil(() -> data.findViewById(R.id.lineview).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, data.findViewById(R.id.listView).getVisibility());
        assertEquals(View.GONE, data.findViewById(R.id.tipsview).getVisibility());
    }

    @Test
    public void failedRequestOffersARetry() throws Exception {
        Activity main = patientHome();
        // The current proxy port is saved so the finally block can restore it.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and try-with-resources closes it at once, so requests
        // sent through that proxy port meet a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // a connection still busy for an earlier screen would be pooled and reused once it is done
        okhttp3.ConnectionPool pool = OkGo.getInstance().getOkHttpClient().connectionPool();
        // evictAll only closes idle connections, so it is repeated until the pool is empty or five
        // seconds pass.
        assertTrue(Phone.idleUntil(() -> {
            pool.evictAll();
            return pool.connectionCount() == 0;
        }, 5000));
        Activity data;
        try {
            tapItem(main, "检查数据");
            data = Phone.next(main);
            assertTrue(Phone.idleUntil(() -> data.findViewById(R.id.tipsview).getVisibility() == View.VISIBLE, 10000));
            assertEquals("服务请求异常，请重试...", ((TextView) data.findViewById(R.id.tipsTxt)).getText().toString());
        } finally {
            // The port is restored before the retry tap, so the retry below reaches the server and
            // succeeds.
            System.setProperty("http.proxyPort", port);
        }
        // Tapping mReswip asks again; success shows the loaded entries and hides the tips view.
        Phone.tap(data, R.id.mReswip);
        assertTrue(Phone.idleUntil(() -> Phone.screen(data).contains("胸部CT"), 5000));
        assertEquals(View.GONE, data.findViewById(R.id.tipsview).getVisibility());
    }

    @Test
    public void itemWithSeveralPdfsOffersAChoice() throws Exception {
        // Mounted storage and granted storage permissions are set up first, because the PDF path
        // uses shared storage.
        ReportSteps.storageMounted();
        Activity main = patientHome();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tapItem(main, "检查数据");
        Activity data = Phone.next(main);
        Phone.idleUntil(() -> Phone.screen(data).contains("血脂四项"), 5000);
        tapItem(data, "血脂四项");
        InspectDetailNewActivity viewer = (InspectDetailNewActivity) Phone.next(data);
        // settle lets posted layouts run, so the pager's current page has a view that shownPage
        // can return.
        settle();
        View page = shownPage(viewer, InsPdfFragment.class).getView();
        // tapItem returns false when no clickable view surrounds the text, so this assert proves
        // the link exists.
        assertTrue(tapItem(page, "查看PDF资料"));
        settle();
        String choice = Phone.screen(viewer);
        // The whole screen text is the failure message, so a miss prints what was actually
        // offered.
        assertTrue(choice, choice.contains("选择报告") && choice.contains("血脂四项检验单"));
        // Choosing the second entry must start PdfViewActivity with that entry's own url and name,
        // not the first one's.
        assertTrue(tapItem(viewer, "血脂复查检验单"));
        Intent pdf = shadowOf(viewer).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://static.example/reports/g103-lipid-review.pdf", pdf.getStringExtra("fileUrl"));
        assertEquals("血脂复查检验单", pdf.getStringExtra("filename"));
    }

    @Test
    public void pdfTheServerDoesNotHaveLeavesTheViewerEmpty() throws Exception {
        ReportSteps.storageMounted();
        Phone.login(Phone.start(), Phone.PATIENT);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("fileUrl", "http://static.example/reports/g101-ct-2019.pdf")
                .putExtra("filename", "旧版胸部CT报告");
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
        // The wait ends once a log line with an empty tag contains "onError", which is the
        // viewer's reaction to the missing file.
        assertTrue(Phone.idleUntil(() -> ReportSteps.logged("", "onError"), 10000));
        // No file named after the filename extra may remain under the app root directory after the
        // failed download.
        assertFalse(new File(PdfViewActivity.getAppRootDir(), "旧版胸部CT报告").exists());
        assertFalse(viewer.isFinishing());
        // The viewer stays open with zero pages instead of closing.
        assertEquals(0, viewer.pdfview.getPageCount());
    }

    @Test
    public void bookingNeedsADoctorAndADate() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        Intent intent = new Intent().putExtra("uid", "10001").putExtra("cardId", "50003").putExtra("reportId", "3");
        ReservationReportActivity booking = Robolectric.buildActivity(ReservationReportActivity.class, intent).setup().get();
        // A click listener on the expert row shows that the screen has finished setting itself up.
        assertTrue(Phone.idleUntil(() -> booking.findViewById(R.id.rel_jieduzhuanjia).hasOnClickListeners(), 5000));
        // Submitting with nothing chosen reports the missing expert first; the missing date is
        // only reported once an expert is picked.
        Phone.tap(booking, R.id.tijiaoimg);
        assertTrue(Phone.idleUntil(() -> "请选择解读专家".equals(Phone.toast()), 5000));
        Phone.tap(booking, R.id.rel_jieduzhuanjia);
        pick(booking, R.id.numberview, "孙立军");
        Phone.tap(booking, R.id.oknav);
        Phone.tap(booking, R.id.tijiaoimg);
        assertTrue(Phone.idleUntil(() -> "请选择预约日期".equals(Phone.toast()), 5000));
        assertFalse(booking.isFinishing());
        // After both refusals, no booking for card 50003 may be in the stored list.
        assertNull(stored("reportBookings", "cardId", "50003"));
    }

    @Test
    public void deliveryPhoneMustBeAMobileNumber() throws Exception {
        JsonObject process = resetProcess();
        Phone.login(Phone.start(), Phone.PATIENT);
        TechnologicalProcessActivity progress = Robolectric.buildActivity(TechnologicalProcessActivity.class).setup().get();
        // The current delivery mobile must be shown before the edit starts.
        assertTrue(Phone.idleUntil(() -> Phone.screen(progress).contains("13800000002"), 5000));
        assertTrue(tapItem(progress, "联系电话"));
        Phone.type(progress, R.id.searchedit, "12345");
        Phone.tap(progress, R.id.oknav);
        assertTrue(Phone.idleUntil(() -> "请输入正确的手机号".equals(Phone.toast()), 5000));
        // After the bad number the editor is still shown, so the dialog stays open for a
        // correction.
        assertTrue(progress.findViewById(R.id.searchedit).isShown());
        Phone.tap(progress, R.id.cancelnav);
        assertTrue(Phone.screen(progress).contains("13800000002"));
        // Cancelling leaves both the screen and the process record at the old number.
        assertEquals("13800000002", process.get("deliverMobile").getAsString());
    }

    @Test
    public void signedForReportKeepsItsDelivery() throws Exception {
        JsonObject process = resetProcess();
        // A deliverStatus of "1" makes the screen treat the report as signed for.
        process.addProperty("deliverStatus", "1");
        Phone.login(Phone.start(), Phone.PATIENT);
        TechnologicalProcessActivity progress = Robolectric.buildActivity(TechnologicalProcessActivity.class).setup().get();
        assertTrue(Phone.idleUntil(() -> Phone.screen(progress).contains("报告已签收"), 5000));
        // Tapping the bottom button on a signed report must not close the screen.
        Phone.tap(progress, R.id.buttom);
        assertFalse(progress.isFinishing());
        assertTrue(tapItem(progress, "收件地址"));
        Phone.type(progress, R.id.searchedit, "北京市朝阳区建国路1号");
        Phone.tap(progress, R.id.oknav);
        assertTrue(Phone.idleUntil(() -> "报告已签收，不能修改收件信息".equals(Phone.toast()), 5000));
        // The rejected edit leaves the stored address as it was.
        assertEquals("上海市浦东新区张杨路1200号", process.get("deliverAddress").getAsString());
    }

    @Test
    public void reportInTheMakingShowsItsNoticeAndNoConfirmation() throws Exception {
        JsonObject process = resetProcess();
        process.addProperty("processStatus", "2");
        // The finally block resets the shared process record even when an assertion fails, so
        // later tests do not start with status 2.
        try {
            Phone.login(Phone.start(), Phone.PATIENT);
            TechnologicalProcessActivity progress = Robolectric.buildActivity(TechnologicalProcessActivity.class).setup().get();
            ViewPager steps = progress.findViewById(R.id.viewpager);
            assertTrue(Phone.idleUntil(() -> steps.getAdapter() != null, 5000));
            // With processStatus 2, the pager opens on step 1.
            assertEquals(1, steps.getCurrentItem());
            assertTrue(Phone.screen(progress).contains("您的筛查报告已出具，专家解读后将寄送给您"));
            assertEquals(View.GONE, progress.findViewById(R.id.buttom).getVisibility());
            steps.setCurrentItem(2);
            // The bottom button stays hidden on steps 1 and 2; only step 0 shows the call button.
            assertEquals(View.GONE, progress.findViewById(R.id.buttom).getVisibility());
            steps.setCurrentItem(0);
            assertEquals("拨打贵宾电话", ((TextView) progress.findViewById(R.id.buttom)).getText().toString());
            String first = texts(progress.findViewById(R.id.viewpager));
            assertTrue(first, first.contains("心脑血管深度筛查套餐") && first.contains("市第一人民医院体检中心"));
        } finally {
            resetProcess();
        }
    }
}
