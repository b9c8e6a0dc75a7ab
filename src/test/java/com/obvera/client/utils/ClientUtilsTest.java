/*
 * Checks small helpers: typed preference storage, date and time conversion, string joining, MD5,
 * the fast-click guard and the intent that opens a chat.
 */
package com.obvera.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvera.client.chat.activity.ConversationActivity;
import com.obvera.client.fragment.CareSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TimeZone;

import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientUtilsTest {

    @Test
    public void preferencesKeepTheirTypesUntilCleared() {
        Context ctx = RuntimeEnvironment.getApplication();
        SPUtils.put(ctx, "name", "张明远");
        SPUtils.put(ctx, "customType", 3);
        SPUtils.put(ctx, "isPremission", true);
        SPUtils.put(ctx, "last", 42L);
        assertEquals("张明远", SPUtils.get(ctx, "name", ""));
        // Each value reads back with the type it was stored as, given a default of that type.
        assertEquals(3, SPUtils.get(ctx, "customType", 0));
        assertEquals(true, SPUtils.get(ctx, "isPremission", false));
        assertEquals(42L, SPUtils.get(ctx, "last", 0L));
        assertEquals("none", SPUtils.get(ctx, "missing", "none"));
        // clear removes every stored key, so name falls back to its default.
        SPUtils.clear(ctx);
        assertEquals("", SPUtils.get(ctx, "name", ""));
    }

    @Test
    public void datesAndTextRules() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is pinned so the expected epoch values hold on any host. It is restored
        // in finally so later tests see the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            dates();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("a,b,c", StringUtil.join(Arrays.asList("a", "b", "c"), ","));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMD5("abc"));
        CareSteps.pause();
        // The first call after CareSteps.pause returns false, and an immediate second call is
        // treated as a fast click and returns true.
        assertFalse(CommonUtil.isFastClick());
        assertTrue(CommonUtil.isFastClick());
    }

    private static void dates() throws Exception {
        // The minutes are parsed in the pinned zone. The expected milliseconds are the
        // epoch-second string given to getDate3 below times 1000, so both conversions agree.
        assertEquals(1765771800000L, CommonUtil.stringToLong("2025-12-15 12:10", "yyyy-MM-dd HH:mm"));
        // An empty string gives 0 instead of a parse error.
        assertEquals(0L, CommonUtil.stringToLong("", "yyyy-MM-dd"));
        assertEquals("2025-12-15", CommonUtil.getDate3("1765771800", "yyyy-MM-dd"));
        String[] now = CommonUtil.getTimeByCalendar();
        assertEquals(6, now.length);
        assertEquals(4, now[0].length());
    }

    @Test
    public void chatOpensTheConversationScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Util.gotoChatView(from, "陈秀兰", "50001_p", Conversation.ConversationType.PRIVATE);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("50001_p", chat.getStringExtra("targetId"));
        assertEquals("private", chat.getStringExtra("ConversationType"));
        assertEquals("陈秀兰", chat.getStringExtra("title"));
    }
}
