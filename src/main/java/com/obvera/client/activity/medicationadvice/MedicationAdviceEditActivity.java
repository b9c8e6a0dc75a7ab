/*
 * Edits the medication list of one plan and saves it back to the server. On start it loads the
 * frequency choices, the moment choices and the plan's current drugs, and shows the drugs as
 * editable cards in a RecyclerView. Each card writes its text edits straight into its list item
 * through TextWatchers. The frequency and moment popups, the reminder screen's result, and adding
 * or removing cards also change those items. Every change sets isChangeData. Saving checks each
 * item, sends all of them as one JSON string, and on success returns result code 274 and closes.
 * Several endpoints and the frequency label format depend on the stored "userType" value.
 */
package com.obvera.client.activity.medicationadvice;

import android.content.Intent;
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
import com.obvera.client.activity.medicationadvice.bean.DrugFrequencyBean;
import com.obvera.client.activity.medicationadvice.bean.DrugMomentBean;
import com.obvera.client.activity.medicationadvice.bean.MedicationDetailBean;
import com.obvera.client.activity.medicationadvice.bean.SaveDrugInfoBean;
import com.obvera.client.activity.medicationadvice.pop.DrugFrequencyPopWindow;
import com.obvera.client.activity.medicationadvice.pop.DrugMomentPopwindow;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MedicationAdviceEditActivity extends BaseActivity {
    public TextView title;//标题
    public RecyclerView recyContent;
    /**
     * Decides the title text and the card background colour. Values 1 to 3 each have their own
     * colour.
     */
    public int drugType;//2=自定义用药方案，3=我的其他用药
    public BaseQuickAdapter<MedicationDetailBean.DataDTO.DrugListDTO, BaseViewHolder> adapterContent;
    public String drugProName;
    public int parentPosition;
    /**
     * Sent with both the detail request and the save payload, so it must be the plan being edited.
     */
    public String manageId = "";//方案id
    public TextView addimg; //保存按钮
    public GlideImageView left_gray_back;//回退返回键
    /**
     * Sent as "cardId" with every request on this screen.
     */
    public String cardId = "";
    /**
     * Cached frequency choices from the last successful fetch. The frequency popup is only opened
     * while this list is non-empty.
     */
    public List<DrugFrequencyBean.DataDTO> listdata = new ArrayList<>();//用药频次列表
    public TextView drugFrequency;//用药频次
    /**
     * Cached moment choices, used the same way as listdata but for the moment popup.
     */
    private List<DrugMomentBean.DataDTO> dataDrugMoment = new ArrayList<>();//用药时刻列表
    public TextView drugMoment;//用药时刻
    public RelativeLayout relView;//背景布局
    public TextView commit_btn;
    /**
     * Set by every edit path: typing, adding or removing a card, either picker, or a reminder
     * result. Only the back button reads it, to decide whether to ask before leaving.
     */
    public boolean isChangeData = false;//是否修改过数据

    /**
     * Turns off swipe-to-go-back, so leaving goes through the back button and its unsaved-change
     * check, and paints the status bar white.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        StatusBarUtil.setColor(this, mContext.getResources().getColor(R.color.white),0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medication_advice_edit;
    }

    @Override
    public void initView() {
        // Every value comes from the launch Intent's extras, and the requests later send cardId
        // and manageId unchanged.
        drugType = getIntent().getExtras().getInt("drugType");
        parentPosition = getIntent().getExtras().getInt("parentPosition");
        drugProName = getIntent().getExtras().getString("drugProName");
        manageId = getIntent().getExtras().getString("manageId");
        cardId = getIntent().getExtras().getString("cardId");
        title = findViewById(R.id.title);
        // Types 2 and 3 have fixed titles. Any other type shows the plan name passed in
        // drugProName.
        if (drugType == 2) {
            title.setText("自定义用药方案");
        }else if (drugType == 3){
            title.setText("我的其他用药");
        } else {
            title.setText("" + drugProName);
        }
        addimg = findViewById(R.id.addimg);
        left_gray_back = findViewById(R.id.left_gray_back);
        relView = findViewById(R.id.relView);
        commit_btn = findViewById(R.id.commit_btn);
        left_gray_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With unsaved changes, a confirm popup is shown whose callback runs saveData.
                // saveData only closes the screen after a successful save, so a failed check or
                // request keeps the user here.
                if (isChangeData){
                    new XPopup.Builder(MedicationAdviceEditActivity.this).asCustom(new ComCenter2Pop(MedicationAdviceEditActivity.this, 1106, new ComCenter2Pop.ComPopInterLisnter() {
                        @Override
                        public void mComPopInterLisnter() {
                            saveData();
                        }
                    })).show();
                }else {
                    finish();
                }
            }
        });
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends a blank item, which becomes a new empty card for the user to fill in.
                if (adapterContent != null) {
                    adapterContent.addData(new MedicationDetailBean.DataDTO.DrugListDTO());
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyContent.getLayoutManager();
                    recyContent.setLayoutManager(linearLayoutManager);
                    // Integer.MIN_VALUE is LinearLayoutManager's invalid-offset marker, so this
                    // works like a plain scroll that brings the new last card into view.
                    linearLayoutManager.scrollToPositionWithOffset(adapterContent.getData().size() - 1, Integer.MIN_VALUE);
                    isChangeData = true;
                }
            }
        });
        // The add-card listener above reads recyContent only when clicked, and by then it has been
        // assigned here.
        recyContent = findViewById(R.id.recyContent);
        recyContent.setLayoutManager(new LinearLayoutManager(this));
        //这里设置了固定大小，让条目尺寸不通过计算以提升性能。
        recyContent.setHasFixedSize(true);
        //不要焦点抢夺
        recyContent.setFocusable(false);
        recyContent.setFocusableInTouchMode(false);
        // Each item is one drug. The bound views write edits back into that same item object, so
        // adapterContent.getData() always holds the current form state that saveData sends.
        adapterContent = new BaseQuickAdapter<MedicationDetailBean.DataDTO.DrugListDTO, BaseViewHolder>(R.layout.layout_medication_advice_edit_item) {
            @Override
            protected void convert(BaseViewHolder helper, MedicationDetailBean.DataDTO.DrugListDTO item) {
                ((TextView) helper.getView(R.id.yaopinpinlei)).setText(Html.fromHtml("<font color='#B94B56'>*</font>" + " 药名/品类"));
                ((TextView) helper.getView(R.id.dcplyp)).setText(Html.fromHtml("<font color='#B94B56'>*</font>" + " 单次用药剂量"));
                ((TextView) helper.getView(R.id.pct)).setText(Html.fromHtml("<font color='#B94B56'>*</font>" + " 用药频次"));
                // drugType is the same for every card, so each card gets the same colour. Other
                // values leave the layout's default background.
                RelativeLayout relContentView = helper.getView(R.id.relContentView);
                switch (drugType) {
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
                EditText drugName = helper.getView(R.id.drugName);
                EditText dosage = helper.getView(R.id.dosage);
                EditText drugDetail = helper.getView(R.id.drugDetail);
                TextView drugFrequency = helper.getView(R.id.drugFrequency);
                TextView drugMoment = helper.getView(R.id.drugMoment);
                TextView mdaTitle = helper.getView(R.id.MdaTitle);
                ImageView mdaRemind = helper.getView(R.id.MdaRemind);
                ImageView mdaEdit = helper.getView(R.id.MdaEdit);
                // The reminder icon shows whether the item already has clock entries. A null or
                // empty list counts as no reminder.
                if (item.getClockList() != null && item.getClockList().size() > 0) {
                    mdaRemind.setImageResource(R.drawable.mda_yesremindimg);
                } else {
                    mdaRemind.setImageResource(R.drawable.mda_noremindimg);
                }
                mdaRemind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至提示用药界面
                        String strName = item.getDrugName() + " " + item.getDrugDose() + " " + item.getDrugFrequencyName() + " " + item.getDrugMomentName();
                        // Opens the reminder screen with request code 273 and this card's data.
                        // The summary line joins name, dose, frequency name and moment name with
                        // spaces.
                        Intent intent = new Intent(MedicationAdviceEditActivity.this, MedicationRemindActivity.class);
                        intent.putExtra("clocklists", (Serializable) item.getClockList());
                        intent.putExtra("strName", strName);
                        intent.putExtra("strdetail", "" + item.getDrugDesc());
                        intent.putExtra("drugId", "" + item.getDrugId());
                        intent.putExtra("parentPosition", parentPosition);
                        // The position is read when the click happens, not at bind time, so it
                        // stays correct after earlier cards were removed. onActivityResult uses it
                        // to find the item again.
                        intent.putExtra("childPosition", helper.getBindingAdapterPosition());
                        intent.putExtra("medFirst", false); //代表本界面
                        MedicationAdviceEditActivity.this.startActivityForResult(intent, 273);
                    }
                });
                // Removes the card at its current position and marks the form changed.
                mdaEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //删除item
                        adapterContent.remove(helper.getBindingAdapterPosition());
                        isChangeData = true;
                    }
                });
                // Numbers the cards from 1 by position, e.g. the third card reads "药品3".
                mdaTitle.setText("药品" + (helper.getBindingAdapterPosition() + 1));

                // Views are recycled, so the watcher from the card's previous item is stored in
                // the tag and removed here. Without this, the setText below would write this
                // item's text into the old item, and the watchers would pile up.
                if (drugName.getTag() instanceof TextWatcher) {
                    drugName.removeTextChangedListener((TextWatcher) drugName.getTag());
                }
                // The text is set before the new watcher is added, so filling the card does not
                // change the item or mark the form changed.
                drugName.setText(item.getDrugName());
                if (!TextUtils.isEmpty(item.getDrugName())) {
                    drugName.setSelection(item.getDrugName().length());//将光标移至文字末尾
                }
                // Keeps the cursor at the end on every change. After each change it copies the
                // full text into the item captured for this bind and flags the form as changed.
                TextWatcher watcherName = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        drugName.setSelection(s.length());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        drugName.setSelection(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String name = String.valueOf(s);
                        drugName.setSelection(s.length());
                        item.setDrugName(name);
                        isChangeData = true;
                    }
                };
                drugName.addTextChangedListener(watcherName);
                drugName.setTag(watcherName);

                // The same remove, fill, then attach order as the name field, here for the single
                // dose.
                if (dosage.getTag() instanceof TextWatcher) {
                    dosage.removeTextChangedListener((TextWatcher) dosage.getTag());
                }
                dosage.setText(item.getDrugDose());
                if (!TextUtils.isEmpty(item.getDrugDose())) {
                    dosage.setSelection(item.getDrugDose().length());//将光标移至文字末尾
                }
                TextWatcher watcherDo = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        dosage.setSelection(s.length());
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        dosage.setSelection(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String name = String.valueOf(s);
                        dosage.setSelection(s.length());
                        item.setDrugDose(name);
                        isChangeData = true;
                    }
                };
                dosage.addTextChangedListener(watcherDo);
                dosage.setTag(watcherDo);

                // The same pattern again for the free-text description. This field is not checked
                // by saveData.
                if (drugDetail.getTag() instanceof TextWatcher) {
                    drugDetail.removeTextChangedListener((TextWatcher) drugDetail.getTag());
                }
                drugDetail.setText(item.getDrugDesc());
                if (!TextUtils.isEmpty(item.getDrugDesc())) {
                    drugDetail.setSelection(item.getDrugDesc().length());//将光标移至文字末尾
                }
                TextWatcher watcherDe = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        drugDetail.setSelection(s.length());
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        drugDetail.setSelection(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String name = String.valueOf(s);
                        drugDetail.setSelection(s.length());
                        item.setDrugDesc(name);
                        isChangeData = true;
                    }
                };
                drugDetail.addTextChangedListener(watcherDe);
                drugDetail.setTag(watcherDe);

                // For userType "1" any bracketed code of capitals and digits is removed from the
                // stored label before it is shown. For example "[AB1]  Name" shows as "  Name".
                // Other user types show the label as stored.
                if (SPUtils.get(mContext, "userType", "").equals("1")) {
                    drugFrequency.setText(item.getDrugFrequencyName() == null ? "" : item.getDrugFrequencyName().replaceAll("\\[[A-Z0-9]+\\]", ""));
                }else{
                    drugFrequency.setText(item.getDrugFrequencyName());
                }
                // If the choices are not loaded yet, a tap only starts the fetch. The popup opens
                // on a later tap once the list has arrived.
                drugFrequency.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listdata != null && listdata.size() > 0) {
                            showPopBottum(item.getDrugFrequencyId(), helper.getBindingAdapterPosition());
                        } else {
                            getdrugFrequencyList();
                        }
                    }
                });
                drugMoment.setText(item.getDrugMomentName());
                // Works like the frequency field, but the popup gets the comma-joined ids of the
                // current selection so they can be shown as selected.
                drugMoment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dataDrugMoment != null && dataDrugMoment.size() > 0) {
                            showDrugMoment(item.getDrugMomentIds(), helper.getBindingAdapterPosition());
                        } else {
                            getdrugMomentList();
                        }
                    }
                });
            }
        };
        recyContent.setAdapter(adapterContent);
        // The empty layout shows only when the list has no items, for example after every card was
        // removed.
        adapterContent.setEmptyView(R.layout.layout_mda_empty2, recyContent);
        // The save button and the back-button confirm both go through saveData.
        addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
    }

    /**
     * Checks every item before sending anything. Name, dose and frequency are required, matching
     * the three labels marked with a red asterisk, while moment, description and reminders are
     * optional. With no items at all, nothing is checked and an empty drug list is sent.
     */
    public void saveData(){
        if (adapterContent != null) {
            if (adapterContent.getData() != null) {
                // Stops at the first item missing a value and shows the message for the first
                // missing field in the order name, dose, frequency.
                for (int i = 0; i < adapterContent.getData().size(); i++) {
                    if (TextUtils.isEmpty(adapterContent.getData().get(i).getDrugName())) {
                        ToastUtil.toastShortMessage("请填写药品名称");
                        return;
                    }
                    if (TextUtils.isEmpty(adapterContent.getData().get(i).getDrugDose())) {
                        ToastUtil.toastShortMessage("请填写单次用药剂量");
                        return;
                    }
                    if (TextUtils.isEmpty(adapterContent.getData().get(i).getDrugFrequencyName())) {
                        ToastUtil.toastShortMessage("请选择用药频次");
                        return;
                    }
                }

                // The server receives a one-element list that wraps the plan name, the plan id and
                // all current items.
                SaveDrugInfoBean saveDrugInfoBean = new SaveDrugInfoBean();
                saveDrugInfoBean.setDrugProName(drugProName);
                saveDrugInfoBean.setManageId(manageId);
                saveDrugInfoBean.setDrugList(adapterContent.getData());
                List<SaveDrugInfoBean> list = new ArrayList<>();
                list.add(saveDrugInfoBean);
                saveDrugInfo(list);
            }
        }
    }



    @Override
    public void initData() {

        // Starts three independent requests. Their order of arrival is not fixed, so the pickers
        // only work once their own fetch has finished.
        getdrugFrequencyList();
        getdrugMomentList();
        getdrugDetailList();

    }

    /**
     * 获取用药时刻列表
     */
    public void getdrugMomentList() {
        // Both user types use the same moment endpoint. Only uid and cardId are sent.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", cardId);
        String url = "";
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            url = new HttpManageApi().drugMomentApi;
        }else{
            url = new HttpManageApi().drugMomentApi;
        }

        // The second observeOn moves delivery to the main thread, so the callbacks can touch the
        // views and fields. The subscription is handed to addDisposable.
        HttpManagerService.request(mContext, HttpMethod.POST, url, DrugMomentBean.class, params).observeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DrugMomentBean>() {
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onNext(DrugMomentBean bean) {
                if (bean.getCode() == 0) {
                    // Replaces the cached list only on code 0. Any other code, or an error, leaves
                    // the previous list, which may still be empty.
                    dataDrugMoment = bean.getData();
                }
            }

            @Override
            public void onError(Throwable t) {


            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Opens the multi-select moment popup for the card at position. The popup receives the cached
     * list and the card's current ids.
     */
    public void showDrugMoment(String ids, int position) {
        new XPopup.Builder(this).asCustom(new DrugMomentPopwindow(this, dataDrugMoment, ids, new DrugMomentPopwindow.DrugOkClickIMl() {
            @Override
            public void mOkMethod(List<DrugMomentBean.DataDTO> mlist) {
                String name = "";
                String ids = "";
                // Joins the selected entries, e.g. ids 3 and 5 named A and B give "3,5," and
                // "A/B/" before the trailing separator is cut.
                for (int i = 0; i < mlist.size(); i++) {
                    if (mlist.get(i).getIsSelected() == 1) {
                        ids = ids + mlist.get(i).getMomentId() + ",";
                        name = name + mlist.get(i).getName() + "/";
                    }
                }
                // If nothing is selected, both values become empty strings, which clears the
                // card's moment.
                adapterContent.getData().get(position).setDrugMomentName(name.isEmpty() ? "" : name.substring(0, name.length() - 1));
                adapterContent.getData().get(position).setDrugMomentIds(ids.isEmpty() ? "" : ids.substring(0, ids.length() - 1));
                adapterContent.notifyDataSetChanged();
                isChangeData = true;
            }
        })).show();
    }

    /**
     * 获取用药频次列表
     */
    public void getdrugFrequencyList() {
        // Like the moment fetch: one endpoint for every user type, with uid and cardId.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        String url = "";
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            url = new HttpManageApi().drugFrequencyApi;
        }else{
            url = new HttpManageApi().drugFrequencyApi;
        }

        HttpManagerService.request(mContext, HttpMethod.POST, url, DrugFrequencyBean.class, params).observeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DrugFrequencyBean>() {
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onNext(DrugFrequencyBean bean) {
                if (bean.getCode() == 0) {
                    listdata = bean.getData();
                }
            }

            @Override
            public void onError(Throwable t) {


            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Opens the single-choice frequency popup with the card's current frequency id, so the
     * existing choice can be shown.
     */
    public void showPopBottum(String id, int position) {
        new XPopup.Builder(this).asCustom(new DrugFrequencyPopWindow(this, listdata, id, new DrugFrequencyPopWindow.DrugOkClickIMl() {
            @Override
            public void mOkMethod(DrugFrequencyBean.DataDTO mdata) {
                // For userType "1" only the name is stored. Other users get "[shortName]  name",
                // e.g. "[AB1]  Name", which the card shows unchanged.
                if (SPUtils.get(mContext, "userType", "").equals("1")) {
                    adapterContent.getData().get(position).setDrugFrequencyName(mdata.getName());
                }else {
                    adapterContent.getData().get(position).setDrugFrequencyName("[" + mdata.getShortName() + "]  " + mdata.getName());
                }
                // The id is kept as a String so the popup can compare it with the current choice
                // next time.
                adapterContent.getData().get(position).setDrugFrequencyId("" + mdata.getFrequencyId());
                adapterContent.notifyDataSetChanged();
                isChangeData = true;
            }
        })).show();
    }

    /**
     * 获取用药详情列表
     */
    public void getdrugDetailList() {
        // Loads the plan's current drugs. manageId picks the plan.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        params.put("manageId", "" + manageId);
        String url = "";
        // userType "1" reads from the custom-drug endpoint. Everyone else uses the plan-info
        // endpoint.
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            url = new HttpManageApi().getCustomDrugInfoApi;// 获取详细的列表
        }else{
            url = new HttpManageApi().v2GetManageInfoApi;// 获取详细的列表
        }

        HttpManagerService.request(mContext, HttpMethod.POST, url, MedicationDetailBean.class, params).observeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MedicationDetailBean>() {
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onNext(MedicationDetailBean bean) {
                if (bean.getCode() == 0) {
                    // An empty plan gets one blank item, so the form opens with a card ready to
                    // fill in instead of the empty view.
                    if (bean.getData().getDrugList().size() <= 0) {
                        bean.getData().getDrugList().add(new MedicationDetailBean.DataDTO.DrugListDTO());
                    }
                    // Replaces all cards with the server's list. Edits made before the response
                    // arrives are lost.
                    adapterContent.setNewData(bean.getData().getDrugList());
                }
            }

            @Override
            public void onError(Throwable t) {
                // Without its data the screen cannot be edited, so a failed load closes it after
                // the toast.
                ToastUtil.toastShortMessage("加载失败，请重试");
                MedicationAdviceEditActivity.this.finish();
            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * 提交修改方案
     */
    public void saveDrugInfo(List<SaveDrugInfoBean> list) {
        // Sends the whole plan as JSON in "drugStr", along with uid and cardId. The endpoint
        // depends on userType just like the detail load.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + cardId);
        params.put("drugStr", "" + new Gson().toJson(list));
        String url = "";
        if (SPUtils.get(mContext, "userType", "").equals("1")) {
            url = new HttpManageApi().psaveDrugApi;
        }else{
            url = new HttpManageApi().v2SaveDrugApi;
        }

        HttpManagerService.request(mContext, HttpMethod.POST, url, String.class, params).observeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply is parsed by hand because it is requested as a raw String. Only a
                    // code of "0" counts as success.
                    if (jsonObject.optString("code").equals("0")) {
                        Intent intent = new Intent();
                        // Result code 274 tells the caller the plan was saved. Other codes show
                        // the server's "msg" and keep the screen open.
                        MedicationAdviceEditActivity.this.setResult(274, intent);
                        MedicationAdviceEditActivity.this.finish();
                    } else {
                        ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                    }

                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged: no toast is shown and the
                    // screen stays open.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable t) {
                // A network failure keeps the screen open with the edits intact, so the user can
                // try again.
                ToastUtil.toastShortMessage("保存失败，请重试");
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the reminder screen's reply. It is matched on resultCode 273 rather than the
        // request code, and a missing Intent is ignored.
        if (data == null) {
            return;
        } else {
            if (resultCode == 273) {
                data.getIntExtra("parentPosition", 0);
                int ChildParentPosition = data.getIntExtra("childPosition", 0);
                List clockList = (List) data.getSerializableExtra("clockList");
                if (adapterContent != null) {
                    if (adapterContent.getData() != null) {
                        if (adapterContent.getData().size() <= 0) {
                            return;
                        } else {
                            // Only the upper bound is checked. A missing "childPosition" falls
                            // back to item 0.
                            if (ChildParentPosition < adapterContent.getData().size()) {
                                adapterContent.getData().get(ChildParentPosition).setClockList(clockList);
                                // Rebinding all cards refreshes the reminder icon from the new
                                // clock list.
                                adapterContent.notifyDataSetChanged();
                                isChangeData = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Subscribes on the main thread, but the handler ignores every message it gets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOnMainThread(EventMessageBean eventMessageBean) {

    }
}
