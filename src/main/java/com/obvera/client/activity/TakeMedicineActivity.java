/*
 * Shows the signed-in card holder's medication plans from the server and mirrors each enabled
 * clock reminder into the device calendar as a daily repeating event. After calendar permission is
 * granted, getTakeMedate loads the list. On every successful load it deletes the events tagged
 * with the current cardId and recreates one event per clock whose status is "1", then binds the
 * plans into nested row views. Flipping a clock's switch adds or deletes its calendar event and
 * then posts the new status through putTakeMecdic. Picking a new time in the popup posts only the
 * new time. A post answered with code "0" reloads the list, so server state and calendar are
 * rebuilt together.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.master.permissionhelper.PermissionHelper;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.TakeMedicineBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.TakeTimePopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.calendar.CalendarEvent;
import com.obvera.client.utils.calendar.CalendarProviderManager;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CustomPopWindow;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 功能描述：服用药物Activity类
 */
public class TakeMedicineActivity extends BaseActivity {

    /**
     * Empty-state container; shown instead of listView when the server returns no plans.
     */
    private LinearLayout tipsview;
    private GlideImageView tipsimg;
    private TextView tipsTxt;
    private ListView listView;
    private RelativeLayout relView;
    private TextView title;
    private GlideImageView left_back;
    private CustomPopWindow customPopWindow;
    /**
     * Kept as a field so onRequestPermissionsResult can forward the system's answer back to the
     * helper that asked.
     */
    private PermissionHelper permissionHelper;

    //服用药物适配器
    private CommAdapter<TakeMedicineBean.DataBean> mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned; notifyDataSetChanged then shows the new rows.
     */
    private List<TakeMedicineBean.DataBean> data = new ArrayList<>();

