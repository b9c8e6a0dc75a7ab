/*
 * Edits the medication reminder clocks for one drug and then either saves them to the server or
 * hands them back to the calling screen. The clock list, drug text and positions arrive as intent
 * extras. The list is shown in a RecyclerView under a header that describes the drug, and each row
 * edits its time, note and start and end dates through popups, writing straight into the item.
 * Every edit, add or delete sets isClockBoolean, which the back icon reads before leaving.
 * getClickData checks every row, then posts them when medFirst is set or returns them with result
 * code 273.
 */
package com.obvera.client.activity.medicationadvice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.bean.DrugClockBean;
import com.obvera.client.activity.medicationadvice.bean.MedicationDetailBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.PressureTimePopwindow;
import com.obvera.client.popview.TakeTimePopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 类说明：用药提醒-设置
 */
public class MedicationRemindActivity extends BaseActivity {
    /**
     * Read from the extras and put back unchanged in the result intent, so the caller can find the
     * entry these clocks belong to.
     */
    public int parentPosition;
    public int childPosition;
    public RelativeLayout relView;
    /**
     * Chooses how getClickData finishes: true posts the clocks through savedrugList, false returns
     * them straight to the caller.
     */
    public boolean medFirst;
    public TextView addimg;
    public TextView commit_btn;
    public RecyclerView recyContent;
    public String strName;
    public String strdetail;
    /**
     * Its data list is clockList, and a header view sits at adapter position 0, so each row's
     * adapter position is one more than its data index.
     */
    private BaseQuickAdapter<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean, BaseViewHolder> adapterClick;
    private TextView drugTitle;
    private TextView drugdetail;
    public GlideImageView left_gray_back;
    /**
     * Shared with adapterClick, so edits made through the rows change these same item objects.
     */
    private List<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean> clockList = new ArrayList<>();
    /**
     * Sent as the drugId parameter in both server requests.
     */
    public String drugId;

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medication_remind;
    }

    public String cardId = "";
    public TextView descIds;
    /**
     * Starts false and becomes true on any note, time or date edit, row add or row delete; it is
     * never set back to false.
     */
    public boolean isClockBoolean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the base setup, swipe-back is turned off and the status bar is tinted white.
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        StatusBarUtil.setColor(this  , mContext.getResources().getColor(R.color.white) ,0);
    }

    @Override
    public void initView() {
        // getExtras() is dereferenced on every read, so the caller must pass a non-null extras
        // bundle.
        cardId = getIntent().getExtras().getString("cardId");
        clockList = (List<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean>) getIntent().getExtras().getSerializable("clocklists");
        // An empty list gets one blank clock so a row is there to fill in; a null list is left as
        // it is.
        if (clockList != null && clockList.size() <= 0) {
            clockList.add(new MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean());
        }
        drugId = getIntent().getExtras().getString("drugId");
        // Defaults to false when the extra is missing, so the list is returned to the caller
        // rather than posted.
        medFirst = getIntent().getBooleanExtra("medFirst", false);
        strName = getIntent().getExtras().getString("strName");
        strdetail = getIntent().getExtras().getString("strdetail");
        parentPosition = getIntent().getIntExtra("parentPosition", 0);
        childPosition = getIntent().getIntExtra("childPosition", 0);
        relView = findViewById(R.id.relView);
        addimg = findViewById(R.id.addimg);
        commit_btn = findViewById(R.id.commit_btn);
        recyContent = findViewById(R.id.recyContent);
        recyContent.setLayoutManager(new LinearLayoutManager(this));
        // The list is not focusable and does not nested-scroll, and its size is fixed; this keeps
        // the RecyclerView from taking focus from the EditText rows.
        recyContent.setFocusableInTouchMode(false);
        recyContent.setFocusable(false);
        recyContent.setNestedScrollingEnabled(false);
        recyContent.setHasFixedSize(true);
        left_gray_back = findViewById(R.id.left_gray_back);
        left_gray_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With unsaved edits the back icon shows popup 1106, whose callback runs the same
                // check-and-save as addimg; without edits it just closes.
                if (isClockBoolean) {
                    new XPopup.Builder(MedicationRemindActivity.this).asCustom(
                            new ComCenter2Pop(MedicationRemindActivity.this, 1106,
                                    new ComCenter2Pop.ComPopInterLisnter() {
                                        @Override
                                        public void mComPopInterLisnter() {
                                            getClickData();
                                        }
                                    })).show();
                } else {
                    finish();
                }

            }
        });
        adapterClick = new BaseQuickAdapter<MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean, BaseViewHolder>(R.layout.layout_medication_remind_item, clockList) {

            @Override
            protected void convert(BaseViewHolder helper, MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean item) {
                TextView txt1 = helper.getView(R.id.txsjid);
                // The red asterisk marks the required fields, the same four that getClickData
                // checks: reminder time, note and the reminder period.
                txt1.setText(Html.fromHtml("<font color='#B94B56'>*</font>" + " 提醒时间"));

                TextView yybzgif = helper.getView(R.id.yybzgif);
                yybzgif.setText(Html.fromHtml("<font color='#B94B56'>*</font>" + " 用药备注"));

                TextView txzqid = helper.getView(R.id.txzqid);
                txzqid.setText(Html.fromHtml("<font color='#B94B56'>*</font>" + " 提醒周期"));

                TextView MdaTitle = helper.getView(R.id.MdaTitle);
                final EditText dosage = helper.getView(R.id.dosage);
                final TextView drugName = helper.getView(R.id.drugName);
                final TextView drugFrequencystart = helper.getView(R.id.drugFrequencystart);
                final TextView drugFrequencyend = helper.getView(R.id.drugFrequencyend);
                ImageView MdaEdit = helper.getView(R.id.MdaEdit);
                // The binding position counts the header, so the first clock is titled "提醒1".
                MdaTitle.setText("提醒" + helper.getBindingAdapterPosition());
                // Rows are recycled, so the watcher from the last binding is removed first.
                // Otherwise setText below would fire it and write this item's text into the old
                // item and set isClockBoolean.
                if (dosage.getTag() instanceof TextWatcher) {
                    dosage.removeTextChangedListener((TextWatcher) dosage.getTag());
                }
                // The text is set before the new watcher is attached, so filling the row does not
                // count as an edit.
                dosage.setText(item.getClockDesc());
                // Puts the cursor at the end of the existing note.
                if (!TextUtils.isEmpty(item.getClockDesc())) {
                    dosage.setSelection(item.getClockDesc().length());
                }
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // All three callbacks keep the cursor at the end of the text.
                        dosage.setSelection(s.length());
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        dosage.setSelection(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        dosage.setSelection(s.length());
                        // Copies each change into the bound item, so the item holds the latest
                        // note without any save step.
                        item.setClockDesc(String.valueOf(s));
                        isClockBoolean = true;
                    }
                };
                dosage.addTextChangedListener(textWatcher);
                // The tag holds the watcher so the next binding of this view can find it and
                // remove it.
                dosage.setTag(textWatcher);
                drugName.setText(item.getShowTime());

                MdaEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For userType "1", a clock whose clockStatus is "1" only shows popup 1107
                        // and is not removed. Every other case asks through popup 1108 before
                        // deleting.
                        if (SPUtils.get(mContext, "userType", "").equals("1")) {
                            //状态为1时不允许删除
                            if ("1".equals(item.getClockStatus())) {
                                new XPopup.Builder(MedicationRemindActivity.this).asCustom(
                                        new ComCenter2Pop(MedicationRemindActivity.this, 1107)).show();
                            } else {
                                new XPopup.Builder(MedicationRemindActivity.this).asCustom(
                                        new ComCenter2Pop(MedicationRemindActivity.this, 1108, new ComCenter2Pop.ComPopInterLisnter() {
                                            @Override
                                            public void mComPopInterLisnter() {
                                                // The minus one turns the adapter position, which
                                                // counts the header, into the index in the data
                                                // list, so the third row (adapter position 3)
                                                // removes data index 2.
                                                adapterClick.remove(helper.getBindingAdapterPosition() - 1);
                                                isClockBoolean = true;
                                            }
                                        })).show();
                            }
                        } else {
                            new XPopup.Builder(MedicationRemindActivity.this).asCustom(
                                    new ComCenter2Pop(MedicationRemindActivity.this, 1108, new ComCenter2Pop.ComPopInterLisnter() {
                                        @Override
                                        public void mComPopInterLisnter() {
                                            // Same header offset as the branch above.
                                            adapterClick.remove(helper.getBindingAdapterPosition() - 1);
                                            isClockBoolean = true;
                                        }
                                    })).show();
                        }
                    }
                });
                // The empty-string prefix turns the date value into display text.
                drugFrequencystart.setText("" + item.getStartDate());
                drugFrequencyend.setText("" + item.getEndDate());
                //点击弹出
                drugName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TakeTimePopwindow takeTimePopwindow = new TakeTimePopwindow(MedicationRemindActivity.this);
                        if (TextUtils.isEmpty(item.getShowTime())) {
                            // With no time set yet, the picker starts at the current hour and
                            // minute, taken from indices 3 and 4 of
                            // CommonUtil.getTimeByCalendar().
                            takeTimePopwindow.setHours(CommonUtil.getTimeByCalendar()[3]);
                            takeTimePopwindow.setMintues(CommonUtil.getTimeByCalendar()[4]);
                        } else {
                            // Otherwise showTime is expected as "HH:mm", so "08:30" opens the
                            // picker at hour "08" and minute "30".
                            String[] split = item.getShowTime().split(":");
                            takeTimePopwindow.setHours(split[0] == null ? CommonUtil.getTimeByCalendar()[3] : split[0]);
                            takeTimePopwindow.setMintues(split[1] == null ? CommonUtil.getTimeByCalendar()[4] : split[1]);
                        }
                        // The soft keyboard is kept closed and the popup is not moved up for it,
                        // since the picker needs no typing.
                        new XPopup.Builder(MedicationRemindActivity.this).autoOpenSoftInput(false).moveUpToKeyboard(false).asCustom(takeTimePopwindow).show();
                        takeTimePopwindow.setmTakeInterfaceListener(new TakeTimePopwindow.mTakeListener() {
                            @Override
                            public void mTakeInterfaceListener(String strTime, String timeDate) {
                                drugName.setText(strTime);
                                // strTime becomes the display time that getClickData joins to the
                                // dates, and timeDate is stored as the clock time.
                                item.setShowTime(strTime);
                                try {
                                    // If setting the clock time throws, the error is only logged,
                                    // and the display time set above stays.
                                    item.setClockTime(timeDate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Rebinds every row; item already holds the new time, so the rows
                                // redraw from it.
                                notifyDataSetChanged();
                                isClockBoolean = true;
                            }
                        });
                    }
                });
                //点击弹出
                drugFrequencystart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PressureTimePopwindow pressureTimePopwindow = new PressureTimePopwindow(MedicationRemindActivity.this);
                        new XPopup.Builder(MedicationRemindActivity.this).moveUpToKeyboard(false).asCustom(pressureTimePopwindow).show();
                        pressureTimePopwindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                            @Override
                            public void mTimeInterFaceLinstener(String strYear, String strDate) {
                                drugFrequencystart.setText("" + strDate);
                                // getClickData parses this value with "yyyy-MM-dd", so the
                                // picker's strDate has to come in that format; strYear is not
                                // used.
                                item.setStartDate(strDate);
                                notifyDataSetChanged();
                                isClockBoolean = true;
                            }
                        });
                    }
                });
                //用药周期结束
                drugFrequencyend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PressureTimePopwindow pressureTimePopwindow = new PressureTimePopwindow(MedicationRemindActivity.this);
                        new XPopup.Builder(MedicationRemindActivity.this).moveUpToKeyboard(false).asCustom(pressureTimePopwindow).show();
                        pressureTimePopwindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                            @Override
                            public void mTimeInterFaceLinstener(String strYear, String strDate) {
                                drugFrequencyend.setText("" + strDate);
                                // The end date follows the same format rule as the start date, and
                                // getClickData may move it before checking.
                                item.setEndDate(strDate);
                                notifyDataSetChanged();
                                isClockBoolean = true;
                            }
                        });
                    }
                });
            }
        };
        recyContent.setAdapter(adapterClick);
        // This view is added as the list header, not a footer. It shows the drug name, the drug
        // detail and an explanatory line.
        View footerView = getLayoutInflater().inflate(R.layout.activity_medication_advice_remind_header, null);
        drugTitle = footerView.findViewById(R.id.drugTitle);
        drugdetail = footerView.findViewById(R.id.drugdetail);
        descIds = footerView.findViewById(R.id.descIds);
        // For userType "1" the line says that enabled reminders are synced into the phone calendar
        // and pushed as calendar reminders.
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            descIds.setText("吃药提醒开启后，该提醒会自动同步设置到您的手机日历中，以日历提醒的形式推送给您。您可根据实际需要选择是否开启提醒。");
        }

        // With no drug name a grey placeholder is shown instead.
        if (TextUtils.isEmpty(strName)) {
            drugTitle.setText("暂时未设置药品信息");
            drugTitle.setTextColor(Color.parseColor("#B3B3B3"));
        } else {
            drugTitle.setText("" + strName);
        }
        // The detail line is hidden entirely when there is no text, so no empty gap is left.
        if (!TextUtils.isEmpty(strdetail)) {
            drugdetail.setVisibility(View.VISIBLE);
            drugdetail.setText(strdetail);
        } else {
            drugdetail.setVisibility(View.GONE);
        }
        adapterClick.addHeaderView(footerView);
        // Keeps the header visible even when every clock has been deleted and the list is empty.
        adapterClick.setHeaderAndEmpty(true);
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a blank clock at the end of the list; it must be filled in before
                // getClickData will let the list through.
                adapterClick.addData(new MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean());
                isClockBoolean = true;
            }
        });
        addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the check-and-save path, the same one the back-icon popup runs.
                getClickData();
            }
        });
    }

    /**
     * Checks the clocks in list order and stops at the first problem, showing a toast for it.
     * Nothing is saved or returned until every row passes.
     */
    public void getClickData() {
        if (adapterClick != null && adapterClick.getData() != null) {
            for (int i = 0; i < adapterClick.getData().size(); i++) {
                if (adapterClick.getData().get(i) instanceof MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean) {
                    MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean clockListBean = (MedicationDetailBean.DataDTO.DrugListDTO.ClockListBean) adapterClick.getData().get(i);
                    // The four empty checks run in this order: time, note, start date, end date. A
                    // row missing both time and note reports only the time.
                    if (TextUtils.isEmpty(clockListBean.getShowTime())) {
                        ToastUtil.toastShortMessage("请选择提醒时间");
                        return;
                    }
                    if (TextUtils.isEmpty(clockListBean.getClockDesc())) {
                        ToastUtil.toastShortMessage("请填写用药备注");
                        return;
                    }
                    if (TextUtils.isEmpty(clockListBean.getStartDate())) {
                        ToastUtil.toastShortMessage("请选择用药周期的开始时间");
                        return;
                    }
                    if (TextUtils.isEmpty(clockListBean.getEndDate())) {
                        ToastUtil.toastShortMessage("请选择用药周期的结束时间");
                        return;
                    }
                    try {
                        String endTime = clockListBean.getEndDate();
                        // The end date is compared by day with today. If it is today or earlier,
                        // tomorrow is used in its place, in this local endTime only; the stored
                        // item keeps its own date.
                        String currentTime = getTimesmorning();
                        long enLong = CommonUtil.stringToLong(endTime, "yyyy-MM-dd");
                        long nowLong = CommonUtil.stringToLong(currentTime, "yyyy-MM-dd");
                        if (enLong <= nowLong) {
                            endTime = getTomrrDay();
                        }
                        // Both ends take the row's reminder time. For example, with a start two
                        // days from now at 08:00 and an end date of today, the end becomes
                        // tomorrow at 08:00, which is before the start, so the toast is shown and
                        // nothing is saved.
                        String startTime = clockListBean.getStartDate() + " " + clockListBean.getShowTime();
                        endTime = endTime + " " + clockListBean.getShowTime();
                        long longStart = CommonUtil.stringToLong(startTime, "yyyy-MM-dd HH:mm");
                        long longEnd = CommonUtil.stringToLong(endTime, "yyyy-MM-dd HH:mm");
                        // An end before the start is rejected; equal start and end pass.
                        if (longEnd < longStart) {
                            ToastUtil.toastShortMessage("设置失败，请检查日期设置");
                            return;
                        }
                        if (longEnd < System.currentTimeMillis()) {
                            ToastUtil.toastShortMessage("设置失败，请检查日期设置");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when every row has passed. medFirst decides between posting to the
            // server and handing the list back.
            if (medFirst) {
                savedrugList();
            } else {
                Intent intent = new Intent();
                intent.putExtra("clockList", (Serializable) adapterClick.getData());
                intent.putExtra("parentPosition", parentPosition);
                intent.putExtra("childPosition", childPosition);
                // Result code 273 carries the edited list and the two positions back to the
                // caller.
                setResult(273, intent);
                finish();
            }
        }
    }

    /**
     * 获得明天的日期
     */
    public static String getTomrrDay() {
        // Adds one calendar day to now, so the month and year roll over at their ends. The date is
        // formatted as yyyy-MM-dd in the default time zone.
        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String tomorTime = sdf.format(date);
        return tomorTime;
    }

    /**
     * 获得今天的日期
     */
    public static String getTimesmorning() {
        // Clearing the time fields does not change the output, because only the date part is
        // formatted; the result is today's date as yyyy-MM-dd.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String tomorTime = sdf.format(cal.getTimeInMillis());
        return tomorTime;
    }

    /**
     * 保存用药提醒
     */
    public void savedrugList() {
        // The request carries the uid from shared preferences, drugId, and clockStr, which holds
        // every clock in the list serialized as one JSON array by Gson.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("drugId", "" + drugId);
        params.put("clockStr", "" + new Gson().toJson(adapterClick.getData()));
        String saveDrugClockApis = SPUtils.get(mContext, "userType", "").equals("1") ?
                new HttpManageApi().saveDrugClockApi :
                new HttpManageApi().saveDrugClockApi;
        // The response comes back as a raw String. The last observeOn moves the callbacks to the
        // main thread, so onNext can show toasts and finish the activity.
        HttpManagerService.request(mContext, HttpMethod.POST, saveDrugClockApis,
                        String.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base activity so it can be disposed with
                        // the screen.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // A body that is not valid JSON throws here and is only logged, so the
                            // user sees no message.
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.optString("code");
                            // Only code "0" closes the screen with the result. Any other code, and
                            // any error, leave the screen open with a message.
                            if (code.equals("0")) {
                                Intent intent = new Intent();
                                intent.putExtra("clockList", (Serializable) adapterClick.getData());
                                intent.putExtra("parentPosition", parentPosition);
                                intent.putExtra("childPosition", childPosition);
                                setResult(273, intent);
                                finish();
                            } else {
                                ToastUtil.toastShortMessage("保存失败，请稍后重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the screen open with its edits, so the user can
                        // try again.
                        ToastUtil.toastShortMessage("保存失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取用药提醒列表
     */
    public void getdrugList() {
        // Loads the saved clocks for drugId: userType "1" uses indicatorListUrl, and other users
        // use getDrugClockListApi.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("drugId", "" + drugId);
        String getDrugClockListApis = SPUtils.get(mContext, "userType", "").equals("1") ?
                new HttpManageApi().indicatorListUrl :
                new HttpManageApi().getDrugClockListApi;
        HttpManagerService.request(mContext, HttpMethod.POST, getDrugClockListApis,
                        DrugClockBean.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DrugClockBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(DrugClockBean drugClockBeans) {
                        // Only code 0 replaces the rows, and the whole list is swapped for the
                        // server data; any other code or an error leaves the list unchanged and
                        // shows nothing.
                        if (drugClockBeans.getCode() == 0) {
                            adapterClick.setNewData(drugClockBeans.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOnMainThread(EventMessageBean event) {
    }
}
