/*
 * Covers the doctor's medication advice screens for one seeded customer. openAdvice logs in and
 * opens the customer from the list. It then goes through the 管理 section to the advice screen,
 * which both these tests and MedicationRulesTest start from. edit opens a plan group's edit screen
 * and waits for its lists to load, and fillDrug fills one drug form through the frequency and
 * moment popups. Tests then check the lines listed on screen and the stored plan and reminder data
 * read through MedicationUi.
 */
package com.obvera.client.activity.medicationadvice;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.CustomerInformationActivity;
import com.obvera.client.activity.medicationadvice.pop.DrugFrequencyPopWindow;
import com.obvera.client.activity.medicationadvice.pop.DrugMomentPopwindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The doctor's medication advice of a customer: from the customer list through 管理 → 用药规划. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MedicationAdviceActivityTest {

    /** Logs in as the doctor and opens the customer's medication advice the way the app does. */
    static MedicationAdviceActivity openAdvice(String customer) throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        // The customer list loads after login, so the test waits for the name before tapping its
        // row.
        assertTrue(Phone.idleUntil(() -> Phone.screen(main).contains(customer), 5000));
        MedicationUi.tapRow(main, customer);
        Activity info = Phone.next(main);
        assertEquals(CustomerInformationActivity.class, info.getClass());
        Phone.tapText(info, "管理");
        // The plan entry exists only after 管理 is chosen, so the test waits for it to exist and be
        // shown before tapping.
        assertTrue(Phone.idleUntil(() -> info.findViewById(R.id.yongyaoguihua_rel) != null
                && info.findViewById(R.id.yongyaoguihua_rel).isShown(), 5000));
        MedicationUi.tap(info.findViewById(R.id.yongyaoguihua_rel));
        // MedicationUi.open returns the activity started from info, typed here as the advice
        // screen.
        return MedicationUi.open(info);
    }

    @Test
    public void doctorSeesTheCustomersDrugPlans() throws Exception {
        MedicationAdviceActivity advice = openAdvice("陈秀兰");
        // Waits on one drug line; a line reads name, dose, the frequency code in brackets, then
        // frequency text and moment.
        assertTrue(MedicationUi.shows(advice, "苯磺酸氨氯地平片 5mg [QD]  每日一次 早餐后"));
        String screen = Phone.screen(advice);
        for (String shown : new String[]{"高血压管理方案", "冠心病二级预防方案", "自定义用药方案", "我的其他用药",
                "每日固定时间服用，勿自行停药", "阿托伐他汀钙片 20mg [QN]  每晚一次 睡前", "暂未添加药品"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        // Each plan group has its own R.id.MdaEdit; near finds the one beside the custom plan
        // title.
        View add = MedicationUi.near(advice, "自定义用药方案", R.id.MdaEdit);
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    /** Fills the drug form at the position: name, single dose, a frequency and the moments. */
    static void fillDrug(MedicationAdviceEditActivity edit, int position, String name, String dose,
                         String frequency, String... moments) {
        // The form is located by its adapter position, so callers pass the index of the blank drug
        // form they added.
        View form = MedicationUi.item(edit, R.id.recyContent, position);
        ((EditText) form.findViewById(R.id.drugName)).setText(name);
        ((EditText) form.findViewById(R.id.dosage)).setText(dose);
        // Frequency is chosen in DrugFrequencyPopWindow and applied only when its R.id.ok is
        // tapped.
        MedicationUi.tap(form.findViewById(R.id.drugFrequency));
        View sheet = MedicationUi.popup(edit, DrugFrequencyPopWindow.class);
        MedicationUi.tapRow(sheet, frequency);
        MedicationUi.tap(sheet.findViewById(R.id.ok));
        // Moments are optional here: with none given, the moment popup is never opened.
        if (moments.length > 0) {
            // The row view is looked up again after the frequency popup closes, rather than
            // reusing form.
            form = MedicationUi.item(edit, R.id.recyContent, position);
            MedicationUi.tap(form.findViewById(R.id.drugMoment));
            sheet = MedicationUi.popup(edit, DrugMomentPopwindow.class);
            // Each named moment row is tapped in turn before confirming, so 早餐后 and 晚餐后 give a
            // two-moment choice.
            for (String moment : moments) {
                MedicationUi.tapRow(sheet, moment);
            }
            MedicationUi.tap(sheet.findViewById(R.id.ok));
        }
    }

    /** Opens the edit screen of the group from the advice list, with its lists loaded. */
    static MedicationAdviceEditActivity edit(Activity list, String group) {
        MedicationUi.tap(MedicationUi.near(list, group, R.id.MdaEdit));
        MedicationAdviceEditActivity edit = MedicationUi.open(list);
        // Both the adapter's data and listdata must be non-empty before use, since forms are
        // filled by position.
        assertTrue(Phone.idleUntil(() -> edit.adapterContent.getData().size() > 0 && edit.listdata.size() > 0, 5000));
        return edit;
    }

    @Test
    public void doctorAddsTwoDrugsToAPlanAndSeesThemListed() throws Exception {
        MedicationAdviceActivity advice = openAdvice("陈秀兰");
        assertTrue(MedicationUi.shows(advice, "自定义用药方案"));
        MedicationAdviceEditActivity edit = edit(advice, "自定义用药方案");
        assertEquals("自定义用药方案", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        assertTrue(Phone.screen(edit).contains("药品1"));

        fillDrug(edit, 0, "厄贝沙坦片", "150mg", "每日一次", "早餐后");
        // commit_btn appends a second blank drug form, which is filled at position 1.
        Phone.tap(edit, R.id.commit_btn);
        fillDrug(edit, 1, "琥珀酸美托洛尔缓释片", "47.5mg", "每日两次", "早餐后", "晚餐后");
        // R.id.addimg saves the plan, and the screen finishing marks the save as done.
        Phone.tap(edit, R.id.addimg);
        assertTrue(Phone.idleUntil(edit::isFinishing, 5000));
        MedicationUi.returnTo(advice, edit);

        assertTrue(MedicationUi.shows(advice, "厄贝沙坦片 150mg [QD]  每日一次 早餐后"));
        // Two moments are joined with a slash, and 每日两次 shows as [BID].
        assertTrue(MedicationUi.shows(advice, "琥珀酸美托洛尔缓释片 47.5mg [BID]  每日两次 早餐后/晚餐后"));
        JsonObject second = MedicationUi.drug("琥珀酸美托洛尔缓释片");
        // Stored ids: frequency "2" for 每日两次, and moments "3,7", comma-joined, for the two chosen
        // moments.
        assertEquals("2", second.get("drugFrequencyId").getAsString());
        assertEquals("3,7", second.get("drugMomentIds").getAsString());
        // Plan 6103, shown empty in the first test, ends with exactly the two new drugs.
        assertEquals(2, MedicationUi.plan("6103").getAsJsonArray("drugList").size());
    }

    @Test
    public void reminderTimeAndPeriodComeBackOnReopening() throws Exception {
        MedicationAdviceActivity advice = openAdvice("陈秀兰");
        assertTrue(MedicationUi.shows(advice, "缬沙坦胶囊 80mg"));
        MedicationUi.tap(MedicationUi.near(advice, "缬沙坦胶囊 80mg", R.id.Mda_remind));
        MedicationRemindActivity remind = MedicationUi.open(advice);
        assertTrue(Phone.screen(remind).contains("缬沙坦胶囊 80mg [QD]  每日一次 晨起"));
        // Position 1 of recyContent is used as the row of the first reminder, 提醒1.
        assertTrue(Phone.screen(remind).contains("提醒1"));

        LocalDate start = MedicationUi.today();
        // Three months on, with the day never above 28; for example, a start of 31 May gives an
        // end of 28 August.
        LocalDate end = start.plusMonths(3).withDayOfMonth(Math.min(start.getDayOfMonth(), 28));
        View clock = MedicationUi.item(remind, R.id.recyContent, 1);
        // On a reminder row, drugName opens the time picker, dosage holds the remark, and
        // drugFrequencystart and drugFrequencyend set the period.
        MedicationUi.tap(clock.findViewById(R.id.drugName));
        MedicationUi.pickTime(remind, "07:15");
        clock = MedicationUi.item(remind, R.id.recyContent, 1);
        ((EditText) clock.findViewById(R.id.dosage)).setText("晨起空腹服用");
        MedicationUi.tap(clock.findViewById(R.id.drugFrequencystart));
        MedicationUi.pickDate(remind, start);
        clock = MedicationUi.item(remind, R.id.recyContent, 1);
        MedicationUi.tap(clock.findViewById(R.id.drugFrequencyend));
        MedicationUi.pickDate(remind, end);
        Phone.tap(remind, R.id.addimg);
        assertTrue(Phone.idleUntil(remind::isFinishing, 5000));
        MedicationUi.returnTo(advice, remind);

        // clock(drug, 0) is the drug's first stored reminder; its showTime and endDate must match
        // what was picked.
        JsonObject saved = MedicationUi.clock("缬沙坦胶囊", 0);
        assertEquals("07:15", saved.get("showTime").getAsString());
        assertEquals(end.toString(), saved.get("endDate").getAsString());

        // A fresh activity built from the same intent loads again from stored data, so the values
        // shown below do not come from the edited screen's state.
        MedicationAdviceActivity reopened = Robolectric.buildActivity(MedicationAdviceActivity.class, advice.getIntent()).setup().get();
        assertTrue(MedicationUi.shows(reopened, "缬沙坦胶囊 80mg"));
        MedicationUi.tap(MedicationUi.near(reopened, "缬沙坦胶囊 80mg", R.id.Mda_remind));
        MedicationRemindActivity again = MedicationUi.open(reopened);
        String screen = Phone.screen(again);
        for (String shown : new String[]{"07:15", "晨起空腹服用", start.toString(), end.toString()}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
    }
}
