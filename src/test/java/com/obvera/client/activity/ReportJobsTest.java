/*
 * Drives each screen of the reports area from where the app opens it, using Robolectric, a
 * logged-in patient or doctor and the test backend. Each test then checks lists, viewer tabs,
 * started intents or records stored on the server. Most flows begin at the patient home through
 * ReportSteps helpers and follow each started activity with Phone.next. The viewer helpers reuse
 * the real list tap to capture the intent the viewer is started with. The screening tests reset
 * the shared process record first with resetProcess, so their result does not depend on run order.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.fragment.CareSteps;
import com.obvera.client.activity.plan.PlanActivity;
import com.obvera.client.activity.v2.TechnologicalProcessActivity;
import com.obvera.client.activity.v3.InspectDataNewActivity;
import com.obvera.client.activity.v3.ReportAllActivity;
import com.obvera.client.fragment.InspecNew2Fragment;
import com.obvera.client.fragment.InspectDataFragment;
import com.obvera.client.fragment.ReportFragment;
import com.obvera.client.fragment.ins.InsPdfFragment;
import com.obvera.client.utils.imageLoader.PhotoImageView.PhotoImageView;
import com.obvera.client.widget.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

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

/** The jobs of the reports area (E1–E11), each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ReportJobsTest {

    /** E1: the older patient tab, hosted as a tab is: its two pages show reports and inspection data. */
    @Test
    public void reportTabShowsReportsAndInspectionData() throws Exception {
        // ReportFragment is hosted on a PlanActivity's content view, the way a tab would host it,
        // after logging in as the patient.
        Phone.login(Phone.start(), Phone.PATIENT);
        PlanActivity host = Robolectric.buildActivity(PlanActivity.class).setup().get();
        host.loadRootFragment(android.R.id.content, ReportFragment.newInstance());
        assertTrue(Phone.idleUntil(() -> Phone.screen(host).contains("胸部CT"), 5000));
        ViewPager pages = host.findViewById(R.id.viewpage);
        // The pager holds two pages: all reports, then inspection data.
        assertEquals("全部报告", pages.getAdapter().getPageTitle(0));
        assertEquals("检查资料", pages.getAdapter().getPageTitle(1));
        CareSteps.waitFor(host, "影像检查");
        ListView reports = host.findViewById(R.id.listView);
        // The poll covers both the adapter arriving and its rows loading; three reports are
        // expected.
        assertTrue(Phone.idleUntil(() -> reports.getAdapter() != null && reports.getAdapter().getCount() == 3, 5000));
    }

    /** E2: home → 报告单 lists the patient's report posters; a poster opens its report page. */
    @Test
    public void patientReportListOpensAReportPage() throws Exception {
        Activity main = patientHome();
        // tapItem reports whether an item with that text was found and tapped, so its result is
        // asserted.
        assertTrue(tapItem(main, "报告单"));
        Activity list = Phone.next(main);
        assertEquals(ReportAllActivity.class, list.getClass());
        ListView posters = list.findViewById(R.id.listView);
        // Checking the child count waits until three rows are actually laid out, not only adapted,
        // because a row view is clicked next.
        assertTrue(Phone.idleUntil(() -> posters.getAdapter() != null && posters.getChildCount() == 3, 5000));
        // The second poster, at index 1, must open the report page for r102.
        posters.getChildAt(1).findViewById(R.id.report_item).performClick();
        Activity page = Phone.next(list);
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals("http://h5.example/report/detail?id=r102", page.getIntent().getStringExtra("url"));
        // WebPage.load gives the page's HTTP status; 200 shows that the link the intent carries is
        // served.
        assertEquals(200, WebPage.load(page.findViewById(R.id.baseweb_webview)).status);
        assertTrue(Phone.screen(page).contains("心脑血管风险评估报告"));
    }

    /** E3 and E5: home → 检查数据 → an item opens the viewer with its result, picture, PDF and film tabs. */
    @Test
    public void inspectionDataOpensTheDetailViewer() throws Exception {
        Activity main = patientHome();
        assertTrue(tapItem(main, "检查数据"));
        Activity data = Phone.next(main);
        assertEquals(InspectDataNewActivity.class, data.getClass());
        assertTrue(Phone.idleUntil(() -> Phone.screen(data).contains("胸部CT"), 5000));
        String list = Phone.screen(data);
        // The list row shows the category, the picture count and another item, all read from one
        // screen text.
        assertTrue(list, list.contains("影像检查") && list.contains("3张") && list.contains("动态心电图"));
        assertTrue(tapItem(data, "胸部CT"));
        // The started activity is cast, so the new viewer's fragments can be reached.
        InspectDetailNewActivity viewer = (InspectDetailNewActivity) Phone.next(data);
        // settle lets the viewer's pages load before its title and tabs are read.
        settle();
        assertEquals("胸部CT", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        // The tabs are read from the shown InspecNew2Fragment page, not from the whole screen, so
        // other views cannot satisfy the check.
        String tabs = texts(shownPage(viewer, InspecNew2Fragment.class).getView());
        for (String tab : new String[]{"检查结果", "图片资料", "PDF资料", "云胶片"}) {
            assertTrue(tabs, tabs.contains(tab));
        }
    }

    /** E4: the doctor's archive opens a customer's inspection data (uid, cardId), and an item the viewer. */
    @Test
    public void doctorSeesACustomersInspectionData() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        // The doctor's archive passes the doctor's uid and the customer's cardId; the viewer
        // opened from an item must carry the same cardId on.
        Intent intent = new Intent().putExtra("uid", "10001").putExtra("cardId", "50002");
        InspectDataActivity data = Robolectric.buildActivity(InspectDataActivity.class, intent).setup().get();
        assertTrue(Phone.idleUntil(() -> Phone.screen(data).contains("糖化血红蛋白"), 5000));
        // The count beside this customer's item reads one picture.
        assertTrue(Phone.screen(data).contains("1张"));
        assertTrue(tapItem(data, "糖化血红蛋白"));
        Activity viewer = Phone.next(data);
        assertEquals("糖化血红蛋白", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertEquals("50002", viewer.getIntent().getStringExtra("cardId"));
    }

    /** E5: the viewer's menu moves to another item, whose tabs follow what it holds. */
    @Test
    public void viewerMenuSwitchesItems() throws Exception {
        InspectDetailNewActivity viewer = openViewer("胸部CT");
        CareSteps.pause();
        Phone.tap(viewer, R.id.menu);
        // The item is tapped inside the menu container only, so the same name elsewhere on screen
        // cannot match.
        assertTrue(tapItem(viewer.findViewById(R.id.id_container_menu), "动态心电图"));
        settle();
        assertEquals("动态心电图", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        String tabs = texts(shownPage(viewer, InspecNew2Fragment.class).getView());
        // This item holds a PDF and pictures but no result, so its tab row drops the result tab
        // and puts PDF before pictures; the index comparison checks that order.
        assertTrue(tabs, tabs.contains("PDF资料") && tabs.contains("图片资料") && !tabs.contains("检查结果"));
        assertTrue(tabs, tabs.indexOf("PDF资料") < tabs.indexOf("图片资料"));
    }

    /** E6: the older viewer (started by intent with the list's extras) shows one page per picture. */
    @Test
    public void olderViewerShowsOnePagePerPicture() throws Exception {
        // The intent the new viewer would receive is retargeted to the older viewer class while
        // keeping the list's extras.
        Intent intent = viewerIntent("胸部CT").setClass(RuntimeEnvironment.getApplication(), InspectDetailActivity.class);
        InspectDetailActivity viewer = Robolectric.buildActivity(InspectDetailActivity.class, intent).setup().get();
        settle();
        // The older viewer's pager has one page per picture of the item: eight for this one.
        assertEquals(8, viewer.viewpager.getAdapter().getCount());
        assertEquals("胸部CT", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertTrue(tapItem(viewer, "查看PDF资料"));
        // Tapping the PDF entry must start PdfViewActivity with the item's PDF link as fileUrl.
        Intent pdf = shadowOf(viewer).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://static.example/reports/g101-ct.pdf", pdf.getStringExtra("fileUrl"));
    }

    /** E7: the pictures of an item page through the preview, loaded from the server. */
    @Test
    public void picturesPageInThePreview() throws Exception {
        Activity main = patientHome();
        tapItem(main, "检查数据");
        InspectDataNewActivity data = (InspectDataNewActivity) Phone.next(main);
        // The list fragment is reached directly, so getImageData can be called with the item id
        // and title.
        InspectDataFragment list = data.findFragment(InspectDataFragment.class);
        assertTrue(Phone.idleUntil(() -> Phone.screen(data).contains("胸部CT"), 5000));
        list.getImageData("g101", "胸部CT");
        // The preview starts only after the picture list loads, so the started activity is polled
        // for before Phone.next.
        assertTrue(Phone.idleUntil(() -> shadowOf(data).peekNextStartedActivity() != null, 5000));
        Activity preview = Phone.next(data);
        assertEquals(MultiPreviewActivity.class, preview.getClass());
        TextView counter = preview.findViewById(R.id.numtxt);
        // The counter reads position over total: 1/3 at the start, and 3/3 after moving to index
        // 2.
        assertEquals("1/3", counter.getText().toString());
        assertTrue(Phone.screen(preview).contains("胸部CT"));
        ViewPager pager = preview.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        // The picture is read from the pager's last child once its drawable has loaded.
        PhotoImageView picture = (PhotoImageView) pager.getChildAt(pager.getChildCount() - 1);
        assertTrue(Phone.idleUntil(() -> picture.getDrawable() != null, 5000));
        // The drawable's width over height must match a 320 by 240 picture: 320/240 = 1.333,
        // within 0.01, so an image of another shape fails.
        float shape = (float) picture.getDrawable().getIntrinsicWidth() / picture.getDrawable().getIntrinsicHeight();
        assertEquals(320f / 240f, shape, 0.01f);
    }

    /** E8: the PDF tab asks for storage access, then the PDF downloads and the viewer opens it. */
    @Test
    public void pdfDownloadsAndOpensInTheViewer() throws Exception {
        // Storage is prepared before the viewer opens; the downloaded PDF is later read from
        // PdfViewActivity's app root directory.
        ReportSteps.storageMounted();
        InspectDetailNewActivity viewer = openViewer("胸部CT");
        tapItem(viewer, "PDF资料");
        settle();
        assertTrue(tapItem(shownPage(viewer, InsPdfFragment.class).getView(), "查看PDF资料"));
        // Without storage permissions, the tap only shows a dialog asking for read and write
        // access, and no activity is started.
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing() && shadowOf(ask).getMessage().toString().contains("读写权限"));
        assertNull(shadowOf(viewer).peekNextStartedActivity());
        ask.dismiss();
        // Once both storage permissions are granted, the same tap downloads the file and opens
        // PdfViewActivity.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tapItem(shownPage(viewer, InsPdfFragment.class).getView(), "查看PDF资料");
        PdfViewActivity pdf = (PdfViewActivity) Phone.next(viewer);
        File file = new File(PdfViewActivity.getAppRootDir(), "胸部CT诊断报告");
        // The viewer's logged load error is awaited as the sign that it has tried the file. The
        // bytes saved under the report title are then checked to start with the PDF signature, and
        // the viewer must still be open.
        assertTrue(Phone.idleUntil(() -> ReportSteps.logged("PDFView", "load pdf error"), 10000));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "US-ASCII").startsWith("%PDF-"));
        assertFalse(pdf.isFinishing());
    }

    /** E9: the archive's report page shows whether it is booked and leads to the booking. */
    @Test
    public void reportPageLeadsToTheBooking() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        // reportIntent("2") gives the nutrition report with status 0, shown as not yet booked.
        ReportDetailedActivity page = Robolectric.buildActivity(ReportDetailedActivity.class, reportIntent("2")).setup().get();
        String screen = Phone.screen(page);
        assertTrue(screen, screen.contains("营养膳食方案") && screen.contains("未预约"));
        Phone.tap(page, R.id.rel_yuyue);
        Intent booking = shadowOf(page).getNextStartedActivity();
        // The booking screen receives the report id and the customer's card id.
        assertEquals(ReservationReportActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("2", booking.getStringExtra("reportId"));
        assertEquals("50001", booking.getStringExtra("cardId"));
    }

    /** E10: the doctor books the interpretation with doctor, date and time; the server keeps it. */
    @Test
    public void doctorBooksAReportInterpretation() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        ReportDetailedActivity page = Robolectric.buildActivity(ReportDetailedActivity.class, reportIntent("1")).setup().get();
        Phone.tap(page, R.id.rel_yuyue);
        ReservationReportActivity booking = (ReservationReportActivity) Phone.next(page);
        // The expert row gets its click listener only after the doctor list has loaded, so that is
        // polled for before the tap.
        assertTrue(Phone.idleUntil(() -> booking.findViewById(R.id.rel_jieduzhuanjia).hasOnClickListeners(), 5000));
        Phone.tap(booking, R.id.rel_jieduzhuanjia);
        // The expert is picked and confirmed, the period is confirmed as it stands, and the time
        // is set to hour 15, minute 30. The date is left at its default, which the stored
        // prepareDate check expects to be today.
        pick(booking, R.id.numberview, "刘慧敏");
        Phone.tap(booking, R.id.oknav);
        Phone.tap(booking, R.id.guanlizhouqirel);
        Phone.tap(booking, R.id.oknav);
        Phone.tap(booking, R.id.jilupincirel);
        pick(booking, R.id.picker_hour, "15");
        pick(booking, R.id.picker_minute, "30");
        Phone.tap(booking, R.id.ok);
        String screen = Phone.screen(booking);
        assertTrue(screen, screen.contains("刘慧敏") && screen.contains("15:30"));
        Phone.tap(booking, R.id.tijiaoimg);
        // Submitting must close the booking screen, toast success and turn the report page to
        // booked.
        assertTrue(Phone.idleUntil(booking::isFinishing, 5000));
        assertEquals("预约成功", Phone.toast());
        assertTrue(Phone.screen(page).contains("已预约"));
        // The stored booking must hold report 1, expert id 10002 and today's date.
        JsonObject kept = stored("reportBookings", "cardId", "50001");
        assertEquals("1", kept.get("reportId").getAsString());
        assertEquals("10002", kept.get("prepareDoctorId").getAsString());
        assertEquals(java.time.LocalDate.now().toString(), kept.get("prepareDate").getAsString());

        // Reopening the booking must show the kept expert, time and date, loaded back from the
        // server.
        Phone.tap(page, R.id.rel_yuyue);
        ReservationReportActivity again = (ReservationReportActivity) Phone.next(page);
        assertTrue(Phone.idleUntil(() -> Phone.screen(again).contains("刘慧敏"), 5000));
        String shown = Phone.screen(again);
        assertTrue(shown, shown.contains("15:30") && shown.contains(java.time.LocalDate.now().toString()));
    }

    /** E11: the screening progress shows its three steps and the delivery; the address is changed. */
    @Test
    public void screeningProgressShowsStepsAndTheAddressChanges() throws Exception {
        // The screening record is reset first, so this test and the confirm test each start with
        // the report sent and not signed for.
        JsonObject process = resetProcess();
        Phone.login(Phone.start(), Phone.PATIENT);
        TechnologicalProcessActivity progress = Robolectric.buildActivity(TechnologicalProcessActivity.class).setup().get();
        ViewPager steps = progress.findViewById(R.id.viewpager);
        assertTrue(Phone.idleUntil(() -> steps.getAdapter() != null, 5000));
        // The pager holds the three steps and, for a record at process status 3, opens on the last
        // one, the delivery step.
        assertEquals(3, steps.getAdapter().getCount());
        assertEquals(2, steps.getCurrentItem());
        settle();
        String screen = Phone.screen(progress);
        // Each expected text is checked alone, with the whole screen in the message, so a failure
        // shows what was there instead.
        for (String text : new String[]{"预约", "制作", "送达", "上海市浦东新区张杨路1200号", "顺丰速运 SF1402876531", "确认收到报告"}) {
            assertTrue(text + "\n" + screen, screen.contains(text));
        }
        // Editing the address opens an input box; confirming must remove it, show the new address
        // and write deliverAddress on the server record.
        assertTrue(tapItem(progress, "收件地址"));
        Phone.type(progress, R.id.searchedit, "上海市徐汇区漕溪北路88号");
        Phone.tap(progress, R.id.oknav);
        assertTrue(Phone.idleUntil(() -> progress.findViewById(R.id.searchedit) == null, 5000));
        assertTrue(Phone.screen(progress).contains("上海市徐汇区漕溪北路88号"));
        assertEquals("上海市徐汇区漕溪北路88号", process.get("deliverAddress").getAsString());
    }

    /** E11: the patient confirms the report was received; the screen closes and the server keeps it. */
    @Test
    public void patientConfirmsTheReport() throws Exception {
        JsonObject process = resetProcess();
        Phone.login(Phone.start(), Phone.PATIENT);
        TechnologicalProcessActivity progress = Robolectric.buildActivity(TechnologicalProcessActivity.class).setup().get();
        assertTrue(Phone.idleUntil(() -> Phone.screen(progress).contains("确认收到报告"), 5000));
        // Confirming receipt must close the screen and set deliverStatus to 1; a fresh screen then
        // shows the report as signed for.
        Phone.tap(progress, R.id.buttom);
        assertTrue(Phone.idleUntil(progress::isFinishing, 5000));
        assertEquals("1", process.get("deliverStatus").getAsString());

        TechnologicalProcessActivity later = Robolectric.buildActivity(TechnologicalProcessActivity.class).setup().get();
        assertTrue(Phone.idleUntil(() -> Phone.screen(later).contains("报告已签收"), 5000));
    }

    // ---- steps ----

    /** The patient's inspection list, tapped at the item: the intent the viewer gets. */
    private static Intent viewerIntent(String item) throws Exception {
        // Walks the real patient list and taps the item, then returns the started intent, so the
        // viewer gets exactly the extras the list sets.
        Activity main = patientHome();
        tapItem(main, "检查数据");
        Activity data = Phone.next(main);
        // The item must be on screen before it is tapped; the result of this wait is not asserted
        // here.
        Phone.idleUntil(() -> Phone.screen(data).contains(item), 5000);
        tapItem(data, item);
        return shadowOf(data).getNextStartedActivity();
    }

    private static InspectDetailNewActivity openViewer(String item) throws Exception {
        // The viewer is built from that intent and settled, so its fragments exist before callers
        // inspect the tabs.
        InspectDetailNewActivity viewer = Robolectric.buildActivity(InspectDetailNewActivity.class, viewerIntent(item)).setup().get();
        settle();
        return viewer;
    }

    /** The extras the doctor's archive gives a report page (reportId 1 heart, 2 nutrition, 3 exercise). */
    static Intent reportIntent(String reportId) {
        // Titles are indexed from 1: reportId "1" reads titles[0] and "3" reads titles[2]. Any
        // other number goes out of range, and a non-number throws NumberFormatException.
        String[] titles = {"心脑血管报告", "营养膳食方案", "运动处方报告"};
        // Status 0, the uid and the customer's card id are fixed; only the link, the id and the
        // title follow reportId.
        return new Intent().putExtra("url", "http://h5.example/archive/report?card=50001&id=" + reportId)
                .putExtra("reportId", reportId).putExtra("status", "0").putExtra("uid", "10001")
                .putExtra("cardId", "50001").putExtra("title", titles[Integer.parseInt(reportId) - 1]);
    }

    /** Turns the picker of the shown popup to the value. */
    static void pick(Activity a, int picker, String value) {
        NumberPickerView view = a.findViewById(picker);
        // The value set is the picker's minimum plus the index of the displayed text: with a
        // minimum of 1 and the text at index 3, the value becomes 4. Text that is not shown gives
        // -1 and fails the assert, with that text as the message.
        int index = Arrays.asList(view.getDisplayedValues()).indexOf(value);
        assertTrue(value, index >= 0);
        view.setValue(view.getMinValue() + index);
    }

    /** The demo patient's screening service as data-reports.json has it: report sent, not signed for. */
    static JsonObject resetProcess() throws Exception {
        // The fields are written into the server's own record object: status 3, not delivered, and
        // the original address and mobile. The same object is returned, so tests can read what the
        // screens write into it.
        JsonObject process = stored("screeningProcesses", "cardId", "50001");
        process.addProperty("processStatus", "3");
        process.addProperty("deliverStatus", "0");
        process.addProperty("deliverAddress", "上海市浦东新区张杨路1200号");
        process.addProperty("deliverMobile", "13800000002");
        return process;
    }
}
