/*
 * Lets the user enter or edit the values of one indicator's sub-items, opened with the cardId,
 * indicatorId and recordId extras. initData calls upRecordData, which loads the record and fills
 * in the date and time. It then adds one selectable label per sub-item to idRecord and binds the
 * single EditText to the selected sub-item through a TextWatcher kept in the EditText's tag. Typed
 * values collect in mRecdValueBeans, keyed by sub-item id. On confirm, an empty recordId routes to
 * addData and any other to sendData; both validate, POST the values as a JSON id-to-value map with
 * a Unix-seconds timestamp, then broadcast success and close.
 */
package com.obvera.client.activity.v2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.v2.bean.IndexRecordBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.RecdValueBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.PressureTimePopwindow;
import com.obvera.client.popview.TakeTimePopwindow;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;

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
 * 指标录入 指标主页点击进去的
 */
public class IndexRecordActivity extends BaseActivity {
    /**
     * Header layout; onCreate reads it after super.onCreate, so it must already be assigned by
     * initView when that step runs.
     */
    private RelativeLayout relView;
    public EditText inputEd;
    public TextView unitTx;
    public LinearLayout idRecord;
    public TextView dateTv,timeTv;
    private RelativeLayout dateRel,timeRel;
    /**
     * Taken from the intent extras in initView and sent with every request.
     */
    private String cardId;
    private TextView cancelTv;
    private TextView comfile;
    /**
     * Set to the number of sub-items when the record loads.
     */
    private int recordNum = 0;
    /**
     * recordDate is "yyyy-MM-dd" and recordTime is "HH:mm". Both start at the current time, then
     * the loaded record and the two pickers overwrite them.
     */
    private String recordDate,recordTime;//上传的时间和日期
    /**
     * One entry per sub-item id, holding value, name, min and max. upRecordData seeds it, the
     * TextWatchers update it, and addData and sendData read it to build the payload.
     */
    public List<RecdValueBean> mRecdValueBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_index_record;
    }

    /**
     * Answers false for any view and touch, so the base class's check never reports that the input
     * should be hidden.
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // From API 20 up, the status bar height becomes the header's top margin so the header sits
        // below the translucent bar. setMargins sets the other three margins to zero.
        if (Build.VERSION.SDK_INT > 19) {
            //获取status_bar_height资源的ID
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
        AndroidBug5497Workaround.assistActivity(this);// 解决软键盘遮挡输入框
    }

    @Override
    public void initView() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getExtras() must not be null here; without extras this line throws before any view is
        // bound.
        cardId = getIntent().getExtras().getString("cardId");
        cancelTv = (TextView) findViewById(R.id.cancelTv);
        comfile = (TextView) findViewById(R.id.comfile);
        relView = (RelativeLayout) findViewById(R.id.relView);
        inputEd = (EditText) findViewById(R.id.inputEd);
        unitTx = (TextView) findViewById(R.id.unitTx);
        idRecord = (LinearLayout) findViewById(R.id.idRecord);
        dateTv = (TextView) findViewById(R.id.dateTv);
        timeTv = (TextView) findViewById(R.id.timeTv);
        dateRel = (RelativeLayout) findViewById(R.id.dateRel);
        timeRel = (RelativeLayout) findViewById(R.id.timeRel);
        // If formatting fails, recordDate and recordTime stay null and the text views keep their
        // layout text; submitting then asks the user to pick a date.
        try {
            // The current time in seconds is formatted as "yyyy-MM-dd HH:mm" and split on the
            // space: part 0 is the date and part 1 the "HH:mm" time.
            String dates = CommonUtil.getDate3(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd HH:mm");
            recordTime = dates.split(" ")[1];
            timeTv.setText(dates.split(" ")[1]);
            dateTv.setText(dates.split(" ")[0]);//设置时间
            recordDate = dates.split(" ")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //完成录入数据
        comfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recordId extra must be present. An empty string means there is no existing
                // record, so a new one is created; any other id modifies that record.
                if (getIntent().getExtras().getString("recordId").equals("")) {
                    addData();
                } else {
                    sendData();
                }

            }
        });
        //进入界面弹出软键盘
        inputEd.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEd.requestFocus();//获得焦点
                inputEd.findFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEd, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        //t动态获取时间才日期弹出框
        dateRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the date argument of the callback is used, so picking a date never changes
                // recordTime.
                PressureTimePopwindow popwindow = new PressureTimePopwindow(IndexRecordActivity.this);
                new XPopup.Builder(IndexRecordActivity.this).asCustom(popwindow).toggle();
                //回调数据
                popwindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                    @Override
                    public void mTimeInterFaceLinstener(String time, String date) {
                        dateTv.setText(date);
                        recordDate = date;
                    }
                });

            }
        });
        //t动态获取时间才时间弹出框
        timeRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakeTimePopwindow popwindow = new TakeTimePopwindow(IndexRecordActivity.this);
                // With no time shown, the picker starts at elements 3 and 4 of
                // CommonUtil.getTimeByCalendar(). Otherwise the "HH:mm" text is split on ':', so
                // "08:30" presets "08" and "30".
                if (TextUtils.isEmpty(timeTv.getText().toString())) {
                    popwindow.setHours(CommonUtil.getTimeByCalendar()[3]);
                    popwindow.setMintues(CommonUtil.getTimeByCalendar()[4]);
                } else {
                    // timeTv is expected to hold "HH:mm", as set by initView, upRecordData and
                    // this picker's callback; element 1 must exist.
                    String[] timeArray = timeTv.getText().toString().split(":");
                    popwindow.setHours(timeArray[0] == null ? CommonUtil.getTimeByCalendar()[3] : timeArray[0]);
                    popwindow.setMintues(timeArray[1] == null ? CommonUtil.getTimeByCalendar()[4] : timeArray[1]);
                }
                new XPopup.Builder(IndexRecordActivity.this).asCustom(popwindow).toggle();
                popwindow.setmTakeInterfaceListener(new TakeTimePopwindow.mTakeListener() {
                    @Override
                    public void mTakeInterfaceListener(String content, String time) {
                        //回调数据
                        timeTv.setText(content);
                        // The picked content becomes both the displayed time and the value
                        // converted to seconds on submit; the second callback argument is unused.
                        recordTime = content;
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Loads the existing values and builds the sub-item labels; nothing can be submitted
        // meaningfully before this completes.
        upRecordData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {

    }

    /**
     * Posts "mResultsuessful" on the bus that EventBusActivityScope.getDefault returns for this
     * activity. It is called only after a save returns code "0", just before finish().
     */
    public void initOtherData() {
        EventMessageBean message = new EventMessageBean("mResultsuessful");
        EventBusActivityScope.getDefault(this).post(message);
    }

    //修改数据上传
    public void sendData() {
        // Modifies the record named by recordId. Values are validated first and the request is
        // sent only if every check passes, so a failed check leaves the screen open with a toast.
        JSONObject jsonObject = new JSONObject();
        String recordSeconds;
        try {
            // Entries with an empty value are left out of the payload. Non-empty values are
            // range-checked only when both min and max are set; otherwise they pass through
            // unparsed.
            for (int i = 0; i < mRecdValueBeans.size(); i++) {
                if (mRecdValueBeans.get(i).getValue().equals("")) {

                } else {
                    if (!TextUtils.isEmpty(mRecdValueBeans.get(i).getMin()) && !TextUtils.isEmpty(mRecdValueBeans.get(i).getMax())) {
                        double min = Double.parseDouble(mRecdValueBeans.get(i).getMin());
                        double max = Double.parseDouble(mRecdValueBeans.get(i).getMax());
                        double value = Double.parseDouble(mRecdValueBeans.get(i).getValue());
                        String name = mRecdValueBeans.get(i).getName();
                        // Example: min "60", max "200" and value "250" give 250 > 200, so the
                        // toast names the sub-item and no request is sent. A value such as "abc"
                        // makes parseDouble throw, which ends in the generic toast below.
                        if (value < min || value > max) {
                            ToastUtil.toastShortMessage("您输入的" + name + "数值超过设定范围，请您检查指标数值是否录入有误!");
                            return;
                        }
                    }
                    // The key is the sub-item id and the value stays a string.
                    jsonObject.put(mRecdValueBeans.get(i).getId(), mRecdValueBeans.get(i).getValue());
                }
            }
            // An empty JSONObject prints as "{}", so this means no sub-item has a non-empty value.
            if (TextUtils.isEmpty(jsonObject.toString()) || TextUtils.equals(jsonObject.toString(), "{}")) {
                ToastUtil.toastShortMessage("请输入需要记录的指标值");
                return;
            }
            if (TextUtils.isEmpty(recordDate)) {
                ToastUtil.toastShortMessage("请选择日期");
                return;
            }
            if (TextUtils.isEmpty(recordTime)) {
                ToastUtil.toastShortMessage("请选择时间");
                return;
            }
            // recordSeconds holds Unix seconds as a string; recordTime stays "HH:mm". The
            // date and time are joined as "yyyy-MM-dd HH:mm", turned into milliseconds and divided
            // by 1000.
            recordSeconds = CommonUtil.stringToLong(recordDate + " " + recordTime, "yyyy-MM-dd HH:mm") / 1000 + "";

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastShortMessage("请检查录入的指标数值和时间");
            return;
        }
        // Each extra is concatenated with "", so a missing extra is sent as the text "null".
        HttpParams parms = new HttpParams();
        parms.put("uid", SPUtils.get(mContext, "uid", "") + "");
        parms.put("cardId", cardId + "");
        parms.put("indicatorId", getIntent().getExtras().getString("indicatorId") + "");
        parms.put("recordId", getIntent().getExtras().getString("recordId") + "");
        parms.put("recordDate", recordDate + "");
        // The server receives recordTime as Unix seconds, not the "HH:mm" text the screen shows.
        parms.put("recordTime", recordSeconds);//时间时间戳
        parms.put("recordValue", jsonObject.toString() + "");//值
        String mUrl;
        // userType defaults to "1". That value selects the first endpoint and any other stored
        // value selects the v2d variant; upRecordData branches the same way.
        if (SPUtils.get(mContext, "userType", "1").equals("1"))
            mUrl = new HttpManageApi().v2modifyRecordIndicatorApi;
        else
            mUrl = new HttpManageApi().v2dmodifyRecordIndicatorApi;
        // The request runs on the io scheduler and showLoading fires on subscription. Results
        // arrive on the main thread, and the subscription is handed to addDisposable. Loading is
        // dismissed only in onError and onComplete.
        HttpManagerService.request(mContext, HttpMethod.POST, mUrl, String.class, parms)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String integer) {
                        try {
                            JSONObject jsonObject = new JSONObject(integer);
                            // optString returns "" for a missing code, so only an explicit "0"
                            // broadcasts success and closes the screen. Any other code leaves the
                            // screen open with no message.
                            if (jsonObject.optString("code").equals("0")) {
                                initOtherData();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    //获取数据并展示在界面
    public void upRecordData() {
        // Sends the same identifiers as a save; recordId is the empty string when the screen was
        // opened to create a record.
        HttpParams parms = new HttpParams();
        parms.put("uid", SPUtils.get(mContext, "uid", "") + "");
        parms.put("cardId", cardId + "");
        parms.put("indicatorId", getIntent().getExtras().getString("indicatorId") + "");
        parms.put("recordId", getIntent().getExtras().getString("recordId") + "");
        String mUrl;
        if (SPUtils.get(mContext, "userType", "1").equals("1"))
            mUrl = new HttpManageApi().v2indicatorRecordApi;
        else
            mUrl = new HttpManageApi().v2dindicatorRecordApi;
        HttpManagerService.request(mContext, HttpMethod.POST, mUrl, IndexRecordBean.class, parms)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IndexRecordBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(IndexRecordBean sIndexRecordBean) {
                        // Any non-zero code leaves the screen empty: no labels, no binding and an
                        // empty mRecdValueBeans.
                        if (sIndexRecordBean.getCode() == 0) {
                            // A non-empty server date replaces the current date set in initView.
                            // An empty one keeps the current date.
                            if (!"".equals(sIndexRecordBean.getData().getIndicatorInfo().getRecordDate())) {
                                recordDate = sIndexRecordBean.getData().getIndicatorInfo().getRecordDate();//上传的日期
                                dateTv.setText(sIndexRecordBean.getData().getIndicatorInfo().getRecordDate());
                            }
                            if (!"".equals(sIndexRecordBean.getData().getIndicatorInfo().getRecordTime())) {
                                // The server's recordTime is treated as seconds, formatted as
                                // "yyyy-MM-dd HH:mm", and only the "HH:mm" half is kept.
                                String dates = CommonUtil.getDate3(sIndexRecordBean.getData().getIndicatorInfo().getRecordTime(), "yyyy-MM-dd HH:mm");
                                String[] timeArray = dates.split(" ");
                                recordTime = timeArray[1];
                                timeTv.setText(timeArray[1]);
                            }

                            recordNum = sIndexRecordBean.getData().getIndicatorInfo().getSubList().size();
                            // Seeds one entry per sub-item so that values present at load time are
                            // submitted even if never edited. Concatenating with "" stores a null
                            // value as the text "null".
                            for (int i = 0; i < sIndexRecordBean.getData().getIndicatorInfo().getSubList().size(); i++) {
                                RecdValueBean bean = new RecdValueBean();
                                bean.setId(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getId());
                                bean.setValue(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getValue() + "");
                                bean.setName(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getName());
                                bean.setMin(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getMin());
                                bean.setMax(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getMax());
                                mRecdValueBeans.add(bean);
                            }

                            // Builds one label per sub-item; layout_record_type's root must be a
                            // TextView for the cast. With several sub-items each label gets a 10
                            // dp right margin; a lone label gets none.
                            for (int i = 0; i < sIndexRecordBean.getData().getIndicatorInfo().getSubList().size(); i++) {
                                TextView mText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_record_type, null, false);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                if (sIndexRecordBean.getData().getIndicatorInfo().getSubList().size() == 1) {
                                    layoutParams.setMargins(0, 0, 0, 0);
                                } else {
                                    layoutParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 10), 0);
                                }
                                mText.setText(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getName());
                                idRecord.addView(mText, layoutParams);
                                // Captured so the click listener can reach its own sub-item after
                                // the loop has moved on.
                                final int finalI = i;
                                mText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Deselects every label before selecting this one, so
                                        // exactly one label shows as selected.
                                        setTabView(idRecord);
                                        mText.setSelected(true);
                                        //设置输入数值
                                        // 这里一定要先把上一次留在EditText上的TextWatcher干掉，否则会和新的TextWatcher纠缠在一起
                                        if (inputEd.getTag() instanceof TextWatcher) {
                                            inputEd.removeTextChangedListener((TextWatcher) inputEd.getTag());
                                        }
                                        // The previous watcher is removed before this setText and
                                        // the new one is added after it. This keeps the loaded
                                        // value from being written into the previously selected
                                        // sub-item's entry.
                                        inputEd.setText(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getValue());
                                        if (!TextUtils.isEmpty(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getValue())) {
                                            // Places the cursor after the loaded value.
                                            inputEd.setSelection(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getValue().length());
                                        }

                                        // Each callback moves the cursor to the end.
                                        // afterTextChanged stores the text on the sub-item, so
                                        // reselecting it restores the value. It also updates the
                                        // mRecdValueBeans entry with the same id, refreshing its
                                        // min, max and name, and appends a new entry only when no
                                        // id matches.
                                        TextWatcher textWatcher = new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                inputEd.setSelection(s.length());
                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                inputEd.setSelection(s.length());
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                inputEd.setSelection(s.length());
                                                sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).setValue(String.valueOf(s));
                                                if (mRecdValueBeans.size() > 0) {
                                                    for (int i = 0; i < mRecdValueBeans.size(); i++) {
                                                        if (mRecdValueBeans.get(i).getId().equals(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getId())) {
                                                            mRecdValueBeans.get(i).setValue(s + "");
                                                            mRecdValueBeans.get(i).setMin(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getMin());
                                                            mRecdValueBeans.get(i).setMax(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getMax());
                                                            mRecdValueBeans.get(i).setName(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getName());
                                                            return;
                                                        }
                                                    }
                                                }
                                                RecdValueBean mRecodBean = new RecdValueBean();
                                                mRecodBean.setId(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getId());
                                                mRecodBean.setValue(s + "");
                                                mRecodBean.setName(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getName());
                                                mRecodBean.setMin(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getMin());
                                                mRecodBean.setMax(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getMax());
                                                mRecdValueBeans.add(mRecodBean);
                                            }
                                        };
                                        inputEd.addTextChangedListener(textWatcher);
                                        // The tag is the only reference kept to this watcher; the
                                        // next selection reads it back to remove it.
                                        inputEd.setTag(textWatcher);
                                        // Shows the unit of the sub-item now bound to the input.
                                        unitTx.setText(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(finalI).getUnit());
                                    }
                                });
                                // Preselects the first sub-item with the same binding a click
                                // performs, so typing works without a tap. An empty sub-list
                                // builds no labels and binds no watcher.
                                if (i == 0) {
                                    mText.setSelected(true);
                                    //设置输入数值
                                    if (inputEd.getTag() instanceof TextWatcher) {
                                        inputEd.removeTextChangedListener((TextWatcher) inputEd.getTag());
                                    }
                                    inputEd.setText(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getValue());
                                    if (!TextUtils.isEmpty(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getValue())) {
                                        inputEd.setSelection(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(i).getValue().length());
                                    }
                                    TextWatcher textWatcher = new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            inputEd.setSelection(s.length());
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            inputEd.setSelection(s.length());
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            inputEd.setSelection(s.length());
                                            // Index 0 is used directly because this branch only
                                            // runs for the first sub-item.
                                            sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).setValue(String.valueOf(s));
                                            if (mRecdValueBeans.size() > 0) {
                                                for (int i = 0; i < mRecdValueBeans.size(); i++) {
                                                    if (mRecdValueBeans.get(i).getId().equals(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getId())) {
                                                        mRecdValueBeans.get(i).setValue(s + "");
                                                        mRecdValueBeans.get(i).setMin(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getMin());
                                                        mRecdValueBeans.get(i).setMax(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getMax());
                                                        mRecdValueBeans.get(i).setName(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getName());
                                                        return;
                                                    }
                                                }
                                            }
                                            RecdValueBean mRecodBean = new RecdValueBean();
                                            mRecodBean.setId(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getId());
                                            mRecodBean.setValue(s + "");
                                            mRecodBean.setName(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getName());
                                            mRecodBean.setMin(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getMin());
                                            mRecodBean.setMax(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getMax());
                                            mRecdValueBeans.add(mRecodBean);
                                        }
                                    };
                                    inputEd.addTextChangedListener(textWatcher);
                                    inputEd.setTag(textWatcher);

                                    unitTx.setText(sIndexRecordBean.getData().getIndicatorInfo().getSubList().get(0).getUnit());
                                }

                            }

                        }
                    }

                    // Every child of the container must be a TextView for the cast. Clearing all
                    // of them leaves the caller to select one.
                    public void setTabView(LinearLayout inView) {
                        //指标名称
                        int sum = inView.getChildCount();

                        for (int i = 0; i < sum; i++) {
                            TextView view = (TextView) inView.getChildAt(i);
                            view.setSelected(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed load no labels are built and mRecdValueBeans stays empty, so
                        // a later submit stops at the "enter a value" toast because the payload is
                        // "{}".
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });

    }

    //上传指标数据
    public void addData() {
        // Creates a new record. The validation is the same as in sendData, but no recordId is sent
        // and the endpoint does not depend on userType.
        JSONObject jsonObject = new JSONObject();
        String recordSeconds;
        try {
            // Empty values are skipped, and the range check applies only when both min and max are
            // set, exactly as in sendData.
            for (int i = 0; i < mRecdValueBeans.size(); i++) {
                if (mRecdValueBeans.get(i).getValue().equals("")) {

                } else {
                    if (!TextUtils.isEmpty(mRecdValueBeans.get(i).getMin()) && !TextUtils.isEmpty(mRecdValueBeans.get(i).getMax())) {
                        double min = Double.parseDouble(mRecdValueBeans.get(i).getMin());
                        double max = Double.parseDouble(mRecdValueBeans.get(i).getMax());
                        double value = Double.parseDouble(mRecdValueBeans.get(i).getValue());
                        String name = mRecdValueBeans.get(i).getName();
                        if (value < min || value > max) {
                            ToastUtil.toastShortMessage("您输入的" + name + "数值超过设定范围，请您检查指标数值是否录入有误!");
                            return;
                        }
                    }
                    jsonObject.put(mRecdValueBeans.get(i).getId(), mRecdValueBeans.get(i).getValue());
                }
            }
            // "{}" means every sub-item is empty, so nothing would be recorded.
            if (TextUtils.isEmpty(jsonObject.toString()) || TextUtils.equals(jsonObject.toString(), "{}")) {
                ToastUtil.toastShortMessage("请输入需要记录的指标值");
                return;
            }
            if (TextUtils.isEmpty(recordDate)) {
                ToastUtil.toastShortMessage("请选择日期");
                return;
            }
            if (TextUtils.isEmpty(recordTime)) {
                ToastUtil.toastShortMessage("请选择时间");
                return;
            }
            // As in sendData, recordSeconds holds Unix seconds built from recordDate plus
            // the "HH:mm" time.
            recordSeconds = CommonUtil.stringToLong(recordDate + " " + recordTime, "yyyy-MM-dd HH:mm") / 1000 + "";

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastShortMessage("请检查录入的指标数值和时间");
            return;
        }
        // The JSON map of sub-item ids to values is sent as a string in recordValue, with
        // recordTime in Unix seconds.
        HttpParams parms = new HttpParams();
        parms.put("uid", SPUtils.get(mContext, "uid", "") + "");
        parms.put("cardId", cardId + "");
        parms.put("indicatorId", getIntent().getExtras().getString("indicatorId") + "");
        parms.put("recordValue", jsonObject.toString() + "");
        parms.put("recordDate", recordDate + "");
        parms.put("recordTime", recordSeconds);

        // Uses the same threading, loading and disposal handling as the modify request.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mRecordIndicatorurl, String.class, parms)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String integer) {
                        try {
                            JSONObject jsonObject = new JSONObject(integer);
                            // Code "0" broadcasts success and closes the screen. A response that
                            // does not parse as JSON is ignored without any message.
                            if (jsonObject.optString("code").equals("0")) {
                                initOtherData();
                                finish();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }
}
