/*
 * Drives a home page screen that fills a banner, a four-column grid of entries, a titled section
 * list and an article list from two POST requests, both keyed by the "cardId" stored in
 * SharedPreferences. initViews binds every view, builds the adapters and click handlers, and ends
 * by calling autoRefresh, so the first getData and getArticleList run only after all views and
 * adapters exist. getData fills the shared bannerList and calls showBanner to rebuild the
 * carousel. Entries, sections and banners each map a numeric type to the screen it opens. An
 * activity-scoped event bus carries messages both ways: it toggles the red dot and posts
 * "closenofi" and "talkTo" outward, and onDestroy unregisters it.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obvera.client.R;
import com.obvera.client.activity.AdviceListActivity;
import com.obvera.client.activity.ReviewReminderActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v2.ComusorNotifiActivity;
import com.obvera.client.activity.v3.ArtcleActivity;
import com.obvera.client.activity.v3.InspectDataNewActivity;
import com.obvera.client.activity.v3.PalnNewActivity;
import com.obvera.client.activity.v3.QuestionnaireActivity;
import com.obvera.client.activity.v3.ReportAllActivity;
import com.obvera.client.activity.v3.adapter.MultipleTypesAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.ArtListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.HomeIndexBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.BannerIndicatorView;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorHomePageFragment extends BaseFragment {


    private Toolbar mToolbar;
    public BannerIndicatorView mIndicator;
    private TextView redot;
    public SmartRefreshLayout smartView;
    private LinearLayout showlineview;
    public RecyclerView recyid;
    /**
     * Article list adapter, declared raw here but built over ArtListBean.DataDTO.ArcListDTO items;
     * getArticleList replaces its data, and its footer opens the full article screen.
     */
    public BaseQuickAdapter adaArt;
    public FrameLayout bannfragment;
    public RelativeLayout relBanner;

    public TextView sectionTitle, title, content;
    public RecyclerView sectionList;
    public RecyclerView servicelist;
    /**
     * Grid adapter for the diamond entries; getData replaces its items on each successful refresh.
     */
    public BaseQuickAdapter<HomeIndexBean.DataDTO.DiamondListDTO, BaseViewHolder> adaDiamondList;
    public BaseQuickAdapter<HomeIndexBean.DataDTO.ServiceInfoDTO.SectionListDTO, BaseViewHolder> adaServiceInfo;
    /**
     * Holds the banners currently shown. getData clears and refills this same instance, and
     * showBanner hands it to the banner adapter and to the indicator count, so they all see the
     * same list.
     */
    private List<HomeIndexBean.DataDTO.BannerListDTO> bannerList = new ArrayList<>();
    public Banner bannderId;
    public BannerImageAdapter<HomeIndexBean.DataDTO.BannerListDTO> adapter; //广告
    public LinearLayout lineart;

    public DoctorHomePageFragment() {
    }


    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments in the code shown.
     */
    public static DoctorHomePageFragment newInstance() {
        Bundle args = new Bundle();
        DoctorHomePageFragment fragment = new DoctorHomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private GlideImageView notifi;
    private GlideImageView personal;

    @Override
    protected int getLayoutId() {
        // The inflated layout must hold every id that initViews looks up, or the matching
        // holder.get call has nothing to bind.
        return R.layout.activity_plan;
    }


    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registration happens before redot is bound, so an event that arrives early finds redot
        // still null; onEventMainThread guards against that.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        showlineview = (LinearLayout) holder.get(R.id.showlineview);
        redot = (TextView) holder.get(R.id.redot);
        notifi = holder.get(R.id.notifi);
        personal = holder.get(R.id.personal);
        // The personal slot shows the notification icon and acts as the notification button, while
        // the notifi view is made INVISIBLE, which keeps its layout space unlike GONE.
        personal.setImageResource(R.drawable.notifiimg);
        notifi.setVisibility(View.INVISIBLE);
        mIndicator = holder.get(R.id.mIndicator);
        relBanner = holder.get(R.id.relBanner);
        bannfragment = holder.get(R.id.bannfragment);
        lineart = holder.get(R.id.lineart);
        title = holder.get(R.id.title);
        content = holder.get(R.id.content);
        mToolbar = holder.get(R.id.toolbar);
        smartView = holder.get(R.id.smartView);
        sectionTitle = holder.get(R.id.sectionTitle);


        sectionList = holder.get(R.id.sectionList);
        sectionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off on all three lists so the page scrolls as one piece
        // instead of each list scrolling on its own.
        sectionList.setNestedScrollingEnabled(false);
        sectionList.setHasFixedSize(true);

        recyid = holder.get(R.id.recyid);
        recyid.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyid.setNestedScrollingEnabled(false);
        recyid.setHasFixedSize(true);


        // Makes the window draw behind the status bar and offsets the toolbar, as the project's
        // StatusBarUtil applies it.
        StatusBarUtil.setTransparentForWindow(getActivity(), mToolbar);
        servicelist = holder.get(R.id.servicelist);
        servicelist.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        servicelist.setNestedScrollingEnabled(false);
        servicelist.setHasFixedSize(true);

        bannderId = holder.get(R.id.bannderId);
        // The banner spans the screen width minus a 10dp margin on each side. Its height keeps a
        // fixed 1182:466 ratio. Because width is a float, the division keeps its fraction: on a
        // 1080px screen at density 3, dip2px(10) is 30, width is 1080 − 60 = 1020, and height is
        // 1020 / 1182 × 466 ≈ 402.1. That is cast to 402px.
        float width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getActivity(), 10) * 2;
        float height = width / 1182 * 466;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = (int) width;
        params.height = (int) height;
        bannderId.setLayoutParams(params);
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "closenofi" is posted before the notification screen opens, so other subscribers
                // in the same activity learn the notification has been looked at. The screen is
                // started with type "0".
                EventMessageBean eventMessageBean = new EventMessageBean("closenofi");
                EventBusActivityScope.getDefault(getActivity()).post(eventMessageBean);
                Intent intent = new Intent(getActivity(), ComusorNotifiActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
        // Each pull-down, and the autoRefresh at the end of this method, sends both requests. Each
        // request ends the refresh on its own terminal event: success on onComplete and failure on
        // onError.
        smartView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                getArticleList();
            }
        });
        // Each grid cell shows the entry's name and its icon, loaded through Glide from the icon's
        // string form. Its click dispatches on getType.
        adaDiamondList = new BaseQuickAdapter<HomeIndexBean.DataDTO.DiamondListDTO, BaseViewHolder>(R.layout.layout_service_item) {
            @Override
            protected void convert(BaseViewHolder helper, HomeIndexBean.DataDTO.DiamondListDTO item) {
                CircleImageView avatar = helper.getView(R.id.avatar);
                TextView name = helper.getView(R.id.name);
                name.setText(item.getName());
                Glide.with(avatar.getContext()).load(item.getIcon().toString()).into(avatar);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Types 7, 6, 4, 3, 5 and 2 open a screen with no extras, and types 4 and
                        // 8 both open InspectDataNewActivity. Type 1 opens the web view with the
                        // entry's url and name, type 9 opens a chat, and type 10 only posts
                        // "talkTo". Any other type does nothing.
                        if (item.getType() == 7) {
                            Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 6) {
                            Intent intent = new Intent(getActivity(), ArtcleActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 4) {
                            Intent intent = new Intent(getActivity(), InspectDataNewActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 3) {
                            Intent intent = new Intent(getActivity(), ReportAllActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 1) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("title", "" + item.getName());
                            getActivity().startActivity(intent);
                        } else if (item.getType() == 5) {
                            Intent intent = new Intent(getActivity(), PalnNewActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 2) {
                            Intent intent = new Intent(getActivity(), AdviceListActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 8) {
                            Intent intent = new Intent(getActivity(), InspectDataNewActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 9) {
                            String IMuserid = item.getImIdentifier();
                            String title = item.getChatName();
                            // A chatType of exactly "1" opens a PRIVATE conversation; any other
                            // value, null included, opens a GROUP conversation, because the
                            // literal is the receiver of equals.
                            Conversation.ConversationType status = "1".equals(item.getChatType())?Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP;
                            Util.gotoChatView(getActivity(), title, IMuserid, status);
                        } else if (item.getType() == 10) {
                            EventMessageBean eventMessageBean = new EventMessageBean("talkTo");
                            EventBusActivityScope.getDefault(getActivity()).post(eventMessageBean);
                        }
                    }
                });
            }
        };
        servicelist.setAdapter(adaDiamondList);
        // Section rows show an icon, title, description and button text. Only the button, not the
        // whole row, reacts to clicks. Its dispatch matches the grid's, except that type 1 uses
        // the section title as the page title.
        adaServiceInfo = new BaseQuickAdapter<HomeIndexBean.DataDTO.ServiceInfoDTO.SectionListDTO, BaseViewHolder>(R.layout.layout_section_item) {
            @Override
            protected void convert(BaseViewHolder helper, HomeIndexBean.DataDTO.ServiceInfoDTO.SectionListDTO item) {
                CircleImageView avatar = helper.getView(R.id.avatar);
                TextView title = helper.getView(R.id.title);
                TextView hintTxt = helper.getView(R.id.hintTxt);
                TextView anniuTv = helper.getView(R.id.anniuTv);
                Glide.with(avatar.getContext()).load(item.getIcon()).into(avatar);
                title.setText(item.getTitle());
                hintTxt.setText(item.getDesc());
                anniuTv.setText(item.getBtnText());
                anniuTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getType() == 7) {
                            Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 6) {
                            Intent intent = new Intent(getActivity(), ArtcleActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 4) {
                            Intent intent = new Intent(getActivity(), InspectDataNewActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 3) {
                            Intent intent = new Intent(getActivity(), ReportAllActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 1) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("title", "" + item.getTitle());
                            getActivity().startActivity(intent);
                        } else if (item.getType() == 5) {
                            Intent intent = new Intent(getActivity(), PalnNewActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 2) {
                            Intent intent = new Intent(getActivity(), AdviceListActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 8) {
                            Intent intent = new Intent(getActivity(), InspectDataNewActivity.class);
                            startActivity(intent);
                        } else if (item.getType() == 9) {
                            String IMuserid = item.getImIdentifier();
                            String title = item.getChatName();
                            // The same "1" rule applies here: only "1" gives a PRIVATE
                            // conversation, and anything else, null included, gives GROUP.
                            Conversation.ConversationType status = "1".equals(item.getChatType())?Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP;
                            Util.gotoChatView(getActivity(), title, IMuserid, status);
                        } else if (item.getType() == 10) {
                            EventMessageBean eventMessageBean = new EventMessageBean("talkTo");
                            EventBusActivityScope.getDefault(getActivity()).post(eventMessageBean);
                        }
                    }
                });
            }
        };

        sectionList.setAdapter(adaServiceInfo);

        // Article rows show a thumbnail and title. The hint line shows only when the item has a
        // related-keyword string.
        adaArt = new BaseQuickAdapter<ArtListBean.DataDTO.ArcListDTO, BaseViewHolder>(R.layout.layout_art_item) {
            @Override
            protected void convert(BaseViewHolder helper, ArtListBean.DataDTO.ArcListDTO item) {
                RoundedImageView avatar = helper.getView(R.id.img);
                TextView title = helper.getView(R.id.title);

                TextView relatedKeywordStr = helper.getView(R.id.hinttv);

                Glide.with(avatar.getContext()).load(item.getThumb()).into(avatar);
                title.setText(item.getTitle());

                // TextUtils.isEmpty treats null and "" alike, so both hide the line with GONE and
                // free its space. Otherwise the keyword follows a fixed label and is colored
                // #B94B56 through Html.fromHtml.
                if (!TextUtils.isEmpty(item.getRelatedKeywordStr())) {
                    relatedKeywordStr.setText(Html.fromHtml("与您相关的内容：<font color='#B94B56'>" + item.getRelatedKeywordStr() + "</font>"));
                    relatedKeywordStr.setVisibility(View.VISIBLE);
                } else {
                    relatedKeywordStr.setVisibility(View.GONE);
                }
            }
        };
        recyid.setAdapter(adaArt);


        // Builds the "more articles" button in code instead of XML: 12dp text, a gradient
        // background, 25dp horizontal and 8dp vertical padding, and margins of 12dp on the sides,
        // 20dp on top and 12dp below.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView textView = new TextView(getActivity());

        textView.setText("查看更多科普");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setBackgroundResource(R.drawable.shape_gradint_ff0a51a1);

        textView.setPadding(ScreenUtils.dip2px(getActivity(), 25),
                ScreenUtils.dip2px(getActivity(), 8),
                ScreenUtils.dip2px(getActivity(), 25),
                ScreenUtils.dip2px(getActivity(), 8));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ffffff"));

        params2.gravity = (Gravity.CENTER);
        params2.setMargins(ScreenUtils.dip2px(getActivity(), 12),
                ScreenUtils.dip2px(getActivity(), 20),
                ScreenUtils.dip2px(getActivity(), 12),
                ScreenUtils.dip2px(getActivity(), 12));
        textView.setLayoutParams(params2);
        // A footer lives outside the adapter's data, so it stays below the list when setNewData
        // later replaces the articles.
        adaArt.addFooterView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArtcleActivity.class);
                startActivity(intent);
            }
        });

        adaArt.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The guard skips an empty list. When data exists, position is used directly as
                // the index into it.
                if (adapter.getData() != null && adapter.getData().size() > 0) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", ((ArtListBean.DataDTO.ArcListDTO) adapter.getData().get(position)).getUrl());
                    // String concatenation turns a null share url or id into the text "null"
                    // instead of a null extra; "title" is a fixed header, while the article's own
                    // title travels as "titles".
                    intent.putExtra("shareurl", "" + ((ArtListBean.DataDTO.ArcListDTO) adapter.getData().get(position)).getShareUrl());
                    intent.putExtra("title", "医者科普");
                    intent.putExtra("titles", ((ArtListBean.DataDTO.ArcListDTO) adapter.getData().get(position)).getTitle());
                    intent.putExtra("thume", ((ArtListBean.DataDTO.ArcListDTO) adapter.getData().get(position)).getThumb());
                    intent.putExtra("artid", "" + ((ArtListBean.DataDTO.ArcListDTO) adapter.getData().get(position)).getArcId());
                    getActivity().startActivity(intent);
                }


            }
        });
        // Only pull-down refresh is used here. autoRefresh comes after the listener is set, so it
        // triggers the first load through onRefresh.
        smartView.setEnableLoadMore(false);
        //进入界面就调用内部的下拉刷新方法
        smartView.autoRefresh();
    }


    /**
     * POSTs the stored cardId to the popular-article endpoint on an IO thread and handles the
     * result on the main thread. Only a code of 0 replaces the article list; any other code leaves
     * the current rows as they are.
     */
    public void getArticleList() {
        HttpParams parmas = new HttpParams();
        parmas.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().popularArcList, ArtListBean.class,
                parmas)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArtListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is passed to addDisposable, inherited from
                        // BaseFragment, and onDestroy later calls dispose(). A response that is
                        // still running at that point belongs to this group.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ArtListBean info) {
                        if (info.getCode() == 0) {
                            // setNewData swaps in the server's list wholesale; it does not merge
                            // with the rows already shown.
                            adaArt.setNewData(info.getData().getArcList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request ends the refresh animation as failed. Success ends it
                        // in onComplete instead of onNext, so a non-zero code still counts as a
                        // finished refresh.
                        smartView.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        smartView.finishRefresh(true);
                    }
                });


    }


    @Override
    public void onDestroy() {
        // Unregisters from the same activity-scoped bus that initViews used, before the
        // subscriptions are disposed and the base class tears down.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it touches a view. "havedot" shows the red dot and "nodot"
     * hides it with GONE; any other event name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMsg) {
        if (eventMsg.getmEventName().equals("havedot")) {
            if (redot != null) {
                redot.setVisibility(View.VISIBLE);
            }

        }
        if (eventMsg.getmEventName().equals("nodot")) {
            if (redot != null) {
                redot.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rebuilds the carousel over the current bannerList. It loops every 2000 ms, has 10dp rounded
     * corners, moves the indicator on each page change, and dispatches clicks by banner type.
     * getData calls it only when banners exist.
     */
    public void showBanner() {

        //创建适配器

        adapter = new BannerImageAdapter<HomeIndexBean.DataDTO.BannerListDTO>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeIndexBean.DataDTO.BannerListDTO data, int position, int size) {
                Glide.with(holder.imageView.getContext())
                        .load(data.getPoster())
                        .into(holder.imageView);
            }
        };
        // Registers the banner with this fragment's lifecycle, so the carousel's looping follows
        // the fragment's lifecycle events as the Banner library handles them.
        bannderId.addBannerLifecycleObserver(this)//添加生命周期自动处理
                .setAdapter(new MultipleTypesAdapter(getActivity(), bannerList))//设置适配器
                .isAutoLoop(true)
                .setLoopTime(2000)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The indicator is told the position that onPageSelected reports; its dot
                        // count comes from initIndicatorCount below.
                        mIndicator.changeIndicator(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }).setBannerRound(ScreenUtils.dip2px(getActivity(), 10f))   //设置圆角弧度
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        //点击事件
                        if (data instanceof HomeIndexBean.DataDTO.BannerListDTO) {
                            HomeIndexBean.DataDTO.BannerListDTO bean = (HomeIndexBean.DataDTO.BannerListDTO) data;
                            if (bean.getType() == 7) {
                                Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                                startActivity(intent);
                            } else if (bean.getType() == 6) {
                                Intent intent = new Intent(getActivity(), ArtcleActivity.class);
                                startActivity(intent);
                            } else if (bean.getType() == 4) {
                                Intent intent = new Intent(getActivity(), InspectDataNewActivity.class);
                                startActivity(intent);
                            } else if (bean.getType() == 3) {
                                Intent intent = new Intent(getActivity(), ReportAllActivity.class);
                                startActivity(intent);
                            } else if (bean.getType() == 1) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", bean.getUrl());
                                intent.putExtra("title", "" + bean.getTitle());
                                getActivity().startActivity(intent);
                            } else if (bean.getType() == 5) {
                                Intent intent = new Intent(getActivity(), PalnNewActivity.class);
                                startActivity(intent);
                            } else if (bean.getType() == 2) {
                                Intent intent = new Intent(getActivity(), AdviceListActivity.class);
                                startActivity(intent);
                            } else if (bean.getType() == 8) {
                                // Unlike the grid and section lists, banner type 8 opens the
                                // review reminder screen and passes the stored cardId along.
                                Intent intent = new Intent(getActivity(), ReviewReminderActivity.class);
                                intent.putExtra("cardId", "" + SPUtils.get(mContext, "cardId", ""));
                                startActivity(intent);
                            } else if (bean.getType() == 9) {
                                String IMuserid = bean.getImIdentifier();
                                String title = bean.getChatName();
                                Conversation.ConversationType status = "1".equals(bean.getChatType())?Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP;
                                Util.gotoChatView(getActivity(), title, IMuserid, status);
                            } else if (bean.getType() == 10) {
                                EventMessageBean eventMessageBean = new EventMessageBean("talkTo");
                                EventBusActivityScope.getDefault(getActivity()).post(eventMessageBean);
                            }
                        }
                    }
                });

        // With zero or one banner there is nothing to page through, so the indicator is hidden;
        // two or more show it with one dot per banner.
        mIndicator.initIndicatorCount(bannerList.size());
        if (bannerList.size()<=1){
            mIndicator.setVisibility(View.GONE);
        }else {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * POSTs the stored cardId to the home index endpoint on an IO thread and applies the result on
     * the main thread. A code of 0 updates the banner area, the article block's visibility, the
     * grid, the section title and rows, and then reveals the main content.
     */
    public void getData() {
        HttpParams parmas = new HttpParams();
        parmas.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().homeIndex, HomeIndexBean.class,
                parmas)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeIndexBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HomeIndexBean info) {
                        if (info.getCode() == 0) {
                            // An empty banner list hides the banner views. A non-empty one copies
                            // the banners into bannerList before showBanner runs, because
                            // showBanner reads that list. relBanner stays hidden in both branches.
                            if (info.getData().getBannerList().size() == 0) {
                                relBanner.setVisibility(View.GONE);
                                bannderId.setVisibility(View.GONE);
                                bannfragment.setVisibility(View.GONE);
                            } else {
                                relBanner.setVisibility(View.GONE);
                                bannderId.setVisibility(View.VISIBLE);
                                bannfragment.setVisibility(View.VISIBLE);
                                bannerList.clear();
                                bannerList.addAll(info.getData().getBannerList());
                                showBanner();
                            }
                            // showPopularArc equal to "1" hides the article block; any other
                            // value, null included, shows it.
                            if ("1".equals(info.getData().getShowPopularArc())) {
                                lineart.setVisibility(View.GONE);
                            } else {
                                lineart.setVisibility(View.VISIBLE);
                            }
                            adaDiamondList.setNewData(info.getData().getDiamondList());
                            // Concatenating with "" shows a missing section title as the text
                            // "null" rather than failing in setText.
                            sectionTitle.setText("" + info.getData().getServiceInfo().getSectionTitle());
                            adaServiceInfo.setNewData(info.getData().getServiceInfo().getSectionList());
                            // The main content is revealed only after a successful response, so a
                            // failed first load leaves it in whatever state the layout sets.
                            showlineview.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the pull-to-refresh as failed. A successful response ends it in
                        // onComplete whatever its code, matching getArticleList.
                        smartView.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        smartView.finishRefresh(true);
                    }
                });
    }


}
