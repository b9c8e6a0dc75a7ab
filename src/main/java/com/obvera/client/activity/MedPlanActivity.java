/*
 * Shows and edits a medication plan made of drug groups, each holding its own list of drugs. The
 * plan is loaded for the "uid" and "cardId" from the intent, and its groups are shown in a list
 * with a nested list of drugs inside each row. Every edit changes dataBeanList in place: adding a
 * group, adding a drug, marking drugs and then removing them, or taking back a drug edited on the
 * reminder screen through onActivityResult. The outer adapter's notifyDataSetChanged is overridden
 * to unlock the submit button. putData then sends the whole list as JSON and closes the screen
 * when the reply code is "0". The "isManager" extra (default "1") decides whether any editing
 * controls are shown.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.DrMedPlanBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.MedPlanItemBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.MedPlanAddPopwindow;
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

/**
 * 用药方案
 */
public class MedPlanActivity extends BaseActivity {

    /**
     * guihuarel holds the add-group control and is hidden for non-managers. relView is the top bar
     * that onCreate moves below the status bar.
     */
    private RelativeLayout guihuarel, relView;
    private GlideImageView addguiimg;
    /**
     * Submit button; it starts disabled and only changeTiJiaoView enables it.
     */
    GlideImageView tijiaoimg;
    public GlideImageView left_back;
    /**
     * Stays null until the first successful fetch, and the add-group callback checks for that
     * before notifying.
     */
    private CommAdapter<DrMedPlanBean.DataBean> sCommadapter;
    private NestedListView listView;
    private String uid, cardId;
    /**
     * Model shared by the whole screen: each add, removal and reminder result edits this list, and
     * putData serializes it as it is.
     */
    private List<DrMedPlanBean.DataBean> dataBeanList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_med_plan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets content draw under it, so above KitKat the top bar gets a
        // top margin equal to the status-bar height.
        setStatusBarTranslucent(true);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // relView is read here after super.onCreate, so initView must already have found it.
            // The new params copy the existing width and height before the margin is added.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initView() {
        guihuarel = (RelativeLayout) findViewById(R.id.guihuarel);
        relView = (RelativeLayout) findViewById(R.id.relView);
        addguiimg = (GlideImageView) findViewById(R.id.addguiimg);
        tijiaoimg = (GlideImageView) findViewById(R.id.tijiaoimg);
        // The button stays unusable until something in the plan changes.
        tijiaoimg.setEnabled(false);
        listView = (NestedListView) findViewById(R.id.listView);
        left_back = (GlideImageView) findViewById(R.id.left_back);

        // getExtras() must not be null. A missing "isManager" counts as "1", so the controls are
        // shown unless the caller passes some other value.
        if (getIntent().getExtras().getString("isManager", "1").equals("1")) {
            guihuarel.setVisibility(View.VISIBLE);
        } else {
            guihuarel.setVisibility(View.GONE);
        }

        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the pop-up for adding a whole drug group.
        addguiimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MedPlanAddPopwindow medPlanAddPopwindow = new MedPlanAddPopwindow(MedPlanActivity.this);
                new XPopup.Builder(MedPlanActivity.this)
                        .autoOpenSoftInput(true)
                        .asCustom(medPlanAddPopwindow)
                        .show();

