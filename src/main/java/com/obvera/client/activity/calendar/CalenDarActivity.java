/*
 * Shows a month calendar of to-do reminders, marks the dates that have them, and lists the
 * selected day's reminders with action buttons. initData builds the list adapter and calls getData
 * for the current month. getData sends the uid and a yyyyMM month string, parses the reply into
 * datas and hands it to initAdapter. initAdapter rebuilds the date marks, the selected day's list
 * and the header line. The shared state is datestr (the loaded month), dateOrday (the selected
 * yyyy-MM-dd day), datas and mLoadFailed; onCalendarSelect and the "delete" event decide whether
 * to reuse datas or fetch again.
 */
package com.obvera.client.activity.calendar;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.v2.ToDoReminder;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.CalenDarListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.CircleImageView;
import com.obvera.client.widget.TextViewBorder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CalenDarActivity extends BaseActivity implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener {

    public TextView monthtxt;
    private CalendarView mCalendarView;
    /**
     * Holds only the reminders of the selected day. The adapter is built on this same list, so
     * initAdapter clears and refills it in place instead of replacing it.
     */
    public List<CalenDarListBean.DataBean.RemindListBean> dataList = new ArrayList<>();
    private CommAdapter<CalenDarListBean.DataBean.RemindListBean> adapter;
    private ListView mList;
    public RelativeLayout relView;
    public ImageView adddaiban;
    private GlideImageView left_back;
    private LinearLayout dabanline;
    private TextView textclick;
    private TextView monthcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Above KITKAT the top bar gets a top margin equal to the status bar height. relView is
        // read here, so initView must already have assigned it by this point.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int height = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, height, 0, 0);
            relView.setLayoutParams(params);
        }
        // Posts the "notNotifi" event on the bus scoped to this activity once creation is done.
        EventBusActivityScope.getDefault(this).post(new EventMessageBean("notNotifi"));
    }

    @Override
    public void initView() {
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        adddaiban = findViewById(R.id.adddaiban);
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CalenDarActivity.this.finish();
            }
        });

        mList = findViewById(R.id.list);
        dabanline = findViewById(R.id.dabanline);

        textclick = findViewById(R.id.textclick);

        monthtxt = findViewById(R.id.monthtxt);

        monthcontent = findViewById(R.id.monthcontent);
        mCalendarView = findViewById(R.id.calendarView);

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);


        textclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dabanIntent = new Intent(CalenDarActivity.this, ToDoReminder.class);
                dabanIntent.putExtra("id", "");
                dabanIntent.putExtra("date",""+dateOrday);
                CalenDarActivity.this.startActivity(dabanIntent);
            }
        });

        // Does the same as the textclick handler, so both controls start a new reminder for the
        // selected day.
        adddaiban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dabanIntent = new Intent(CalenDarActivity.this, ToDoReminder.class);
                dabanIntent.putExtra("id", "");
                dabanIntent.putExtra("date",""+dateOrday);
                CalenDarActivity.this.startActivity(dabanIntent);
            }
        });
    }

    @Override
    public void initData() {
        // Today's date from the calendar view sets the first month to load and the first selected
        // day.
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        int day = mCalendarView.getCurDay();

        adapter = new CommAdapter<CalenDarListBean.DataBean.RemindListBean>(dataList, CalenDarActivity.this, R.layout.layout_calendar_item) {
            @Override
            protected void convert(ViewHolder holder, final CalenDarListBean.DataBean.RemindListBean dataBean, int position) {
                CircleImageView headerimg = holder.getView(R.id.headerimg);
                TextView title = holder.getView(R.id.title);
                LinearLayout lineview = holder.getView(R.id.lineview);
                TextView content = holder.getView(R.id.content);
                GlideApp.with(CalenDarActivity.this).load(dataBean.msgIcon).into(headerimg);
                title.setText(dataBean.getMsgTitle());
                // Shows the plain display text by default. When the item has replacements, the
                // block below overwrites it.
                content.setText(dataBean.getShowMsgText());
                if ((dataBean.getReplaceList() != null) && (dataBean.getReplaceList().size() > 0)) {
                    String msg = dataBean.getMsgText();
                    // Each replacement runs in list order on the text built so far. For example, a
                    // symbol "#n#" with match text "Ann" turns "Call #n#" into "Call Ann".
                    for (int j = 0; j < dataBean.getReplaceList().size(); j++) {
                        try {
                            // The symbol is used as a regex and the match text is inserted
                            // literally. If that throws, the symbol is removed instead.
                            msg = msg.replaceAll(dataBean.getReplaceList().get(j).getMatchSymbol(), Matcher.quoteReplacement(dataBean.getReplaceList().get(j).getMatchText()));
                        } catch (Exception e) {
                            msg = msg.replaceAll(dataBean.getReplaceList().get(j).getMatchSymbol(), "");
                        }
                    }
                    try {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);
                        /**
                         * 以蓝色显示替换后的文字
                         * */
                        ForegroundColorSpan graSpan = new ForegroundColorSpan(Color.parseColor("#0A51A1"));

                        if (dataBean.getReplaceList().size() > 0) {
                            for (int j = 0; j < dataBean.getReplaceList().size(); j++) {

                                /**
                                 * 找到替换的字符串
                                 */
                                final String matchText = dataBean.getReplaceList().get(j).getMatchText();
                                // The match text is quoted, so it is found literally. Only its
                                // first occurrence is colored: in "Ann met Ann" only the first
                                // "Ann" turns colored.
                                Pattern p = Pattern.compile(Pattern.quote(matchText));
                                Matcher m = p.matcher(msg);
                                if (m.find()) {
                                    // The offsets come from msg and are valid in the builder
                                    // because the builder was made from that same string.
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(graSpan.getForegroundColor()), m.start(0), m.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        content.setText(spannableStringBuilder);

                    } catch (Exception e) {
                        // If building the spans throws, the substituted text is still shown, just
                        // without color.
                        content.setText(msg);
                    }

                }
                // Clears buttons left from an earlier bind of this row, so they don't pile up when
                // the row is shown again.
                lineview.removeAllViews();
                if ((dataBean.getOptStatusList() != null) && (dataBean.getOptStatusList().size() > 0)) {

                    for (int i = 0; i < dataBean.getOptStatusList().size(); i++) {
                        View view1 = LayoutInflater.from(CalenDarActivity.this.mContext).inflate(R.layout.layout_buttom, null);
                        TextViewBorder test = (TextViewBorder) view1.findViewById(R.id.mTextBorder);
                        // Types "1" and "4" get one border color and every other type gets the
                        // second; the text is always white.
                        if(dataBean.getOptStatusList().get(i).getOptType().equals("1")||dataBean.getOptStatusList().get(i).getOptType().equals("4")){
                            test.setBorderColor(Color.parseColor("#B94B56"));
                        }else {
                            test.setBorderColor(Color.parseColor("#4EAACE"));
                        }
                        test.setText(dataBean.getOptStatusList().get(i).getText());
                        test.setTextColor(Color.parseColor("#ffffff"));
                        // Copies the loop index into a final variable so that each listener reads
                        // its own option entry.
                        final int ends = i;
                        test.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(dataBean.getOptStatusList().get(ends).getOptType().equals("1")){
                                    Intent dabanIntent = new Intent(CalenDarActivity.this, ToDoReminder.class);
                                    dabanIntent.putExtra("id", "" + dataBean.getAgendaId());
                                    CalenDarActivity.this.startActivity(dabanIntent);
                                }else if(dataBean.getOptStatusList().get(ends).getOptType().equals("2")){
                                    CommonUtil.callPhone(CalenDarActivity.this,dataBean.getMobile());
                                }else if(dataBean.getOptStatusList().get(ends).getOptType().equals("3")){

                                    Util.gotoChatView(CalenDarActivity.this, dataBean.getName(), dataBean.getImIdentifier(), Conversation.ConversationType.PRIVATE);

                                }else if(dataBean.getOptStatusList().get(ends).getOptType().equals("4")||dataBean.getOptStatusList().get(ends).getOptType().equals("5")||dataBean.getOptStatusList().get(ends).getOptType().equals("6")||dataBean.getOptStatusList().get(ends).getOptType().equals("7")||dataBean.getOptStatusList().get(ends).getOptType().equals("8")||dataBean.getOptStatusList().get(ends).getOptType().equals("9")||dataBean.getOptStatusList().get(ends).getOptType().equals("10")){

                                }else if(dataBean.getOptStatusList().get(ends).getOptType().equals("12")){

                                }

                            }
                        });

                        lineview.addView(view1);
                    }
                }
            }
        };
        mList.setAdapter(adapter);

        // datestr is the yyyyMM key of the loaded month; month 3 gives the suffix "03".
        // onCalendarSelect compares against it to spot a month change.
        datestr = "" + year + getDisPlayNumber(month);
        monthtxt.setText("" + getDisPlayNumber(month));
        // dateOrday uses the same zero padding, so month 3 and day 5 end in "-03-05". It must
        // match the server's remindDate strings exactly, or initAdapter finds no reminders.
        dateOrday = year+"-"+getDisPlayNumber(month)+"-"+getDisPlayNumber(day);
        getData(datestr);

    }


    /**
     * Builds a library Calendar for one date with a scheme color and marker text. It is used both
     * as the map value and for its own toString() key.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Marks the dates that have reminders, keyed by each marker's toString(). Each initAdapter
     * call rebuilds it.
     */
    private Map<String, Calendar> map;
    public List<CalenDarListBean.DataBean> datas = new ArrayList<>();
    public String datestr;
    public String dateOrday;
    /**
     * Set to true by onError and false by onNext. While it is true, selecting any day fetches
     * again, even within the loaded month.
     */
    private boolean mLoadFailed;

    /**
     * Rebuilds the screen from one month of data. It clears the old marks and list first, so an
     * empty list leaves no marks and shows the empty view.
     */
    public void initAdapter(List<CalenDarListBean.DataBean> lists) {
        map = new HashMap<>();
        dataList.clear();
        mCalendarView.clearSchemeDate();
        // Integer.MAX_VALUE means no later reminder was found; it is printed as 0 days below.
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < lists.size(); i++) {
            // Entries with a null or empty remindDate get no mark and no list rows.
            if (lists.get(i).getRemindDate()!=null&&!"".equals(lists.get(i).getRemindDate())){
                // Plain string equality with the selected day. If two entries share this date,
                // both of their reminder lists are added.
                if (dateOrday.equals(lists.get(i).getRemindDate())) {
                    dataList.addAll(lists.get(i).getRemindList());
                }
                String[] date = lists.get(i).getRemindDate().split("-");
                // The full date, year and month included, is compared with today. So min counts
                // days after today up to the nearest later reminder. With today on day 10 and
                // reminders on 12 and 25, min is 2.
                GregorianCalendar remindDay = new GregorianCalendar(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                GregorianCalendar today = new GregorianCalendar(mCalendarView.getCurYear(), mCalendarView.getCurMonth() - 1, mCalendarView.getCurDay());
                // Rounds the millisecond gap to whole days, so a 23- or 25-hour day across a clock
                // shift still counts as one day.
                int diff = (int) Math.round((remindDay.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
                if (diff > 0) {
                    min = Math.min(min, diff);
                }
                // Adds a "待" marker for this date. A second entry with the same date replaces the
                // same key, so each date is marked once.
                map.put(getSchemeCalendar(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]), 0, "待").toString(), getSchemeCalendar(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]), 0, "待"));

            }
        }

        mCalendarView.setSchemeDate(map);
        // With no reminders on the selected day, the list and the add button are hidden and
        // dabanline is shown instead.
        if (dataList.size() == 0) {
            dabanline.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            adddaiban.setVisibility(View.GONE);
        } else {
            dabanline.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            adddaiban.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // datas only holds the loaded month, so min only counts reminders in that month. A later
        // reminder in a future month still shows as 0 days.
        monthcontent.setText("" + mCalendarView.getSelectedCalendar().getYear() + "年 " + "距下个待办事项还有" + (min == Integer.MAX_VALUE ? "0" : min) + "天");

    }


    /**
     * Fetches the agenda for a yyyyMM month. The request runs on the IO scheduler and the result
     * is handled on the main thread, so initAdapter can touch the views.
     */
    public void getData(String month) {
        final HttpParams httpParams = new HttpParams();
        // The uid comes from stored preferences, with "" as the default.
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("month", month);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().agendaListApi, String.class, httpParams)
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
                    public void onNext(String str) {

                        mLoadFailed = false;
                        datas.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(str);

                            // Only code "0" fills datas. Any other code, or a missing "data"
                            // object that makes keys() throw, leaves datas empty.
                            if (jsonObject.optString("code").equals("0")) {
                                List<CalenDarListBean.DataBean> list = new ArrayList<>();
                                JSONObject jsonObjectall = jsonObject.optJSONObject("data");
                                // "data" is an object whose keys are ignored; each value is parsed
                                // as one DataBean.
                                Iterator<String> it = jsonObjectall.keys();
                                while (it.hasNext()) {// 遍历jsonObject数据，添加到列表
                                    String key = String.valueOf(it.next());
                                    // optString turns a nested JSON object back into its text,
                                    // which Gson then parses.
                                    String value = (String) jsonObjectall.optString(key);
                                    CalenDarListBean.DataBean addBean = new Gson().fromJson(value, CalenDarListBean.DataBean.class);
                                    list.add(addBean);
                                }
                                if (list.size() > 0) {

                                    datas.addAll(list);
                                }
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // This runs even after a parse exception, so the screen always reflects
                        // the latest response. onError clears the list and marks in the same way.
                        initAdapter(datas);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows an empty month and sets the flag that makes the
                        // next selection fetch again.
                        mLoadFailed = true;
                        datas.clear();
                        initAdapter(datas);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calen_dar;
    }


    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Updates the month label and the selected day before deciding between the cached data and
        // a new fetch.
        monthtxt.setText("" + getDisPlayNumber(calendar.getMonth()));
        dateOrday = calendar.getYear()+"-"+ getDisPlayNumber(calendar.getMonth())+"-"+getDisPlayNumber(calendar.getDay());
        // Switching to another day in the same year and month reuses the cached datas without a
        // request; only a month change or a failed load fetches again.
        if (!mLoadFailed && datestr.equals("" + calendar.getYear() + getDisPlayNumber(calendar.getMonth()))) {
            initAdapter(datas);
        } else {
            datestr = "" + calendar.getYear() + getDisPlayNumber(calendar.getMonth());
            getData(datestr);
        }

    }


    private int mTouchSlop;
    private float mFirstY;
    private float mLastY;
    private boolean mShow;
    private ObjectAnimator mAnimator;


    /***
     * 不足两位的数字前补 0
     *
     * @param month
     * @return
     */
    private String getDisPlayNumber(int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(month < 10 ? "0" : "").append(month);
        return sb.toString();
    }

    @Override
    public void onYearChange(int year) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessageBean) {
        // Only a "delete" event reacts here. It reloads the month held in datestr and keeps the
        // selected day, so the list and the marks update.
        if (eventMessageBean.getmEventName().equals("delete")) {
            getData(datestr);
        }

    }

}
