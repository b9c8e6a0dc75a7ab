/*
 * Shows the detail screen for one group consultation or discussion. It has two swipeable tabs, the
 * detail page and the customer archive page, and a MagicIndicator tab strip is bound to the
 * ViewPager that holds them. Both fragments get one Bundle built from the launching Intent's
 * extras. Event-bus messages turn on a right-hand cancel or quit icon and a share icon, and they
 * supply the invite URL and share text. Cancel and quit POST to the server, and on code "0" the
 * screen finishes and posts a refresh event.
 */
package com.obvera.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.garlania.com.supporfragment.tablayout.MagicIndicator;
import cn.garlania.com.supporfragment.tablayout.ViewPagerHelper;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.fragment.ArchivesFragment;
import com.obvera.client.fragment.GetGroupConsalutationFragment;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.GroupConsulationPopWindow;
import com.obvera.client.popview.SharePopWindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.ToastUtils;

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

public class GroupConsalutationInforActivity extends BaseActivity {
    /**
     * Right-hand action icon, hidden or shown by events; its click listener is swapped between
     * cancel and quit on each "show" event.
     */
    private GlideImageView left_back;
    private GlideImageView mrightimg;
    private GlideImageView share2img;
    /**
     * Header text, set from the stored consultationRole in initView.
     */
    private TextView title;
    private MagicIndicator mMagicIndicator;
    private ViewPager viewpage;
    private RelativeLayout relView;
    /**
     * Both of these stay null until a "shareshow" event fills them, and the share popup reads
     * them.
     */
    private String inviteUrl;
    private  String shareContent;
    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_information;
    }

    @Override
    public void initData() {

    }
    /**
     * Called after the base class sets up the layout, because relView is used right away. It must
     * already have been assigned by initView when super.onCreate returns, or the layout-params
     * copy below would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        int stahei =0;
        // With a translucent status bar the content would sit under it, so from API 20 up relView
        // gets a top margin equal to the status bar height. On older versions the margin stays 0.
        if (Build.VERSION.SDK_INT > 19) {
            stahei=StatusBarUtil.getStatusBarHeight(mContext);
            // A new LinearLayout.LayoutParams is built from the current params so the width and
            // height are kept while only the top margin changes.
            LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams.setMargins(0,stahei,0,0);
            relView.setLayoutParams(linearParams);
        }
    }
    /**
     * Binds the views, wires the back and share clicks, sets the title by role, then builds the
     * tabs and pages through initTab.
     */
    @Override
    public void initView() {
        left_back = findViewById(R.id.left_back);
        share2img = findViewById(R.id.share2img);
        mrightimg = findViewById(R.id.mrightimg);
        title = findViewById(R.id.title);
        mMagicIndicator = findViewById(R.id.mMagicIndicator);
        relView = findViewById(R.id.relView);
        viewpage = findViewById(R.id.viewpage);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share2img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popup position 0 opens the invite-doctor list for this consultation. Any other
                // position shares inviteUrl and shareContent through the WeChat helper.
                SharePopWindow sharePopWindow = new SharePopWindow(GroupConsalutationInforActivity.this,shareContent, new SharePopWindow.ClickVoidMethod() {
                    @Override
                    public void mClickVoidMethod(int postion) {
                        if (postion==0){
                            Intent postNewsIntent = new Intent(GroupConsalutationInforActivity.this, InviteDoctorListActivity.class);
                            // getIntent().getExtras() must be non-null here. Because of the string
                            // concatenation, a missing key is passed on as the text "null", not as
                            // null.
                            postNewsIntent.putExtra("consultationId",""+getIntent().getExtras().getString("consalutationID"));
                            postNewsIntent.putExtra("cardId",""+getIntent().getExtras().getString("cardId"));
                            postNewsIntent.putExtra("addTrue",""+getIntent().getExtras().getString("addTrue"));
                            // An empty list is passed under "dataViavel", so the invite screen
                            // starts with no entries from this activity.
                            postNewsIntent.putExtra("dataViavel", new ArrayList<>());
                            postNewsIntent.putExtra("sharecontent", shareContent+"");
                            startActivity(postNewsIntent);
                        }else {
                            CommonUtil.weixinShare(GroupConsalutationInforActivity.this,inviteUrl+"",shareContent);
                        }
                    }
                });
                new XPopup.Builder(GroupConsalutationInforActivity.this)
                        .asCustom(sharePopWindow)
                        .show();
            }
        });

        // The stored value is turned into a string before comparing. Only "1" picks the
        // consultation label; any other value, including a missing key that gives "", picks the
        // discussion label.
        if ("1".equals(SPUtils.get(mContext, "consultationRole", "")+"")) {
            title.setText("会诊");
        }else {
            title.setText("讨论");
        }
        initTab();
    }

    /**
     * Tab labels in page order. Index 0 is the detail page and index 1 is the archive page, and
     * initViewPageData reads both by index.
     */
    private List<String> mTitleList = new ArrayList<>();
    public void initTab() {
        // Cleared first so that calling initTab again does not add the labels twice.
        mTitleList.clear();
        if ("1".equals(SPUtils.get(mContext, "consultationRole", "")+"")) {
            mTitleList.add("会诊详情");
        }else {
            mTitleList.add("讨论详情");
        }
        mTitleList.add("客户档案");

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        //  参数为向左滑动百分之几的时候越过关节线
        commonNavigator.setScrollPivotX(0.15f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Always returns 2 after initTab fills the list, so the strip shows exactly two
                // titles.
                return mTitleList == null ? 0 : mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                int mscreenWidth = CommonUtil.getScreenWidth(GroupConsalutationInforActivity.this.mContext);
                // Each title is half the screen wide, so the two tabs fill the width. For example,
                // a 1080 px screen gives 540 px per tab.
                clipPagerTitleView.setmItemWidth(mscreenWidth / 2);
                clipPagerTitleView.setText(mTitleList.get(index));
                clipPagerTitleView.setTextColor(Color.parseColor("#84B0D9"));
                clipPagerTitleView.setClipColor(Color.parseColor("#ffffff"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that index. The binding done later
                        // keeps the strip in step when the user swipes.
                        viewpage.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator linePagerIndicator = new TriangularPagerIndicator(context);
                linePagerIndicator.setLineColor(Color.parseColor("#f2f2f2"));
                linePagerIndicator.setChange(false);
                return linePagerIndicator;
            }
        });
        // The navigator is installed before initViewPageData runs, because the ViewPagerHelper
        // binding there needs both the indicator and the pager in place.
        mMagicIndicator.setNavigator(commonNavigator);
        initViewPageData();
    }

    /**
     * Builds one Bundle and gives the same instance to both pages. Any key set here reaches both
     * fragments, and "title" is always the empty string.
     */
    public void initViewPageData() {
        List<BaseViewPagerAdapter.PagerInfo> mList = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("accouttype", ""+getIntent().getExtras().getString("accouttype"));
        bundle.putString("consalutationID",""+getIntent().getExtras().getString("consalutationID"));
        bundle.putString("uid",""+getIntent().getExtras().getString("uid"));
        bundle.putString("cardId", ""+getIntent().getExtras().getString("cardId"));
        bundle.putString("title", "");
        bundle.putString("addTrue",""+getIntent().getExtras().getString("addTrue"));

        // Uses mTitleList.get(0) and get(1), so initTab must have filled the list first; called
        // alone on an empty list this would throw IndexOutOfBoundsException.
        mList.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(0), GetGroupConsalutationFragment.class, bundle));
        mList.add(new BaseViewPagerAdapter.PagerInfo(mTitleList.get(1), ArchivesFragment.class, bundle));


        BaseViewPagerAdapter mViewPagerAdapter = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), mList);
        viewpage.setAdapter(mViewPagerAdapter);
        // With only two pages, a limit of 5 keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewpage.setOffscreenPageLimit(5);
        viewpage.setCurrentItem(0);

        ViewPagerHelper.bind(mMagicIndicator, viewpage);
    }

    /**
     * Runs on the main thread and reacts to three event names: "hide", "show" and "shareshow". The
     * generic fields name and imid carry different data depending on which event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {
        if ("hide".equals(eventBean.getmEventName())) {
            mrightimg.setVisibility(View.GONE);
        }
        if ("show".equals(eventBean.getmEventName())) {
            mrightimg.setVisibility(View.VISIBLE);
            // When name is "1", the icon becomes the close image and its popup, built with type 1,
            // calls getcancelConsultation. Any other name gives the exit image and a type 0 popup
            // that calls gettuichu.
            if ("1".equals(eventBean.name)){
                mrightimg.loadDrawable(R.drawable.guanbiimg);
                mrightimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(GroupConsalutationInforActivity.this)
                                .asCustom(new GroupConsulationPopWindow(GroupConsalutationInforActivity.this, 1, new GroupConsulationPopWindow.onClickIml() {
                                    @Override
                                    public void oClickIml() {
                                        getcancelConsultation();
                                    }
                                }))
                                .show();
                    }
                });
            }else {
                mrightimg.loadDrawable(R.drawable.tuichuimg);
                mrightimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(GroupConsalutationInforActivity.this)
                                .asCustom(new GroupConsulationPopWindow(GroupConsalutationInforActivity.this, 0, new GroupConsulationPopWindow.onClickIml() {
                                    @Override
                                    public void oClickIml() {
                                        gettuichu();
                                    }
                                }))
                                .show();
                    }
                });
            }
        }

        if ("shareshow".equals(eventBean.getmEventName())) {
            share2img.setVisibility(View.VISIBLE);
            // For this event, name holds the invite URL and imid holds the share text. Both are
            // then read when the share popup is used.
            inviteUrl=eventBean.name;
            shareContent=eventBean.imid;
        }
    }

    /**
     * Passes every activity result on to each fragment the support FragmentManager currently
     * holds. For example, with both tabs loaded, a result reaches both the detail fragment and the
     * archive fragment, and each one filters by requestCode itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 退出会诊
     */
    public void gettuichu() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("consultationId", "" + getIntent().getExtras().getString("consalutationID"));
        HttpManagerService.request(this, HttpMethod.POST, new HttpManageApi().quitConsultationApi, String.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator appears on subscription and is hidden in onError
                        // or onComplete, so both the failure path and the success path clear it.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets dispose() in onDestroy cancel a request
                        // that is still in flight after the screen closes.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // Code "0" means success: the screen finishes and "shuxinhuizhen2" is
                            // posted on this activity's scoped bus. The server's msg is shown as a
                            // toast whether or not the code was "0".
                            if (new JSONObject(s).optString("code").equals("0")) {
                                finish();
                                EventMessageBean eventMessageBean = new EventMessageBean("shuxinhuizhen2");
                                EventBusActivityScope.getDefault(GroupConsalutationInforActivity.this).post(eventMessageBean);
                            }
                            ToastUtils.show(new JSONObject(s).optString("msg"));
                        } catch (Exception e) {
                            // A body that is not valid JSON is only logged, and no toast appears.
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
     * Same request flow as gettuichu but against the cancel endpoint. It shows no toast, so the
     * only visible effect of success is the screen closing.
     */
    public void getcancelConsultation() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("consultationId", "" + getIntent().getExtras().getString("consalutationID"));
        HttpManagerService.request(this, HttpMethod.POST, new HttpManageApi().cancelConsultationApi, String.class, httpParams)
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
                    public void onNext(String s) {
                        try {
                            // On code "0" the same "shuxinhuizhen2" refresh event is posted as
                            // after quitting; any other code leaves the screen open with no
                            // message.
                            if (new JSONObject(s).optString("code").equals("0")) {
                                finish();
                                EventMessageBean eventMessageBean = new EventMessageBean("shuxinhuizhen2");
                                EventBusActivityScope.getDefault(GroupConsalutationInforActivity.this).post(eventMessageBean);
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
        // Cancels any requests still held through addDisposable, so their callbacks do not touch a
        // destroyed activity.
        dispose();
    }
}
