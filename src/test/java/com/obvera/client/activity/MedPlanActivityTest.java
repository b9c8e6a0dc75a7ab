/*
 * Exercises a customer's medication plan screen and the two reminder-time screens that receive a
 * drug from it, against the test backend. planOf logs the doctor in and starts MedPlanActivity
 * with the uid and cardId extras that the to-do list passes. fillReminder fills one reminder row
 * by finding each control near the row's label. The first test adds a plan and a drug, sets the
 * drug's reminder on TakeMedPeopleActivity, returns to the plan and saves it, then reads the
 * drugPlans and clock records from the backend. The other two tests cover submitting after a
 * refused list load and the result intent that TakeMedicineServieActivity returns.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.MedicationUi;
import com.obvera.client.bean.PressurePlanBean;
import com.obvera.client.popview.MedPlanAddPopwindow;
import com.obvera.client.utils.SPUtils;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older drug plan of a customer, opened from a 用药计划 to-do the way the to-do list opens it,
 * and the reminder-time screens that hand a drug's clocks back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MedPlanActivityTest {

    /** The doctor's drug plan of the customer's card, opened as the to-do list opens it. */
    static MedPlanActivity planOf(String cardId) throws Exception {
        // Login comes first so that preferences hold the doctor's uid; the "" + prefix turns
        // whatever SPUtils returns into the string extra.
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        Intent todo = new Intent(main, MedPlanActivity.class);
        todo.putExtra("uid", "" + SPUtils.get(main, "uid", ""));
        todo.putExtra("cardId", cardId);
        // Robolectric's setup() takes the activity through create, start and resume, so the screen
        // is ready to be queried.
        return Robolectric.buildActivity(MedPlanActivity.class, todo).setup().get();
    }

    /** Fills the reminder row at the position: time, period and text. */
    static void fillReminder(Activity screen, int position, String time, LocalDate start, LocalDate end, String text) {
        // Rows are labelled 提醒1, 提醒2 and so on, so position 0 maps to 提醒1. Each tap opens a picker
        // that is answered before the next tap, in this order: time, start date, end date.
        MedicationUi.tap(MedicationUi.near(screen, "提醒" + (position + 1), R.id.tipstxt));
        MedicationUi.pickTime(screen, time);
        MedicationUi.tap(MedicationUi.near(screen, "提醒" + (position + 1), R.id.tipszqtxt));
        MedicationUi.pickDate(screen, start);
        MedicationUi.tap(MedicationUi.near(screen, "提醒" + (position + 1), R.id.tipszq2txt));
        MedicationUi.pickDate(screen, end);
        ((EditText) MedicationUi.near(screen, "提醒" + (position + 1), R.id.edcontent)).setText(text);
    }

    @Test
    public void doctorAddsAPlanWithADrugAndItsReminderTime() throws Exception {
        // Card 50002 is seeded with a plan and one drug, whose row text joins name, dose and note
        // with colons.
        MedPlanActivity plan = planOf("50002");
        assertTrue(MedicationUi.shows(plan, "糖尿病管理方案"));
        assertTrue(Phone.screen(plan).contains("盐酸二甲双胍缓释片:0.5g:随餐服用可减轻胃肠不适"));

        // The first popup asks for a plan name in famcedit; the add control on the new plan's row
        // opens the same popup class with the drug fields instead.
        Phone.tap(plan, R.id.addguiimg);
        View sheet = MedicationUi.popup(plan, MedPlanAddPopwindow.class);
        ((EditText) sheet.findViewById(R.id.famcedit)).setText("胰岛素强化方案");
        MedicationUi.tap(sheet.findViewById(R.id.oknav));
        assertTrue(MedicationUi.shows(plan, "胰岛素强化方案"));
        MedicationUi.tap(MedicationUi.near(plan, "胰岛素强化方案", R.id.add));
        sheet = MedicationUi.popup(plan, MedPlanAddPopwindow.class);
        ((EditText) sheet.findViewById(R.id.ypmcedit)).setText("甘精胰岛素注射液");
        ((EditText) sheet.findViewById(R.id.yyjledit)).setText("10单位");
        ((EditText) sheet.findViewById(R.id.yybzedit)).setText("睡前皮下注射");
        MedicationUi.tap(sheet.findViewById(R.id.oknav));
        assertTrue(MedicationUi.shows(plan, "甘精胰岛素注射液:10单位:睡前皮下注射"));

        // The reminder control is found near the drug's name and dose, so it belongs to the new
        // drug's row.
        MedicationUi.tap(MedicationUi.near(plan, "甘精胰岛素注射液:10单位", R.id.tixing));
        TakeMedPeopleActivity times = MedicationUi.open(plan);
        assertTrue(Phone.screen(times).contains("药品名称：甘精胰岛素注射液"));
        Phone.tap(times, R.id.addguiimg);
        LocalDate start = MedicationUi.today();
        // Adds three months and then caps the day at 28. From 31 January, plusMonths gives 30
        // April and the cap gives 28 April; from 10 May the result stays 10 August.
        LocalDate end = start.plusMonths(3).withDayOfMonth(Math.min(start.getDayOfMonth(), 28));
        fillReminder(times, 0, "21:30", start, end, "睡前注射");
        Phone.tap(times, R.id.tijiaoimg);
        // Submitting closes the reminder screen, and the plan screen is brought back from it
        // before its own submit.
        assertTrue(times.isFinishing());
        MedicationUi.returnTo(plan, times);

        // A successful save shows 保存成功 and closes the plan screen.
        Phone.tap(plan, R.id.tijiaoimg);
        assertTrue(Phone.idleUntil(() -> "保存成功".equals(Phone.toast()), 5000));
        assertTrue(plan.isFinishing());
        JsonObject saved = null;
        // Finds the saved plan by name in the backend's drugPlans; if several plans match, the
        // last one wins.
        for (JsonElement e : BackendServer.start().section("client").getAsJsonArray("drugPlans")) {
            if (e.getAsJsonObject().get("drugProName").getAsString().equals("胰岛素强化方案")) {
                saved = e.getAsJsonObject();
            }
        }
        assertNotNull(saved);
        assertEquals("50002", saved.get("cardId").getAsString());
        // A plan saved from this screen is expected to have drugType 2.
        assertEquals(2, saved.get("drugType").getAsInt());
        JsonObject clock = MedicationUi.clock("甘精胰岛素注射液", 0);
        assertEquals("21:30", clock.get("showTime").getAsString());
        // The stored end date is compared with LocalDate.toString, that is, in yyyy-MM-dd form.
        assertEquals(end.toString(), clock.get("endDate").getAsString());
        assertEquals("睡前皮下注射", MedicationUi.drug("甘精胰岛素注射液").get("drugDesc").getAsString());
        // The seeded drug keeps its drugId 620101 through the save.
        assertEquals("620101", MedicationUi.drug("盐酸二甲双胍缓释片").get("drugId").getAsString());
    }

    @Test
    public void aPlanAddedWhenTheListWasRefusedCanBeSubmitted() throws Exception {
        // Card 59999 is one whose plan list the backend refuses; settle lets that response arrive
        // before a plan is added.
        MedPlanActivity plan = planOf("59999");
        MedicationUi.settle();
        Phone.tap(plan, R.id.addguiimg);
        View sheet = MedicationUi.popup(plan, MedPlanAddPopwindow.class);
        ((EditText) sheet.findViewById(R.id.famcedit)).setText("胰岛素强化方案");
        MedicationUi.tap(sheet.findViewById(R.id.oknav));
        // Even after the refused load, the submit control is enabled once a plan has been added.
        assertTrue(plan.findViewById(R.id.tijiaoimg).isEnabled());
    }

    @Test
    public void reminderTimesOfAManagedDrugAreHandedBack() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        // The drug is built by hand with an empty clock list, and position 1 is the value that the
        // result intent must echo.
        PressurePlanBean.DataBean.DrugListBean drug = new PressurePlanBean.DataBean.DrugListBean();
        drug.setDrugName("硝苯地平控释片");
        drug.setDrugDose("30mg");
        drug.setDrugDesc("整片吞服");
        drug.setClockList(new ArrayList<>());
        Intent fromPlan = new Intent(main, TakeMedicineServieActivity.class);
        fromPlan.putExtra("drugListBean", drug);
        fromPlan.putExtra("position", 1);
        TakeMedicineServieActivity times = Robolectric.buildActivity(TakeMedicineServieActivity.class, fromPlan).setup().get();
        assertTrue(Phone.screen(times).contains("药品名称：硝苯地平控释片"));
        // Two taps add two reminder rows but only the first is filled, and the handed-back list
        // holds exactly one clock.
        Phone.tap(times, R.id.addguiimg);
        Phone.tap(times, R.id.addguiimg);
        LocalDate start = MedicationUi.today();
        // The end date is the first day of next month, and the note is left empty.
        fillReminder(times, 0, "07:00", start, start.plusMonths(1).withDayOfMonth(1), "");
        Phone.tap(times, R.id.tijiaoimg);

        assertTrue(times.isFinishing());
        // The result intent carries the same position and the updated drug as a Serializable
        // extra.
        Intent back = shadowOf(times).getResultIntent();
        assertEquals(1, back.getIntExtra("position", -1));
        PressurePlanBean.DataBean.DrugListBean handed = (PressurePlanBean.DataBean.DrugListBean) back.getSerializableExtra("drugListBean");
        assertEquals(1, handed.getClockList().size());
        assertEquals("07:00", handed.getClockList().get(0).getShowTime());
        assertEquals(start.toString(), handed.getClockList().get(0).getStartDate());
    }
}
