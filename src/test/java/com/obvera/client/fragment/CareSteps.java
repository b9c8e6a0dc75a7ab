package com.obvera.client.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvera.client.Phone;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.widget.NumberPickerView;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the patient-management screens that Phone does not take: rows of lists, tab strips,
 * pickers, pop-up windows and dialogs, and a look into the backend stand-in's records.
 */
public final class CareSteps {

    private CareSteps() {
    }

    /** Logs in as the demo doctor and opens the customer from the customer tab. */
    public static Activity openCustomer(String name) throws Exception {
        Activity main = Phone.login(Phone.start(), Phone.DOCTOR);
        waitFor(main, "陈秀兰");
        if (!Phone.screen(main).contains(name)) {
            ListView list = main.findViewById(R.id.listview);
            list.setSelection(list.getCount() - 1);
            waitFor(main, name);
        }
        tapRow(main, name);
        Activity info = Phone.next(main);
        waitFor(info, "档案ID");
        return info;
    }

    /** The customer's management tab, once it shows his plans. */
    public static Activity managementTab(Activity info) {
        return managementTab(info, "管理计划");
    }

    /** The customer's management tab, once it shows the text. */
    public static Activity managementTab(Activity info, String shown) {
        showTab(info, "管理");
        waitFor(info, shown);
        return info;
    }

    /** Waits until the screen shows each text (texts that come in answers of their own). */
    public static void waitFor(Activity a, String... texts) {
        for (String text : texts) {
            assertTrue(text, Phone.idleUntil(() -> Phone.screen(a).contains(text), 5000));
        }
    }

    /** Taps the title of a tab strip (档案 / 管理, 管理中 / 已完成). */
    public static void showTab(Activity a, String title) {
        View tab = findTab(a.getWindow().getDecorView(), title);
        assertTrue(title, tab != null);
        tab.performClick();
        idle();
    }

    private static View findTab(View v, String title) {
        if (v instanceof ClipPagerTitleView && title.equals(((ClipPagerTitleView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTab(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list that shows the text. */
    public static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    public static void tapRow(View root, String text) {
        View row = find(root, text);
        assertTrue(text, row != null);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Chooses the entry of a drop-down list (a list shown in a pop-up window). */
    public static void choose(View dropDown, String entry) {
        ListView list = (ListView) dropDown;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)).trim())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError(entry);
    }

    /** Taps the item of a recycler list that shows the text. */
    public static void tapItem(View root, String text) {
        View row = find(root, text);
        assertTrue(text, row != null);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    /** Taps the view with the id inside the list row (list or recycler) that shows the text. */
    public static void tapInRow(View root, String text, int id) {
        View row = find(root, text);
        assertTrue(text, row != null);
        while (!(row.getParent() instanceof AdapterView) && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        idle();
    }

    /** The first shown view whose text is the text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under the view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The values the charts under the view draw on the line of that name (empty when none does). */
    public static List<Float> chart(View v, String line) {
        List<Float> values = new ArrayList<>();
        if (v instanceof LineChart && ((LineChart) v).getData() != null) {
            for (ILineDataSet set : ((LineChart) v).getData().getDataSets()) {
                for (int i = 0; line.equals(set.getLabel()) && i < set.getEntryCount(); i++) {
                    values.add(set.getEntryForIndex(i).getY());
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; values.isEmpty() && i < ((ViewGroup) v).getChildCount(); i++) {
                values = chart(((ViewGroup) v).getChildAt(i), line);
            }
        }
        return values;
    }

    /** Turns the picker to the entry that shows the text. */
    public static void pick(View root, int pickerId, String shown) {
        NumberPickerView picker = root.findViewById(pickerId);
        int index = Arrays.asList(picker.getDisplayedValues()).indexOf(shown);
        assertTrue(shown, index >= 0);
        picker.setValue(picker.getMinValue() + index);
    }

    /** The content of the pop-up window shown last. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** The page the pager shows. */
    public static void page(Activity a, int pagerId, int index) {
        ((ViewPager) a.findViewById(pagerId)).setCurrentItem(index);
        idle();
    }

    /** The backend stand-in's record of the list whose fields have the values (field, value, ...), or null. */
    public static JsonObject stored(String list, String... fieldsAndValues) throws Exception {
        for (JsonElement e : BackendServer.start().section("client").getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                all &= o.has(fieldsAndValues[i]) && fieldsAndValues[i + 1].equals(o.get(fieldsAndValues[i]).getAsString());
            }
            if (all) {
                return o;
            }
        }
        return null;
    }

    /**
     * Lets the clock run on past the app's double-tap guard, as a user who reads before tapping
     * again. The guard (CommonUtil.isFastClick) remembers the last tap of any screen, also of an
     * earlier test, whose clock started later than this one's.
     */
    public static void pause() throws Exception {
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        long wait = Math.max(1500, (long) last.get(null) - SystemClock.elapsedRealtime() + 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
