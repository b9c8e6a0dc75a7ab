/*
 * Shows a two-tab questionnaire list: "未完成" and "已完成" titles above a ViewPager whose pages are
 * both QuestrionFinishFragment, given type "1" or "2" in their arguments. initView finds the views
 * and calls initTab. initTab fills mTitleList, builds the tab navigator and then calls
 * initViewPageData. initViewPageData reads mTitleList by index, so the titles must be added first.
 * ViewPagerHelper.bind then keeps the tab indicator in step with page scrolling.
 */
package com.obvera.client.activity.v3

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import cn.garlania.com.supporfragment.tablayout.MagicIndicator
import cn.garlania.com.supporfragment.tablayout.ViewPagerHelper
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.indicators.TriangularPagerIndicator
import cn.garlania.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView

import com.obvera.client.R
import com.obvera.client.base.BaseActivity
import com.obvera.client.base.BaseViewPagerAdapter
import com.obvera.client.bean.EventMessageBean
import com.obvera.client.utils.CommonUtil
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil
import com.obvera.client.utils.glideUtil.GlideImageView

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
* 问卷调查页面列表
*
* */
class QuestionnaireActivity : BaseActivity() {

    /**
     * Tab titles; index 0 pairs with page type "1" and index 1 with type "2".
     */
    private val mTitleList = ArrayList<String>()
    private var mMagicIndicator: MagicIndicator? = null
    private var viewpage: ViewPager?= null
    private var left_back: GlideImageView? = null
    private var relView: RelativeLayout?= null
    override fun getLayoutId(): Int {
        return R.layout.activity_questionnaire
    }
    /**
     * On API levels above 19, relView's top margin becomes the status bar height so the header
     * clears the translucent status bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTranslucent(true)
        val params: LinearLayout.LayoutParams
        if (Build.VERSION.SDK_INT > 19) {
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext)
            params = LinearLayout.LayoutParams(relView!!.getLayoutParams())
            params.setMargins(0, statusBarHeight, 0, 0) //substitute parameters for left, top, right, bottom
            relView?.setLayoutParams(params)
        }
    }



    override fun initView() {
        left_back = findViewById(R.id.left_back)
        left_back?.setOnClickListener({
            finish()
        })
        relView = findViewById(R.id.relView)
        mMagicIndicator = findViewById(R.id.mMagicIndicator)
        viewpage = findViewById(R.id.viewpage)
        initTab()
    }


    /**
     * Builds one PagerInfo per tab, each carrying its title, fragment class and a Bundle with the
     * "type" the fragment receives.
     */
    fun initViewPageData() {
        val array = ArrayList<BaseViewPagerAdapter.PagerInfo>()
        var bundle = Bundle()
        bundle.putString("type","1")
        array.add(BaseViewPagerAdapter.PagerInfo(mTitleList[0], QuestrionFinishFragment::class.java,bundle))
        var bundle2 = Bundle()
        bundle2.putString("type","2")
        array.add(BaseViewPagerAdapter.PagerInfo(mTitleList[1], QuestrionFinishFragment::class.java,bundle2))
        val baseViewPagerAdapter = BaseViewPagerAdapter(mContext, supportFragmentManager, array)
        viewpage!!.adapter = baseViewPagerAdapter
        // With only two pages, a limit of 5 keeps both fragments alive while switching tabs.
        viewpage!!.offscreenPageLimit = 5
        viewpage!!.currentItem=0
        // Binding comes after both the navigator and the adapter are set, so the indicator follows
        // the pager's scroll and selection.
        ViewPagerHelper.bind(mMagicIndicator, viewpage)
    }

    /*
     * 切换
     * */
    fun initTab() {
        // Clearing first keeps the list at exactly two titles if initTab runs again.
        mTitleList.clear()
        mTitleList.add("未完成")
        mTitleList.add("已完成")
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.scrollPivotX = 0.15f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return if (mTitleList == null) 0 else mTitleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                // Each title gets half the screen width, so the two tabs together span the screen.
                clipPagerTitleView.setmItemWidth(CommonUtil.getScreenWidth(mContext) / 2)
                clipPagerTitleView.text = mTitleList[index]
                // The first colour is the normal text colour; the white clip colour is the second
                // one passed to the title view.
                clipPagerTitleView.setTextColor(Color.parseColor("#84B0D9"))
                clipPagerTitleView.setClipColor(Color.parseColor("#ffffff"))
                // Tapping a title selects the page with the same index.
                clipPagerTitleView.setOnClickListener { viewpage!!.setCurrentItem(index) }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = TriangularPagerIndicator(context)
                linePagerIndicator.setLineColor(Color.parseColor("#f2f2f2"))
                return linePagerIndicator
            }
        }
        // The navigator is attached before initViewPageData so that the bind call links an
        // indicator that already has its titles.
        mMagicIndicator!!.setNavigator(commonNavigator)
        initViewPageData()
    }

    override fun initData() {
    }

    /**
     * Registered for EventMessageBean on the main thread; the body does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(onEveStr: EventMessageBean?) {

    }
}
