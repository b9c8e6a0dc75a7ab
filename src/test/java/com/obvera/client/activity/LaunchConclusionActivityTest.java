package com.obvera.client.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.ai.HistoryConsulationActivity;
import com.obvera.client.activity.ai.fragment.ConsultationReviewPhysicianFragment;
import com.obvera.client.fragment.Discussions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A conclusion is launched, then one member accepts and signs it and another refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class LaunchConclusionActivityTest {

    @Rule
    public final ExternalResource screens = Discussions.screens();

    private static final String TITLE = "高血压合并高血脂患者的降脂药物选择";
    private static final String CONCLUSION = "阿托伐他汀加量至20mg每晚一次，一个月后复查血脂及肝功能。";

    static LaunchConclusionActivity launch(GroupConsalutationInforActivity detail) {
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "请各位讨论降脂方案"));
        Phone.tap(detail, R.id.jielunimg);
        if (Phone.screen(detail).contains("发起新认证")) {
            Phone.tapText(detail, "发起新认证");
        }
        LaunchConclusionActivity screen = (LaunchConclusionActivity) Phone.next(detail);
        assertTrue(Discussions.shows(screen.findViewById(R.id.recyviewid), "请各位讨论降脂方案"));
        return screen;
    }

    private static JsonObject latestResult() throws Exception {
        JsonArray results = Discussions.record("3101").getAsJsonArray("results");
        return results.get(results.size() - 1).getAsJsonObject();
    }

    @Test
    public void conclusionIsLaunchedAcceptedByOneAndRefusedByAnother() throws Exception {
        GroupConsalutationInforActivity detail = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Phone.DOCTOR), TITLE);
        LaunchConclusionActivity screen = launch(detail);
        Phone.type(screen, R.id.edit, CONCLUSION);
        Phone.tap(screen, R.id.jyzy);
        assertTrue(Discussions.tapRow(screen.findViewById(R.id.yiyuanview), "心血管内科"));
        Phone.tap(screen, R.id.send);
        assertTrue(Phone.idleUntil(screen::isFinishing, 5000));
        assertEquals("已发起结论认证", Phone.toast());
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "张明远 发起了会诊结论认证"));
        assertTrue(Discussions.rows(GroupConsalutationInforActivityTest.thread(detail)).contains(CONCLUSION));
        JsonObject result = latestResult();
        assertEquals("心血管内科", result.get("departName").getAsString());
        assertEquals("1", result.getAsJsonObject("votes").get("10001").getAsString());

        GroupConsalutationInforActivity wang = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Discussions.WANG), TITLE);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(wang, CONCLUSION));
        View card = Discussions.row(GroupConsalutationInforActivityTest.thread(wang), CONCLUSION);
        assertTrue(Discussions.tapText(card, "同意并签字"));
        assertTrue(Phone.idleUntil(() -> "您已同意并签字".equals(Phone.toast()), 5000));
        assertEquals("1", latestResult().getAsJsonObject("votes").get("10003").getAsString());
        assertTrue(GroupConsalutationInforActivityTest.threadShows(wang, "― 您已同意 ―"));

        GroupConsalutationInforActivity zhou = GroupConsalutationInforActivityTest.openJoined(Discussions.doctor(Discussions.ZHOU), TITLE);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(zhou, "― 王建国已同意 ―"));
        card = Discussions.row(GroupConsalutationInforActivityTest.thread(zhou), CONCLUSION);
        assertTrue(Discussions.tapText(card, "不同意"));
        assertTrue(Phone.idleUntil(() -> "您已拒绝该结论".equals(Phone.toast()), 5000));
        assertTrue(GroupConsalutationInforActivityTest.threadShows(zhou, "结论认证失败"));
        assertEquals("failed", latestResult().get("state").getAsString());
        assertEquals("1", Discussions.record("3101").get("processStatus").getAsString());
    }

    @Test
    public void creatorWithdrawsTheCertifiedConclusion() throws Exception {
        MainActivity main = Discussions.doctor(Phone.DOCTOR);
        ConsultationReviewPhysicianFragment tab = Discussions.tab(main, "审核", ConsultationReviewPhysicianFragment.class);
        Discussions.tap(tab.getView().findViewById(R.id.xingbiao));
        HistoryConsulationActivity history = (HistoryConsulationActivity) Phone.next(main);
        RecyclerView all = null;
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if ("1".equals(f.getArguments().getString("type"))) {
                all = f.getView().findViewById(R.id.listDataview);
            }
        }
        assertTrue(Discussions.listShows(all, "老年高血压患者合并焦虑的综合干预"));
        Discussions.tap(Discussions.row(all, "老年高血压患者合并焦虑的综合干预").findViewById(R.id.huizhenxiangqiang));
        GroupConsalutationInforActivity detail = Discussions.detail(history);
        assertTrue(GroupConsalutationInforActivityTest.threadShows(detail, "本次会诊认定结论"));
        View card = Discussions.row(GroupConsalutationInforActivityTest.thread(detail), "本次会诊认定结论");
        assertTrue(Discussions.texts(card).contains("维持现有降压方案，加用小剂量抗焦虑药物，两周后复诊评估血压与睡眠。"));
        assertTrue(Discussions.tapText(card, "撤销结论"));
        assertTrue(Phone.idleUntil(() -> Phone.screen(detail).contains("是否确认撤销认证结论？"), 3000));
        assertTrue(Phone.tapText(detail, "确认撤销"));
        assertTrue(Phone.idleUntil(detail::isFinishing, 5000));
        assertEquals("已撤销结论", Phone.toast());
        assertEquals("1", Discussions.record("3108").get("processStatus").getAsString());
    }
}
