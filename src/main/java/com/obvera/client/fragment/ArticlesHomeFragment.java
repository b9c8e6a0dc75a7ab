/*
 * Builds the article home screen, with one tab and one pager page per category. initViews wires
 * the toolbar icons and requests the category list, with a loading dialog that is dismissed on
 * error or completion. On success, initTab builds a strip of category names and then calls
 * initViewPageData. That method creates one ArticleListFragment page per category, hands it the
 * category's cid, and binds the strip to the pager. Activity-scoped bus events named "havedot" and
 * "nodot" show or hide the notification dot. The notification icon first posts "closenofi" and
 * then opens the notification screen; the profile icon opens the profile screen.
 */
package com.obvera.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.garlania.com.supporfragment.tablayout.MagicIndicator;
import cn.garlania.com.supporfragment.tablayout.ViewPagerHelper;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.SimplePagerTitleView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.PeopleInfoActivity;
import com.obvera.client.activity.v2.ComusorNotifiActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.BaseViewPagerAdapter;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.ArticlesHomeBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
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

/*
 * 顺势追导
 * */
public class ArticlesHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab strip that initViewPageData binds to viewpage.
     */
    private MagicIndicator mMagicIndicator;
    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static ArticlesHomeFragment newInstance() {

        Bundle bundle = new Bundle();
        ArticlesHomeFragment castFragment = new ArticlesHomeFragment();
        castFragment.setArguments(bundle);
        return castFragment;
    }
    private Toolbar mToolbar;
    private GlideImageView notifi;
    private GlideImageView personal;
    private ViewPager viewpage;
    /**
     * Red dot on the notification icon, switched by the "havedot" and "nodot" events.
     */
    private TextView redot;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_articles_home;
    }

    @Override
    protected void initViews(ViewHolder holder, View mRootView) {
        EventBusActivityScope.getDefault(getActivity()).register(this);
        mToolbar = (Toolbar)holder.get(R.id.toolbar);
        notifi = (GlideImageView)holder.get(R.id.notifi);
        mMagicIndicator=(MagicIndicator)holder.get(R.id.mMagicIndicator);
        viewpage=(ViewPager)holder.get(R.id.viewpage);
        personal=(GlideImageView)holder.get(R.id.personal);
        personal.setOnClickListener(this);
        notifi.setOnClickListener(this);
        redot=(TextView)holder.get(R.id.redot);
        // Tabs and pages are created only after this request succeeds. Until then the pager has no
        // adapter.
        getArticlepatientNavList();
    }
    public void getArticlepatientNavList(){
        HttpParams pa = new HttpParams();
        pa.put("cardId", "" + SPUtils.get(mContext,"cardId" ,""));
        HttpManagerService.request(mContext, HttpMethod.POST,
                new HttpManageApi().articlePatientNavListApi , ArticlesHomeBean.class, pa)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shown as the request is subscribed. onError or onComplete dismisses it,
                        // and exactly one of them ends the stream.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArticlesHomeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ArticlesHomeBean res) {
                // A non-zero code leaves the tabs and pages unbuilt, and onComplete still
                // dismisses the loading dialog.
                if (res.getCode() == 0) {
                    initTab(res.getData());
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
     * Index i of the category list becomes both tab i and page i, so tab clicks and page selection
     * map to each other by position.
     */
    public void initViewPageData(List<ArticlesHomeBean.DataDTO> articles){
        List<BaseViewPagerAdapter.PagerInfo> pagerInfos = new ArrayList<>();
        // The null check sits in the loop condition, so a null list yields an adapter with no
        // pages.
        for(int i=0;articles != null && i< articles.size() ;i++){
            Bundle bundle=new Bundle();
            // The cid is stored as a string because ArticleListFragment reads it with
            // getString("cid").
            bundle.putString("cid",""+articles.get(i).getCid());
            pagerInfos.add(new BaseViewPagerAdapter.PagerInfo(articles.get(i).getName(), ArticleListFragment.class,bundle));
        }
        // The child fragment manager ties the category fragments to this fragment's lifecycle.
        BaseViewPagerAdapter homePagerAdapter = new BaseViewPagerAdapter(mContext,getChildFragmentManager(), pagerInfos);
        viewpage.setAdapter(homePagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching between
        // nearby categories does not recreate their fragments and refetch their lists.
        viewpage.setOffscreenPageLimit(5);
        viewpage.setCurrentItem(0);
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Records the selected page. This listener is the only place it changes.
                mposition=position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps the tab strip's selection and indicator in step with the pager's scrolling and
        // selection.
        ViewPagerHelper.bind(mMagicIndicator, viewpage);
    }
    private int mposition=0;
    public void initTab( List<ArticlesHomeBean.DataDTO> data) {
       if(getActivity()==null){   //如果还没绑定或者没创建宿主,就返回
           return;
       }
        CommonNavigator commonNavigator=new CommonNavigator(mContext);
        // A pivot of 0.15 places the selected tab toward the left part of the strip when the strip
        // scrolls.
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null data produces no tabs, which matches the empty pager built from the same
                // list.
                return data == null ? 0 : data.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView=new SimplePagerTitleView(context);;
                simplePagerTitleView.setText(data.get(index).getName());
                // Selected titles are opaque white; unselected ones use white at 0x80 alpha,
                // roughly half transparent.
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setNormalColor(Color.parseColor("#80FFFFFF"));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Captures the tab index, so a click moves the pager to the page with the
                        // same position.
                        viewpage.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(mContext);
                // MODE_EXACTLY draws the line at the fixed width set below rather than at the
                // title's width. Here that is 28dp wide and 2dp high, converted to pixels.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(CommonUtil.dip2px(mContext, 2));
                indicator.setLineWidth(CommonUtil.dip2px(mContext, 28));
                indicator.setColors(mContext.getResources().getColor(R.color.white));
                indicator.setEndInterpolator(new LinearInterpolator());
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
            // Pages are built from the same list as the tabs, so the two counts match.
            initViewPageData(data);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {
        // The two checks are independent. Any other event name leaves the dot unchanged.
        if(messageBean.getmEventName().equals("havedot")){
            if(redot !=null){
                redot.setVisibility(View.VISIBLE);
            }
        }
        if(messageBean.getmEventName().equals("nodot")){
            if(redot !=null){
                redot.setVisibility(View.GONE);
            }

        }


    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.notifi:
                // Posts "closenofi" on the activity-scoped bus before opening the notification
                // screen with type "0".
                EventMessageBean closenofi=new EventMessageBean("closenofi");
                EventBusActivityScope.getDefault(getActivity()).post(closenofi);
                intent=new Intent(getActivity(), ComusorNotifiActivity.class);
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            case R.id.personal:
                intent=new Intent(getActivity(), PeopleInfoActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Cancels the category request if it is still running when the fragment is destroyed.
        dispose();
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }
}