    /**
     * relView is read right after super.onCreate, so it must already have been bound by initView
     * at that point, or the margin code throws a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTranslucent(true);
        // On API levels above 19 the header is pushed down by the status bar height, so it sits
        // below the translucent status bar requested just above.
        if (Build.VERSION.SDK_INT > 19) {
            int mStatusHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // Copies relView's current width and height into fresh RelativeLayout params, so only
            // the top margin changes.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            lp.setMargins(0, mStatusHeight, 0, 0);
            relView.setLayoutParams(lp);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_medicine;
    }

    /**
     * Binds the views and sets the empty-state image and text up front; they stay hidden until a
     * load returns no plans.
     */
    @Override
    public void initView() {
        tipsview = findViewById(R.id.tipsview2);
        tipsimg = findViewById(R.id.tipsimg);
        tipsTxt = findViewById(R.id.tipsTxt);
        listView = findViewById(R.id.listView);
        relView = findViewById(R.id.relView);
        title = findViewById(R.id.title);
        left_back = findViewById(R.id.left_back);

        tipsimg.loadDrawable(R.drawable.chiyaonull);
        tipsTxt.setText("您的心脑血管系统很健康暂无需要服用药物");

        // The back arrow just closes this screen; nothing is saved, because every change has
        // already been posted when it was made.
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Loading waits for both calendar permissions, because each successful load deletes and
     * re-adds calendar events. On a plain denial nothing is requested and the list stays unfilled.
     */
    @Override
    public void initData() {
        permissionHelper = new PermissionHelper(this, new String[]{android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                getTakeMedate();
            }

            // Left empty on purpose in effect: after a denial no data is fetched.
            @Override
            public void onPermissionDenied() {

            }

            // Denial marked permanent by the system sends the user to the app settings page, since
            // another request would not prompt again.
            @Override
            public void onPermissionDeniedBySystem() {
                permissionHelper.openAppDetailsActivity();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {

            }
        });
    }

    /**
     * The forward is needed so PermissionHelper can see the answer to its request code 100 and run
     * the callbacks set up in initData.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //请求数据
    public void getTakeMedate() {
        // Fetches the plan list for the stored uid and cardId. It is called at start-up, after
        // every successful or failed status post, and after local failures, so that the screen and
        // the calendar are rebuilt from server data.
        HttpParams params = new HttpParams();
        // SPUtils values are concatenated with an empty string, so a missing uid or cardId is sent
        // as the default "" instead of null.
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId", SPUtils.get(mContext, "cardId", "") + "");


        // The response is parsed straight into TakeMedicineBean; the network call runs on the io
        // scheduler and the results are handled on the main thread, where the views are touched.
        Observable<TakeMedicineBean> homePageBeanObservable = HttpManagerService.request(mContext, HttpMethod.POST
                , new HttpManageApi().mDrugListUrl, TakeMedicineBean.class, params);

        homePageBeanObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TakeMedicineBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to addDisposable, so dispose() in onDestroy
                        // can cut it off if the screen closes first.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(TakeMedicineBean mTakeMedicineBean) {
                        // Any code other than 0 is ignored: the screen keeps whatever it showed
                        // before and no message appears.
                        if (mTakeMedicineBean.getCode() == 0) {
                            // A null or empty list shows the empty-state tips. Calendar events
                            // tagged with this cardId are cleared here as well.
                            if (mTakeMedicineBean.getData() == null || mTakeMedicineBean.getData().size() == 0) {
                                tipsview.setVisibility(View.VISIBLE);
                                tipsimg.setVisibility(View.VISIBLE);
                                tipsTxt.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                deleteCalendarAllEvent();
                            } else {
                                tipsview.setVisibility(View.GONE);
                                tipsimg.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                tipsTxt.setVisibility(View.GONE);
                                // Cleared before addAll so a reload replaces the rows instead of
                                // appending to them.
                                data.clear();
                                data.addAll(mTakeMedicineBean.getData());

                                //先清空已有日历事件，再重新添加数据
                                if (data != null && data.size() > 0) {
                                    //清空已有的日历事件
                                    deleteCalendarAllEvent();

                                    //重新添加提醒
                                    for (int i = 0; i < data.size(); i++) {
                                        // Walks every plan, its remind entries and their clocks.
                                        // Null or empty lists at any level are skipped, so a plan
                                        // without reminders adds no events.
                                        if (data.get(i).getRemindList() != null && data.get(i).getRemindList().size() > 0) {
                                            for (int j = 0; j < data.get(i).getRemindList().size(); j++) {
                                                if (data.get(i).getRemindList().get(j).getClockList() != null && data.get(i).getRemindList().get(j).getClockList().size() > 0) {
                                                    for (int k = 0; k < data.get(i).getRemindList().get(j).getClockList().size(); k++) {

                                                        // These locals are reset for each clock, so a value
                                                        // from a failed earlier clock cannot leak into the
                                                        // next one.
                                                        String alarm_notify_title = "";
                                                        String alarm_notify_content = "";
                                                        long startTime = 0;
                                                        long endTime = 0;
                                                        String alarmEndTime = "";
                                                        // Only clocks with status "1" get a calendar event.
                                                        // Switched-off clocks were already removed by the
                                                        // bulk delete above.
                                                        if (data.get(i).getRemindList().get(j).getClockList().get(k).getClockStatus().equals("1")) {

                                                            // Any exception while building one clock's event is
                                                            // swallowed, so that clock gets no event and the
                                                            // loop goes on with the rest.
                                                            try {
                                                                //事件提醒====================================
                                                                //提醒标题
                                                                alarm_notify_title = "服药提醒："+data.get(i).getRemindList().get(j).getSubTitle() + " " + data.get(i).getRemindList().get(j).getClockList().get(k).getClockNotice();
                                                                //备注信息
                                                                alarm_notify_content = SPUtils.get(mContext, "name", "")
                                                                        + " CradId：" + SPUtils.get(mContext, "cardId", "") + "\n" +
                                                                        "药名：" + data.get(i).getRemindList().get(j).getSubTitle() + "\n" +
                                                                        "服药备注：" + data.get(i).getRemindList().get(j).getDrugDose() + ";" + data.get(i).getRemindList().get(j).getDrugDesc() + ";";

                                                                // With a startDate, the start is that date plus
                                                                // showTime parsed as "yyyy-MM-dd HH:mm". Otherwise
                                                                // clockTime is read as seconds: clockTime "3600"
                                                                // gives 3600 * 1000 = 3,600,000 ms.
                                                                startTime = !TextUtils.isEmpty(data.get(i).getRemindList().get(j).getClockList().get(k).getStartDate())
                                                                        ? CommonUtil.stringToLong(data.get(i).getRemindList().get(j).getClockList().get(k).getStartDate() + " " + data.get(i).getRemindList().get(j).getClockList().get(k).getShowTime(),"yyyy-MM-dd HH:mm")
                                                                        : Long.parseLong(data.get(i).getRemindList().get(j).getClockList().get(k).getClockTime())*1000L;
                                                                // An empty endDate leaves endTime at 0, which
                                                                // createAlarmData turns into an open-ended daily
                                                                // rule.
                                                                if (!TextUtils.isEmpty(data.get(i).getRemindList().get(j).getClockList().get(k).getEndDate())) {
                                                                    alarmEndTime = data.get(i).getRemindList().get(j).getClockList().get(k).getEndDate() + " " + data.get(i).getRemindList().get(j).getClockList().get(k).getShowTime();
                                                                    endTime = CommonUtil.stringToLong(alarmEndTime,
                                                                            "yyyy-MM-dd HH:mm");
                                                                }
                                                                // isshowToast 1 keeps createAlarmData from posting
                                                                // the clock back or reloading, so this rebuild does
                                                                // not start another load and loop forever. cardId is
                                                                // passed as the location argument.
                                                                createAlarmData(alarm_notify_title, alarm_notify_content, SPUtils.get(mContext, "cardId", "") + "", startTime, endTime, data.get(i), i, j, 1, alarmEndTime);

                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                                // The adapter is built once; later loads only notify it, because
                                // data is the same list it already holds.
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // Each plan row holds a title, an update time and two nested
                                    // containers, one for medicines and one for reminders, which
                                    // are filled by hand inside convert.
                                    mAdapter = new CommAdapter<TakeMedicineBean.DataBean>(data, mContext, R.layout.layout_takemed) {
                                        @Override
                                        protected void convert(ViewHolder helper, final TakeMedicineBean.DataBean item, int positions1) {
                                            // setText returns the helper, so both text fields are
                                            // set in one chain.
                                            helper.setText(R.id.txtfa, item.getTitle()).setText(R.id.txttime, item.getUpdateTime());

                                            LinearLayout linetake = helper.getView(R.id.linetake);
                                            LinearLayout lineset = helper.getView(R.id.lineset);

                                            if (item.getMedicineList() != null && item.getMedicineList().size() > 0) {
                                                // Children are removed before refilling so binding
                                                // the same row view again does not stack a second
                                                // copy of the medicine lines.
                                                linetake.removeAllViews();
                                                for (int i = 0; i < item.getMedicineList().size(); i++) {
                                                    // Inflated with a null parent, so the child's root
                                                    // layout params are not taken from linetake; addView
                                                    // supplies defaults.
                                                    View view = LayoutInflater
                                                            .from(mContext).inflate(R.layout.layout_takemedchild, null);

                                                    TextView medName = view.findViewById(R.id.medName);
                                                    TextView medec = view.findViewById(R.id.medec);
                                                    medName.setText(item.getMedicineList().get(i).getSubTitle());
                                                    medec.setText(item.getMedicineList().get(i).getSubText());

                                                    linetake.addView(view);
                                                }
                                            }


                                            // Each remind entry gets its own block holding its
                                            // drug title and one line per clock.
                                            if (item.getRemindList() != null && item.getRemindList().size() > 0) {
                                                lineset.removeAllViews();
                                                for (int i = 0; i < item.getRemindList().size(); i++) {
                                                    View view = LayoutInflater
                                                            .from(mContext).inflate(R.layout.layout_takemedchild2, null);
                                                    TextView mednotis = view.findViewById(R.id.mednotis);
                                                    LinearLayout linealarm = view.findViewById(R.id.linealarm);

                                                    mednotis.setText(item.getRemindList().get(i).getSubTitle());

                                                    // Clock lines go into the remind block just
                                                    // inflated, so each block lists only its own clocks.
                                                    if (item.getRemindList().get(i).getClockList() != null && item.getRemindList().get(i).getClockList().size() > 0) {
                                                        linealarm.removeAllViews();
                                                        for (int j = 0; j < item.getRemindList().get(i).getClockList().size(); j++) {

                                                            // Captured as a local so the switch and click
                                                            // handlers below act on this exact clock.
                                                            TakeMedicineBean.DataBean.RemindListBean.ClockListBean
                                                                    mClockListBean = item.getRemindList().get(i).getClockList().get(j);

                                                            View view33 = LayoutInflater
                                                                    .from(mContext).inflate(R.layout.layout_takemedchild3, null);
                                                            TextView time = view33.findViewById(R.id.time);
                                                            TextView tips = view33.findViewById(R.id.tips);
                                                            Switch switchs = view33.findViewById(R.id.switchs);

                                                            time.setText(mClockListBean.getShowTime() + "");
                                                            tips.setText(mClockListBean.getClockNotice() + "");
                                                            // The checked state is set before the listener is
                                                            // attached, so setting it here does not fire the
                                                            // listener and start a calendar write or a post.
                                                            if (TextUtils.equals(mClockListBean.getClockStatus(), "1")) {
                                                                switchs.setChecked(true);
                                                            } else {
                                                                switchs.setChecked(false);
                                                            }

                                                            // Copies of the loop indexes; the listeners pass
                                                            // them on so putTakeMecdic can find this drug and
                                                            // clock again.
                                                            final int finalI = i;
                                                            final int finalJ = j;
                                                            // Turning on creates the calendar event and then
                                                            // posts status "1". Turning off deletes the matching
                                                            // events and then posts status "0". In both cases
                                                            // the list reloads only when the server answers code
                                                            // "0".
                                                            switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                @Override
                                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                    // Only WRITE_CALENDAR is checked here, though both
                                                                    // calendar permissions are requested.
                                                                    int selfPermission = ContextCompat.checkSelfPermission(TakeMedicineActivity.this, Manifest.permission.WRITE_CALENDAR);
                                                                    if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                                                                        // Without the permission the toggle is not acted on:
                                                                        // no event is written and nothing is posted.
                                                                        ActivityCompat.requestPermissions(TakeMedicineActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
                                                                    } else {
                                                                        if (isChecked) {
                                                                            // An empty clockTime is refused before anything
                                                                            // else, even when a startDate exists.
                                                                            if (TextUtils.isEmpty(mClockListBean.getClockTime())) {
                                                                                ToastUtil.toastShortMessage("闹钟时间不能为空，请联系管理员");
                                                                                return;
                                                                            }
                                                                            // The title and description are built exactly as in
                                                                            // the bulk rebuild. The description must match
                                                                            // character for character, because switching off
                                                                            // finds events by comparing descriptions.
                                                                            try {
                                                                                //事件提醒====================================
                                                                                //提醒标题
                                                                                String alarm_notify_title = "服药提醒："+item.getRemindList().get(finalI).getSubTitle() + " " + mClockListBean.getClockNotice();
                                                                                //备注信息
                                                                                String alarm_notify_content = SPUtils.get(mContext, "name", "")
                                                                                        + " CradId：" + SPUtils.get(mContext, "cardId", "") + "\n" +
                                                                                        "药名：" + item.getRemindList().get(finalI).getSubTitle() + "\n" +
                                                                                        "服药备注：" + item.getRemindList().get(finalI).getDrugDose() + ";" + item.getRemindList().get(finalI).getDrugDesc() + ";";
                                                                                //开始时间
                                                                                long startTime = !TextUtils.isEmpty(mClockListBean.getStartDate())
                                                                                        ? CommonUtil.stringToLong(mClockListBean.getStartDate() +" "+mClockListBean.getShowTime(), "yyyy-MM-dd HH:mm")
                                                                                        : Long.parseLong(mClockListBean.getClockTime())*1000L;
                                                                                //结束时间
                                                                                long endTime = 0;
                                                                                //结束时间字符串
                                                                                String alarmEndTime = "";
                                                                                if (!TextUtils.isEmpty(mClockListBean.getEndDate())) {
                                                                                    //服药结束时间
                                                                                    alarmEndTime = mClockListBean.getEndDate() + " " + mClockListBean.getShowTime();
                                                                                    //转成毫秒数
                                                                                    endTime = CommonUtil.stringToLong(alarmEndTime,
                                                                                            "yyyy-MM-dd HH:mm");
                                                                                }
                                                                                // isshowToast 2 tells createAlarmData to post status
                                                                                // "1" on success and to reload if the end time has
                                                                                // already passed.
                                                                                createAlarmData(alarm_notify_title, alarm_notify_content, SPUtils.get(mContext, "cardId", "") + "", startTime, endTime, item, finalI, finalJ, 2, alarmEndTime);
                                                                            } catch (Exception e) {
                                                                                // A parse failure shows a toast and reloads, so the
                                                                                // switch is redrawn from the status the server still
                                                                                // holds.
                                                                                Toast.makeText(mContext, "打开失败", Toast.LENGTH_SHORT).show();
                                                                                getTakeMedate();
                                                                            }

                                                                        } else {
                                                                            //移除提醒
                                                                            //提醒描述与创建事件时的备注信息相同
                                                                            String name = SPUtils.get(mContext, "name", "")
                                                                                    + " CradId：" + SPUtils.get(mContext, "cardId", "") + "\n" +
                                                                                    "药名：" + item.getRemindList().get(finalI).getSubTitle() + "\n" +
                                                                                    "服药备注：" + item.getRemindList().get(finalI).getDrugDose() + ";" + item.getRemindList().get(finalI).getDrugDesc() + ";";
                                                                            // A clockTime that is not numeric refuses the
                                                                            // switch-off and reloads the list. With isshowToast 2,
                                                                            // deleteCalendarEvent then posts status "0" for this
                                                                            // clock.
                                                                            long clockTime;
                                                                            // The switch-off path needs a numeric clockTime
                                                                            // because deleteCalendarEvent posts it back as the
                                                                            // clock's time.
                                                                            try {
                                                                                clockTime = Long.parseLong(mClockListBean.getClockTime());
                                                                            } catch (NumberFormatException e) {
                                                                                ToastUtil.toastShortMessage("闹钟时间不能为空，请联系管理员");
                                                                                getTakeMedate();
                                                                                return;
                                                                            }
                                                                            // The description excludes the clock's notice and
                                                                            // time, so every event of this remind entry matches
                                                                            // and is deleted. The reload that follows a code "0"
                                                                            // answer recreates the ones still switched on.
                                                                            deleteCalendarEvent(name, clockTime, item, finalI, finalJ, 2);
                                                                        }
                                                                    }

                                                                }
                                                            });


                                                            // Tapping the clock line, not the switch, opens the
                                                            // time picker for this clock.
                                                            view33.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    showPopWindow(item, finalI, finalJ);
                                                                }
                                                            });

                                                            linealarm.addView(view33);
                                                        }
                                                    }

                                                    lineset.addView(view);
                                                }
                                            }

                                        }
                                    };
                                    // Set only on the first load; later loads reuse the adapter
                                    // through notifyDataSetChanged.
                                    listView.setAdapter(mAdapter);
                                }


                            }

                        }
                    }

                    // A failed load only shows a toast; the rows from the last successful load
                    // stay on screen.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "请求数据出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除日历中事件时区等于当前cardId的所有事件
     */
    public void deleteCalendarAllEvent() {

        // Matches events by their timezone column against the stored cardId rather than by
        // calendar account, so only events tagged with this card are removed.
        ContentResolver resolver = mContext.getContentResolver();
        // The query has no selection and so returns events from all calendars on the device;
        // filtering happens row by row below.
        Cursor cursor = resolver.query(Uri.parse("content://com.android.calendar/events"),
                null, null, null, null);
        try {
            // A null cursor removes nothing; only a toast is shown.
            if (cursor == null) {//查询返回空值
                Toast.makeText(TakeMedicineActivity.this, "没有事件可以删除", Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty result skips the loop; moveToFirst is needed because a fresh cursor starts
            // before the first row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Rows with an empty timezone never match, so an empty stored cardId cannot
                    // select untagged events.
                    String eventTimezone = cursor.getString(cursor
                            .getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE));

                    //如果事件时区等于系统cardID，则删除
                    if (TextUtils.isEmpty(eventTimezone) || !eventTimezone.equals(SPUtils.get(mContext, "cardId", "") + "")) {

                        // The cursor has to be advanced before continue, or the loop would read
                        // the same row forever.
                        cursor.moveToNext();

                        continue;
                    }

                    // The row id is appended to the events URI to delete exactly that one event.
                    int eventID = cursor.getInt(cursor
                            .getColumnIndex(CalendarContract.Events._ID));

                    Uri deleteUri = ContentUris.withAppendedId(
                            Uri.parse("content://com.android.calendar/events"),
                            eventID);
                    // Deleting a row while the cursor is still open does not move the cursor; the
                    // scan goes on from the row it is on.
                    int rows = resolver.delete(deleteUri, null, null);

                    // A result of -1 stops the scan and leaves the rest of the matching events in
                    // place; the finally block still closes the cursor.
                    if (rows == -1) {
                        //事件删除失败
                        Toast.makeText(TakeMedicineActivity.this, "关闭失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            // Runs on every exit, including the early returns, so the cursor is never left open.
            if (cursor != null) {
                cursor.close();
            }
        }

    }


    /**
     * 删除日历中描述与 description 相同的事件
     * clockTime  闹钟时间
     */
    public void deleteCalendarEvent(String description, Long clockTime, TakeMedicineBean.DataBean item, int finalI, int finalJ, int isshowToast) {
        // Deletes every event whose description equals the given text, then posts status "0" with
        // clockTime unless isshowToast is 1. The switch-off path passes 2, so it posts.
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(Uri.parse("content://com.android.calendar/events"),
                null, null, null, null);
        try {
            // A null cursor reloads the list so the switch returns to its server state, and
            // nothing is posted.
            if (cursor == null) {//查询返回空值
                getTakeMedate();
                Toast.makeText(TakeMedicineActivity.this, "没有事件可以删除", Toast.LENGTH_SHORT).show();
                return;
            }

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // An empty description matches nothing, so an empty argument deletes no events
                    // but still reaches the status post below.
                    String eventDescription = cursor.getString(cursor
                            .getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    //描述不匹配则跳过
                    if (TextUtils.isEmpty(description) || !description.equals(eventDescription)) {

                        cursor.moveToNext();

                        continue;
                    }

                    int eventID = cursor.getInt(cursor
                            .getColumnIndex(CalendarContract.Events._ID));

                    Uri deleteUri = ContentUris.withAppendedId(
                            Uri.parse("content://com.android.calendar/events"),
                            eventID);
                    // Each match is deleted by its _ID, so events sharing one description are all
                    // removed in this single pass.
                    int rows = resolver.delete(deleteUri, null, null);

                    // Returning here also skips the status post, so the server keeps the clock
                    // switched on.
                    if (rows == -1) {
                        //事件删除失败
                        Toast.makeText(TakeMedicineActivity.this, "关闭失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // clockTime is posted back unchanged with status "0", so only the status changes on the
        // server.
        if (isshowToast != 1) {
            putTakeMecdic(item, finalI, finalJ, clockTime + "", "0", 1, "");
        }

    }

    /**
     * 删除事件
     */
    public void deleAlarmData() {
        // Works through CalendarProviderManager on the app's own calendar account rather than by
        // cardId.
        long calID = CalendarProviderManager.obtainCalendarAccountID(this);
        List<CalendarEvent> events = CalendarProviderManager.queryAccountEvent(this, calID);
        if (events == null || events.size() == 0) {//没有数据
            return;
        }
        // Only the first event returned is deleted; any others are left in place.
        CalendarProviderManager.deleteCalendarEvent(this, events.get(0).getId());
    }

    /**
     * 创建事件
     *
     * @param alarmEndTime 结束时间字符串
     */
    public void createAlarmData(String title, String description, String location, Long start, Long end, TakeMedicineBean.DataBean item, int finalI, int finalJ, int isshowToast, String alarmEndTime) {
        //FREQ=DAILY;除了可以设置DAILY（天）MONTHLY（月）YEARLY（年）标示[FREQ=DAILY;INTERVAL=10;COUNT=5]，还有INTERVAL=10表示间隔10天会执行一次，COUNT=5表示重复五次
        String rRule = "";
        // end 0 means no end date: the event repeats every day with no limit.
        if (end == 0) {
            rRule = "FREQ=DAILY;INTERVAL=" + 1;
        } else {
            // An end time already in the past stops the creation. Callers other than the bulk
            // rebuild reload so the switch snaps back, and the toast is shown in every case, the
            // rebuild included.
            if (end < System.currentTimeMillis()) {
                if (isshowToast != 1) {
                    getTakeMedate();
                }
                ToastUtil.toastShortMessage("打开失败,结束时间不能小于当前时间");
                return;
            }
            // The rule string ends at UNTIL=; end and alarmEndTime are handed to CalendarEvent
            // together with it.
            rRule = "FREQ=DAILY;UNTIL=";
        }
        // Each occurrence lasts one minute: a start of 3,600,000 ms gives an event end of
        // 3,660,000 ms.
        int result = CalendarProviderManager.addCalendarEvent(
                this, new CalendarEvent(title, description, location, start, start + 60 * 1000, 0, rRule, end, alarmEndTime));
        // The branches follow CalendarProviderManager's result codes. Any other value falls
        // through silently.
        if (result == 0) {//成功
            if (isshowToast != 1) {
                // The start is posted back in seconds: 3,600,000 ms becomes "3600", the same unit
                // clockTime is parsed from in getTakeMedate.
                putTakeMecdic(item, finalI, finalJ, start / 1000 + "", "1", 1, "");
            }
        } else if (result == -1) {//失败
            Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
        } else if (result == -2) {//权限原因
            Toast.makeText(this, "请打开日历权限", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Updates, in the app's calendar account, each event whose description equals taskName. It
     * recomputes the repeat rule, the start and the end from the given clock, with hournminites as
     * the start time of day.
     */
    public void uploadAlarm(String taskName, long starttime, String hournminites,
                            TakeMedicineBean.DataBean item, int finalI, int finalJ) {
        long jobID = CalendarProviderManager.obtainCalendarAccountID(this);
        List<CalendarEvent> events = CalendarProviderManager.queryAccountEvent(mContext, jobID);
        // events is used without a null check, unlike in deleAlarmData.
        for (int i = 0; i < events.size(); i++) {
            String descript = events.get(i).getDescription();
            if (TextUtils.isEmpty(descript) || !descript.equals(taskName)) {
                continue;
            }
            long eventID = events.get(i).getId();

            //FREQ=DAILY;除了可以设置DAILY（天）MONTHLY（月）YEARLY（年）标注FREQ=DAILY;INTERVAL=10;COUNT=5]，还有INTERVAL=10表示间隔10天会执行一次，COUNT=5表示重复五次
            String rRule = "";
            try {
                // Here the end date alone is parsed with "yyyy-MM-dd"; a result of 0 selects the
                // open-ended daily rule.
                if (CommonUtil.stringToLong(item.getRemindList().get(finalI).getClockList().get(finalJ).getEndDate(), "yyyy-MM-dd") == 0) {
                    // 永不结束时间=0
                    rRule = "FREQ=DAILY;INTERVAL=" + 1;
                } else {
                    // An end before now stops the whole method with a toast, so events later in
                    // the list are not updated either.
                    if (CommonUtil.stringToLong(item.getRemindList().get(finalI).getClockList().get(finalJ).getEndDate(), "yyyy-MM-dd") < System.currentTimeMillis()) {
                        ToastUtil.toastShortMessage("打开失败,结束时间不能小于当前时间");
                        return;
                    }
                    rRule = "FREQ=DAILY;UNTIL=";
                }
                long timemillionsstart = 0;
                // With a startDate the start is that date plus the picked hournminites; without
                // one, the starttime argument is used as given.
                if (!TextUtils.isEmpty(item.getRemindList().get(finalI).getClockList().get(finalJ).getStartDate())) {
                    timemillionsstart = CommonUtil.stringToLong(item.getRemindList().get(finalI).getClockList().get(finalJ).getStartDate() + " " + hournminites, "yyyy-MM-dd HH:mm");
                } else {
                    timemillionsstart = starttime;
                }
                long endTime = 0;
                String alarmEndTime = "";
                // The end used for the event adds showTime to endDate, unlike the date-only check
                // above.
                if (!TextUtils.isEmpty(item.getRemindList().get(finalI).getClockList().get(finalJ).getEndDate())) {
                    alarmEndTime = item.getRemindList().get(finalI).getClockList().get(finalJ).getEndDate() + " " + item.getRemindList().get(finalI).getClockList().get(finalJ).getShowTime();
                    endTime = CommonUtil.stringToLong(alarmEndTime, "yyyy-MM-dd HH:mm");
                }


                // The updated title joins subTitle and clockNotice with ":", a different format
                // from the "服药提醒：" title used at creation; the description stays taskName, so
                // later matching still works.
                CalendarProviderManager.updateCalendarEvent(mContext, eventID, new CalendarEvent(item.getRemindList().get(finalI).getSubTitle() + ":" + item.getRemindList().get(finalI).getClockList().get(finalJ).getClockNotice(), taskName, SPUtils.get(mContext, "cardId", "") + "", timemillionsstart, timemillionsstart + 60 * 1000, 0, rRule, endTime, alarmEndTime));
            } catch (Exception e) {

            }

        }
    }


    /**
     * Opens a time picker preset to this clock's showTime, or to the current values from
     * CommonUtil.getTimeByCalendar entries 3 and 4 when it is empty. A confirmed pick is posted to
     * the server.
     */
    public void showPopWindow(TakeMedicineBean.DataBean dataBean, final int finalI, final int finalJ) {
        TakeTimePopwindow takeTimePopwindow = new TakeTimePopwindow(TakeMedicineActivity.this);
        // An empty showTime falls back to the values from getTimeByCalendar instead of splitting.
        if (TextUtils.isEmpty(dataBean.getRemindList().get(finalI).getClockList().get(finalJ).getShowTime())) {
            takeTimePopwindow.setHours(CommonUtil.getTimeByCalendar()[3]);
            takeTimePopwindow.setMintues(CommonUtil.getTimeByCalendar()[4]);
        } else {
            // showTime is split on ":"; "08:30" gives hours "08" and minutes "30".
            String[] shourtimearr = dataBean.getRemindList().get(finalI).getClockList().get(finalJ).getShowTime().split(":");
            takeTimePopwindow.setHours(shourtimearr[0] == null ? CommonUtil.getTimeByCalendar()[3] : shourtimearr[0]);
            takeTimePopwindow.setMintues(shourtimearr[1] == null ? CommonUtil.getTimeByCalendar()[4] : shourtimearr[1]);
        }

        // Keyboard handling is turned off because the popup holds only time pickers and no text
        // input.
        new XPopup.Builder(TakeMedicineActivity.this)
                .autoOpenSoftInput(false)
                .moveUpToKeyboard(false)
                .asCustom(takeTimePopwindow).show();
        // The listener is set after show(), so it must be in place before the user confirms a
        // time.
        takeTimePopwindow.setmTakeInterfaceListener(new TakeTimePopwindow.mTakeListener() {
            @Override
            public void mTakeInterfaceListener(String hournminites, String secondsString) {
                // Status is forced to "1": choosing a new time also switches the clock on at the
                // server, and the reload that follows a code "0" answer recreates its calendar
                // event.
                putTakeMecdic(dataBean, finalI, finalJ, secondsString, "1", 0, hournminites);
            }
        });
    }

    /**
     * Posts one clock's time (in seconds) and status to the server. The drug and clock are found
     * through finalI and finalJ in dataBean's remind list, so the indexes must still match the
     * data the row was built from.
     */
    public void putTakeMecdic(TakeMedicineBean.DataBean dataBean, int finalI, int finalJ, String secondsString, String switchisOpend, int isshowToast, String hournminites) {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        // drugId comes from the remind entry and clockId from the clock, so both indexes are
        // needed to name one clock.
        params.put("drugId", dataBean.getRemindList().get(finalI).getDrugId() + "");
        params.put("clockId", dataBean.getRemindList().get(finalI).getClockList().get(finalJ).getClockId() + "");
        params.put("clockTime", secondsString + "");
        params.put("clockStatus", switchisOpend);

        // The answer is taken as a raw String and parsed below, unlike the typed list response.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mchangeDrugUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String mRecordDetailsBean1) {
                        try {
                            // optString returns "" when "code" is absent, so a reply without it
                            // does not reload.
                            JSONObject object = new JSONObject(mRecordDetailsBean1);
                            String code = object.optString("code");
                            // Only code "0" reloads the list. Other codes and unparseable
                            // responses are dropped without notice.
                            if (code.equals("0")) {
                                getTakeMedate();
                            }

                        } catch (Exception e) {

                        }

                    }

                    // A failed post shows a toast and reloads, so switches and calendar go back to
                    // the last server state.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(mContext, "请求数据出错", Toast.LENGTH_SHORT).show();
                        getTakeMedate();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * dispose() runs after super.onDestroy so that pending requests cannot call back into a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose();
        // Posts an EventMessageBean tagged "ReviewReminderActivity" on this activity's
        // EventBusActivityScope bus when the screen closes.
        EventBusActivityScope.getDefault(this).post(new EventMessageBean("ReviewReminderActivity"));
    }


    /**
     * The handler body is empty, so any EventMessageBean delivered here on the main thread has no
     * effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {
    }
}
