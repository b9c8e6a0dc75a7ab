package com.obvera.client.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.lxj.xpopup.XPopup;
import com.obvera.client.bean.GroupConSultationBean;
import com.obvera.client.popview.ButtomContentPopwindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: sizes, dates, drawables on text views, phone, clipboard, sharing,
 * picking pictures and the comment input popup.
 */
public class CommonUtil {

    /** Taps closer together than this count as one (see isFastClick). */
    private static final long FAST_CLICK_INTERVAL_MS = 1000;
    private static long lastClickTime = -1;

    /** The largest number of pictures getPicData lets the user pick at once. */
    private static final int MAX_PICTURES = 9;

    /** dp to whole pixels for the screen density, rounded, e.g. 20 dp at density 3 gives 60. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The app's version name (e.g. "3.2.9"); callers catch the lookup failure. */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return AndroidBaseUtils.getAppVersion(context);
    }

    /**
     * The current local time as {year, month, day, hour, minute, second}, the year with four digits
     * and the rest with two (e.g. {"2024", "03", "07", "09", "05", "00"}); callers take [3] and [4]
     * as the hour and minute to preselect in the time pickers.
     */
    public static String[] getTimeByCalendar() {
        Calendar calendar = Calendar.getInstance();
        return new String[]{
                String.valueOf(calendar.get(Calendar.YEAR)),
                twoDigits(calendar.get(Calendar.MONTH) + 1),
                twoDigits(calendar.get(Calendar.DAY_OF_MONTH)),
                twoDigits(calendar.get(Calendar.HOUR_OF_DAY)),
                twoDigits(calendar.get(Calendar.MINUTE)),
                twoDigits(calendar.get(Calendar.SECOND))
        };
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Local date and time text to epoch milliseconds, e.g. ("2024-03-07 09:05", "yyyy-MM-dd HH:mm").
     * A null or blank date gives 0, which callers take as "no date"; text that does not fit the
     * format throws ParseException.
     */
    public static long stringToLong(String date, String format) throws ParseException {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(date.trim())) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date parsed = sdf.parse(date.trim());
        return parsed == null ? 0 : parsed.getTime();
    }

    /**
     * A chat record's time from the server ("yyyy-MM-dd HH:mm:ss") to epoch milliseconds for the
     * IM's insert calls; 0, which they take as now, when it is blank or does not fit.
     */
    public static long messageTime(String time) {
        try {
            return stringToLong(time, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Epoch seconds (as text, e.g. "1709773500") to the local date "yyyy-MM-dd". */
    public static String getDate(String seconds) {
        return getDate3(seconds, "yyyy-MM-dd");
    }

    /**
     * Epoch seconds (as text, as the server sends times) formatted in local time with format, e.g.
     * ("1709773500", "yyyy-MM-dd HH:mm") gives "2024-03-07 09:05" in UTC+8. Text that is not a
     * number throws NumberFormatException.
     */
    public static String getDate3(String seconds, String format) {
        long millis = Long.parseLong(seconds.trim()) * 1000L;
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * True when the previous tap that asked was less than a second ago, so the caller drops this
     * one (double submits, opening a drawer twice); false otherwise, and this tap is remembered.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the dialer with phone filled in (ACTION_DIAL: the user still presses call). */
    public static void callPhone(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        activity.startActivity(intent);
    }

    /** Puts text on the clipboard as plain text. */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Puts drawable on one side of textView at its own size; index 0 left, 1 top, 2 right,
     * 3 bottom. The other sides are cleared.
     */
    public static void modifyTextViewDrawable(TextView textView, Drawable drawable, int index) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setSide(textView, drawable, index);
    }

    /** As modifyTextViewDrawable, with the drawable resource drawableRes. */
    public static void mDoDrawable(Activity activity, TextView textView, int drawableRes, int index) {
        modifyTextViewDrawable(textView, ContextCompat.getDrawable(activity, drawableRes), index);
    }

    /**
     * Puts the drawable resource drawableRes on one side of textView scaled to width x height
     * pixels; index 0 left, 1 top, 2 right, 3 bottom. The other sides are cleared.
     */
    public static void setBondsDrawable(TextView textView, int drawableRes, int width, int height, int index) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        setSide(textView, drawable, index);
    }

    private static void setSide(TextView textView, Drawable drawable, int index) {
        textView.setCompoundDrawables(index == 0 ? drawable : null, index == 1 ? drawable : null,
                index == 2 ? drawable : null, index == 3 ? drawable : null);
    }

    /**
     * Opens the gallery to pick up to nine pictures of chooseMode (PictureMimeType.ofImage(), i.e.
     * 1, for pictures), camera included. The result comes back to the activity's onActivityResult
     * with PictureConfig.CHOOSE_REQUEST (188); PictureSelector.obtainMultipleResult reads it.
     */
    public static void getPicData(Activity activity, int chooseMode) {
        PictureSelector.create(activity)
                .openGallery(chooseMode)
                .imageEngine(ImageEngine.getImageEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(MAX_PICTURES)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isPreviewImage(true)
                .isCamera(true)
                .isCompress(false)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Opens the comment input popup (ButtomContentPopwindow) at the bottom with the keyboard up.
     * hint: a text containing "回复：" is shown as the hint, other text is prefilled as a draft;
     * showPolish "1" offers the AI polish button; memberList are the members that can be
     * mentioned with @. The popup reports the text through click.
     */
    public static void showInputDialog(Activity activity, String hint, String showPolish,
                                       ButtomContentPopwindow.ShowDialogClick click,
                                       List<GroupConSultationBean.DataBean.MemberListBean> memberList) {
        new XPopup.Builder(activity)
                .autoOpenSoftInput(true)
                .moveUpToKeyboard(true)
                .asCustom(new ButtomContentPopwindow(activity, hint == null ? "" : hint, showPolish, click, memberList))
                .show();
    }

    /**
     * Shares an invite link. No WeChat SDK is on the class path, so the text (content, then the
     * link) goes out through the system share sheet (ACTION_SEND, text/plain), where the user
     * picks WeChat or any other app.
     */
    public static void weixinShare(Activity activity, String url, String content) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            text.append(content).append('\n');
        }
        text.append(url);
        share(activity, null, text.toString());
    }

    /**
     * Shares a web page (article, appointment) with its title and description. Without a WeChat
     * SDK the page goes out through the system share sheet as text (title, description, link,
     * one per line) with the title as subject; thumbUrl is not sent, and flag (1 for a chat,
     * 2 for moments in the share popups) is not needed, as the user picks the target in the sheet.
     */
    public static void weixShare(Activity activity, String url, String title, String description,
                                 String thumbUrl, int flag) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(description)) {
            text.append(description).append('\n');
        }
        text.append(url);
        share(activity, title, text.toString());
    }

    private static void share(Activity activity, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, "分享"));
    }
}
