/*
 * Shows a card's medication advice as a list of groups, each holding its own nested list of drugs.
 * initView reads cardId from the launching intent and binds an empty outer adapter; initData then
 * calls getDataList, which posts uid and cardId to an endpoint picked by the stored userType and
 * swaps in the reply's groups when its code is 0. Groups of item type 1 get an edit/add button and
 * per-drug reminder buttons that open other screens for a result. onActivityResult then either
 * patches one drug's clock list in place (result 273) or reloads the whole list (result 274), and
 * subscriptions gathered through addDisposable are released in onDestroy.
 */
package com.obvera.client.activity.medicationadvice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.medicationadvice.bean.MedicationAdviceBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state is the card id, the outer list and its adapter; the nested drug lists live inside
 * each DataDTO rather than in fields here.
 */
public class MedicationAdviceActivity extends BaseActivity {

    /**
     * Outer list of groups, bound in initView with a vertical LinearLayoutManager.
     */
    public RecyclerView contentview;
    /**
     * Stays null if initView returns early, which is why onActivityResult checks it before use.
     */
    public MedicationAdviceAdapter adviceAdapter;
    /**
     * Header container that gets pushed down by the status bar height in onCreate.
     */
    private RelativeLayout relView;
    private GlideImageView left_gray_back;
    /**
     * Card id from the intent extras, defaulting to empty; it is sent with the data request and
     * forwarded to the edit and reminder screens.
     */
    public String cardId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the content draws underneath it, so the header needs a top
        // margin equal to the bar height.
        setStatusBarTranslucent(true);
        // Only runs above KITKAT, i.e. API 21 and later. relView is read here, so it must already
        // have been bound by initView at this point.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            //获取状态栏高度
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            //绑定到对应的View
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medication_advice;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOnMainThread(EventMessageBean event) {
    }

    @Override
    public void initView() {
        // Without extras nothing is bound: no views, no click handler and no adapter, and cardId
        // stays empty.
        if (getIntent() == null) return;
        if (getIntent().getExtras() == null) return;
        cardId = getIntent().getExtras().getString("cardId", "");
        contentview = findViewById(R.id.contentview);
        contentview.setLayoutManager(new LinearLayoutManager(this));
        relView = findViewById(R.id.relView);
        left_gray_back = findViewById(R.id.left_gray_back);
        left_gray_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starts empty; getDataList fills it later through setNewData.
        adviceAdapter = new MedicationAdviceAdapter(new ArrayList<>());
        contentview.setAdapter(adviceAdapter);
    }

    @Override
    public void initData() {
        getDataList();
    }

    public void getDataList() {
        HttpParams params = new HttpParams();
        // Prefixing "" turns whatever SPUtils returns for uid into a String, so the param is
        // always a string even for a non-string stored value.
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);

