/*
 * Shows a grouped list of doctors for the card passed in the intent and lets the user add or
 * remove single doctors. initData reads cardId and calls getDataList, which posts uid and cardId
 * and flattens each returned group into a header row (itemType 1) followed by its doctor rows
 * (itemType 0) for the adapter built in initView. Tapping add or remove on a doctor row flips that
 * row's status at once, then doSomeing sends the change and reloads the list. On success it also
 * posts a "moveoradd" event through the activity-scoped EventBus. cardId is shared state that
 * initData sets before the first request and that every add or remove tap reads.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.DoctorManagerBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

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
 * 医生管理
 */
public class DoctorManagerActivity extends BaseActivity {
    private GlideImageView left_back;
    private TextView title;
    private RelativeLayout relView;
    private GlideImageView mrightimg;
    private RecyclerView listView;
    /**
     * One flat list holds both group headers and doctors as DoctorListBean items, and itemType
     * decides which half of the row layout is shown.
     */
    private BaseQuickAdapter<DoctorManagerBean.DataBean.DoctorListBean, BaseViewHolder> mAdapter;
    /**
     * The card id from the intent extras, set in initData and sent with the list request and with
     * every add or remove request.
     */
    private String cardId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API levels above 19 the title bar relView gets a top margin equal to the status bar
        // height, so it stays below the translucent status bar. relView is read after
        // super.onCreate returns, so it must already be bound by then.
        setStatusBarTranslucent(true);
        int statusHeight = 0;
        if (Build.VERSION.SDK_INT > 19) {
            statusHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // The new params copy the current width and height from relView and are built as
            // LinearLayout params, which assumes relView sits in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }
    @Override
    public void initView() {
        listView = findViewById(R.id.listView);
        LinearLayoutManager manager = new LinearLayoutManager(DoctorManagerActivity.this);
        listView.setLayoutManager(manager);
        relView = findViewById(R.id.relView);
        title = findViewById(R.id.title);
        left_back = findViewById(R.id.left_back);
        mrightimg = findViewById(R.id.mrightimg);
        mrightimg.setVisibility(View.GONE);
        // Prefixing an empty string turns a null title extra into the text "null" instead of
        // passing null, but getExtras() itself must not be null.
        title.setText(""+getIntent().getExtras().getString("title"));
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mrightimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat manager screen for the group id stored under "customchatGid",
                // with "isTong" false. The stored value defaults to an empty string when the key
                // is absent.
                Intent intent=new Intent(DoctorManagerActivity.this, ChatManageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("imIdentifier", ""+SPUtils.get(mContext,"customchatGid",""));
                intent.putExtra("isTong",false);
                startActivity(intent);
            }
        });
        // convert runs for each row that gets bound, including recycled views, so each branch sets
        // every visibility it uses. Without that, a reused view would keep the previous row's
        // state.
        mAdapter=new BaseQuickAdapter<DoctorManagerBean.DataBean.DoctorListBean, BaseViewHolder>(R.layout.layout_doctor_item) {
            @Override
            protected void convert(BaseViewHolder helper, DoctorManagerBean.DataBean.DoctorListBean item) {
                LinearLayout Lineview = helper.getView(R.id.Lineview);
                TextView groupname = helper.getView(R.id.groupname);
                RelativeLayout otherview = helper.getView(R.id.otherview);
                GlideImageView headerimg = helper.getView(R.id.headerimg);
                TextView yichu = helper.getView(R.id.yichu);
                TextView tianjia = helper.getView(R.id.tianjia);
                TextView showTipsView = helper.getView(R.id.showtips);
                // itemType 1 marks a header row that getDataList built from a group name, and it
                // shows only the group line.
                if(item.getItemType()==1){
                    Lineview.setVisibility(View.VISIBLE);
                    otherview.setVisibility(View.GONE);
                    groupname.setText(item.getName());
                }else{
                    Lineview.setVisibility(View.GONE);
                    otherview.setVisibility(View.VISIBLE);
                    headerimg.load(item.getHeadPic(),R.drawable.default_user_icon,5);
                    helper.setText(R.id.nikename,item.getName());
                    // All three action views start hidden, and clickEnable and status then choose
                    // at most one of them. For example, clickEnable "1" with status "2" shows only
                    // the remove button.
                    yichu.setVisibility(View.GONE);
                    tianjia.setVisibility(View.GONE);
                    showTipsView.setVisibility(View.GONE);
                    // equals is called on the bean's strings, so clickEnable and status must be
                    // non-null for doctor rows.
                    if(item.getClickEnable().equals("1")){
                        if(item.getStatus().equals("1")){
                            tianjia.setVisibility(View.VISIBLE);
                        }else if(item.getStatus().equals("2")){
                            yichu.setVisibility(View.VISIBLE);
                        }
                        // The listeners are set again on each bind, so they capture this row's
                        // item and views and not those of an earlier position.
                        tianjia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row switches to status "2" before the request returns, so
                                // the screen responds at once. doSomeing then reloads the whole
                                // list, which replaces this local state with the server's.
                                item.setStatus("2");
                                yichu.setVisibility(View.VISIBLE);
                                tianjia.setVisibility(View.GONE);
                                doSomeing(1,cardId,item.getDoctorId());
                            }
                        });
                        yichu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Mirrors the add handler: status "1" brings the add button back,
                                // and type 2 asks the server to remove the doctor.
                                item.setStatus("1");
                                yichu.setVisibility(View.GONE);
                                tianjia.setVisibility(View.VISIBLE);
                                doSomeing(2,cardId,item.getDoctorId());
                            }
                        });
                    }else{
                        //暂时仅支持 添加和删除的显示
                        if(item.getStatus().equals("1")){
                            // Rows that can't be changed show only a text label, and only for
                            // status "1" or "2". Any other status leaves the label hidden.
                            showTipsView.setText("添加");
                            showTipsView.setVisibility(View.VISIBLE);
                        }else if(item.getStatus().equals("2")){
                            showTipsView.setText("移除");
                            showTipsView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        listView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        // cardId must be read before the first request because getDataList sends it.
        cardId=getIntent().getExtras().getString("cardId");
        getDataList();
    }
    public void getDataList(){
        HttpParams params=new HttpParams();
        params.put("uid",""+ SPUtils.get(mContext,"uid",""));
        params.put("cardId",""+cardId);
        // Posts uid and cardId to the doctor list endpoint. The loading view is shown on subscribe
        // and hidden on either error or completion.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().doctorlistUrl, DoctorManagerBean.class,params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorManagerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base class so it can be released with
                        // the screen.
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(DoctorManagerBean bean) {
                        // A non-zero code leaves the list as it was.
                        if(bean.getCode()==0){
                            // Flattening example: two groups with 2 and 3 doctors give 7 rows, in
                            // this order: header, 2 doctors, header, 3 doctors.
                            List<DoctorManagerBean.DataBean.DoctorListBean> datas=new ArrayList<>();
                            for (int i=0;i<bean.getData().size();i++){
                                DoctorManagerBean.DataBean.DoctorListBean item=new DoctorManagerBean.DataBean.DoctorListBean();
                                item.setName(bean.getData().get(i).getGroupName());
                                item.setItemType(1);
                                datas.add(item);
                                for (int j=0;j<bean.getData().get(i).getDoctorList().size();j++){
                                    // Doctor rows are set to 0 so that convert takes the doctor
                                    // branch.
                                    bean.getData().get(i).getDoctorList().get(j).setItemType(0);
                                }
                                datas.addAll(bean.getData().get(i).getDoctorList());
                            }
                            // setNewData replaces the whole list, so repeated reloads don't add
                            // duplicate rows.
                            mAdapter.setNewData(datas);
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
    //type 1 是添加 2：移除
    public void doSomeing(int type,String cardId,String doctorId){
        // All four values are sent as text, and prefixing an empty string turns a null cardId or
        // doctorId into "null".
        HttpParams params=new HttpParams();
        params.put("uid",""+SPUtils.get(mContext,"uid",""));
        params.put("cardId",""+cardId);
        params.put("type",""+type);
        params.put("doctorId",""+doctorId);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().optTeamDoctorUrl, String.class,params)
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
                    public void onNext(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // The code is read as a string, so "0" is compared as text. Only on
                            // success is the event sent. Other codes reload the list so the
                            // locally flipped row is restored; an unparsable body leaves it as it
                            // is, with no message.
                            if (object.optString("code").equals("0")) {
                                if(type==1){
                                    ToastUtil.toastShortMessage("已添加");
                                }else{
                                    ToastUtil.toastShortMessage("已删除");
                                }
                                // After a successful change the list is reloaded, and "moveoradd"
                                // is posted in this activity's EventBus scope.
                                getDataList();
                                EventBusActivityScope.getDefault(DoctorManagerActivity.this).post(new EventMessageBean("moveoradd"));
                            } else {
                                getDataList();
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose() runs after the base teardown to release the subscriptions that were registered
        // through addDisposable.
        dispose();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_manager;
    }
    /**
     * Receives EventMessageBean posts on the main thread, but the body is empty, so they have no
     * effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean msg) {
    }
}
