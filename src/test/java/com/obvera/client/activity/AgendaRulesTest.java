/*
 * Covers the refusals and error paths of the doctor's agenda, follow-up and review screens, using
 * the same Phone, AgendaSteps and CalendarSteps helpers as the jobs tests. Each test brings a
 * screen into a state the app must refuse or handle, such as missing people, an item deleted
 * meanwhile, a month change, a restored or deleted follow-up, missing review fields, or a doctor
 * outside the managing group. It then checks the toast, whether the screen stays open, and what
 * the backend store holds. The keepRecords rule wraps each test.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.activity.v2.RecordPeoPleActivity;
import com.obvera.client.activity.v2.ToDoReminder;
import com.obvera.client.fragment.FinishProcessedFragment;
import com.obvera.client.fragment.ProcessedFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static com.obvera.client.activity.AgendaSteps.shown;
import static com.obvera.client.activity.AgendaSteps.stored;
import static com.obvera.client.activity.AgendaSteps.str;
import static com.obvera.client.activity.AgendaSteps.tapItem;
import static com.obvera.client.activity.AgendaSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules and error paths of the agenda, follow-up, review and reminder jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AgendaRulesTest {

    /**
     * An ExternalResource rule, so its before and after steps run around each test of this class.
     */
    @Rule
    public final ExternalResource records = AgendaSteps.keepRecords();

    /** A to-do needs people; the picker refuses to confirm nobody; 取消 leaves without saving. */
    @Test
    public void toDoNeedsItsPeople() throws Exception {
        CalenDarActivity calendar = CalendarSteps.open();
        CalendarSteps.showMonth(calendar, 2026, 12);
        CalendarSteps.tapDay(calendar, 29);
        assertTrue(tapItem(calendar, "添加待办"));
        ToDoReminder add = (ToDoReminder) Phone.next(calendar);
        Phone.type(add, R.id.content, "年终随访总结");
        // With content but no people, saving is refused with a toast and nothing is stored.
        Phone.tap(add, R.id.comfile);
        assertEquals("请选择待办对象", Phone.toast());
        Phone.tap(add, R.id.daibanrenrel);
        // The people picker is started for a result. Robolectric only records that intent, so the
        // test builds the picker itself from it.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        RecordPeoPleActivity people = Robolectric.buildActivity(RecordPeoPleActivity.class, pick.intent).setup().get();
        assertTrue(Phone.idleUntil(() -> Phone.screen(people).contains("我的团队"), 5000));
        String groups = Phone.screen(people);
        assertTrue(groups, groups.contains("我的客户") && groups.contains("陈秀兰") && groups.contains("刘慧敏"));
        // Confirming with nobody picked shows a toast, and the picker stays open instead of
        // returning an empty choice.
        Phone.tap(people, R.id.oktxt);
        assertEquals("请选择组成员", Phone.toast());
        assertFalse(people.isFinishing());
        // "取消" closes the editor with the content still typed in. The store check confirms that
        // nothing was saved.
        assertTrue(tapItem(add, "取消"));
        assertTrue(add.isFinishing());
        assertTrue(stored("agendas", a -> str(a, "title").equals("年终随访总结")).isEmpty());
    }

    /** Saving a to-do that was deleted meanwhile is refused by the server: the editor stays open. */
    @Test
    public void editingADeletedToDoStaysOpen() throws Exception {
        CalenDarActivity calendar = CalendarSteps.open();
        CalendarSteps.showMonth(calendar, 2026, 12);
        CalendarSteps.tapDay(calendar, 30);
        assertTrue(texts(calendar.findViewById(R.id.list)).contains("电话随访赵德明用药情况"));
        assertTrue(tapItem(calendar.findViewById(R.id.list), "编辑"));
        ToDoReminder first = (ToDoReminder) Phone.next(calendar);
        // The first editor must finish loading the to-do before a second editor opens the same
        // one, or the first would have nothing to save.
        assertTrue(Phone.idleUntil(() -> "赵德明".equals(((TextView) first.findViewById(R.id.daibanrentext)).getText().toString()), 5000));
        assertTrue(tapItem(calendar.findViewById(R.id.list), "编辑"));
        ToDoReminder second = (ToDoReminder) Phone.next(calendar);
        // The second editor deletes the to-do while the first still holds it open.
        assertTrue(tapItem(second, "删除"));
        assertTrue(Phone.idleUntil(second::isFinishing, 5000));
        Phone.type(first, R.id.content, "电话随访赵德明及家属");
        Phone.tap(first, R.id.comfile);
        AgendaSteps.settle();
        // The server refuses the save for a deleted to-do. The first editor does not finish, and
        // the store gains no record with id 7006.
        assertFalse(first.isFinishing());
        assertTrue(stored("agendas", a -> str(a, "id").equals("7006")).isEmpty());
        assertTrue(Phone.idleUntil(() -> Phone.screen(calendar).contains("当天暂无待办事项"), 5000));
    }

    /** Swiping to another month fetches its agenda: January 2027 has no marks of December. */
    @Test
    public void anotherMonthHasItsOwnAgenda() throws Exception {
        CalenDarActivity calendar = CalendarSteps.open();
        CalendarSteps.showMonth(calendar, 2027, 1);
        // Showing January sets the month label to "01" and fetches that month's agenda.
        assertEquals("01", ((TextView) calendar.findViewById(R.id.monthtxt)).getText().toString());
        assertFalse(CalendarSteps.marked(calendar, 2027, 1, 18));
        // With January on show, December's 18th also reads unmarked. Its mark comes back only
        // after December is shown and fetched again.
        assertFalse(CalendarSteps.marked(calendar, 2026, 12, 18));
        CalendarSteps.showMonth(calendar, 2026, 12);
        assertTrue(CalendarSteps.marked(calendar, 2026, 12, 18));
    }

    /** A done to-do goes back to pending with 恢复; 删除 removes one. */
    @Test
    public void doneToDoComesBackOrGoes() throws Exception {
        TodoSomeingActivity todo = CalendarSteps.customerToDos("李国华");
        View glucose = CalendarSteps.rowOf(shown(todo, ProcessedFragment.class).getView(), "血糖异常");
        // "已处理" moves f201 from pending to done. Tapping "恢复" on the done tab must move it back
        // and clear its done flag.
        assertTrue(tapItem(glucose, "已处理"));
        assertTrue(Phone.idleUntil(() -> !texts(shown(todo, ProcessedFragment.class).getView()).contains("血糖异常"), 5000));
        // The return value is ignored here; the tap only switches tabs, and the following wait
        // checks the result.
        tapItem(todo, "已完成");
        assertTrue(Phone.idleUntil(() -> texts(shown(todo, FinishProcessedFragment.class).getView()).contains("血糖异常"), 5000));
        assertTrue(tapItem(CalendarSteps.rowOf(shown(todo, FinishProcessedFragment.class).getView(), "血糖异常"), "恢复"));
        assertTrue(Phone.idleUntil(() -> !texts(shown(todo, FinishProcessedFragment.class).getView()).contains("血糖异常"), 5000));
        tapItem(todo, "待处理");
        assertTrue(Phone.idleUntil(() -> texts(shown(todo, ProcessedFragment.class).getView()).contains("血糖异常"), 5000));
        assertFalse(stored("followUps", f -> str(f, "msgId").equals("f201")).get(0).get("done").getAsBoolean());

        // The follow-up is handled a second time so that it can be deleted from the done tab. That
        // delete removes f201 from the store completely.
        assertTrue(tapItem(CalendarSteps.rowOf(shown(todo, ProcessedFragment.class).getView(), "血糖异常"), "已处理"));
        tapItem(todo, "已完成");
        assertTrue(Phone.idleUntil(() -> texts(shown(todo, FinishProcessedFragment.class).getView()).contains("血糖异常"), 5000));
        assertTrue(tapItem(CalendarSteps.rowOf(shown(todo, FinishProcessedFragment.class).getView(), "血糖异常"), "删除"));
        assertTrue(Phone.idleUntil(() -> !texts(shown(todo, FinishProcessedFragment.class).getView()).contains("血糖异常"), 5000));
        assertTrue(stored("followUps", f -> str(f, "msgId").equals("f201")).isEmpty());
    }

    /** The doctor's review form: a row needs its fields before its status changes or it is saved; a finished row is kept. */
    @Test
    public void reviewRowsNeedTheirFields() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        // Card 50006 has no stored reminders, so the form opens with an empty list.
        Intent intent = new Intent().putExtra("uid", "10001").putExtra("cardId", "50006");
        ReviewReminderServiceActivity reviews = Robolectric.buildActivity(ReviewReminderServiceActivity.class, intent).setup().get();
        AgendaSteps.settle();
        ListView list = reviews.findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());
        Phone.tap(reviews, R.id.addimg);
        AgendaSteps.settle();
        // Changing a row's status before it has a name is refused with a toast.
        list.getChildAt(0).findViewById(R.id.linestatus2).performClick();
        assertEquals("请输入复查名称", Phone.toast());
        // Commit checks the fields in a fixed order: name, then remarks, then date. Each one is
        // filled only after its toast has appeared, so every refusal can be seen.
        Phone.tap(reviews, R.id.commit_btn);
        assertEquals("复查内容不能为空", Phone.toast());
        ((EditText) list.getChildAt(0).findViewById(R.id.remindName2)).setText("颈动脉彩超");
        Phone.tap(reviews, R.id.commit_btn);
        assertEquals("复查备注不能为空", Phone.toast());
        ((EditText) list.getChildAt(0).findViewById(R.id.remindremarks2)).setText("无需空腹");
        Phone.tap(reviews, R.id.commit_btn);
        assertEquals("复查日期不能为空", Phone.toast());
        // None of the refused commits stored anything for card 50006.
        assertTrue(stored("reviews", v -> str(v, "cardId").equals("50006")).isEmpty());
        list.getChildAt(0).findViewById(R.id.fucahriqi2).performClick();
        Phone.tap(reviews, R.id.oknav);
        list.getChildAt(0).findViewById(R.id.linestatus2).performClick();
        assertTrue(tapItem(reviews, "已完成"));
        // deleteimg on a finished row is refused with a toast. The row stays, and it is saved with
        // status 1 on commit.
        list.getChildAt(0).findViewById(R.id.deleteimg).performClick();
        assertEquals("已完成的复查项目，不能被删除", Phone.toast());
        Phone.tap(reviews, R.id.commit_btn);
        assertTrue(Phone.idleUntil(reviews::isFinishing, 5000));
        assertEquals("1", str(stored("reviews", v -> str(v, "cardId").equals("50006")).get(0), "status"));
    }

    /** A doctor outside the customer's managing group sees the reminders but may not add pictures. */
    @Test
    public void nonManagerMayNotAddPictures() throws Exception {
        Phone.login(Phone.start(), Phone.DOCTOR);
        // isManager is passed as the string "0", which marks the logged-in doctor as outside the
        // customer's managing group.
        Intent intent = new Intent().putExtra("cardId", "50002").putExtra("isManager", "0");
        ReviewReminderActivity reviews = Robolectric.buildActivity(ReviewReminderActivity.class, intent).setup().get();
        assertTrue(Phone.idleUntil(() -> Phone.screen(reviews).contains("糖化血红蛋白"), 5000));
        // relkong stays hidden for such a doctor, while the reminders are still listed.
        assertFalse(reviews.findViewById(R.id.relkong).isShown());
        // Drains every for-result intent started so far, so that the final null check only sees
        // what the upload tap started.
        while (shadowOf(reviews).getNextStartedActivityForResult() != null) {
            continue;
        }
        CalendarSteps.rowOf(reviews.findViewById(R.id.listView), "糖化血红蛋白").findViewById(R.id.updataimg).performClick();
        // The upload tap is refused with a toast, and no picture picker is started.
        assertEquals("当前账号不在患者管理组内", Phone.toast());
        assertEquals(null, shadowOf(reviews).getNextStartedActivityForResult());
    }
}
