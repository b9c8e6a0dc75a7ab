/*
 * Checks the refusal paths for starting an expert consultation from the expert tab: no coupon, an
 * expert without consultations, and a coupon spent in the store after the tab has loaded. Each
 * test asserts what the user sees. Where a consult could start, it also asserts that no
 * consultation record appears for card 50001.
 */
package com.obvera.client.activity.v3;

import android.app.Activity;
import android.content.Intent;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.fragment.CareSteps;
import com.obvera.client.fragment.Discussions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the expert consultation: without a coupon it is refused and a coupon is offered; an
 * expert who takes none is refused; a coupon spent meanwhile is refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class HomeRulesTest {

    @Rule
    public final ExternalResource screens = Discussions.screens();

    @Test
    public void withoutACouponTheConsultationIsRefusedAndACouponOffered() throws Exception {
        Activity main = HomeSteps.expertTab();
        // Relies on the card holding no coupon; the other tests remove the coupons they grant. The
        // consult button therefore offers to get a coupon instead of showing a confirm dialog.
        CareSteps.tapInRow(main.findViewById(R.id.reLisyt), "孙立军", R.id.zxzxTv);
        assertTrue(Phone.screen(main).contains("获取卡券"));
        Phone.tapText(main, "获取卡券");
        Intent web = HomeSteps.started(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.example/coupon/receive", web.getStringExtra("url"));
        assertNull(CareSteps.stored("adviceChats", "cardId", "50001", "did", "10005"));
    }

    @Test
    public void anExpertWithoutConsultationsIsRefused() throws Exception {
        Activity main = HomeSteps.expertTab();
        // This expert's consult button gives only a toast.
        CareSteps.tapInRow(main.findViewById(R.id.reLisyt), "赵雅琴", R.id.zxzxTv);
        assertEquals("该专家尚未开启咨询服务", Phone.toast());
    }

    @Test
    public void aCouponSpentMeanwhileIsRefused() throws Exception {
        HomeSteps.grant("coupons", "couponId", "T-R1", "cardId", "50001", "kindId", "K1", "price", "19.9",
                "used", "false", "expireDate", "2099-12-31");
        try {
            Activity main = HomeSteps.expertTab();
            // The coupon is marked used in the store after the tab has loaded and before
            // confirming. The value stored here is a JSON boolean, whereas grant wrote the string
            // false.
            CareSteps.stored("coupons", "couponId", "T-R1").addProperty("used", true);
            CareSteps.tapInRow(main.findViewById(R.id.reLisyt), "孙立军", R.id.zxzxTv);
            Phone.tapText(main, "确认咨询");
            // Polls for up to 5000 ms for the refusal toast. After it, no screen may have started
            // and no consultation record may exist.
            assertTrue(Phone.idleUntil(() -> "咨询券不可用".equals(Phone.toast()), 5000));
            assertNull(HomeSteps.started(main));
            assertNull(CareSteps.stored("adviceChats", "cardId", "50001", "did", "10005"));
        } finally {
            HomeSteps.remove("coupons", "couponId", "T-R1");
        }
    }
}
