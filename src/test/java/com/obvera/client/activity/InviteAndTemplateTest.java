/*
 * Tests of three actions on a joined discussion's detail screen, each opened with openJoined from
 * GroupConsalutationInforActivityTest. The first invites doctors picked from department groups,
 * the second posts a reply from a template, and the third shares the case with one doctor as a
 * contact-card IM message. Each test checks the toast and then the place where the result lands:
 * the stored discussion record for invites and templates, and the local RongIMClient history for
 * the share.
 */
package com.obvera.client.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.fragment.Discussions;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Inviting doctors into a discussion (five at most) and answering with a template. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class InviteAndTemplateTest {

    /**
     * Discussions supplies the rule that prepares and tears down the screens around every test
     * here.
     */
    @Rule
    public final ExternalResource screens = Discussions.screens();

    /**
     * The title that all three tests use to open discussion 3102.
     */
    private static final String THREAD = "口服降糖药效果不佳时胰岛素治疗的时机";

    @Test
    public void noMoreThanFiveDoctorsAreInvited() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR), THREAD);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "有点担心低血糖"));
        RecyclerView members = detail.getWindow().getDecorView().findViewById(R.id.memberList);
        // The invite entry is the last item of the member list, after the members themselves.
        View invite = members.findViewHolderForAdapterPosition(members.getAdapter().getItemCount() - 1).itemView;
        Discussions.tap(invite.findViewById(R.id.avatar));
        assertTrue(Phone.tapText(detail, "站内邀请"));
        InviteDoctorListActivity list = (InviteDoctorListActivity) Phone.next(detail);
        RecyclerView groups = list.findViewById(R.id.recycleview);
        assertTrue(Discussions.shows(groups, "陈志远"));
        // The department groups are expanded first, so the doctors inside them can be tapped.
        assertTrue(Discussions.tapIn(groups, "神经内科"));
        assertTrue(Discussions.tapIn(groups, "全科医学科"));
        for (String name : new String[]{"刘慧敏", "孙立军", "陈志远", "赵雅琴", "林雪梅"}) {
            assertTrue(name, Discussions.tapIn(groups, name));
        }
        // A sixth pick is refused with a toast saying five is the limit.
        assertTrue(Discussions.tapIn(groups, "周晓峰"));
        assertEquals("最多选5个", Phone.toast());
        Phone.tap(list, R.id.querenyaoqing);
        assertTrue(Phone.idleUntil(list::isFinishing, 5000));
        assertEquals("发送邀请成功", Phone.toast());
        JsonObject c = Discussions.record("3102");
        // The uids of the five picked doctors must be stored as invited, and 10006, the uid of the
        // refused sixth pick, must not.
        for (String uid : new String[]{"10002", "10005", "10007", "10004", "10008"}) {
            assertTrue(uid, Discussions.holds(c, "invitedUids", uid));
        }
        assertTrue(!Discussions.holds(c, "invitedUids", "10006"));
    }

    @Test
    public void pickedTemplateIsPosted() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR), THREAD);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "有点担心低血糖"));
        Phone.tap(detail, R.id.mubanimg);
        TplListActivity templates = (TplListActivity) Phone.next(detail);
        assertTrue(Discussions.shows(templates.findViewById(R.id.recyview), "降糖方案调整"));
        assertTrue(Discussions.texts(templates.findViewById(R.id.recyview)).contains("维持现有方案"));
        assertTrue(Discussions.tapRow(templates.findViewById(R.id.recyview), "降糖方案调整"));
        // Fills the edit box with the picked template's text, which can still be changed before it
        // is posted.
        Phone.tap(templates, R.id.addmubanimg);
        String text = "经讨论，建议在口服降糖药基础上加用基础胰岛素，每日监测空腹及餐后2小时血糖，三个月后复查糖化血红蛋白。";
        assertEquals(text, ((EditText) templates.findViewById(R.id.edit)).getText().toString());
        Phone.tap(templates, R.id.ok);
        // Posting closes the template screen at once, and the comment then appears in the thread
        // and in the record.
        assertTrue(templates.isFinishing());
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, text));
        assertNotNull(GroupConsalutationInforActivityTest.comment("3102", text));
    }

    @Test
    public void caseIsSharedToADoctorAsAnImMessage() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR), THREAD);
        View share = detail.findViewById(R.id.share2img);
        assertTrue(Phone.idleUntil(() -> share.getVisibility() == View.VISIBLE, 5000));
        Discussions.tap(share);
        assertTrue(Phone.tapText(detail, "分享给站内好友"));
        InviteDoctorListActivity list = (InviteDoctorListActivity) Phone.next(detail);
        assertTrue(Phone.screen(list).contains("分享病例讨论"));
        RecyclerView groups = list.findViewById(R.id.recycleview);
        assertTrue(Discussions.listShows(groups, "刘慧敏"));
        assertTrue(Discussions.tapIn(groups, "刘慧敏"));
        assertTrue(Phone.tapText(list, "分享讨论"));
        assertTrue(Phone.idleUntil(list::isFinishing, 5000));
        assertEquals("发送分享成功", Phone.toast());
        final List<Message> sent = new ArrayList<>();
        // Reads up to ten messages from the local private conversation with the chosen doctor;
        // onSuccess fills the list, and an error leaves it empty, so the wait below fails.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                "10002_d", -1, 10, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        sent.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        assertTrue(Phone.idleUntil(() -> !sent.isEmpty(), 3000));
        // The first message is expected to be a contact card whose extra names the patient and
        // carries the discussion id, with the equals sign percent-encoded as in
        // "consultationId%3D3102".
        ContactMessage card = (ContactMessage) sent.get(0).getContent();
        assertEquals("邀您查看专家讨论详情", card.getName());
        assertTrue(card.getExtra(), card.getExtra().contains("患者：李国华"));
        assertTrue(card.getExtra().contains("consultationId%3D3102"));
    }
}
