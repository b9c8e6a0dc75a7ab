/*
 * Opens each entry of the doctor's quick menu in turn and checks that it starts the expected
 * screen, which can then be created and shown. For every label and class pair the menu is reopened
 * with the personal button and the label is tapped. The started intent is checked and then used to
 * build that activity.
 */
package com.obvera.client.popview;

import android.app.Activity;

import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.activity.CreateGroupActivity;
import com.obvera.client.activity.JoinTheConsultationActivity;
import com.obvera.client.activity.MyInforMationActivity;
import com.obvera.client.activity.SerachPerpleActivity;
import com.obvera.client.activity.qcode.QCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class GroupConsultationPopPartWindowTest {

    @Test
    public void doctorQuickMenuOpensItsScreens() throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        Object[][] entries = {{"扫一扫", QCodeActivity.class}, {"客户搜索", SerachPerpleActivity.class},
                {"发起会诊", JoinTheConsultationActivity.class}, {"发起群聊", CreateGroupActivity.class},
                {"我的资料", MyInforMationActivity.class}};
        for (Object[] e : entries) {
            main.findViewById(R.id.personal).performClick();
            // Tapping is retried for up to three seconds until the label can be found and tapped;
            // the label is the assert message.
            assertTrue((String) e[0], Phone.idleUntil(() -> Phone.tapText(main, (String) e[0]), 3000));
            android.content.Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = org.robolectric.Robolectric.buildActivity((Class<? extends Activity>) e[1], opened).setup().get();
            // A condition that is never true makes idleUntil run for the full 300 ms before
            // visibility is checked.
            Phone.idleUntil(() -> false, 300);
            assertTrue(screen.getWindow().getDecorView().isShown());
        }
    }
}
