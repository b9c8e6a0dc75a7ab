/*
 * Lets the user book an interpretation of a report by choosing an expert, a date and a time, then
 * submitting the booking. initData reads uid, cardId and reportId from the launching intent and
 * calls getListData, which fetches the existing booking info and fills the three fields and their
 * backing strings. The picker popups in initView and in the load callback overwrite those strings
 * when the user picks. putData posts all six values and, on a "0" code, broadcasts a "reports"
 * EventMessageBean on the activity-scoped bus before closing. Both requests show a loading
 * indicator on subscribe and register their Disposable so onDestroy can cancel them.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ResevationBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.PressureTimePopwindow;
import com.obvera.client.popview.ReservationDoctorPopwindow;
import com.obvera.client.popview.TakeTimePopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReservationReportActivity extends BaseActivity {
    private GlideImageView left_back;
    private RelativeLayout rel_jieduzhuanjia,rel_yuyueriqi,rel_yuyueshijian;
    /**
     * Filled from the intent extras in initData and sent with both requests.
     */
    public  String uid,cardId,reportId;
    private RelativeLayout relView;
    private GlideImageView tijiaoimg;
    private String prepareDate;//预约日期
    private String prepareTime;//预约时间
    private String prepareDoctorId;//医生id
    private TextView jieduzhuanjiatxt,yuyueriqitxt,yuyueshijiantxt;
    private String timer;
    /**
     * relView must already be assigned by initView when this runs, otherwise getLayoutParams
     * fails. The top margin is set to the status bar height so content sits below the translucent
     * bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Applied only above API 19.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight =  StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins( 0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Binds views and wires the back, submit, date and time clicks; the expert row is wired later,
     * only after booking info loads.
     */
    @Override
    public void initView() {
        relView = (RelativeLayout) findViewById(R.id.relView);
        left_back=(GlideImageView)findViewById(R.id.left_back);
        rel_jieduzhuanjia=(RelativeLayout)findViewById(R.id.rel_jieduzhuanjia);
        rel_yuyueriqi=(RelativeLayout)findViewById(R.id.guanlizhouqirel);
        rel_yuyueshijian=(RelativeLayout)findViewById(R.id.jilupincirel);
        jieduzhuanjiatxt=(TextView) findViewById(R.id.jhmuTxt);
        yuyueriqitxt=(TextView) findViewById(R.id.jhmuclick);
        yuyueshijiantxt=(TextView) findViewById(R.id.jilupincclick);
        tijiaoimg=(GlideImageView)findViewById(R.id.tijiaoimg);
        tijiaoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                putData();
            }
        });
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rel_yuyueriqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new popup, so a listener set on an earlier popup never fires
                // again.
                PressureTimePopwindow popwindow = new PressureTimePopwindow(mActivity);
                new XPopup.Builder(mActivity).moveUpToKeyboard(false)
                        .asCustom(popwindow)
                        .show();
                popwindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                    @Override
                    public void mTimeInterFaceLinstener(String time, String timer) {
                        yuyueriqitxt.setText(timer);
                        // The second callback argument is both displayed and submitted as
                        // prepareDate, so the text and the sent value stay identical.
                        prepareDate=timer;
                    }
                });
            }
        });
         rel_yuyueshijian.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 TakeTimePopwindow popwindow=new TakeTimePopwindow(mActivity);
                 // With no time shown yet, the picker starts from the current clock, taking index
                 // 3 for hours and index 4 for minutes of the calendar array. getTimeByCalendar is
                 // called per value, so both reflect the moment of the tap.
                 if (TextUtils.isEmpty(yuyueshijiantxt.getText().toString())){
                     popwindow.setHours(CommonUtil.getTimeByCalendar()[3]);//初始化装好当前系统时间的
                     popwindow.setMintues(CommonUtil.getTimeByCalendar()[4]);//每次被调用都刷新

                 }else{
                     //非空时使用已选的时间
                     String array[]=yuyueshijiantxt.getText().toString().split(":");
                     popwindow.setHours(array[0] == null ?CommonUtil.getTimeByCalendar()[3]:array[0]);
                     popwindow.setMintues(array[1]==null ?CommonUtil.getTimeByCalendar()[4]:array[1]);
                 }
                 new XPopup.Builder(mActivity).moveUpToKeyboard(false)
                         .asCustom(popwindow)
                         .show();
                 popwindow.setmTakeInterfaceListener(new TakeTimePopwindow.mTakeListener() {
                     @Override
                     public void mTakeInterfaceListener(String time, String setContent) {
                         // The displayed text and the submitted value come from different callback
                         // arguments, so yuyueshijiantxt and prepareTime can differ in format.
                         yuyueshijiantxt.setText(time);
                         prepareTime=setContent;
                     }
                 });
             }
         });
    }
    /*
    * 提交预约
    * **/
    public void putData(){
        HttpParams params = new HttpParams();
        // String concatenation turns a null field into the text "null" rather than omitting the
        // parameter; this applies to all six values.
        params.put("uid", "" + uid, new boolean[0]);
        params.put("cardId", "" + cardId, new boolean[0]);
        params.put("reportId", "" + reportId, new boolean[0]);
        params.put("prepareDoctorId", "" + prepareDoctorId, new boolean[0]);
        params.put("prepareDate", "" + prepareDate, new boolean[0]);
        params.put("prepareTime", "" + prepareTime, new boolean[0]);
        // The request runs on the io scheduler, and results are delivered on the main thread so
        // views and toasts can be touched.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().prepareReportUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(
                            Disposable disposable) throws Exception {
                        // Runs when the request is subscribed, before any response, so the loading
                        // indicator appears for the whole call.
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
                    public void onNext(String value) {
                        try {
                            JSONObject object=new JSONObject(value);
                            // The code is compared as text; optString yields an empty string when
                            // "code" is absent, so a missing code falls to the else branch and
                            // shows "msg".
                            if (object.optString("code").equals("0")){
                                //刷新列表数据
                                EventBusActivityScope.getDefault(ReservationReportActivity.this).post(new EventMessageBean("reports"));
                                finish();
                                ToastUtil.toastShortMessage("预约成功");
                            } else {
                                ToastUtil.toastShortMessage(object.optString("msg"));
                            }
                        }catch (Exception e){
                            // A malformed response is only logged; onComplete still dismisses the
                            // loading indicator.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or mapping error onComplete is not called, so loading is
                        // dismissed here as well as in onComplete.
                        dismissLoading();
                        ToastUtil.toastShortMessage("预约失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }
    @Override
    public void initData() {
        // If the intent has no extras, getExtras() returns null and the resulting exception skips
        // getListData, leaving the form empty.
        try {
            uid = getIntent().getExtras().getString("uid");
            cardId = getIntent().getExtras().getString("cardId");
            reportId = getIntent().getExtras().getString("reportId");
            getListData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Loads the saved date, time and expert plus the list of selectable experts for this report.
     */
    public void getListData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid, new boolean[0]);
        params.put("cardId", "" + cardId, new boolean[0]);
        params.put("reportId", "" + reportId, new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getPrepareInfoUrl, ResevationBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(
                            Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResevationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ResevationBean value) {
                        // Only a zero code with non-null data fills the form; otherwise nothing
                        // changes and the expert row stays without a click listener.
                        if (value.getCode() == 0 && value.getData() != null) {
                            //默认显示解读专家
                            prepareDate=value.getData().getPrepareDate();
                            prepareTime=value.getData().getPrepareTime();
                            yuyueriqitxt.setText(value.getData().getPrepareDate());
                            // The date field shows the raw prepareDate, while the time field shows
                            // getShowPrepareTime and prepareTime keeps the raw value used for
                            // submission.
                            yuyueshijiantxt.setText(value.getData().getShowPrepareTime());
                            if (value.getData().getDoctorList()!=null && value.getData().getDoctorList().size()>0){
                                // The loop does not break, so if several doctors match
                                // prepareDoctorId the last one sets the name and id.
                                for (int i=0;i<value.getData().getDoctorList().size();i++){
                                    if (value.getData().getPrepareDoctorId().equals(value.getData().getDoctorList().get(i).getDoctorId())){
                                        jieduzhuanjiatxt.setText(value.getData().getDoctorList().get(i).getDoctorName());
                                        prepareDoctorId=value.getData().getDoctorList().get(i).getDoctorId();
                                    }
                                }
                            }
                            // Attached only here, so tapping the expert row does nothing until the
                            // info request succeeds.
                            rel_jieduzhuanjia.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The popup is built from the same doctor list captured from
                                    // this response, so later loads do not change it unless this
                                    // listener is set again.
                                    ReservationDoctorPopwindow popwindow = new ReservationDoctorPopwindow(mActivity,value.getData().getDoctorList());
                                    new XPopup.Builder(mActivity).moveUpToKeyboard(false)
                                            .asCustom(popwindow)
                                            .show();
                                    popwindow.setmReseInterListener(new ReservationDoctorPopwindow.ReseInterListener() {
                                        @Override
                                        public void mReseListener(String motherName, String motherId) {
                                            jieduzhuanjiatxt.setText(motherName);
                                            // The callback's second argument is kept as the doctor
                                            // id sent by putData.
                                            prepareDoctorId=motherId;
                                        }
                                    });
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are silent apart from hiding the loader; the fields keep
                        // whatever they showed before.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }
    /**
     * Receives EventMessageBean on the main thread but currently does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy to cancel the requests registered through addDisposable, so
        // callbacks do not touch views of a destroyed activity.
        dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reservation_report;
    }


}
