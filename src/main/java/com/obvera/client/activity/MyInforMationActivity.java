/*
 * Shows the signed-in user's profile and monthly statistics, and lets the user pick another month,
 * read explanations of a figure, switch between the group and individual client, or log out. On
 * load it starts five separate POST requests. Each one is built from values stored in SPUtils (the
 * uid, or the mobile number), runs on the io scheduler, shows the loading view when subscribed,
 * hands its Disposable to addDisposable, and handles its result on the main thread, where it hides
 * the loading view on error or completion. The field month and the two card labels, "筛查报告 " and
 * "健康管理 " followed by a month, are shared state: the month pickers read the preselected month back
 * out of those labels. Each chart is drawn in three steps: initChart once, then initChartData for
 * each series, then upChartData.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.DoctorInfoBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.LoginBean;
import com.obvera.client.bean.ManageChartBean;
import com.obvera.client.bean.ScreenChartBean;
import com.obvera.client.bean.StaticTextDataBean;
import com.obvera.client.bean.StatisMonthBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtomInfoPopWindow;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.popview.MyInfoPopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.LineChartManager;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.LineChartInViewPager;
import com.obvera.client.widget.MyMarkerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的信息
 */
public class MyInforMationActivity extends BaseActivity {
    /**
     * Logout trigger: tapping it asks for confirmation and then ends the session, as wired in
     * initView.
     */
    public GlideImageView mrightimg;
    /**
     * Current month as yyyy-MM, set in initView from the system clock and used by the first
     * screening and management requests; those requests strip the dash, so yyyy-MM is sent as
     * yyyyMM.
     */
    private String month = "";
    private GlideImageView header;
    /**
     * Figure views that open an explanation popup when tapped: the four fetched types go through
     * getTexdData, and the two ratio views go through showDialog.
     */
    private TextView jdnumText,hznumTxt,jdnumtext,glznumTxt,xznumTxt,yxnumText;
    private TextView name;
    private TextView yiyuan;
    private TextView keshi;
    private TextView zhuanjia;
    private TextView desc;
    private TextView jiedanrenci;
    private TextView huizhencishu;
    /**
     * jiedanlv shows the on-time ratio with "%" appended, ypjjdTxt and ypjhzTxt show the monthly
     * averages from the screening chart response, and glzrsTxt, xzkhTxt and yxlTxt show the
     * management figures for the chosen month.
     */
    private TextView jiedanlv,ypjjdTxt,ypjhzTxt,glzrsTxt,xzkhTxt,yxlTxt;
    /**
     * Tapping these cards opens a month picker: yueshaichabaogao passes type 1 (screening) and
     * jiankangguanliRel passes type 2 (management) to getReportTimeData.
     */
    private RelativeLayout yueshaichabaogao,jiankangguanliRel;
    private GlideImageView left_back;
    private RelativeLayout relView;
    /**
     * Used by initChartData to style each new LineDataSet before it is added to a chart.
     */
    private LineChartManager mLineManager;
    /**
     * lineChart holds two series (orders and discussions), and mananchart holds one (new managed
     * customers per month).
     */
    private LineChartInViewPager lineChart,mananchart;
    private TextView yonghuxieyi;
    private TextView yonsizhengce,jkText,scText,ypjxzkhTxt;
    public TextView qiehuanTxt;
    /**
     * Client mode read from the "Grouporindividual" preference in initView, defaulting to "Group"
     * when the key is missing. It sets the label of qiehuanTxt and, in changeService, decides
     * which mode is written next.
     */
    private String teamCharacteristic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar, content draws underneath it, so relView is pushed down by
        // the status bar height to keep the top bar visible.
        setStatusBarTranslucent(true);
        // The margin is only applied on API levels above 19; on older levels the layout is left as
        // inflated.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            lp.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(lp);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_information;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
    }
    @Override
    public void initView() {
        qiehuanTxt=findViewById(R.id.qiehuanTxt);
        // The preference value is turned into a String by appending "", so any stored type
        // compares safely with "Group" below.
        teamCharacteristic=SPUtils.get(MyInforMationActivity.this,"Grouporindividual","Group")+"";

        // "Group" labels the switcher as the group client; any other value, including
        // "Individual", labels it as the individual client.
        if ("Group".equals(teamCharacteristic)){
            qiehuanTxt.setText("团体客户端");
        }else {
            qiehuanTxt.setText("个人客户端");
        }
        qiehuanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeService();
            }
        });
        mrightimg=findViewById(R.id.mrightimg);
        mrightimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A centered confirmation popup; only its confirm callback ends the session, and
                // dismissing it does nothing.
                new XPopup.Builder(MyInforMationActivity.this)
                        .asCustom(new ComCenterPop(MyInforMationActivity.this, "温馨提示", "您是否确定退出登录？", "确定", new ComCenterPop.ComPopInterLisnter() {
                            @Override
                            public void mComPopInterLisnter() {
                                //退出登录
                                //清除所有信息
                                SPUtils.clear(mContext);
                                logout();
                                Intent intent = new Intent(MyInforMationActivity.this, LoginActivity.class);
                                // CLEAR_TOP finishes any activities above an existing
                                // LoginActivity in the task, and finish() also closes this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                finish();
                            }
                        })).show();
            }
        });
        desc=findViewById(R.id.desc);
        jdnumText=findViewById(R.id.jdnumText);
        hznumTxt=findViewById(R.id.hznumTxt);
        jdnumtext=findViewById(R.id.jdnumtext);
        glznumTxt=findViewById(R.id.glznumTxt);
        xznumTxt=findViewById(R.id.xznumTxt);
        yxnumText=findViewById(R.id.yxnumText);
        // Each of these handlers fetches the explanation texts and shows the one selected by its
        // type code; for example, tapping hznumTxt passes ("讨论次数", 2), which shows
        // getConsultationNumText().
        jdnumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTexdData("接单人次",1);
            }
        });
        hznumTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTexdData("讨论次数",2);
            }
        });
        jdnumtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-time ratio explanation is written here in the app rather than fetched. It
                // says a screening report must be finished within 24 hours, discussion included,
                // or it counts as late.
                showDialog("准时率","Q：准时率统计标准是什么？\n" +
                        "A：每份筛查报告限时在24小时内完成，（含讨论时间）。如果未在指定时间内完成，将被判定为超时完成。\n" +
                        "\n" +
                        "Q：准时率的统计意义是什么？\n" +
                        "A：为了提升服务质量，医者承诺在一定的时间区间内为客户提供完整的筛查报告。我们希望您在领取报告后，尽量在规定时间内高质量完成筛查报告的内容撰写。\n" +
                        "准时率将侧面反映您是否按照时间要求完成已经领取到的报告内容。");
            }
        });
        glznumTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTexdData("管理总人次",3);
            }
        });
        xznumTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTexdData("新增客户",4);
            }
        });
        yxnumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("有效率","有效率");
            }
        });
        ypjxzkhTxt=findViewById(R.id.ypjxzkhTxt);
        lineChart=findViewById(R.id.linechat);
        mananchart=findViewById(R.id.mananchart);
        // Both charts go through the same manager field, and the second assignment is the instance
        // initChartData uses for styling.
        mLineManager = new LineChartManager(lineChart,mContext);
        mLineManager= new LineChartManager(mananchart,mContext);
        relView=findViewById(R.id.relView);
        header=findViewById(R.id.header);
        name=findViewById(R.id.name);
        yiyuan=findViewById(R.id.yiyuan);
        keshi=findViewById(R.id.keshi);
        zhuanjia=findViewById(R.id.zhuanjia);
        jiedanrenci=findViewById(R.id.jiedanrenci);
        huizhencishu=findViewById(R.id.huizhencishu);
        jiedanlv=findViewById(R.id.jiedanlv);
        ypjjdTxt=findViewById(R.id.ypjjdTxt);
        ypjhzTxt=findViewById(R.id.ypjhzTxt);
        glzrsTxt=findViewById(R.id.glzrsTxt);
        xzkhTxt=findViewById(R.id.xzkhTxt);
        yxlTxt=findViewById(R.id.yxlTxt);
        yonghuxieyi=findViewById(R.id.yonghuxieyi);
        yonsizhengce=findViewById(R.id.yonsizhengce);
        left_back=findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        yueshaichabaogao=findViewById(R.id.yueshaichabaogao);
        jiankangguanliRel=findViewById(R.id.jiankangguanliRel);
        // Type 1 loads the months that have screening data; type 2 loads the months that have
        // management data.
        yueshaichabaogao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReportTimeData(1);
            }
        });
        jiankangguanliRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReportTimeData(2);
            }
        });
        scText=findViewById(R.id.scText);
        jkText=findViewById(R.id.jkText);
        // getDate3 is given the current time in seconds, as a string, and formats it as yyyy-MM.
        month=CommonUtil.getDate3((System.currentTimeMillis() / 1000 + "").toString(), "yyyy-MM");
        // Each label is a fixed prefix plus a month. getReportTimeData strips the prefix by its
        // length to recover the month, so the prefix text here and there must stay identical.
        scText.setText("筛查报告 "+month);
        jkText.setText("健康管理 "+month);
        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both static pages open in WebViewActivity, which receives the page address and
                // the title as the "url" and "title" extras.
                Intent intent=new Intent(MyInforMationActivity.this,WebViewActivity.class);
                intent.putExtra("url","http://clinic.example/app/page/protocol");
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }
        });
        yonsizhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyInforMationActivity.this,WebViewActivity.class);
                intent.putExtra("url","http://clinic.example/app/page/policy");
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
        });
        // The axis ranges and offsets are set before any data arrives; the data requests start
        // later in initData.
        initChart(lineChart);//初始化图表
        initChart(mananchart);//初始化图表
    }
    /**
     * Asks the server to switch the account identified by the stored mobile number to the other
     * client type. On code 0 it ends the current session, replaces every stored session value with
     * those of the returned account, flips the client mode, and restarts at MainActivity in a
     * fresh task. Any other code only shows a toast ("switching not supported yet").
     */
    public void changeService() { //客户端切换
        HttpParams params=new HttpParams();
        params.put("mobile", SPUtils.get(mContext,"mobile","")+"");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().changeServiceApi, LoginBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                    @Override
                    public void onNext(LoginBean mConfirmOrderBean) {
                        if(mConfirmOrderBean.getCode()==0){
                            // The preferences are cleared before the new values are written,
                            // because clearing afterwards would erase them. The mode flip below
                            // reads teamCharacteristic, which still holds the value loaded in
                            // initView, even though the stored copy has just been cleared.
                            logout();
                            SPUtils.clear(mContext);
                            SPUtils.put(mContext, "uid", mConfirmOrderBean.getData().getUid());
                            SPUtils.put(mContext, "cardId", mConfirmOrderBean.getData().getCardId());
                            SPUtils.put(mContext, "cardNumber", mConfirmOrderBean.getData().getCardNumber());
                            SPUtils.put(mContext, "headPic", mConfirmOrderBean.getData().getHeadPic());
                            SPUtils.put(mContext, "mobile", mConfirmOrderBean.getData().getMobile());
                            SPUtils.put(mContext, "name", mConfirmOrderBean.getData().getName());
                            SPUtils.put(mContext, "userType", mConfirmOrderBean.getData().getUserType()+"");
                            SPUtils.put(mContext, "consultationRole", mConfirmOrderBean.getData().getConsultationRole()+"");
                            SPUtils.put(mContext, "imIdentifier", mConfirmOrderBean.getData().getImIdentifier());
                            SPUtils.put(mContext, "manageDate", mConfirmOrderBean.getData().getManageDate());
                            SPUtils.put(mContext, "token", mConfirmOrderBean.getData().getToken());
                            SPUtils.put(mContext, "chatGid", mConfirmOrderBean.getData().getChatGid());
                            SPUtils.put(mContext, "chatGname", mConfirmOrderBean.getData().getChatGname());
                            SPUtils.put(mContext, "managerHeadPic", mConfirmOrderBean.getData().getManagerHeadPic());
                            SPUtils.put(mContext, "managerName", mConfirmOrderBean.getData().getManagerName());
                            SPUtils.put(mContext, "showProcess", mConfirmOrderBean.getData().getShowProcess());
                            // Group becomes Individual, and any other value becomes Group, so each
                            // successful switch toggles the mode.
                            if ("Group".equals(teamCharacteristic)){
                                SPUtils.put(MyInforMationActivity.this,"Grouporindividual","Individual");

                            }else {
                                SPUtils.put(MyInforMationActivity.this,"Grouporindividual","Group");

                            }
                            Intent intent = new Intent(MyInforMationActivity.this, MainActivity.class);
                            // CLEAR_TASK together with NEW_TASK removes every activity in the
                            // task, so MainActivity starts alone and no screen from the previous
                            // account stays on the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }else {
                            ToastUtil.toastShortMessage("暂不支持切换");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed request only hides the loading view; no message is shown, and
                        // the stored session is left untouched.
                        dismissLoading();
                    }
                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }
    /**
     * Fetches all the explanation texts for the stored uid and shows one of them in a bottom popup
     * titled with the given title. The type picks the text: 1 is orders, 2 is discussions, 3 is
     * the management total, and 4 is new customers. Any other type leaves the popup unshown. The
     * texts are fetched again on every tap rather than cached.
     */
    public void getTexdData(String title,int type){
        HttpParams params=new HttpParams();
        params.put("uid", SPUtils.get(mContext,"uid","")+"");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().statisticsTextApi, StaticTextDataBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StaticTextDataBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                    @Override
                    public void onNext(StaticTextDataBean mConfirmOrderBean) {
                        if(type==1){
                            new XPopup.Builder(MyInforMationActivity.this)
                                    .asCustom(new ButtomInfoPopWindow(MyInforMationActivity.this,title,mConfirmOrderBean.getData().getOrderNumText()))
                                    .show();
                        }else if(type==2){
                            new XPopup.Builder(MyInforMationActivity.this)
                                    .asCustom(new ButtomInfoPopWindow(MyInforMationActivity.this,title,mConfirmOrderBean.getData().getConsultationNumText()))
                                    .show();
                        }else if(type==3){
                            new XPopup.Builder(MyInforMationActivity.this)
                                    .asCustom(new ButtomInfoPopWindow(MyInforMationActivity.this,title,mConfirmOrderBean.getData().getManageTotalNumText()))
                                    .show();
                        }else if(type==4){
                            new XPopup.Builder(MyInforMationActivity.this)
                                    .asCustom(new ButtomInfoPopWindow(MyInforMationActivity.this,title,mConfirmOrderBean.getData().getNewNumText()))
                                    .show();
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

    public void showDialog(String title,String content){

    }

    /**
     * Fixes the left axis to the range 0 to 40 instead of fitting it to the data. It also sets
     * grid lines with a dash length of 10 and a gap of 0, which draws them solid, adds 30 of extra
     * space below the plot for the X labels that initChartData tilts, and paints the chart
     * background white.
     */
    public void initChart(LineChartInViewPager lineChart) {
        /**
         * 获取左边的轴线
         */
        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisMaximum(40f);
        //网格线样式
        axisLeft.enableGridDashedLine(10f, 0f, 0f);
        //x轴底部间距
        lineChart.setExtraBottomOffset(30);
        //设置背景颜色
        lineChart.setBackgroundColor(mContext.getResources().getColor(R.color.white));
    }

    @Override
    public void initData() {
        // The five requests start together and finish in any order, each showing and hiding the
        // loading view on its own. The two figure requests use the month set in initView, so
        // initView has to run first.
        getotherData();
        getscreenData(month);
        getscreenChartData();
        getmanageData(month);
        getManageChartData();
    }
    /**
     * Loads the profile for the stored uid, which is sent as both doctorId and uid. Code 0 with
     * data fills the avatar, name, hospital, department, title and description. Code 1000 means
     * the account was signed in on another device: the stored data is cleared, the RongIM session
     * is closed, and the login screen opens in a fresh task. Other codes change nothing on screen.
     */
    public void getotherData() {
        HttpParams params=new HttpParams();
        params.put("doctorId", SPUtils.get(mContext,"uid","")+"");
        params.put("uid", SPUtils.get(mContext,"uid","")+"");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getPersonalInfoUrl, DoctorInfoBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                    @Override
                    public void onNext(DoctorInfoBean mConfirmOrderBean) {
                        if(mConfirmOrderBean.getCode()==0){
                            if(mConfirmOrderBean.getData()!=null){
                                 // The avatar loads through GlideImageView, with image_loading as
                                 // the placeholder.
                                 header.load(mConfirmOrderBean.getData().getAvatar(),R.drawable.image_loading);
                                 name.setText(mConfirmOrderBean.getData().getName());
                                 yiyuan.setText(mConfirmOrderBean.getData().getHospital());
                                 keshi.setText(mConfirmOrderBean.getData().getDepartment());
                                 zhuanjia.setText(mConfirmOrderBean.getData().getHosTitle());
                                 // The description arrives as HTML markup, and Html.fromHtml
                                 // renders it as styled text.
                                 desc.setText(Html.fromHtml(mConfirmOrderBean.getData().getDesc()));
                            }
                        }else if(mConfirmOrderBean.getCode()==1000){
                            ToastUtil.toastShortMessage("您的账号已在其他设备登录");
                            SPUtils.clear(MyInforMationActivity.this);
                            RongIM.getInstance().logout();
                            Intent intent = new Intent(MyInforMationActivity.this, LoginActivity.class);
                            // CLEAR_TASK already removes this activity together with the rest of
                            // the task, so no separate finish() call is needed here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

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
    /**
     * Loads the screening figures for one month: orders, discussions, and the on-time ratio. The
     * month is sent without its dash, so yyyy-MM becomes yyyyMM. The response is parsed as raw
     * JSON rather than a bean. This method is also called with the month picked in the screening
     * month popup.
     */
    public void getscreenData(String month) {
        HttpParams params=new HttpParams();
        params.put("month", month.replaceAll("-",""));
        params.put("uid", SPUtils.get(mContext,"uid","")+"");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().screenDataConsultationApi,String.class,params)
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
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                    @Override
                    public void onNext(String mConfirmOrderBean) {
                        JSONObject mJsonGetGoodsObject = null;
                        try {
                            mJsonGetGoodsObject = new JSONObject(mConfirmOrderBean);
                            // When "data" is missing, optJSONObject returns null and the exception
                            // that follows is caught below, so the figures keep their previous
                            // text. A missing ratio key turns into an empty string, so the view
                            // shows just "%".
                            if(mJsonGetGoodsObject.optInt("code")==0){
                                jiedanrenci.setText(mJsonGetGoodsObject.optJSONObject("data").optString("orderNum")+"");
                                huizhencishu.setText(mJsonGetGoodsObject.optJSONObject("data").optString("consultationNum")+"");
                                jiedanlv.setText(mJsonGetGoodsObject.optJSONObject("data").optString("timeRatio")+"%");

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

    /**
     * Loads the monthly counts of newly managed customers and draws them as a single series on
     * mananchart. Each list item becomes an Entry whose x is its index, whose y is its count, and
     * whose data is its month. The counts are also summed to show the monthly average. The X axis
     * then maps each index back to the month text of the same list item.
     */
    public void getManageChartData() {
        HttpParams params=new HttpParams();
        params.put("uid", SPUtils.get(mContext,"uid","")+"");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().manageChartApi, ManageChartBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ManageChartBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(ManageChartBean mComBean) {
                        if(mComBean.getCode()==0){
                            List<Entry> entries = new ArrayList<>();
                            float total = 0;
                            for (int i = 0; i < mComBean.getData().getChartList().size(); i++) {
                                // The x value is the position in the list, not the month, which is
                                // why the axis formatter below has to translate indexes into month
                                // labels.
                                entries.add(new Entry(i, Float.valueOf(mComBean.getData().getChartList().get(i).getNum()),mComBean.getData().getChartList().get(i).getMonth()+""));
                                total += entries.get(i).getY();
                            }
                            // The monthly average is the mean of the months shown, rounded.
                            ypjxzkhTxt.setText(Html.fromHtml("月平均新增管理客户:"+
                                    "<font color='#0A51A1'>" + Math.round(total / entries.size()) + "</font>"));
                            // Counts 3, 4 and 6 give a total of 13, so 13 / 3 ≈ 4.33 shows as 4.
                            initChartData(mananchart,entries,mContext.getResources().getColor(R.color.A51A1));
                            // Only the chart is used by upChartData; the highlight index and size
                            // passed in are not read there.
                            upChartData(mananchart,0,(mComBean.getData().getChartList().size()));
                            mananchart.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {//设置X轴数据
                                @Override
                                public String getFormattedValue(float value) {
                                    int index = (int) value;
                                    // The axis can request labels for positions outside the data,
                                    // such as -1 or size; those get an empty string so only real
                                    // months are labelled.
                                    if (index < 0 || index > mComBean.getData().getChartList().size() - 1) //超出范围不显示
                                    {
                                        return "";
                                    } else
                                    {
                                        return mComBean.getData().getChartList().get((int) value).getMonth();
                                    }
                                }
                            });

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
    /**
     * Loads the monthly screening chart. The two average texts come straight from the server and
     * are shown with the number coloured through an HTML font tag. The same chart list then
     * produces two series on lineChart: order counts in the A51A1 colour and discussion counts in
     * red_dark, both indexed by position with the month attached.
     */
    public void getscreenChartData() {
        HttpParams params=new HttpParams();
        params.put("uid", SPUtils.get(mContext,"uid","")+"");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().screenChartApi, ScreenChartBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScreenChartBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                    @Override
                    public void onNext(ScreenChartBean mConfirmOrderBean) {
                        if(mConfirmOrderBean.getCode()==0){
                            String content="月平均接单:"+"<font color='#0A51A1'>"+mConfirmOrderBean.getData().getMonthAvgOrderNum()
                                    +"</font>";
                           String content1="月平均讨论:"+"<font color='#0A51A1'>"+mConfirmOrderBean.getData().getMonthAvgConsultationNum()
                                   +"</font>";
                            ypjjdTxt.setText(Html.fromHtml(content));
                            ypjhzTxt.setText(Html.fromHtml(content1));

                            List<Entry> entries = new ArrayList<>();
                            for (int i = 0; i < mConfirmOrderBean.getData().getChartList().size(); i++) {
                                entries.add(new Entry(i, Float.valueOf(mConfirmOrderBean.getData().getChartList().get(i).getOrderNum()),mConfirmOrderBean.getData().getChartList().get(i).getMonth()+""));
                            }
                            // The first call creates the chart's LineData. The second call, below,
                            // finds that data already present and appends the discussion series to
                            // it, so the order of these calls decides which set comes first.
                            initChartData(lineChart,entries,mContext.getResources().getColor(R.color.A51A1));
                            List<Entry> entries1 = new ArrayList<>();
                            for (int i = 0; i < mConfirmOrderBean.getData().getChartList().size(); i++) {
                                entries1.add(new Entry(i, Float.valueOf(mConfirmOrderBean.getData().getChartList().get(i).getConsultationNum()),mConfirmOrderBean.getData().getChartList().get(i).getMonth()+""));
                            }
                            initChartData(lineChart,entries1,mContext.getResources().getColor(R.color.red_dark));
                            upChartData(lineChart,0,(mConfirmOrderBean.getData().getChartList().size()));
                            // The formatter keeps a reference to this response, so the axis labels
                            // always come from the most recent chart list.
                            lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter() {//设置X轴数据
                                @Override
                                public String getFormattedValue(float value) {
                                    int index = (int) value;
                                    if (index < 0 || index > mConfirmOrderBean.getData().getChartList().size() - 1) //超出范围不显示
                                    {
                                        return "";
                                    } else
                                    {
                                        return mConfirmOrderBean.getData().getChartList().get((int) value).getMonth();
                                    }
                                }
                            });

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
    /**
     * Loads the management figures for one month: the managed total, new customers, and the valid
     * ratio. Like getscreenData, it sends the month without its dash and parses raw JSON. A
     * missing "data" object is caught and leaves the views unchanged. It is also called with the
     * month picked in the management month popup.
     */
    public void getmanageData(String month) {
        HttpParams params=new HttpParams();
        params.put("month", month.replaceAll("-",""));
        params.put("uid", SPUtils.get(mContext,"uid","")+"");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().screenmanageDataApi,String.class,params)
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
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                    @Override
                    public void onNext(String mConfirmOrderBean) {
                        JSONObject mJsonGetGoodsObject = null;
                        try {
                            mJsonGetGoodsObject = new JSONObject(mConfirmOrderBean);
                            if(mJsonGetGoodsObject.optInt("code")==0){
                                glzrsTxt.setText(mJsonGetGoodsObject.optJSONObject("data").optString("manageTotalNum")+"");
                                xzkhTxt.setText(mJsonGetGoodsObject.optJSONObject("data").optString("newNum")+"");
                                yxlTxt.setText(mJsonGetGoodsObject.optJSONObject("data").optString("validRatio")+"%");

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
    /**
     * Fetches the months that have data and opens a month picker for one card: type 1 uses the
     * screening list and scText, and any other type uses the management list and jkText. The
     * picker preselects the month currently on the card's label. A pick rewrites that label and
     * reloads only that card's figures; the charts are not reloaded. An empty or null list shows a
     * "no data" toast, and a non-zero code shows nothing.
     */
    public void getReportTimeData(int type) {
        HttpParams params=new HttpParams();
        params.put("uid", SPUtils.get(mContext,"uid","")+"");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().statisticsMonthListApi, StatisMonthBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatisMonthBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }
                    @Override
                    public void onNext(StatisMonthBean mConfirmOrderBean) {
                        if(mConfirmOrderBean.getCode()==0){
                            if(type==1){
                                if(mConfirmOrderBean.getData().getScreenMonthList()!=null&&(mConfirmOrderBean.getData().getScreenMonthList().size()>0)){
                                    // The popup preselects the month currently shown on the card
                                    // label, taken from scText.
                                    MyInfoPopwindow mCommenDialog=new MyInfoPopwindow(MyInforMationActivity.this,mConfirmOrderBean.getData().getScreenMonthList(),scText.getText().toString().substring("筛查报告 ".length()));
                                    mCommenDialog.setmInfoClickIml(new MyInfoPopwindow.InfoClickIml() {
                                        @Override
                                        public void mInfoClickIml(String month) {
                                            scText.setText("筛查报告 "+month);
                                            getscreenData(month);
                                        }
                                    });
                                    new XPopup.Builder(MyInforMationActivity.this)
                                            .asCustom(mCommenDialog)
                                            .show();
                                }else {
                                    ToastUtil.toastShortMessage("暂无数据");
                                }
                            }else {
                                if(mConfirmOrderBean.getData().getManageMonthList()!=null&&(mConfirmOrderBean.getData().getManageMonthList().size()>0)){
                                    // Cutting "健康管理 " off the label leaves just the month, for
                                    // example "健康管理 yyyy-MM" becomes "yyyy-MM", matching the
                                    // format the picker's list uses.
                                    MyInfoPopwindow mCommenDialog=new MyInfoPopwindow(MyInforMationActivity.this,mConfirmOrderBean.getData().getManageMonthList(),jkText.getText().toString().substring("健康管理 ".length()));
                                    mCommenDialog.setmInfoClickIml(new MyInfoPopwindow.InfoClickIml() {
                                        @Override
                                        public void mInfoClickIml(String month) {
                                            jkText.setText("健康管理 "+month);
                                            getmanageData(month);
                                        }
                                    });
                                    new XPopup.Builder(MyInforMationActivity.this)
                                            .asCustom(mCommenDialog)
                                            .show();
                                }else {
                                    ToastUtil.toastShortMessage("暂无数据");
                                }
                            }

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

    /**
     * Builds a LineDataSet from the entries, styles it in linear mode with the given colour
     * through mLineManager, and adds it to the chart. If the chart already holds at least one set,
     * the new one is appended; otherwise a new LineData is created. Each call therefore adds
     * another series, and nothing here removes earlier ones. X labels are tilted by -60 degrees
     * only when there is at least one entry.
     */
    public void initChartData(LineChartInViewPager mlineChat,List<Entry> entries,int color) {

        if(entries.size()>0){
            mlineChat.getXAxis().setLabelRotationAngle(-60);
        }
        LineDataSet lineDataSet= null;
        //显示的数据
        lineDataSet = new LineDataSet(entries, "");
        mLineManager.initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        if (mlineChat.getLineData() != null && mlineChat.getLineData().getDataSetCount() > 0) {
            mlineChat.getLineData().addDataSet(lineDataSet);
        } else {
            LineData mLineData = new LineData(lineDataSet);
            mlineChat.setData(mLineData);
        }
    }
    //设置悬浮窗
    public void upChartData(LineChartInViewPager mlineChat,int HighlightIndex,int size) {
        // Scale minima of 1 on both axes keep the whole series in view without zooming.
        // notifyDataSetChanged makes the chart recompute from the updated data before invalidate
        // redraws it.
        mlineChat.setScaleMinima(1f, 1f);
        mlineChat.notifyDataSetChanged();
        mlineChat.invalidate();
        // A new MyMarkerView, using layout_mark, is created and attached on every call, replacing
        // any marker set before.
        MyMarkerView mv = new MyMarkerView(this, R.layout.layout_mark, null);
        mv.setChartView(mlineChat); // For bounds control
        mlineChat.setMarker(mv); // Set the marker to the chart
    }
}