        String url = "";
        // A stored userType of exactly "1" selects the indicator list endpoint; any other value,
        // including the empty default, selects the v2 drug info endpoint.
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            url = new HttpManageApi().indicatorListUrl;
        } else {
            url = new HttpManageApi().v2GetDrugInfoApi;
        }
        // Work is observed on the io scheduler first, then switched to the main thread before the
        // observer runs, so onNext may touch the adapter directly.
        HttpManagerService.request(mContext, HttpMethod.POST, url, MedicationAdviceBean.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MedicationAdviceBean>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   // Registering the subscription lets dispose() in onDestroy
                                   // cancel a request that is still running.
                                   addDisposable(d);
                               }

                               @Override
                               public void onNext(MedicationAdviceBean data) {
                                   // Only code 0 replaces the list; any other code leaves the
                                   // groups already shown unchanged.
                                   if (data.getCode() == 0) {
                                       adviceAdapter.setNewData(data.getData());
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onComplete() {

                               }
                           }

                );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every subscription collected through addDisposable, including any still-pending
        // getDataList call.
        dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that closes without a result Intent causes no update, even for result code 274.
        if (data == null) return;
        // 273 is returned to the reminder screen request; it carries the group and drug positions
        // sent out in the reminder click plus the new clock list.
        if (resultCode == 273) {
            //提醒页面数据更新
            int parentPosition = data.getIntExtra("parentPosition", 0);
            int childPosition = data.getIntExtra("childPosition", 0);
            List clockList = (List) data.getSerializableExtra("clockList");

            if (adviceAdapter != null) {
                if (adviceAdapter.getData() != null && adviceAdapter.getData().size() > 0) {
                    // The bounds checks drop results whose positions no longer fit the data, e.g.
                    // parentPosition 1 with 3 groups passes, but childPosition 2 in a group of 2
                    // drugs fails since 2 < 2 is false.
                    if (parentPosition < adviceAdapter.getData().size()) {
                        List<MedicationAdviceBean.DataDTO.DrugListDTO> drugList = adviceAdapter.getData().get(parentPosition).getDrugList();
                        if (drugList != null && childPosition < drugList.size()) {
                            // Mutates the drug object in place; the full rebind below recreates
                            // each inner adapter from getDrugList, so the reminder icon reflects
                            // the new clocks.
                            drugList.get(childPosition).setClockList(clockList);
                            adviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (resultCode == 274) {
            //添加编辑页面数据更新
            getDataList();
        }
    }

    /**
     * Picks a row layout per item type: type 1 uses the first layout, type 2 the second.
     */
    public class MedicationAdviceAdapter extends BaseMultiItemQuickAdapter<MedicationAdviceBean.DataDTO, BaseViewHolder> {
        public MedicationAdviceAdapter(List<MedicationAdviceBean.DataDTO> data) {
            super(data);
            addItemType(1, R.layout.layout_medication_advice_first);
            addItemType(2, R.layout.layout_medication_advice_second);
        }

        @Override
        protected void convert(BaseViewHolder helper, MedicationAdviceBean.DataDTO item) {
            // Any type other than 1 falls through to the second, read-only layout.
            if (helper.getItemViewType() == 1) {
                mFillFirstData(helper, item);
            } else {
                mFillSecondData(helper, item);
            }
        }

        public void mFillFirstData(BaseViewHolder helper, MedicationAdviceBean.DataDTO item) {
            TextView MdaTitle = (TextView) helper.getView(R.id.MdaTitle);
            RecyclerView contentView = (RecyclerView) helper.getView(R.id.contentView);
            ImageView MdaEdit = (ImageView) helper.getView(R.id.MdaEdit);
            RelativeLayout relContentView = (RelativeLayout) helper.getView(R.id.relContentView);
            MdaTitle.setText(item.getDrugProName());
            // drugType 1, 2 and 3 each pick a background colour; other values leave whatever
            // background the recycled view already has.
            switch (item.getDrugType()) {
                case 1:
                    relContentView.setBackgroundResource(R.color.A51A1);
                    break;
                case 2:
                    relContentView.setBackgroundResource(R.color.font_normal);
                    break;
                case 3:
                    relContentView.setBackgroundResource(R.color.linechatbc);
                    break;
            }
            // The comment marks "1" as having manage rights; a missing extra also defaults to "1",
            // so the edit button shows unless the caller passes another value.
            String isManager = getIntent().getExtras().getString("isManager", "1");//1具备管理权限
            if (isManager.equals("1")) {
                MdaEdit.setVisibility(View.VISIBLE);
            } else {
                MdaEdit.setVisibility(View.GONE);
            }
            // An empty or null drug list shows the add icon, otherwise the edit icon, but both
            // open the same edit screen.
            if (item.getDrugList() != null && item.getDrugList().size() > 0) {
                MdaEdit.setImageResource(R.drawable.mda_editimg);
            } else {
                MdaEdit.setImageResource(R.drawable.mda_addimg);
            }
            MdaEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MedicationAdviceActivity.this, MedicationAdviceEditActivity.class);
                    intent.putExtra("manageId", "" + item.getManageId());
                    intent.putExtra("cardId", "" + cardId);
                    intent.putExtra("drugProName", "" + item.getDrugProName());
                    intent.putExtra("drugType", item.getDrugType());
                    // The position is read at click time, not at bind time, so it matches the
                    // row's current place in the adapter.
                    intent.putExtra("parentPosition", helper.getBindingAdapterPosition());
                    // Request code 274; onActivityResult reloads the list when the edit screen
                    // returns result 274.
                    startActivityForResult(intent, 274);
                }
            });

            contentView.setLayoutManager(new LinearLayoutManager(MedicationAdviceActivity.this));
            // Nested scrolling is off so the outer list does all the scrolling; a new inner
            // adapter is built on every bind from the group's current drug list.
            contentView.setHasFixedSize(true);
            contentView.setNestedScrollingEnabled(false);
            BaseQuickAdapter<MedicationAdviceBean.DataDTO.DrugListDTO, BaseViewHolder> fatherItem = new BaseQuickAdapter<MedicationAdviceBean.DataDTO.DrugListDTO, BaseViewHolder>(R.layout.layout_medication_advice_three, item.getDrugList()) {
                @Override
                protected void convert(BaseViewHolder itemHelper, MedicationAdviceBean.DataDTO.DrugListDTO item) {
                    TextView title = itemHelper.getView(R.id.title);
                    TextView Mda_detail = itemHelper.getView(R.id.Mda_detail);
                    ImageView Mda_remind = itemHelper.getView(R.id.Mda_remind);
                    // TextUtils.isEmpty is true for null, so a null description is hidden even
                    // though the concatenation below would set the text "null".
                    if (TextUtils.isEmpty(item.getDrugDesc())) {
                        Mda_detail.setVisibility(View.GONE);
                    } else {
                        Mda_detail.setVisibility(View.VISIBLE);
                    }
                    Mda_detail.setText("" + item.getDrugDesc());
                    // Joins name, dose, frequency name and moment name with single spaces, e.g.
                    // "Aspirin 100mg daily after meals".
                    title.setText(item.getDrugName() + " " + item.getDrugDose() + " " + item.getDrugFrequencyName() + " " + item.getDrugMomentName());
                    // The filled reminder icon marks a drug with at least one clock; null or empty
                    // lists get the plain icon.
                    if (item.getClockList() != null && item.getClockList().size() > 0) {
                        Mda_remind.setImageResource(R.drawable.mda_remind_yimg);
                    } else {
                        Mda_remind.setImageResource(R.drawable.mda_remindimg);
                    }
                    Mda_remind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Takes the already-joined title text so the reminder screen shows the
                            // same line.
                            String strName = title.getText().toString();
                            Intent intent = new Intent(MedicationAdviceActivity.this, MedicationRemindActivity.class);
                            intent.putExtra("clocklists", (Serializable) item.getClockList());
                            intent.putExtra("strName", strName);
                            intent.putExtra("strdetail", "" + item.getDrugDesc());
                            intent.putExtra("drugId", "" + item.getDrugId());
                            // The group position comes from the outer row's holder and the drug
                            // position from the inner one; onActivityResult uses this pair to find
                            // the drug to update.
                            intent.putExtra("parentPosition", helper.getBindingAdapterPosition());
                            intent.putExtra("childPosition", itemHelper.getBindingAdapterPosition());
                            intent.putExtra("medFirst", true);
                            intent.putExtra("cardId", "" + cardId);
                            startActivityForResult(intent, 273);
                        }
                    });
                }
            };
            contentView.setAdapter(fatherItem);
            // Shown in place of rows when the group has no drugs.
            fatherItem.setEmptyView(R.layout.layout_mda_empty,contentView);
        }

        public void mFillSecondData(BaseViewHolder helper, MedicationAdviceBean.DataDTO item) {
            // Type 2 groups get a read-only list: name and dose only, with no reminder button
            // handling, no edit button and no empty view.
            RecyclerView mda_Recy = helper.getView(R.id.mda_Recy);
            mda_Recy.setLayoutManager(new LinearLayoutManager(MedicationAdviceActivity.this));
            BaseQuickAdapter<MedicationAdviceBean.DataDTO.DrugListDTO, BaseViewHolder> adapter = new BaseQuickAdapter<MedicationAdviceBean.DataDTO.DrugListDTO, BaseViewHolder>(R.layout.layout_medication_advice_three, item.getDrugList()) {
                @Override
                protected void convert(BaseViewHolder helper, MedicationAdviceBean.DataDTO.DrugListDTO item) {
                    TextView title = helper.getView(R.id.title);
                    TextView Mda_detail = helper.getView(R.id.Mda_detail);
                    ImageView Mda_remind = helper.getView(R.id.Mda_remind);

                    if (TextUtils.isEmpty(item.getDrugDesc())) {
                        Mda_detail.setVisibility(View.GONE);
                    } else {
                        Mda_detail.setVisibility(View.VISIBLE);
                    }
                    Mda_detail.setText("" + item.getDrugDesc());
                    title.setText(item.getDrugName() + " " + item.getDrugDose());
                    if (item.getClockList() != null) {
                        item.getClockList().size();
                    }
                }
            };
            mda_Recy.setAdapter(adapter);
        }
    }
}
