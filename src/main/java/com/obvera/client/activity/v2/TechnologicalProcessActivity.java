/*
 * Shows a card's three-step process as a three-page pager, with a header of step markers, labels
 * and a bottom action button. initData fetches the status from the report-process endpoint. On
 * success the bean is stored in a field, three TechnoloFragment pages are built from it, the pager
 * jumps to the server's step and reView paints the header. Swiping pages then calls startView with
 * the 1-based page number, which repaints the markers, labels and button from the same stored
 * bean. On step 3 the button can post a report confirmation, and a reply with code 0 closes the
 * screen.
 */
package com.obvera.client.activity.v2;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.v2.bean.TechnologicalProcessBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;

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

public class TechnologicalProcessActivity extends BaseActivity implements View.OnTouchListener{
    //左右滑动
    private static final int FLING_MIN_VELOCITY = 0;

    private GestureDetector mGestureDetector;
    private ViewPager viewpager;
    private RelativeLayout relmainview,relView;
    /**
     * Server step as text, expected to be "1" to "3"; it stays "0" until the first successful
     * response replaces it.
     */
    private String position = "0";
    private TextView yuyuetext,zhizuotext,sendtext ,finishNoticetxt,buttom,righttv;
    private ImageView top1,top2, top3,tt1,tt2,tt3,inimg;
    /**
     * This is static and initView reassigns it from the device touch slop, so the 50 here holds
     * only until the first initView runs.
     */
    private static int FLING_MIN_DISTANCE = 50;
    /**
     * This is null until getProcessData's response arrives. startView, reView and the click
     * handlers all dereference it. The pager has no adapter before it is set, and so fires no page
     * events.
     */
    private TechnologicalProcessBean sTechnologicalProcessBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // On API levels above 19, relView is pushed down by the status bar height, so the top bar
        // starts below the status bar. relView must already be assigned by initView for this to
        // work.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // This constructor carries over only width and height from the existing params, and
            // the top margin is then added to the copy.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_technological_process;
    }


    @Override
    public void initView() {
        ViewConfiguration configuration = (ViewConfiguration.get(this));
        // The fling threshold is ten touch slops; for example, a scaled slop of 8 px gives 80 px.
        FLING_MIN_DISTANCE = configuration.getScaledTouchSlop() * 10;
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // No enter animation is used, and activity_close plays for the screen that is
                // leaving.
                overridePendingTransition(0,R.anim.activity_close);
            }
        });
        righttv = findViewById(R.id.righttv);
        // The right-hand text closes the screen the same way as the back arrow.
        righttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0,R.anim.activity_close);
            }
        });
        viewpager = findViewById(R.id.viewpager);
        relmainview = findViewById(R.id.relmainview);
        relView = findViewById(R.id.relView);
        buttom = findViewById(R.id.buttom);
        inimg = findViewById(R.id.inimg);
        finishNoticetxt = findViewById(R.id.finishNoticetxt);
        top1 = findViewById(R.id.top1);
        top2 = findViewById(R.id.top2);
        top3 = findViewById(R.id.top3);
        tt1 = findViewById(R.id.tt1);
        tt2 = findViewById(R.id.tt2);
        tt3 = findViewById(R.id.tt3);

        //添加手势
        sendtext = findViewById(R.id.sendtext);
        zhizuotext = findViewById(R.id.zhizuotext);
        yuyuetext = findViewById(R.id.yuyuetext);
        mGestureDetector = new GestureDetector(this, myGestureListener);
        // The detector returns false on the down event, because SimpleOnGestureListener.onDown
        // does. Being long-clickable makes relmainview's own onTouchEvent consume that down, so
        // the rest of the gesture still reaches this listener and the detector can see a fling.
        relmainview.setOnTouchListener(this);
        relmainview.setLongClickable(true);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager index is 0-based while the steps are 1-based, so selecting page 1
                // repaints the header as step "2".
                startView(position+1+"");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initData() {
        // All screen content waits on this request; nothing is painted from cached data.
        getProcessData();
    }


    /*************************************************获取数据*******************************************************/
    /**
     * 获取进度数据
     */
    public void getProcessData(){

        HttpParams params = new HttpParams();
        // The empty-string prefix turns whatever SPUtils returns into text, so a missing key sends
        // an empty value.
        params.put("uid", "" +SPUtils.get(mContext, "uid",""));//用户id
        params.put("cardId", "" +SPUtils.get(mContext, "cardId",""));//卡片id
        HttpManageApi httpManageApi = new HttpManageApi();
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because onNext touches views.
        HttpManagerService.request(mContext, HttpMethod.POST, httpManageApi.reportProcessApi, TechnologicalProcessBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TechnologicalProcessBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TechnologicalProcessBean technologicalProcessBean) {

                        sTechnologicalProcessBean = technologicalProcessBean;
                        // Only code 0 builds the pager. Any other code, or any error (onError is
                        // empty), leaves the screen with no pages and no message.
                        if (sTechnologicalProcessBean.getCode()==0){
                            position = sTechnologicalProcessBean.getData().getProcessStatus();
                            List<BaseViewPagerAdapter.PagerInfo> pagerInfos = new ArrayList<>();

                            // Exactly three pages are built, one per step. Each gets its index 0
                            // to 2 and the whole bean under "data".
                            for (int i = 0;i<3;i++){
                                Bundle bundle=new Bundle();
                                bundle.putInt("position", i);
                                bundle.putSerializable("data",sTechnologicalProcessBean);
                                pagerInfos.add(new BaseViewPagerAdapter.PagerInfo("",TechnoloFragment.class,bundle));
                            }
                            BaseViewPagerAdapter baseViewPagerAdapter = new BaseViewPagerAdapter(mContext,getSupportFragmentManager(),pagerInfos);
                            viewpager.setAdapter(baseViewPagerAdapter);

                            // Converts the 1-based step to a page index; for example, "3" becomes
                            // 2. ViewPager clamps out-of-range values, so "0" lands on page 0.
                            // Non-numeric text throws NumberFormatException here, before reView
                            // runs.
                            viewpager.setCurrentItem(Integer.parseInt(position)-1);
                            // Unlike startView, reView also sets the step icons tt1 to tt3. Those
                            // icons therefore follow the server step and not later swipes.
                            reView(position);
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
     * Repaints the header for the page the user moved to. It shows one of top1 to top3, turns the
     * active label white and resets the other two, sets the centre image and configures the bottom
     * button. Any value other than "1" or "2" takes the step-3 branch. It leaves tt1 to tt3 as
     * reView set them.
     */
    public void startView(String position){
        if (position.equals("1")){
            top1.setVisibility(View.VISIBLE);
            top2.setVisibility(View.INVISIBLE);
            top3.setVisibility(View.INVISIBLE);
            yuyuetext.setTextColor(Color.parseColor("#ffffff"));
            zhizuotext.setTextColor(Color.parseColor("#85A9D2"));
            sendtext.setTextColor(Color.parseColor("#85A9D2"));
            inimg.setImageResource(R.drawable.yuyueimg2);
            finishNoticetxt.setVisibility(View.GONE);
            buttom.setVisibility(View.VISIBLE);
            buttom.setText("拨打贵宾电话");
            // Step 1 always shows the call button in its selected state, regardless of the server
            // step.
            buttom.setSelected(true);
            buttom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is built on each click. The listener is attached after the popup
                    // is shown and dials getContactMobile, read from the stored bean when the
                    // popup invokes it.
                    ComCenter2Pop comCenter2Pop = new ComCenter2Pop(TechnologicalProcessActivity.this,1001);
                    new XPopup.Builder(TechnologicalProcessActivity.this)
                            .asCustom(comCenter2Pop)
                            .toggle();
                    comCenter2Pop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                        @Override
                        public void mComPopInterLisnter() {
                            CommonUtil.callPhone(TechnologicalProcessActivity.this,sTechnologicalProcessBean.getData().getContactMobile());
                        }
                    });
                }
            });

        }else if (position.equals("2")){
            top1.setVisibility(View.INVISIBLE);
            top2.setVisibility(View.VISIBLE);
            top3.setVisibility(View.INVISIBLE);
            zhizuotext.setTextColor(Color.parseColor("#ffffff"));
            yuyuetext.setTextColor(Color.parseColor("#85A9D2"));
            sendtext.setTextColor(Color.parseColor("#85A9D2"));
            inimg.setImageResource(R.drawable.zhizuo2img);
            // The finish notice appears only when the server sent non-empty text; otherwise its
            // view collapses.
            if (TextUtils.isEmpty(sTechnologicalProcessBean.getData().getFinishNotice())){
                finishNoticetxt.setVisibility(View.GONE);
            }else {
                finishNoticetxt.setVisibility(View.VISIBLE);
                finishNoticetxt.setText(sTechnologicalProcessBean.getData().getFinishNotice());
            }
            buttom.setVisibility(View.GONE);
        }else {
            top1.setVisibility(View.INVISIBLE);
            top2.setVisibility(View.INVISIBLE);
            top3.setVisibility(View.VISIBLE);
            sendtext.setTextColor(Color.parseColor("#ffffff"));
            zhizuotext.setTextColor(Color.parseColor("#85A9D2"));
            yuyuetext.setTextColor(Color.parseColor("#85A9D2"));
            inimg.setImageResource(R.drawable.sendimg2);
            finishNoticetxt.setVisibility(View.GONE);
            // The button appears only when the server's own step is "3". Swiping to page 3 early
            // hides it, though its label and click are still set below.
            if (!sTechnologicalProcessBean.getData().getProcessStatus().equals("3")){
                buttom.setVisibility(View.GONE);
            }else {
                buttom.setVisibility(View.VISIBLE);
            }

            // A deliverStatus of "1" gets the signed label and an unselected button. Any other
            // value, including null-safe mismatches, gets the confirm label in the selected state.
            if (sTechnologicalProcessBean.getData().getDeliverStatus().equals("1")){
                buttom.setText("报告已签收");
                buttom.setSelected(false);
            }else {
                buttom.setText("确认收到报告");
                buttom.setSelected(true);
            }
            buttom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // deliverStatus is read again at click time, so a button already marked "1"
                    // does nothing when tapped.
                    if (!sTechnologicalProcessBean.getData().getDeliverStatus().equals("1")){
                        complie();
                    }

                }
            });


        }
    }


    /**
     * Paints the header from the server step once, after the data arrives. It follows the same
     * rules as startView for markers, centre image, finish notice and button, but it only whitens
     * the active label without resetting the others. It also picks each step icon: steps before
     * the current one get fiimg2, steps after get fydimg, and the current step's icon depends on
     * processType (1 gives fydimg2, 2 gives fydimg, anything else gives fiimg2).
     */
    public void reView(String position){
        if (position.equals("1")){

            top1.setVisibility(View.VISIBLE);
            top2.setVisibility(View.INVISIBLE);
            top3.setVisibility(View.INVISIBLE);
            yuyuetext.setTextColor(Color.parseColor("#ffffff"));
            inimg.setImageResource(R.drawable.yuyueimg2);
            buttom.setVisibility(View.VISIBLE);
            buttom.setText("拨打贵宾电话");
            buttom.setSelected(true);
            buttom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComCenter2Pop comCenter2Pop = new ComCenter2Pop(TechnologicalProcessActivity.this,1001);
                    new XPopup.Builder(TechnologicalProcessActivity.this)
                            .asCustom(comCenter2Pop)
                            .toggle();
                    comCenter2Pop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                        @Override
                        public void mComPopInterLisnter() {
                            CommonUtil.callPhone(TechnologicalProcessActivity.this,sTechnologicalProcessBean.getData().getContactMobile());
                        }
                    });
                }
            });

            // For example, processType 3 on step 1 shows fiimg2, the same icon used for steps
            // already passed.
            if (sTechnologicalProcessBean.getData().getProcessType()==1){
                tt1.setImageResource(R.drawable.fydimg2);
            }else if (sTechnologicalProcessBean.getData().getProcessType()==2){
                tt1.setImageResource(R.drawable.fydimg);
            }else {
                tt1.setImageResource(R.drawable.fiimg2);
            }
            tt2.setImageResource(R.drawable.fydimg);
            tt3.setImageResource(R.drawable.fydimg);
        }else if (position.equals("2")){
            top1.setVisibility(View.INVISIBLE);
            top2.setVisibility(View.VISIBLE);
            top3.setVisibility(View.INVISIBLE);
            zhizuotext.setTextColor(Color.parseColor("#ffffff"));
            inimg.setImageResource(R.drawable.zhizuo2img);
            tt1.setImageResource(R.drawable.fiimg2);
            // On step 2, tt1 is fixed at fiimg2 as a passed step, tt3 is fixed at fydimg as a step
            // still ahead, and only tt2 varies with processType.
            if (sTechnologicalProcessBean.getData().getProcessType()==1){
                tt2.setImageResource(R.drawable.fydimg2);
            }else if (sTechnologicalProcessBean.getData().getProcessType()==2){
                tt2.setImageResource(R.drawable.fydimg);
            }else {
                tt2.setImageResource(R.drawable.fiimg2);
            }
            tt3.setImageResource(R.drawable.fydimg);
            if (TextUtils.isEmpty(sTechnologicalProcessBean.getData().getFinishNotice())){
                finishNoticetxt.setVisibility(View.GONE);
            }else {
                finishNoticetxt.setVisibility(View.VISIBLE);
                finishNoticetxt.setText(sTechnologicalProcessBean.getData().getFinishNotice());
            }
            buttom.setVisibility(View.GONE);
        }else {
            sendtext.setTextColor(Color.parseColor("#ffffff"));
            inimg.setImageResource(R.drawable.sendimg2);
            tt1.setImageResource(R.drawable.fiimg2);
            tt2.setImageResource(R.drawable.fiimg2);
            // On step 3, both earlier icons are fiimg2 and only tt3 varies with processType.
            if (sTechnologicalProcessBean.getData().getProcessType()==1){
                tt3.setImageResource(R.drawable.fydimg2);
            }else if (sTechnologicalProcessBean.getData().getProcessType()==2){
                tt3.setImageResource(R.drawable.fydimg);
            }else {
                tt3.setImageResource(R.drawable.fiimg2);
            }
            top1.setVisibility(View.INVISIBLE);
            top2.setVisibility(View.INVISIBLE);
            top3.setVisibility(View.VISIBLE);
            // As in startView, the button is shown only when the server step is exactly "3", and
            // this branch also handles any unexpected step text.
            if (!sTechnologicalProcessBean.getData().getProcessStatus().equals("3")){
                buttom.setVisibility(View.GONE);
            }else {
                buttom.setVisibility(View.VISIBLE);
            }

            if (sTechnologicalProcessBean.getData().getDeliverStatus().equals("1")){
                buttom.setText("报告已签收");
                buttom.setSelected(false);
            }else {
                buttom.setText("确认收到报告");
                buttom.setSelected(true);
            }
            buttom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!sTechnologicalProcessBean.getData().getDeliverStatus().equals("1")){
                        complie();
                    }

                }
            });

        }
    }

    /**
     * Posts the same uid and cardId as getProcessData to the confirm-report endpoint, and reads
     * the reply as raw text instead of a bean.
     */
    public void complie(){
        HttpParams params = new HttpParams();
        params.put("uid", "" +SPUtils.get(mContext, "uid",""));//用户id
        params.put("cardId", "" +SPUtils.get(mContext, "cardId",""));//卡片id
        HttpManageApi httpManageApi = new HttpManageApi();
        HttpManagerService.request(mContext, HttpMethod.POST, httpManageApi.confirmReportApi, String.class, params)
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
                            JSONObject jsonObject = new JSONObject(s);
                            // optString turns a numeric code 0 into "0" as well, so either form
                            // closes the screen. Any other code, a body that is not JSON (caught
                            // and printed), or a network error leaves the screen open with no
                            // message.
                            if (jsonObject.optString("code").equals("0")){
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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


    /*************************************************手势*******************************************************/

    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener(){
        //监听滑动事件
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY){
            // Despite the names, these are horizontal distances. The first is positive for a
            // right-to-left swipe and the second for a left-to-right swipe, each compared against
            // FLING_MIN_DISTANCE.
            float verticalMinDistance = e1.getX() - e2.getX();
            float verticalMinDistance2= e2.getX() - e1.getX();

            // Both branches require the distance to exceed the touch-slop-based threshold and any
            // non-zero horizontal velocity. Neither branch changes the pager, so page changes come
            // from the ViewPager's own swiping.
            if ((verticalMinDistance > FLING_MIN_DISTANCE)&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)){
                //左滑动
            }
            else if (verticalMinDistance2> FLING_MIN_DISTANCE&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)){
                //右滑动
            }
            // Returning false reports the fling as not handled, so onTouch also returns false for
            // it.
            return false;
        }
    };

    public enum PositionType{
        LEFT, RIGHT;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean msg) {


    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Forwards each event from relmainview to the detector and returns the detector's result
        // as whether the touch was consumed.
        return mGestureDetector.onTouchEvent(motionEvent);
    }
}
