/*
 * Presents and saves a blood-pressure management plan: a target, a management cycle, a recording
 * frequency, a start time, and a drug list with per-drug reminders. initData reads the ids from
 * the launching intent and binds the drug list to an adapter. For an existing plan it loads the
 * plan from the server into the shared `data` bean and the labels. Each popup writes its pick both
 * into a visible label and into `data`, and the drug list is edited through the add popup, the
 * delete-mode toggle and TakeMedicineServieActivity. Submitting checks that the labels are filled,
 * posts the values held in `data` plus the two text fields, then notifies the activity-scoped
 * event bus and closes.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.MedPlanItemBean;
import com.obvera.client.bean.PressurePlanBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.MedPlanAddPopwindow;
import com.obvera.client.popview.PressureCyclePopWindow;
import com.obvera.client.popview.PressureFrequencyPopwindow;
import com.obvera.client.popview.PressureTimePopwindow;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.NestedListView;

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

//血压计划选择的页面
public class PressurePlanningActivity extends BaseActivity {

    /**
     * Read from the intent extras in initData. Sent unchanged with the load and save requests,
     * each through "" + value, so a missing extra goes out as the text "null".
     */
    private String uid;
    private String cardId;
    private String manageId;
    private String indicatorId;
    private String manageStatus;
    private RelativeLayout shanchu;
    private RelativeLayout addplan;
    private TextView fanganname;
    private GlideImageView tijiao;
    private TextView title;
    private GlideImageView left_back;
    private RelativeLayout relView;
    private RelativeLayout guanlizhouqirel;
    private RelativeLayout jilupincirel;
    private RelativeLayout kaishishijianrel;
    private TextView kaishishijianclick;
    private TextView jhmuclick;
    private TextView jilupincclick;
    /**
     * Bound to dlistView in getDrugData, and replaced by a new adapter over the server list when
     * getData receives drugs.
     */
    private CommAdapter<PressurePlanBean.DataBean.DrugListBean> mAdapter;
    private NestedListView dlistView;

    /**
     * Working drug list that the adapter, the row click handlers, the add popup and
     * onActivityResult all read and change by position. getData reassigns it to the server's list,
     * and the handlers read the field at click time, so they follow the new list.
     */
    private List<PressurePlanBean.DataBean.DrugListBean> drugList = new ArrayList<>();
    /**
     * Holds every value chosen on this page, and putData reads the cycle, frequency, start time
     * and drug list from it. It starts empty for a new plan and is replaced wholesale by the
     * server copy in getData, so values the user never touches keep their loaded values.
     */
    private PressurePlanBean.DataBean data = new PressurePlanBean.DataBean();
    private EditText otherDrug;
    private EditText jhmuTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // The status bar is made translucent above, so on API levels above 19 relView is pushed
        // down by the status-bar height to keep it clear of the bar. This relies on relView having
        // already been looked up in initView by this point.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) { //如果 API level 是大于19的话
            //动态的设置状态栏的高度
            int statusBarHeightInPx = StatusBarUtil.getStatusBarHeight(mContext);
            //获取当前控件的布局对象
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            //设置当前控件布局的上边距
            params.setMargins(0, statusBarHeightInPx, 0, 0);//topMargin表示距离系统状态栏的高度
            relView.setLayoutParams(params);
        }
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void initView() {
        shanchu = findViewById(R.id.shanchu);
        addplan = findViewById(R.id.addplan);
        fanganname = findViewById(R.id.fanganname);
        tijiao = findViewById(R.id.tijiao);
        title = findViewById(R.id.title);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fanganname.setText("二、用药方案（选填）");
        // getExtras() is dereferenced directly here and in initData, so the launching intent must
        // carry an extras bundle.
        title.setText(getIntent().getExtras().getString("title"));

        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the fast-click window are dropped, so a double tap cannot
                // send two save requests.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                putData();
            }
        });

        // Toggles delete mode for the whole list. If typeAll is 1, every item's isSelect is
        // cleared and typeAll becomes 0; otherwise every item is set to 1. Rows with isSelect 1
        // show the remove icon and are removed on tap. With an empty list nothing happens and
        // typeAll keeps its value.
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drugList == null || drugList.size() <= 0) {
                    return;
                }
                if (data.getTypeAll() == 1) {
                    for (int i = 0; i < drugList.size(); i++) {
                        drugList.get(i).setIsSelect(0);
                    }
                    data.setTypeAll(0);
                } else {
                    for (int i = 0; i < drugList.size(); i++) {
                        drugList.get(i).setIsSelect(1);
                    }
                    data.setTypeAll(1);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        addplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached after show(). On confirm it builds a drug entry from
                // the popup's three names with an empty clock list, so the row shows the
                // no-reminder icon.
                MedPlanAddPopwindow menuWindow = new MedPlanAddPopwindow(PressurePlanningActivity.this, 1);
                new XPopup.Builder(PressurePlanningActivity.this)
                        .autoOpenSoftInput(true)
                        .asCustom(menuWindow)
                        .show();
                menuWindow.setsMedPlanListener(new MedPlanAddPopwindow.MedPlanListener() {
                    @Override
                    public void getMedPlanData(MedPlanItemBean bean) {

                        PressurePlanBean.DataBean.DrugListBean drugbean = new PressurePlanBean.DataBean.DrugListBean();
                        drugbean.setDrugName(bean.getYpmcName());
                        drugbean.setDrugDose(bean.getYyjlName());
                        drugbean.setDrugDesc(bean.getYybzName());
                        drugbean.setClockList(new ArrayList<>());
                        drugList.add(drugbean);
                        // Re-links data's list to drugList so that putData serializes the local
                        // list, including items added before a server load replaced data.
                        data.setDrugList(drugList);
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        relView = findViewById(R.id.relView);
        guanlizhouqirel = findViewById(R.id.guanlizhouqirel);
        jilupincirel = findViewById(R.id.jilupincirel);
        kaishishijianrel = findViewById(R.id.kaishishijianrel);
        kaishishijianclick = findViewById(R.id.kaishishijianclick);
        jhmuclick = findViewById(R.id.jhmuclick);
        jhmuTxt = findViewById(R.id.jhmuTxt);
        jilupincclick = findViewById(R.id.jilupincclick);
        otherDrug = findViewById(R.id.otherDrug);
        dlistView = findViewById(R.id.dlistView);
        guanlizhouqirel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Management-cycle picker. The label shows circleLabel followed by circle, while
                // data stores circleLabel as manageCycle and the numeric type as a string. For
                // example, type 2 is stored as "2".
                PressureCyclePopWindow menuWindow = new PressureCyclePopWindow(mActivity);
                new XPopup.Builder(mActivity).moveUpToKeyboard(false)
                        .autoOpenSoftInput(false).
                        asCustom(menuWindow).show();

                menuWindow.setmListener(new PressureCyclePopWindow.CircleInterfaceListener() {
                    @Override
                    public void mCircleInterfaceListener(String circleLabel, String circle, int type) {
                        jhmuclick.setText(circleLabel + circle);
                        data.setManageCycle(circleLabel);
                        data.setManageCycleType(type + "");
                    }
                });

            }
        });

        jilupincirel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recording-frequency picker. Cycle "1", cycleLabel "周" and Frequency "3" display
                // as "1周3次". The type, frequency and cycle are stored separately in data for
                // putData.
                PressureFrequencyPopwindow menuWindow = new PressureFrequencyPopwindow(mActivity);
                new XPopup.Builder(mActivity).moveUpToKeyboard(false).asCustom(menuWindow).show();

                menuWindow.setmListener(new PressureFrequencyPopwindow.FrequencyInterfaceListener() {
                    @Override
                    public void mFrequencyListener(int cycleType, String cycleLabel, String Frequency, String Cycle) {
                        jilupincclick.setText(Cycle + cycleLabel + Frequency + "次");
                        data.setRemindCycleType(cycleType + "");
                        data.setRemindFrequency(Frequency);
                        data.setRemindCycle(Cycle);
                    }
                });
            }
        });

        kaishishijianrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start-time picker. Only label is used, both as the displayed text and as data's
                // startTime; pickerData is not read here.
                PressureTimePopwindow popwindow = new PressureTimePopwindow(mActivity);
                new XPopup.Builder(mActivity).moveUpToKeyboard(false).asCustom(popwindow).show();

                popwindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                    @Override
                    public void mTimeInterFaceLinstener(String pickerData, String label) {
                        kaishishijianclick.setText(label);
                        data.setStartTime(label);
                    }
                });
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pressure_planning;
    }

    @Override
    public void initData() {

        uid = getIntent().getExtras().getString("uid");
        cardId = getIntent().getExtras().getString("cardId");
        manageId = getIntent().getExtras().getString("manageId");
        indicatorId = getIntent().getExtras().getString("indicatorId");
        manageStatus = getIntent().getExtras().getString("manageStatus");
        // Binding the adapter first means that mAdapter exists for the add and toggle handlers
        // even when no plan is loaded.
        getDrugData();
        // If the isNew extra is absent, Bundle.getBoolean returns false, so the existing plan is
        // loaded.
        if (!getIntent().getExtras().getBoolean("isNew")) {
            getData();
        }
    }

    public void getDrugData() {

        // Each row's text and icon come from its bean, and the buttons in the row act on drugList
        // by position.
        mAdapter = new CommAdapter<PressurePlanBean.DataBean.DrugListBean>(drugList, mContext, R.layout.layout_pressure_item) {
            @Override
            protected void convert(final ViewHolder holder, final PressurePlanBean.DataBean.DrugListBean drugListBean, final int position) {
                final TextView name = (TextView) holder.getView(R.id.name);
                EditText edcontent = (EditText) holder.getView(R.id.edcontent);

                RelativeLayout tixing = (RelativeLayout) holder.getView(R.id.tixing);
                GlideImageView botimg = (GlideImageView) holder.getView(R.id.botimg);
                // Rows are numbered from 1, so the item at position 0 shows "药品1".
                name.setText("药品" + (position + 1));

                // Builds "name,dose,desc" and skips any empty part. For example, name "A", an
                // empty dose and desc "B" give "A,B".
                StringBuffer stringBuffer = new StringBuffer(drugListBean.getDrugName());
                if (!TextUtils.isEmpty(drugListBean.getDrugDose())) {
                    stringBuffer.append(",");
                    stringBuffer.append(drugListBean.getDrugDose());
                }
                if (!TextUtils.isEmpty(drugListBean.getDrugDesc())) {
                    stringBuffer.append(",");
                    stringBuffer.append(drugListBean.getDrugDesc());
                }
                edcontent.setText(stringBuffer.toString());

                tixing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // In delete mode a tap removes this row and redraws, which renumbers the
                        // rows after it. Otherwise the tap opens the reminder editor with the bean
                        // and its position.
                        if (drugListBean.getIsSelect() == 1) {
                            drugList.remove(position);
                            notifyDataSetChanged();

                        } else {
                            Intent intent;
                            intent = new Intent(PressurePlanningActivity.this, TakeMedicineServieActivity.class);
                            intent.putExtra("drugListBean", drugListBean);
                            intent.putExtra("position", position);
                            // Request code 0 is what onActivityResult matches to write the edited
                            // bean back at the same position.
                            startActivityForResult(intent, 0);

                        }
                    }
                });
                // Icon priority: the remove icon in delete mode, else a has-reminder icon when the
                // clock list is non-empty, else the no-reminder icon.
                if (drugListBean.getIsSelect() == 1) {
                    botimg.loadDrawable(R.drawable.removeimg);
                } else {
                    if (drugListBean.getClockList() != null && drugListBean.getClockList().size() > 0) {
                        botimg.loadDrawable(R.drawable.dhavetixing);
                    } else {
                        botimg.loadDrawable(R.drawable.notiimgno);
                    }

                }
            }
        };
        dlistView.setAdapter(mAdapter);
    }

    public void getData() {

        // Loads the saved plan identified by uid, cardId and manageId. The response is handled on
        // the main thread so that it can write to the views.
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid, new boolean[0]);
        params.put("cardId", "" + cardId, new boolean[0]);
        params.put("manageId", "" + manageId, new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getManageInfoUrl, PressurePlanBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PressurePlanBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PressurePlanBean bean) {
                        // Only a response with code 0 and a data body changes the page; any other
                        // response leaves it as it is.
                        if (bean.getCode() == 0) {
                            if (bean.getData() != null) {

                                // From here, popup picks and putData work on the server's bean
                                // rather than the initial empty one.
                                data = bean.getData();
                                jhmuTxt.setText(bean.getData().getTarget());
                                // The management cycle type selects the unit suffix: "1" is week,
                                // "2" is month and "3" is year. For example, cycle "3" with type
                                // "2" shows "3月". Any other type leaves the label empty, which
                                // blocks saving until a cycle is picked.
                                if (bean.getData().getManageCycleType().equals("1")) {
                                    jhmuclick.setText(bean.getData().getManageCycle() + "周");
                                } else if (bean.getData().getManageCycleType().equals("2")) {
                                    jhmuclick.setText(bean.getData().getManageCycle() + "月");
                                } else if (bean.getData().getManageCycleType().equals("3")) {
                                    jhmuclick.setText(bean.getData().getManageCycle() + "年");
                                }
                                // The reminder cycle type "0" is day, "1" is week and "2" is
                                // month, so cycle "1", type "1" and frequency "2" show "1周2次".
                                if (bean.getData().getRemindCycleType().equals("0")) {
                                    jilupincclick.setText(bean.getData().getRemindCycle() + "日" + bean.getData().getRemindFrequency() + "次");
                                } else if (bean.getData().getRemindCycleType().equals("1")) {
                                    jilupincclick.setText(bean.getData().getRemindCycle() + "周" + bean.getData().getRemindFrequency() + "次");
                                } else if (bean.getData().getRemindCycleType().equals("2")) {
                                    jilupincclick.setText(bean.getData().getRemindCycle() + "月" + bean.getData().getRemindFrequency() + "次");
                                }


                                kaishishijianclick.setText(bean.getData().getStartTime());
                                otherDrug.setText(bean.getData().getOtherDrug());

                                // The list and adapter are replaced only when the server returns
                                // drugs. With an empty or absent list, drugList and the current
                                // adapter stay as they were.
                                if (bean.getData().getDrugList() != null && bean.getData().getDrugList().size() > 0) {
                                    drugList = bean.getData().getDrugList();
                                    // Builds its rows the same way as the adapter in getDrugData,
                                    // but bound to the server list, and its handlers remove from
                                    // and edit that list.
                                    mAdapter = new CommAdapter<PressurePlanBean.DataBean.DrugListBean>(drugList, mContext, R.layout.layout_pressure_item) {
                                        @Override
                                        protected void convert(final ViewHolder holder, final PressurePlanBean.DataBean.DrugListBean drugListBean, final int position) {
                                            final TextView name = (TextView) holder.getView(R.id.name);
                                            EditText edcontent = (EditText) holder.getView(R.id.edcontent);
                                            RelativeLayout tixing = (RelativeLayout) holder.getView(R.id.tixing);
                                            GlideImageView botimg = (GlideImageView) holder.getView(R.id.botimg);
                                            name.setText("药品" + (position + 1));

                                            StringBuffer stringBuffer = new StringBuffer();
                                            stringBuffer.append(drugListBean.getDrugName());
                                            if (!TextUtils.isEmpty(drugListBean.getDrugDose())) {
                                                stringBuffer.append(",");
                                                stringBuffer.append(drugListBean.getDrugDose());
                                            }
                                            if (!TextUtils.isEmpty(drugListBean.getDrugDesc())) {
                                                stringBuffer.append(",");
                                                stringBuffer.append(drugListBean.getDrugDesc());
                                            }
                                            edcontent.setText(stringBuffer.toString());

                                            tixing.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if (drugListBean.getIsSelect() == 1) {
                                                        drugList.remove(position);
                                                        notifyDataSetChanged();

                                                    } else {

                                                        Intent intent;
                                                        intent = new Intent(PressurePlanningActivity.this, TakeMedicineServieActivity.class);
                                                        intent.putExtra("drugListBean", drugListBean);
                                                        intent.putExtra("position", position);
                                                        startActivityForResult(intent, 0);

                                                    }
                                                }
                                            });
                                            if (drugListBean.getIsSelect() == 1) {
                                                botimg.loadDrawable(R.drawable.removeimg);
                                            } else {
                                                if (drugListBean.getClockList() != null && drugListBean.getClockList().size() > 0) {
                                                    botimg.loadDrawable(R.drawable.dhavetixing);
                                                } else {
                                                    botimg.loadDrawable(R.drawable.notiimgno);
                                                }

                                            }
                                        }
                                    };
                                    dlistView.setAdapter(mAdapter);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown. The labels stay empty, so putData's
                        // checks stop a save until the user fills them in.
                        ToastUtil.toastShortMessage("加载失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the inherited dispose after the base teardown.
        dispose();
    }

    /**
     * Receives EventMessageBean on the main thread and takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 0) {

            if (drugList != null && drugList.size() > 0) {
                // The editor must return the edited bean and its position in the extras. A null
                // bean changes nothing.
                PressurePlanBean.DataBean.DrugListBean drugListBean = (PressurePlanBean.DataBean.DrugListBean) data.getExtras().getSerializable("drugListBean");
                int mposition = data.getExtras().getInt("position");
                if (drugListBean != null) {
                    // Replaces the entry whose index equals the returned position. A position
                    // outside the current list replaces nothing, but the list is still re-linked
                    // to data.
                    for (int i = 0; i < drugList.size(); i++) {

                        if (mposition == i) {
                            drugList.set(i, drugListBean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    this.data.setDrugList(drugList);
                }
            }
        }
    }

    /**
     * Validates the displayed labels, not the fields of data, in the order target, cycle,
     * frequency, start time, and stops at the first empty one with its own toast. Labels filled by
     * getData count as filled.
     */
    public void putData() {

        if (TextUtils.isEmpty(jhmuTxt.getText().toString())) {
            ToastUtil.toastShortMessage("计划目标不能为空");
            return;
        }
        if (TextUtils.isEmpty(jhmuclick.getText().toString())) {
            ToastUtil.toastShortMessage("管理周期不能为空");
            return;
        }
        if (TextUtils.isEmpty(jilupincclick.getText().toString())) {
            ToastUtil.toastShortMessage("记录频次不能为空");
            return;
        }
        if (TextUtils.isEmpty(kaishishijianclick.getText().toString())) {
            ToastUtil.toastShortMessage("开始时间不能为空");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid, new boolean[0]);
        params.put("cardId", "" + cardId, new boolean[0]);
        params.put("manageId", "" + manageId, new boolean[0]);
        params.put("indicatorId", "" + indicatorId, new boolean[0]);
        // The saved status is always the constant "1", whatever manageStatus the intent carried.
        params.put("manageStatus", "1", new boolean[0]);

        params.put("target", "" + jhmuTxt.getText().toString(), new boolean[0]);
        params.put("manageCycle", "" + data.getManageCycle(), new boolean[0]);
        params.put("manageCycleType", "" + data.getManageCycleType(), new boolean[0]);

        params.put("remindCycle", "" + data.getRemindCycle(), new boolean[0]);
        params.put("remindCycleType", "" + data.getRemindCycleType(), new boolean[0]);
        params.put("remindFrequency", "" + data.getRemindFrequency(), new boolean[0]);

        params.put("startTime", "" + data.getStartTime(), new boolean[0]);

        // The drug list is sent as one JSON array string built with Gson. A null list serializes
        // as "null".
        params.put("drugStr", "" + new Gson().toJson(data.getDrugList()).toString(), new boolean[0]);
        params.put("otherDrug", "" + otherDrug.getText().toString(), new boolean[0]);
        // The save response is read as a raw string and parsed as JSON here instead of being
        // mapped to a bean.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().saveManageUrl, String.class, params)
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

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // optString returns "" when code is missing, so such a response takes
                            // the failure branch. A body that is not JSON lands in the catch block
                            // with the same toast.
                            String code = object.optString("code");
                            if (code.equals("0")) {

                                ToastUtil.toastShortMessage("修改成功");
                                // Posts an EventMessageBean tagged "PressurePlanningActivity" on
                                // this activity's scoped bus before finishing.
                                EventBusActivityScope.getDefault(PressurePlanningActivity.this).post(new EventMessageBean("PressurePlanningActivity"));
                                finish();
                            } else {

                                ToastUtil.toastShortMessage("修改失败");
                            }

                        } catch (Exception e) {
                            ToastUtil.toastShortMessage("修改失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Network or request errors show the same failure toast, and the page
                        // stays open so the user can retry.
                        ToastUtil.toastShortMessage("修改失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