                // The listener is attached after show(); the group name is taken from the pop-up's
                // famcName.
                medPlanAddPopwindow.setsMedPlanListener(new MedPlanAddPopwindow.MedPlanListener() {
                    @Override
                    public void getMedPlanData(MedPlanItemBean medPlanItemBean) {

                        // A new group gets manageId "0", drugType "2" and an empty drug list. The
                        // empty list lets the nested adapter and the per-group add button work on
                        // it right away.
                        DrMedPlanBean.DataBean dataBean = new DrMedPlanBean.DataBean();
                        dataBean.setName(medPlanItemBean.getFamcName());
                        dataBean.setManageId("0");
                        dataBean.setOtherDrug(medPlanItemBean.getFamcName());
                        dataBean.setDrugProName(medPlanItemBean.getFamcName());
                        dataBean.setDrugType("2");
                        dataBean.setDrugList(new ArrayList<>());

                        // isNewAdd 1 gives the row a different background colour when it is bound.
                        dataBean.setIsNewAdd(1);
                        dataBeanList.add(dataBean);

                        // If the adapter exists, its overridden notifyDataSetChanged also enables
                        // submit. Before the first fetch there is no adapter, so submit is enabled
                        // directly.
                        if (sCommadapter != null) {
                            sCommadapter.notifyDataSetChanged();
                        } else {
                            changeTiJiaoView();
                        }
                    }
                });

            }
        });

        tijiaoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putData();
            }
        });

    }

    @Override
    public void initData() {
        // A missing extra is null, and the "" + uid concatenation then sends the literal text
        // "null".
        uid = getIntent().getExtras().getString("uid");
        cardId = getIntent().getExtras().getString("cardId");
        getListData();
    }

    /**
     * Posts uid and cardId, builds the two-level adapter from the reply, and attaches it to
     * listView on the main thread.
     */
    public void getListData() {

        HttpParams params = new HttpParams();
        params.put("uid", "" + uid, new boolean[0]);
        params.put("cardId", "" + cardId, new boolean[0]);

        HttpManagerService
                .request(mContext, HttpMethod.POST, new HttpManageApi().getDrugInfoUrl, DrMedPlanBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DrMedPlanBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that dispose() in onDestroy cancels an in-flight request.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(DrMedPlanBean drMedPlanBean) {

                        // Only code 0 replaces the list and builds the adapter; any other code or
                        // an error leaves the screen as it was, with no message.
                        if (drMedPlanBean.getCode() == 0) {
                            dataBeanList = drMedPlanBean.getData();
                            sCommadapter = new CommAdapter<DrMedPlanBean.DataBean>(dataBeanList, mContext, R.layout.layout_medplan_item) {
                                @Override
                                protected void convert(ViewHolder holder, DrMedPlanBean.DataBean medPlanItemBean, int dposition) {
                                    holder.setText(R.id.name, medPlanItemBean.getDrugProName());
                                    NestedListView lindview = holder.getView(R.id.lindview);
                                    RelativeLayout shanchu = holder.getView(R.id.shanchu);
                                    RelativeLayout add = holder.getView(R.id.add);
                                    RelativeLayout linebg = holder.getView(R.id.linebg);
                                    // The manager check is repeated for each row, so the delete
                                    // and add buttons follow the same rule as the add-group
                                    // control.
                                    if (getIntent().getExtras().getString("isManager", "1").equals("1")) {
                                        shanchu.setVisibility(View.VISIBLE);
                                        add.setVisibility(View.VISIBLE);
                                    } else {
                                        shanchu.setVisibility(View.GONE);
                                        add.setVisibility(View.GONE);
                                    }

                                    if (medPlanItemBean.getIsNewAdd() == 1) {
                                        linebg.setBackgroundResource(R.color.bgfontcolor);
                                    } else {
                                        linebg.setBackgroundResource(R.color.linechatbc);
                                    }

                                    // A fresh nested adapter is built each time the row is bound.
                                    // It is backed by this group's own drugList, so changes to
                                    // that list appear once either adapter is notified.
                                    CommAdapter mCommadapter = new CommAdapter<DrMedPlanBean.DataBean.DrugListBean>(medPlanItemBean.getDrugList(), mContext, R.layout.layout_pressure_item) {
                                        @Override
                                        protected void convert(ViewHolder holder, DrMedPlanBean.DataBean.DrugListBean medPlanItemBeanitem, int position) {

                                            // The row text joins name, dose and description with
                                            // colons, for example a name A, dose B and description
                                            // C give "A:B:C".
                                            holder.setText(R.id.edcontent, medPlanItemBeanitem.getDrugName() + ":" + medPlanItemBeanitem.getDrugDose() + ":" + medPlanItemBeanitem.getDrugDesc());
                                            RelativeLayout tixing = holder.getView(R.id.tixing);
                                            GlideImageView botimg = holder.getView(R.id.botimg);
                                            TextView name = holder.getView(R.id.name);
                                            // The label adds position + 1 to a fixed prefix, so
                                            // the first drug shows 1 and the third shows 3.
                                            name.setText("药品" + (position + 1));
                                            if (getIntent().getExtras().getString("isManager", "1").equals("1")) {
                                                tixing.setVisibility(View.VISIBLE);
                                            } else {
                                                tixing.setVisibility(View.GONE);
                                            }


                                            // stype 1 marks a drug for removal and shows the
                                            // remove icon. Otherwise the reminder icon is shown,
                                            // in its filled form when clockList is non-empty.
                                            if (medPlanItemBeanitem.getStype() == 1) {
                                                botimg.loadDrawable(R.drawable.removeimg);
                                            } else {

                                                if (medPlanItemBeanitem.getClockList() != null && medPlanItemBeanitem.getClockList().size() > 0) {
                                                    botimg.loadDrawable(R.drawable.dhavetixing);
                                                } else {
                                                    botimg.loadDrawable(R.drawable.dtixing);
                                                }

                                            }
                                            tixing.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A marked drug is removed by its position, its
                                                    // group is refreshed and submit is unlocked. An
                                                    // unmarked drug opens the reminder screen with its
                                                    // group and drug indices, under request code 0.
                                                    if (medPlanItemBeanitem.getStype() == 1) {
                                                        medPlanItemBean.getDrugList().remove(position);
                                                        notifyDataSetChanged();
                                                        changeTiJiaoView();
                                                    } else {
                                                        Intent intent = new Intent(MedPlanActivity.this, TakeMedPeopleActivity.class);
                                                        intent.putExtra("drugListBean", medPlanItemBeanitem);
                                                        intent.putExtra("position", position);
                                                        intent.putExtra("dposition", dposition);
                                                        // Request code 0 is the value onActivityResult
                                                        // checks before writing the returned drug back into
                                                        // place.
                                                        startActivityForResult(intent, 0);
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    lindview.setAdapter(mCommadapter);

                                    // Toggles removal mode for the whole group. When isSelect is
                                    // 1, every drug gets stype 0; otherwise every drug gets stype
                                    // 1. A null or empty list does nothing. Only the nested
                                    // adapter is refreshed, so toggling alone does not unlock
                                    // submit.
                                    shanchu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (medPlanItemBean.getDrugList() != null && medPlanItemBean.getDrugList().size() > 0) {
                                                if (medPlanItemBean.getIsSelect() == 1) {
                                                    for (int j = 0; j < medPlanItemBean.getDrugList().size(); j++) {
                                                        medPlanItemBean.getDrugList().get(j).setStype(0);
                                                    }
                                                    medPlanItemBean.setIsSelect(0);
                                                    mCommadapter.notifyDataSetChanged();
                                                } else {
                                                    for (int j = 0; j < medPlanItemBean.getDrugList().size(); j++) {
                                                        medPlanItemBean.getDrugList().get(j).setStype(1);
                                                    }
                                                    medPlanItemBean.setIsSelect(1);
                                                    mCommadapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });

                                    add.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the pop-up with the extra argument 1; its
                                            // result gives the drug's name, dose and description.
                                            MedPlanAddPopwindow medPlanAddPopwindow = new MedPlanAddPopwindow(MedPlanActivity.this, 1);
                                            new XPopup.Builder(MedPlanActivity.this)
                                                    .autoOpenSoftInput(true)
                                                    .asCustom(medPlanAddPopwindow)
                                                    .show();
                                            medPlanAddPopwindow.setsMedPlanListener(new MedPlanAddPopwindow.MedPlanListener() {
                                                @Override
                                                public void getMedPlanData(MedPlanItemBean medPlanItemBean) {
                                                    DrMedPlanBean.DataBean.DrugListBean drugListBean = new DrMedPlanBean.DataBean.DrugListBean();
                                                    drugListBean.setDrugName(medPlanItemBean.getYpmcName());
                                                    drugListBean.setDrugDose(medPlanItemBean.getYyjlName());
                                                    drugListBean.setDrugDesc(medPlanItemBean.getYybzName());
                                                    // A new drug starts unmarked (stype 0) with an empty
                                                    // clockList, so it shows the plain reminder icon.
                                                    drugListBean.setStype(0);
                                                    drugListBean.setClockList(new ArrayList<>());
                                                    // The drug is appended to the group at dposition in
                                                    // dataBeanList. Notifying the outer adapter then
                                                    // rebinds the rows, rebuilds their nested adapters
                                                    // and unlocks submit.
                                                    dataBeanList.get(dposition).getDrugList().add(drugListBean);
                                                    sCommadapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });
                                }

                                // Every refresh of the outer list goes through here, so any change
                                // that reaches this adapter makes the plan submittable.
                                @Override
                                public void notifyDataSetChanged() {
                                    super.notifyDataSetChanged();
                                    changeTiJiaoView();
                                }
                            };
                            listView.setAdapter(sCommadapter);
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

    /**
     * Switches the button to its active image and enables it; it is never disabled again
     * afterwards.
     */
    public void changeTiJiaoView() {
        if (tijiaoimg != null) {
            tijiaoimg.setImageResource(R.drawable.tijiao);
            tijiaoimg.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means the reminder screen closed without returning a result, so the plan
        // is left untouched.
        if (data == null) {
            return;
        }
        if (requestCode == 0) {
            if (dataBeanList != null && dataBeanList.size() > 0) {
                DrMedPlanBean.DataBean.DrugListBean drugListBean = (DrMedPlanBean.DataBean.DrugListBean) data.getExtras().getSerializable("drugListBean");
                int position = data.getExtras().getInt("position");
                int dposition = data.getExtras().getInt("dposition");
                if (drugListBean != null) {
                    // The drug at position in group dposition is replaced with the edited copy.
                    // Both indices come from the launching click, so the lists must not have
                    // shrunk since then.
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dposition == i) {
                            dataBeanList.get(i).getDrugList().set(position, drugListBean);
                            sCommadapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    //保存或者提交用药方案
    public void putData() {
        // Before saving, each group's drugProName is overwritten with its name, so groups added
        // here and groups from the server send the same value in both fields.
        if (dataBeanList != null && dataBeanList.size() > 0) {
            for (int i = 0; i < dataBeanList.size(); i++) {
                dataBeanList.get(i).setDrugProName(dataBeanList.get(i).getName());
            }
        }

        HttpParams params = new HttpParams();
        params.put("uid", "" + uid, new boolean[0]);
        params.put("cardId", "" + cardId, new boolean[0]);
        // The whole plan goes as one JSON string built by Gson from dataBeanList.
        params.put("drugStr", "" + new Gson().toJson(dataBeanList), new boolean[0]);

        HttpManagerService
                .request(mContext, HttpMethod.POST, new HttpManageApi().saveDrugUrl, String.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator shown here is dismissed in onError or onComplete.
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
                    public void onNext(String s) {

                        try {
                            JSONObject rootObject = new JSONObject(s);
                            // The reply is parsed by hand and its code compared as the string "0".
                            // On success the screen shows a toast and closes. Any other code
                            // leaves it open with no message, and a parse failure is only printed.
                            if (rootObject.optString("code").equals("0")) {
                                ToastUtil.toastShortMessage("保存成功");
                                finish();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or request failure shows the failure toast and keeps the
                        // screen open so the user can try again.
                        ToastUtil.toastShortMessage("保存失败");
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscriptions registered through addDisposable, which cancels any request
        // still in flight.
        dispose();
    }

    /**
     * Receives EventMessageBean on the main thread but does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean obj) {

    }

}
