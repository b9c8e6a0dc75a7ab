/*
 * Walks the doctor's and the patient's agenda screens as a user would, through the Phone helpers
 * and the shared steps in AgendaSteps, CalendarSteps and PictureSteps. Each test opens a screen,
 * taps or types, and checks two things: the texts the screen then shows, and the records the
 * backend store holds, read with stored and str. Screens started by the app are built one at a
 * time with Phone.next. Work done in the background is awaited with Phone.idleUntil or settle
 * before it is asserted. Every test runs inside the keepRecords rule.
 */
package com.obvera.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.activity.v2.ComusorNotifiActivity;
import com.obvera.client.activity.v2.ToDoReminder;
import com.obvera.client.bean.ReviewReminderBean;
import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.fragment.FinishProcessedFragment;
import com.obvera.client.fragment.ProcessedFragment;
import com.obvera.client.widget.switchbutton.SwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

import static com.obvera.client.activity.AgendaSteps.patientHome;
import static com.obvera.client.activity.AgendaSteps.settle;
import static com.obvera.client.activity.AgendaSteps.shown;
import static com.obvera.client.activity.AgendaSteps.stored;
import static com.obvera.client.activity.AgendaSteps.str;
import static com.obvera.client.activity.AgendaSteps.tapItem;
import static com.obvera.client.activity.AgendaSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the calendar, to-do, reminder and notice area (I1–I8), each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AgendaJobsTest {

    /**
     * A JUnit ExternalResource rule, so its before and after steps wrap each test in this class.
     */
    @Rule
    public final ExternalResource records = AgendaSteps.keepRecords();

    /** I1: the calendar icon of the customer tab opens the agenda: marked days, their to-dos, call and chat. */
    @Test
    public void calendarShowsTheDaysWithAgendaItems() throws Exception {
        CalenDarActivity calendar = CalendarSteps.open();
        CalendarSteps.showMonth(calendar, 2026, 12);
        // The 10th, 18th and 23rd carry agenda marks while the 17th carries none, so marked has to
        // tell the two kinds of day apart.
        assertTrue(CalendarSteps.marked(calendar, 2026, 12, 10));
        assertTrue(CalendarSteps.marked(calendar, 2026, 12, 18));
        assertTrue(CalendarSteps.marked(calendar, 2026, 12, 23));
        assertFalse(CalendarSteps.marked(calendar, 2026, 12, 17));
        CalendarSteps.tapDay(calendar, 18);
        String day = texts(calendar.findViewById(R.id.list));
        assertTrue(day, day.contains("李国华：随访李国华空腹血糖") && day.contains("刘慧敏：与刘慧敏讨论用药调整方案"));
        // The 18th's list is matched by the text "name：content". An item that should not be listed
        // on that day must be missing from it.
        assertFalse(day, day.contains("科室晨会"));
        CalendarSteps.tapDay(calendar, 17);
        assertTrue(Phone.screen(calendar).contains("当天暂无待办事项"));
        CalendarSteps.tapDay(calendar, 23);
        assertTrue(tapItem(calendar.findViewById(R.id.list), "拨打电话"));
        // getNextStartedActivity takes the dial intent off the queue. That leaves the chat screen
        // as the next one Phone.next builds.
        Intent dial = shadowOf(calendar).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        assertTrue(tapItem(calendar.findViewById(R.id.list), "发消息"));
        Activity chat = Phone.next(calendar);
        assertEquals(ConversationActivity.class, chat.getClass());
        // The chat intent, flattened with toUri(0), must name the customer's chat id 50001_p. The
        // same id is stored as the first target in the to-do test.
        assertTrue(chat.getIntent().toUri(0).contains("50001_p"));
    }

    /** I2: a to-do is added on an empty day (an empty content is refused), edited and deleted. */
    @Test
    public void toDoIsAddedEditedAndDeleted() throws Exception {
        CalenDarActivity calendar = CalendarSteps.open();
        CalendarSteps.showMonth(calendar, 2026, 12);
        CalendarSteps.tapDay(calendar, 24);
        assertTrue(tapItem(calendar, "添加待办"));
        ToDoReminder add = (ToDoReminder) Phone.next(calendar);
        assertEquals("添加待办提醒", ((TextView) add.findViewById(R.id.title)).getText().toString());
        assertEquals("2026-12-24", ((TextView) add.findViewById(R.id.riqitext)).getText().toString());
        // Confirming with the content still empty shows a toast and saves nothing. That is why the
        // content is typed before the second confirm.
        Phone.tap(add, R.id.comfile);
        assertEquals("请输入待办内容", Phone.toast());
        Phone.type(add, R.id.content, "平安夜电话问候陈秀兰");
        CalendarSteps.chooseTargets(add, "陈秀兰", "周晓峰");
        // The editor's people field joins the chosen names with commas, in the order they were
        // picked.
        assertEquals("陈秀兰,周晓峰", ((TextView) add.findViewById(R.id.daibanrentext)).getText().toString());
        Phone.tap(add, R.id.comfile);
        // The editor finishes itself only after a successful save, so isFinishing serves as the
        // signal that the save is done.
        assertTrue(Phone.idleUntil(add::isFinishing, 5000));
        List<JsonObject> saved = stored("agendas", a -> str(a, "title").equals("平安夜电话问候陈秀兰"));
        assertEquals(1, saved.size());
        assertEquals("2026-12-24", str(saved.get(0), "date"));
        // Targets are stored as chat ids: 陈秀兰 as 50001_p and 周晓峰 as 10006_d. They keep the same
        // order as the names.
        assertEquals("[\"50001_p\",\"10006_d\"]", saved.get(0).get("targets").toString());
        // The calendar list joins the same names with 、 and puts them before a colon and the
        // content. It refreshes only after idling, so the check polls.
        assertTrue(Phone.idleUntil(() -> texts(calendar.findViewById(R.id.list)).contains("陈秀兰、周晓峰：平安夜电话问候陈秀兰"), 5000));

        assertTrue(tapItem(calendar.findViewById(R.id.list), "编辑"));
        ToDoReminder edit = (ToDoReminder) Phone.next(calendar);
        // The editor fills its people field only after the to-do has loaded, so the wait comes
        // before the checks on the title and the content.
        assertTrue(Phone.idleUntil(() -> "陈秀兰,周晓峰".equals(((TextView) edit.findViewById(R.id.daibanrentext)).getText().toString()), 5000));
        assertEquals("编辑待办提醒", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        assertEquals("平安夜电话问候陈秀兰", ((EditText) edit.findViewById(R.id.content)).getText().toString());
        Phone.type(edit, R.id.content, "平安夜电话问候陈阿姨");
        Phone.tap(edit, R.id.comfile);
        assertTrue(Phone.idleUntil(edit::isFinishing, 5000));
        // The edit is read back from the record fetched before it was made. Only the title
        // changed.
        assertEquals("平安夜电话问候陈阿姨", str(saved.get(0), "title"));
        assertTrue(Phone.idleUntil(() -> texts(calendar.findViewById(R.id.list)).contains("平安夜电话问候陈阿姨"), 5000));

        assertTrue(tapItem(calendar.findViewById(R.id.list), "编辑"));
        ToDoReminder delete = (ToDoReminder) Phone.next(calendar);
        assertTrue(tapItem(delete, "删除"));
        assertTrue(Phone.idleUntil(delete::isFinishing, 5000));
        // The record is looked up again by its id. An empty result means the delete reached the
        // store and did not just close the editor.
        assertTrue(stored("agendas", a -> str(a, "id").equals(str(saved.get(0), "id"))).isEmpty());
        assertTrue(Phone.idleUntil(() -> Phone.screen(calendar).contains("当天暂无待办事项"), 5000));
    }

    /** I3: a customer's follow-up to-dos: one moves from pending to done, the finished ones are cleared. */
    @Test
    public void followUpToDosMoveToDoneAndClear() throws Exception {
        TodoSomeingActivity todo = CalendarSteps.customerToDos("陈秀兰");
        assertEquals("待办事项", ((TextView) todo.findViewById(R.id.title)).getText().toString());
        // shown returns the fragment currently shown for the given class. Its view holds the
        // pending follow-ups, each with its action buttons.
        String pending = texts(shown(todo, ProcessedFragment.class).getView());
        assertTrue(pending, pending.contains("陈秀兰近3天晨起血压均高于150/95mmHg，请及时跟进。") && pending.contains("录入指标"));
        assertTrue(pending, pending.contains("用药提醒") && pending.contains("拨打电话"));
        // rowOf narrows the tap to the row holding "用药提醒", because every pending row carries its
        // own "已处理" button.
        View medication = CalendarSteps.rowOf(shown(todo, ProcessedFragment.class).getView(), "用药提醒");
        assertTrue(tapItem(medication, "已处理"));
        assertTrue(Phone.idleUntil(() -> !texts(shown(todo, ProcessedFragment.class).getView()).contains("用药提醒"), 5000));
        // f103 is the medication follow-up that was just handled. Its done flag must be true in
        // the store.
        assertTrue(stored("followUps", f -> str(f, "msgId").equals("f103")).get(0).get("done").getAsBoolean());
        assertTrue(tapItem(todo, "已完成"));
        // Switching to the "已完成" tab builds FinishProcessedFragment, which shows the handled
        // follow-up after a reload.
        assertTrue(Phone.idleUntil(() -> texts(shown(todo, FinishProcessedFragment.class).getView()).contains("用药提醒"), 5000));
        String done = texts(shown(todo, FinishProcessedFragment.class).getView());
        assertTrue(done, done.contains("恢复") && done.contains("删除"));
        assertTrue(tapItem(shown(todo, FinishProcessedFragment.class).getView(), "清除已完成"));
        // Clearing asks for confirmation first, and nothing changes until "确定" is tapped.
        assertTrue(Phone.screen(todo).contains("是否确定删除全部已完成的提醒事项？"));
        assertTrue(tapItem(todo, "确定"));
        assertTrue(Phone.idleUntil(() -> "清除成功".equals(Phone.toast()), 5000));
        assertFalse(texts(shown(todo, FinishProcessedFragment.class).getView()).contains("用药提醒"));
        // After the clear, no finished follow-up of card 50001 remains in the store, not just the
        // one handled here.
        assertTrue(stored("followUps", f -> str(f, "cardId").equals("50001") && f.get("done").getAsBoolean()).isEmpty());
    }

    /** I4: 设置提醒 lists the follow-up reminder switches; a switch turned on stays on. */
    @Test
    public void reminderSwitchesStick() throws Exception {
        TodoSomeingActivity todo = CalendarSteps.customerToDos("陈秀兰");
        assertTrue(tapItem(shown(todo, ProcessedFragment.class).getView(), "设置提醒"));
        RemindersActivity reminders = (RemindersActivity) Phone.next(todo);
        assertTrue(Phone.idleUntil(() -> Phone.screen(reminders).contains("连续未测量提醒"), 5000));
        assertTrue(Phone.screen(reminders).contains("服务到期提醒"));
        SwitchButton unmeasured = CalendarSteps.switchOf(reminders, "连续未测量提醒");
        // The "连续未测量提醒" switch starts off in the stored settings.
        assertFalse(unmeasured.isChecked());
        unmeasured.performClick();
        // A BooleanSupplier cannot throw checked exceptions, so a failed store lookup counts as
        // not yet. The wait ends once setting s3 of user 10001 reads status 1.
        assertTrue(Phone.idleUntil(() -> {
            try {
                return !stored("remindSettings", s -> str(s, "uid").equals("10001") && str(s, "setId").equals("s3")
                        && str(s, "setStatus").equals("1")).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // The reminders screen is closed and opened again. The switch states then come from a
        // fresh load, not from the views already shown.
        reminders.finish();
        tapItem(shown(todo, ProcessedFragment.class).getView(), "设置提醒");
        RemindersActivity again = (RemindersActivity) Phone.next(todo);
        assertTrue(Phone.idleUntil(() -> Phone.screen(again).contains("连续未测量提醒"), 5000));
        assertTrue(CalendarSteps.switchOf(again, "连续未测量提醒").isChecked());
        // "血压异常提醒" was already on and "报告待解读提醒" stays off. Turning one switch on must leave the
        // others as they were.
        assertTrue(CalendarSteps.switchOf(again, "血压异常提醒").isChecked());
        assertFalse(CalendarSteps.switchOf(again, "报告待解读提醒").isChecked());
    }

    /** I5: the review notice of the patient's notice centre opens the review reminders; a result picture is uploaded and kept. */
    @Test
    public void patientUploadsAReviewPicture() throws Exception {
        // patientReviews logs in as the patient and opens the review reminders from the review
        // notice.
        ReviewReminderActivity reviews = patientReviews();
        assertTrue(Phone.idleUntil(() -> Phone.screen(reviews).contains("血脂四项"), 5000));
        String screen = Phone.screen(reviews);
        assertTrue(screen, screen.contains("空腹采血，检查前一晚8点后禁食") && screen.contains("未完成") && screen.contains("2026-12-28"));
        View row = CalendarSteps.rowOf(reviews.findViewById(R.id.listView), "血脂四项");
        // pick attaches one picture to the row's upload button and returns its bytes, which are
        // compared with the upload at the end.
        byte[] picture = PictureSteps.pick(reviews, row.findViewById(R.id.updataimg), "review-result.png");
        RecyclerView pictures = CalendarSteps.rowOf(reviews.findViewById(R.id.listView), "血脂四项").findViewById(R.id.recycle);
        assertEquals(1, pictures.getAdapter().getItemCount());
        Phone.tap(reviews, R.id.commit_btn);
        assertTrue(Phone.idleUntil(() -> "提交成功".equals(Phone.toast()), 8000));
        // A successful submit closes the screen, so isFinishing is checked right after the toast.
        assertTrue(reviews.isFinishing());
        JsonObject saved = stored("reviews", v -> str(v, "remindId").equals("rv101")).get(0);
        assertEquals(1, saved.getAsJsonArray("materials").size());
        // The stored material is a reference that download resolves. Its bytes must equal the
        // picked picture exactly.
        assertTrue(java.util.Arrays.equals(picture, PictureSteps.download(saved.getAsJsonArray("materials").get(0).getAsString())));
    }

    /** I6: the doctor adds, edits, finishes and deletes a customer's review reminders. */
    @Test
    public void doctorEditsReviewReminders() throws Exception {
        TodoSomeingActivity todo = CalendarSteps.customerToDos("李国华");
        View row = CalendarSteps.rowOf(shown(todo, ProcessedFragment.class).getView(), "复查安排");
        assertTrue(tapItem(row, "复查提醒"));
        ReviewReminderServiceActivity reviews = (ReviewReminderServiceActivity) Phone.next(todo);
        // The "复查提醒" button of 李国华's row passes card 50002 to the doctor's review form.
        assertEquals("50002", reviews.getIntent().getStringExtra("cardId"));
        ListView list = reviews.findViewById(R.id.listView);
        // The form starts with the one stored reminder. Rows appear only after the load, so the
        // count is polled.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 1, 5000));
        assertEquals("糖化血红蛋白", ((EditText) list.getChildAt(0).findViewById(R.id.remindName2)).getText().toString());

        // addimg appends an empty row. settle lets the list lay it out before getChildAt(1) is
        // read.
        Phone.tap(reviews, R.id.addimg);
        settle();
        View added = list.getChildAt(1);
        // New rows are labelled by their position, so the second row reads "提醒2".
        assertEquals("提醒2", ((TextView) added.findViewById(R.id.tipsname2)).getText().toString());
        ((EditText) added.findViewById(R.id.remindName2)).setText("眼底检查");
        ((EditText) list.getChildAt(1).findViewById(R.id.remindremarks2)).setText("散瞳后2小时内勿驾车");
        // The date field opens a picker; oknav confirms the date it shows. That is why the stored
        // date is only checked for its yyyy-MM-dd shape.
        list.getChildAt(1).findViewById(R.id.fucahriqi2).performClick();
        Phone.tap(reviews, R.id.oknav);
        ((EditText) list.getChildAt(0).findViewById(R.id.remindremarks2)).setText("需空腹采血");
        // The status field opens a choice, and "已完成" is tapped in it. This works for the first row
        // because its name and remarks are already filled.
        list.getChildAt(0).findViewById(R.id.linestatus2).performClick();
        assertTrue(tapItem(reviews, "已完成"));
        assertEquals("已完成", ((TextView) list.getChildAt(0).findViewById(R.id.remindStatus)).getText().toString());
        Phone.tap(reviews, R.id.commit_btn);
        assertTrue(Phone.idleUntil(() -> "提交成功".equals(Phone.toast()), 5000));
        // The two stored rows come back in the form's order: the edited first row, then the added
        // one.
        List<JsonObject> saved = stored("reviews", v -> str(v, "cardId").equals("50002"));
        assertEquals(2, saved.size());
        assertEquals("需空腹采血", str(saved.get(0), "content"));
        // A row marked "已完成" is stored with status 1.
        assertEquals("1", str(saved.get(0), "status"));
        assertEquals("眼底检查", str(saved.get(1), "name"));
        assertTrue(str(saved.get(1), "date").matches("\\d{4}-\\d{2}-\\d{2}"));

        // The same row button opens a new form, which now loads both reminders.
        assertTrue(tapItem(row, "复查提醒"));
        ReviewReminderServiceActivity again = (ReviewReminderServiceActivity) Phone.next(todo);
        ListView list2 = again.findViewById(R.id.listView);
        assertTrue(Phone.idleUntil(() -> list2.getChildCount() == 2, 5000));
        // deleteimg2 removes a row only after "确认删除" is tapped. The adapter count drops at once,
        // and the store follows only on commit.
        CalendarSteps.rowOf(list2, "眼底检查").findViewById(R.id.deleteimg2).performClick();
        assertTrue(tapItem(again, "确认删除"));
        assertEquals(1, list2.getAdapter().getCount());
        Phone.tap(again, R.id.commit_btn);
        assertTrue(Phone.idleUntil(again::isFinishing, 5000));
        List<JsonObject> left = stored("reviews", v -> str(v, "cardId").equals("50002"));
        assertEquals(1, left.size());
        assertEquals("糖化血红蛋白", str(left.get(0), "name"));
    }

    /** I7: picked pictures open in the material preview; the one taken out there leaves the reminder, the others stay. */
    @Test
    public void previewTakesOutAPickedPicture() throws Exception {
        ReviewReminderActivity reviews = patientReviews();
        assertTrue(Phone.idleUntil(() -> Phone.screen(reviews).contains("心脏彩超"), 5000));
        View row = CalendarSteps.rowOf(reviews.findViewById(R.id.listView), "心脏彩超");
        // pickFromPhone attaches three pictures from the phone's gallery in the given order.
        PictureSteps.pickFromPhone(reviews, row.findViewById(R.id.updataimg), "echo-1.png", "echo-2.png", "echo-3.png");
        RecyclerView pictures = CalendarSteps.rowOf(reviews.findViewById(R.id.listView), "心脏彩超").findViewById(R.id.recycle);
        assertEquals(3, pictures.getAdapter().getItemCount());
        // Tapping the second thumbnail opens the preview at that picture, shown as "2/3".
        pictures.getChildAt(1).performClick();
        ReViewPreViewActivity preview = (ReViewPreViewActivity) Phone.next(reviews);
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.positiontxt)).getText().toString());
        // relselected clears the selection of the picture on show, so the finish button counts the
        // 2 pictures left.
        Phone.tap(preview, R.id.relselected);
        assertEquals("完成(2)", ((TextView) preview.findViewById(R.id.right_btn)).getText().toString());
        // The finish button closes the preview and hands the kept pictures back to the reminder
        // row.
        Phone.tap(preview, R.id.right_btn);
        assertTrue(preview.isFinishing());
        RecyclerView after = CalendarSteps.rowOf(reviews.findViewById(R.id.listView), "心脏彩超").findViewById(R.id.recycle);
        assertEquals(2, after.getAdapter().getItemCount());
        // Opening the preview again shows which pictures the row kept. Its materialList holds the
        // first and the third, in their original order, and the second is gone.
        after.getChildAt(0).performClick();
        List<ReviewReminderBean.DataBean.MaterialListBean> kept = (List<ReviewReminderBean.DataBean.MaterialListBean>)
                Phone.next(reviews).getIntent().getSerializableExtra("materialList");
        assertEquals("/storage/emulated/0/DCIM/echo-1.png", kept.get(0).getImgUrl());
        assertEquals("/storage/emulated/0/DCIM/echo-3.png", kept.get(1).getImgUrl());
    }

    /** I8: the notice icon's dot shows unread notices; the notice centre lists them, their buttons open their screens, one is deleted, all are cleared. */
    @Test
    public void noticeCentreListsDeletesAndClears() throws Exception {
        Activity main = patientHome();
        View dot = main.findViewById(R.id.redot);
        // The red dot appears only after the unread notices have loaded, so its visibility is
        // polled.
        assertTrue(Phone.idleUntil(() -> dot.getVisibility() == View.VISIBLE, 5000));
        Phone.tap(main, R.id.personal);
        // Tapping the notice icon hides the dot before the notice centre is even built.
        assertEquals(View.GONE, dot.getVisibility());
        ComusorNotifiActivity notices = (ComusorNotifiActivity) Phone.next(main);
        assertTrue(Phone.idleUntil(() -> Phone.screen(notices).contains("复查提醒"), 5000));
        // A pause and resume of the home screen must not bring the dot back, because the notices
        // have been seen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        settle();
        assertEquals(View.GONE, dot.getVisibility());
        String screen = Phone.screen(notices);
        assertTrue(screen, screen.contains("您有2项复查将于12月28日到期，请按时到医院复查。") && screen.contains("健康讲座"));
        RecyclerView list = notices.findViewById(R.id.listView);
        assertTrue(tapItem(ArticleJobsTest.rowOf(list, "复查提醒"), "查看复查"));
        // The review notice's button starts ReviewReminderActivity for card 50001.
        // getNextStartedActivity takes that intent off the queue before the next button is tapped.
        Intent review = shadowOf(notices).getNextStartedActivity();
        assertEquals(ReviewReminderActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("50001", review.getStringExtra("cardId"));
        assertTrue(tapItem(ArticleJobsTest.rowOf(list, "健康讲座"), "查看详情"));
        // The lecture notice opens its page by passing the address in the url extra.
        assertEquals("http://h5.example/topic/winter-bp", shadowOf(notices).getNextStartedActivity().getStringExtra("url"));

        // Deleting one notice asks for confirmation. After "确认" only that row leaves the list, and
        // the others stay.
        assertTrue(tapItem(ArticleJobsTest.rowOf(list, "家庭成员"), "删除"));
        assertTrue(Phone.screen(notices).contains("您是否确认删除此条提示消息?"));
        assertTrue(tapItem(notices, "确认"));
        assertTrue(Phone.idleUntil(() -> !Phone.screen(notices).contains("家庭成员"), 5000));
        assertTrue(Phone.idleUntil(() -> Phone.screen(notices).contains("健康讲座"), 5000));
        // n105 is the notice that was deleted. It must be gone from the store, not just from the
        // list.
        assertTrue(stored("notices", n -> str(n, "msgId").equals("n105")).isEmpty());

        // shezhitixing clears every notice after confirmation, and the list then shows "暂无通知".
        Phone.tap(notices, R.id.shezhitixing);
        assertTrue(Phone.screen(notices).contains("您是否确认删除所有提示消息?"));
        assertTrue(tapItem(notices, "确认"));
        assertTrue(Phone.idleUntil(() -> Phone.screen(notices).contains("暂无通知"), 5000));
        // Clearing removes only card 50001's notices. Card 50002's notices remain in the store.
        assertTrue(stored("notices", n -> str(n, "cardId").equals("50001")).isEmpty());
        assertFalse(stored("notices", n -> str(n, "cardId").equals("50002")).isEmpty());
    }

    /** The patient's review reminders, opened from the review notice of the notice centre. */
    private static ReviewReminderActivity patientReviews() throws Exception {
        // Logs in as the patient, opens the notice centre from the home screen, and follows the
        // review notice's "查看复查" button. The wait makes sure the notices have loaded before the
        // button is looked for.
        Activity main = patientHome();
        Phone.tap(main, R.id.personal);
        ComusorNotifiActivity notices = (ComusorNotifiActivity) Phone.next(main);
        assertTrue(Phone.idleUntil(() -> Phone.screen(notices).contains("查看复查"), 5000));
        assertTrue(tapItem(ArticleJobsTest.rowOf(notices.findViewById(R.id.listView), "复查提醒"), "查看复查"));
        return (ReviewReminderActivity) Phone.next(notices);
    }
}
