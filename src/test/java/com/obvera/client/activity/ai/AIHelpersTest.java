/*
 * Drives the AI helper screens under Robolectric. Each test opens a seeded discussion thread, or
 * the new-consultation form, as a logged-in doctor. It then triggers one helper: polishing, topic
 * suggestions, correction, conclusion writing or case analysis. It checks the answers listed on
 * AIQuestioningActivity, or the fields the helper fills, and where a picked answer lands. box
 * finds the visible comment editor on the thread screen, and pick confirms an answer and expects
 * the answers screen to finish. Results arrive asynchronously, so checks poll with Phone.idleUntil
 * and a timeout.
 */
package com.obvera.client.activity.ai;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.GroupConsalutationInforActivityTest;
import com.obvera.client.activity.JoinTheConsultationActivity;
import com.obvera.client.activity.LaunchConclusionActivity;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.fragment.Discussions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AI helpers answer from the text and the thread they are given (the backend stand-in's
 * rules), and the picked answer lands in the comment box, the conclusion or the case form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AIHelpersTest {

    /**
     * JUnit runs this rule around each test method; what it sets up comes from
     * Discussions.screens.
     */
    @Rule
    public final ExternalResource screens = Discussions.screens();

    /**
     * Title of the seeded thread that every thread test opens through openJoined; the expected
     * answer texts below depend on this thread's comments.
     */
    private static final String THREAD = "口服降糖药效果不佳时胰岛素治疗的时机";

    /** The comment box shown on top. */
    private static EditText box(android.app.Activity a) {
        // Searching the window's touchable views, instead of calling findViewById, lets hidden
        // views that share R.id.edit be skipped.
        View root = a.getWindow().getDecorView();
        EditText found = null;
        // Only a shown EditText counts, and the last match in traversal order wins.
        for (View v : root.getTouchables()) {
            if (v.getId() == R.id.edit && v instanceof EditText && v.isShown()) {
                found = (EditText) v;
            }
        }
        // Null while no editor is shown, so every caller checks for null before reading its text.
        return found;
    }

    /** Picks the answer with the title and inserts it. */
    private static void pick(AIQuestioningActivity answers, String title) {
        // The answer must be listed and tappable before the confirm button R.id.bjnr2img is
        // pressed; the test treats the screen finishing at once as the pick being accepted.
        assertTrue(Discussions.shows(answers.findViewById(R.id.recycleview), title));
        assertTrue(Discussions.tapRow(answers.findViewById(R.id.recycleview), title));
        Phone.tap(answers, R.id.bjnr2img);
        assertTrue(answers.isFinishing());
    }

    @Test
    public void polishedTextIsInsertedIntoTheCommentBox() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR), THREAD);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "有点担心低血糖"));
        // Tapping R.id.contentText opens the comment input, so box(detail) returns the editor
        // instead of null.
        Phone.tap(detail, R.id.contentText);
        box(detail).setText("患者血糖有点高了,建议吃二甲双胍");
        // R.id.airsdimg starts the polishing helper, and the next started activity must be
        // AIQuestioningActivity.
        Phone.tap(detail, R.id.airsdimg);
        AIQuestioningActivity answers = (AIQuestioningActivity) Phone.next(detail);
        assertTrue(Phone.screen(answers).contains("AI润色"));
        // The listed original shows the typed draft with a full-width comma and a closing full
        // stop, so the helper works on the exact text typed above.
        assertTrue(Discussions.shows(answers.findViewById(R.id.recycleview), "患者血糖有点高了，建议吃二甲双胍。"));
        pick(answers, "方案二：书面表达");
        // Polls for up to 3000 ms, because the text reaches the box only after the answers screen
        // has finished.
        assertTrue(Phone.idleUntil(() -> box(detail) != null
                && "患者血糖略偏高，建议服用二甲双胍。".equals(box(detail).getText().toString()), 3000));
        assertTrue(Phone.tapText(detail, "发送"));
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "患者血糖略偏高，建议服用二甲双胍。"));
    }

    @Test
    public void topicsAreDrawnFromTheChosenComments() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR), THREAD);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "有点担心低血糖"));
        Phone.tap(detail, R.id.aiformid);
        AIFromActivity from = (AIFromActivity) Phone.next(detail);
        assertTrue(Discussions.shows(from.findViewById(R.id.recycleview), "有点担心低血糖"));
        // Pressing R.id.aibtmimg with no comment chosen must only toast a prompt, so the tap below
        // is the one that opens the answers.
        Phone.tap(from, R.id.aibtmimg);
        assertEquals("请选择提问内容", Phone.toast());
        assertTrue(Discussions.tapRow(from.findViewById(R.id.recycleview), "有点担心低血糖，建议患者多监测血糖"));
        Phone.tap(from, R.id.aibtmimg);
        AIQuestioningActivity answers = (AIQuestioningActivity) Phone.next(from);
        assertTrue(Phone.screen(answers).contains("AI讨论推荐主题"));
        String topic = "讨论主题1：建议患者多监测血糖";
        assertTrue(Discussions.shows(answers.findViewById(R.id.recycleview), topic));
        // The topic row also names the comment's author, and the inserted text repeats that name
        // below.
        assertTrue(Discussions.texts(answers.findViewById(R.id.recycleview)).contains("王建国"));
        pick(answers, topic);
        // Picking a topic finishes the AIFromActivity that launched the answers as well, returning
        // straight to the thread.
        assertTrue(from.isFinishing());
        assertTrue(Phone.idleUntil(() -> box(detail) != null
                && box(detail).getText().toString().startsWith("针对2型糖尿病，王建国提出“建议患者多监测血糖”"), 3000));
    }

    @Test
    public void correctionMendsMiswrittenWords() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR), THREAD);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "有点担心低血糖"));
        // The comment box offers correction only when its button shows (the app keeps it hidden),
        // so the screen is started as the thread starts it for a correction.
        Intent intent = new Intent(detail, AIQuestioningActivity.class)
                .putExtra("consultationId", "3102").putExtra("cmtIdStr", "建议加用胰岛索，，同时停用二甲双瓜")
                .putExtra("commentid", "").putExtra("type", "2");
        // In the extras, type "2" brings up the correction title, cmtIdStr carries text with two
        // wrong characters and a doubled comma, and commentid is empty.
        AIQuestioningActivity answers = Robolectric.buildActivity(AIQuestioningActivity.class, intent).setup().get();
        assertTrue(Phone.screen(answers).contains("AI纠错"));

        assertTrue(Discussions.shows(answers.findViewById(R.id.recycleview), "建议加用胰岛素，同时停用二甲双胍"));
        // Three mended spots: the two wrong characters and the doubled comma.
        assertTrue(Discussions.texts(answers.findViewById(R.id.recycleview)).contains("纠错3处"));
        pick(answers, "建议加用胰岛素，同时停用二甲双胍");
        assertTrue(Phone.idleUntil(() -> box(detail) != null
                && "建议加用胰岛素，同时停用二甲双胍".equals(box(detail).getText().toString()), 3000));
    }

    @Test
    public void conclusionIsWrittenFromTheThread() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR), THREAD);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "有点担心低血糖"));
        Phone.tap(detail, R.id.jielunimg);
        LaunchConclusionActivity screen = (LaunchConclusionActivity) Phone.next(detail);
        // R.id.aizjjlimg asks for a written conclusion, which is typed into R.id.edit over time.
        Phone.tap(screen, R.id.aizjjlimg);
        EditText edit = screen.findViewById(R.id.edit);
        String text = "";
        // The text grows in steps, so the loop stops once two reads 500 ms apart are equal and
        // non-empty. It is capped at 100 rounds; if the text never settles, the last read goes to
        // the asserts.
        for (int i = 0; i < 100; i++) {
            // A condition that never holds makes idleUntil use up its 20 ms timeout before the
            // looper is advanced.
            Phone.idleUntil(() -> false, 20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            String typed = edit.getText().toString();
            if (!typed.isEmpty() && typed.equals(text)) {
                break;
            }
            text = typed;
        }
        // The text doubles as the failure message, so a mismatch shows what was written.
        assertTrue(text, text.startsWith("患者李国华，男，58岁，主要诊断：2型糖尿病。"));
        assertTrue(text, text.contains("1. 建议加用基础胰岛素（王建国）"));
        assertTrue(text, text.contains("建议患者多监测血糖（王建国）"));
    }

    @Test
    public void caseAnalysisFillsTheForm() throws Exception {
        MainActivity main = Discussions.doctor(Discussions.WANG);
        JoinTheConsultationActivity form = com.obvera.client.activity.JoinTheConsultationActivityTest.newDiscussion(main);
        Phone.tap(form, R.id.aitlimg);
        // Without a chosen customer, R.id.aitlimg only toasts this prompt.
        assertEquals("请选择会诊客户", Phone.toast());
        com.obvera.client.activity.JoinTheConsultationActivityTest.pickCustomer(form, "王淑芬", "王淑芬");
        Phone.tap(form, R.id.aitlimg);
        // Polls on the main diagnosis field becoming non-empty, then checks all three fields the
        // analysis fills.
        assertTrue(Phone.idleUntil(() -> ((EditText) form.findViewById(R.id.zyzdedit)).getText().length() > 0, 5000));
        assertEquals("原发性高血压", ((EditText) form.findViewById(R.id.zyzdedit)).getText().toString());
        assertEquals("原发性高血压患者的综合管理方案讨论", ((EditText) form.findViewById(R.id.hzmdedit)).getText().toString());
        assertTrue(((EditText) form.findViewById(R.id.jybledit)).getText().toString().startsWith("女，67岁，高血压病史。"));
    }
}
