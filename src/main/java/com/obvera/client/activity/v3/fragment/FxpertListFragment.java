/*
 * Shows a pageable list of experts filtered by one hospital and one department, a horizontal strip
 * of experts for an upcoming in-person session, and a banner that sums up ongoing consultations. A
 * refresh sets page back to 1 and sends three independent requests: the unread-consultation
 * summary, the strip, and the hospital/department filters. A refresh comes from a pull, from the
 * first onResume after creation or a pause, or from the refreFxpertListFragment event. When the
 * filter request succeeds it loads page 1 of the expert list, so that list is always fetched with
 * freshly preselected filters. Filter choices live as flags on the adapters' own item beans, and
 * getProfessorList reads those flags and the shared page field each time it builds a request.
 * Expert cards can start a chat, possibly through a coupon step, or toggle an offline reminder
 * through a flip-card confirmation.
 */
package com.obvera.client.activity.v3.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.AdviceListActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v2.ComusorNotifiActivity;
import com.obvera.client.activity.v3.DoctorsInformationActivity;
import com.obvera.client.activity.v3.bean.FxperListBean;
import com.obvera.client.activity.v3.bean.FxpertYuBean;
import com.obvera.client.activity.v3.bean.HosptolZBean;
import com.obvera.client.activity.v3.bean.UnReadBean;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.YhjPopWindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.StringUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;
import com.obvera.client.widget.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Every request callback writes to views and adapters that initViews assigns, so those fields must
 * be set before any request method runs. Loading dialogs, mContext and addDisposable come from
 * BaseFragment.
 */
public class FxpertListFragment extends BaseFragment {
    public ImageView leftimg2, rightimg2;
    public ImageView shaixdimg;

    /**
     * reLisyt is the paged vertical expert list, sectionList the horizontal strip of upcoming
     * experts, and departList and hosList the four-column filter grids inside the collapsible
     * sxlineView panel.
     */
    public RecyclerView reLisyt, sectionList, departList, hosList;
    public SmartRefreshLayout smartView;
    public LinearLayout sxlineView, lineView1;
    /**
     * The department and hospital adapters hold the filter choices as well as the display data:
     * their beans' isSelect/isSelected flags are what getProfessorList turns into request
     * parameters.
     */
    public BaseQuickAdapter<HosptolZBean.DataDTO.DepartListDTO, BaseViewHolder> departAdapter;
    public BaseQuickAdapter<HosptolZBean.DataDTO.HosListDTO, BaseViewHolder> hosListAdapter;
    public BaseQuickAdapter<FxperListBean.DataDTO, BaseViewHolder> fxperListAdapter;
    public BaseQuickAdapter<FxpertYuBean.DataDTO.DoctorListDTO, BaseViewHolder> adapter;
    public boolean isFirstRefre = false;
    /**
     * Page of the expert list sent as "page". Page 1 replaces the adapter data and higher pages
     * append. Every refresh path and every filter tap resets it to 1, load-more increments it
     * before requesting, and onProfessorListFailed steps it back after a failed later page.
     */
    public int page = 1;
    private RelativeLayout relzxview;
    private TextView tcony, title2;
    private TextView countTv;
    public TextView times, prepareBtnText;
    private Toolbar mToolbar;
    private TextView redot;
    private GlideImageView notifi, personal;
    /**
     * Latest non-empty list of ongoing chats from unReadAdviceList; unNumber searches it by IM
     * identifier.
     */
    private List<UnReadBean.DataDTO.UnReadChatListDTO> unReadChatList = new ArrayList<>();
    /**
     * Resume counter. onPause sets it to 1 and onResume adds one, so it reaches exactly 2, which
     * triggers a reload, on the first onResume after creation or after a pause. A second onResume
     * with no pause in between would take it to 3 and skip the reload.
     */
    private int position = 1;

    /**
     * Creates the fragment with an empty argument bundle; this class reads no arguments from it.
     */
    public static FxpertListFragment newInstance() {
        Bundle args = new Bundle();
        FxpertListFragment fragment = new FxpertListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Arrow inside the consultation banner; unReadAdviceList shows it only in the "consulting N
     * experts" state and hides it when there are unread replies.
     */
    private ImageView right3img;
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }




    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expert;
    }


    /**
     * Registers on both the activity-scoped bus and the global bus, so onEventMainThread receives
     * events from either; onDestroy unregisters from both. It then binds views, attaches the
     * adapters and listeners, and ends with autoRefresh, which fires the refresh listener and so
     * performs the first data load.
     */
    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        EventBusActivityScope.getDefault(getActivity()).register(this);
        EventBus.getDefault().register(this);

        relzxview = holder.get(R.id.relzxview);
        right3img = holder.get(R.id.right3img);
        countTv = holder.get(R.id.countTv);

        mToolbar = holder.get(R.id.toolbar);
        title2 = holder.get(R.id.title2);
        tcony = holder.get(R.id.tcony);


        StatusBarUtil.setTransparentForWindow(getActivity(), mToolbar);
        redot = holder.get(R.id.redot);
        notifi = holder.get(R.id.notifi);
        personal = holder.get(R.id.personal);
        // The personal view is reused as the notification button, and notifi is hidden with
        // INVISIBLE rather than GONE so the toolbar layout keeps its slot.
        personal.setImageResource(R.drawable.notifiimg);

        notifi.setVisibility(View.INVISIBLE);

        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The closenofi event goes only to the activity-scoped bus, so only subscribers of
                // this activity's scope see it. It is posted before the notification screen opens
                // with type "0".
                EventMessageBean bean = new EventMessageBean("closenofi");
                EventBusActivityScope.getDefault(getActivity()).post(bean);

                Intent intent2 = new Intent(getActivity(), ComusorNotifiActivity.class);
                intent2.putExtra("type", "0");
                startActivity(intent2);

            }
        });


        shaixdimg = holder.get(R.id.shaixdimg);
        lineView1 = holder.get(R.id.lineView1);
        reLisyt = holder.get(R.id.reLisyt);
        reLisyt.setLayoutManager(new LinearLayoutManager(getActivity()));
        departList = holder.get(R.id.departList);
        // Four equal columns. Fixed size and disabled nested scrolling make the grid scroll with
        // its parent instead of on its own; hosList below is set up the same way.
        departList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        departList.setHasFixedSize(true);
        departList.setNestedScrollingEnabled(false);

        hosList = holder.get(R.id.hosList);
        hosList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        hosList.setHasFixedSize(true);
        hosList.setNestedScrollingEnabled(false);

        sxlineView = holder.get(R.id.sxlineView);

        prepareBtnText = holder.get(R.id.prepareBtnText);
        times = holder.get(R.id.times);
        leftimg2 = holder.get(R.id.leftimg2);
        rightimg2 = holder.get(R.id.rightimg2);

        smartView = holder.get(R.id.smartView);
        // Load-more must be enabled for the footer to trigger getProfessorList;
        // finishLoadMoreWithNoMoreData later disables further triggers until resetNoMoreData.
        smartView.setEnableLoadMore(true);
        smartView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears paging state and the no-more-data footer before reloading. The expert
                // list is not requested here: getHosDepartList requests it after the filters have
                // been reset to their first entries, so page 1 never goes out with stale
                // selections.
                page = 1;
                smartView.resetNoMoreData();
                unReadAdviceList();
                getDoctorList();
                getHosDepartList();
            }
        });
        smartView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves to the next page before requesting. If that request fails,
                // onProfessorListFailed steps page back, so the next pull asks for the same page
                // again. Example: with page 2 shown, a pull requests page 3; on error page returns
                // to 2 and the next pull retries 3.
                page = page + 1;
                getProfessorList();
            }
        });
        shaixdimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the filter panel and swaps the icon so it shows the panel's current
                // state; GONE removes the panel from the layout entirely.
                if (sxlineView.getVisibility() == View.GONE) {
                    sxlineView.setVisibility(View.VISIBLE);
                    shaixdimg.setImageResource(R.drawable.shaixsimg);
                } else {
                    sxlineView.setVisibility(View.GONE);
                    shaixdimg.setImageResource(R.drawable.shaixdimg);
                }
            }
        });
        sectionList = holder.get(R.id.sectionList);
        // Horizontal strip of experts for the upcoming in-person session; leftimg2 and rightimg2
        // page through it one item at a time.
        sectionList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        sectionList.setHasFixedSize(true);
        sectionList.setNestedScrollingEnabled(false);

        adapter = new BaseQuickAdapter<FxpertYuBean.DataDTO.DoctorListDTO, BaseViewHolder>(R.layout.layout_fxpert_child_item) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, @SuppressLint("RecyclerView") FxpertYuBean.DataDTO.DoctorListDTO item) {
                // Sizes each strip item so four fit across the screen after a 28 dp margin on each
                // side. Example: on a 1080 px screen where dip2px gives 84 px for 28 dp, the width
                // is (1080 − 168) / 4 = 228 px.
                baseViewHolder.itemView.getLayoutParams().width = (ScreenUtils.getScreenWidth(getActivity()) - 2 * ScreenUtils.dip2px(getActivity(), 28)) / 4;

                CircleImageView hexppdtou = baseViewHolder.getView(R.id.avatar);
                TextView name = baseViewHolder.getView(R.id.name);
                TextView hptal = baseViewHolder.getView(R.id.hosptal);
                TextView departmeng = baseViewHolder.getView(R.id.departmeng);

                // An empty did marks a placeholder slot. It shows the default avatar and the "待定"
                // name, keeps the hospital line's space but hides it, and a tap only shows a toast
                // instead of opening a profile.
                if (item.getDid().isEmpty()) {
                    hexppdtou.setImageResource(R.drawable.ddimg);
                    name.setText("待定");
                    hptal.setText("");
                    hptal.setVisibility(View.INVISIBLE);
                    departmeng.setText(item.getDesc());
                    // Both branches set the hospital visibility and the click listener, because a
                    // recycled holder keeps whatever the previous item set.
                    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtil.toastShortMessage("该专家很神秘，敬请期待");
                        }
                    });
                } else {
                    // A real expert loads the avatar from its URL, and a tap opens the profile
                    // screen with the expert's did and the cardId stored in SPUtils.
                    Glide.with(hexppdtou.getContext()).load(item.getAvatar()).into(hexppdtou);
                    name.setText(item.getName());
                    hptal.setText(item.getHospital());
                    departmeng.setText(item.getDesc());
                    hptal.setVisibility(View.VISIBLE);
                    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent2 = new Intent(getActivity(), DoctorsInformationActivity.class);
                            intent2.putExtra("did", "" + item.getDid());
                            intent2.putExtra("cardId", "" + SPUtils.get(mContext, "cardId", ""));
                            startActivity(intent2);
                        }
                    });
                }
            }
        };
        sectionList.setAdapter(adapter);

        // Keeps the arrows in step with the strip's position. RecyclerView also calls onScrolled
        // with zero deltas after a layout changes the visible range, so new data updates the
        // arrows without a user scroll.
        sectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition(); // 获取第一个可见项的位置
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition(); // 获取最后一个可见项的位置

                int totalItemCount = layoutManager.getItemCount(); // 获取列表项的总数

                // 到达两端时隐藏对应方向的箭头
                if (firstVisibleItemPosition == 0) {
                    leftimg2.setVisibility(View.INVISIBLE);
                } else {
                    leftimg2.setVisibility(View.VISIBLE);
                }
                if (lastVisibleItemPosition == totalItemCount - 1) {
                    rightimg2.setVisibility(View.INVISIBLE);
                } else {
                    rightimg2.setVisibility(View.VISIBLE);
                }

            }
        });
        leftimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls so the item just before the first visible one comes into view; at
                // position 0 the tap does nothing.
                LinearLayoutManager layoutManager = (LinearLayoutManager) sectionList.getLayoutManager();

                // 获取第一个可见项的位置
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // 如果第一个可见项的位置大于0，则向左滑动一个项
                if (firstVisibleItemPosition > 0) {
                    sectionList.smoothScrollToPosition(firstVisibleItemPosition - 1);
                }
            }
        });
        rightimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls so the item just after the last visible one comes into view; when the
                // last item is already visible the tap does nothing.
                LinearLayoutManager layoutManager = (LinearLayoutManager) sectionList.getLayoutManager();

                // 获取最后一个可见项的位置
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // 如果最后一个可见项不是列表的最后一项，则向右滑动一个项
                if (lastVisibleItemPosition < layoutManager.getItemCount() - 1) {
                    sectionList.smoothScrollToPosition(lastVisibleItemPosition + 1);
                }
            }
        });

        //科室
        departAdapter = new BaseQuickAdapter<HosptolZBean.DataDTO.DepartListDTO, BaseViewHolder>(R.layout.layout_dor_item) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, HosptolZBean.DataDTO.DepartListDTO item) {
                TextView hptalItem = baseViewHolder.getView(R.id.hosptarid);
                hptalItem.setText(item.getDepartName());
                // The highlight comes from the bean's flag, not the recycled view, so it survives
                // rebinding. getProfessorList reads the same flag when building departId.
                if (item.getIsSelect() == 1) {
                    baseViewHolder.itemView.setSelected(true);
                } else {
                    baseViewHolder.itemView.setSelected(false);
                }
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears every department's flag first. The tapped item is among them, so
                        // the check below finds 0 and sets it to 1, leaving only the tapped
                        // department selected. Paging and the no-more-data footer are then reset
                        // and page 1 is requested with the new departId.
                        for (int i = 0; i < getData().size(); i++) {
                            getData().get(i).setIsSelect(0);
                        }
                        if (item.getIsSelect() == 1) {
                            item.setIsSelect(0);
                        } else {
                            item.setIsSelect(1);
                        }
                        notifyDataSetChanged();
                        page = 1;
                        smartView.resetNoMoreData();
                        getProfessorList();
                    }
                });
            }
        };
        departList.setAdapter(departAdapter);
        //医院
        hosListAdapter = new BaseQuickAdapter<HosptolZBean.DataDTO.HosListDTO, BaseViewHolder>(R.layout.layout_dor_item) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, HosptolZBean.DataDTO.HosListDTO item) {
                TextView hptalItem = baseViewHolder.getView(R.id.hosptarid);
                hptalItem.setText(item.getHosName());
                // Same selection scheme as the department grid, but on the hospital bean's
                // isSelected flag, which becomes the hosId parameter.
                if (item.getIsSelected() == 1) {
                    baseViewHolder.itemView.setSelected(true);
                } else {
                    baseViewHolder.itemView.setSelected(false);
                }
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears every hospital's flag first; since the tapped item was cleared
                        // too, it ends as the only selected hospital. The list then reloads from
                        // page 1.
                        for (int i = 0; i < getData().size(); i++) {
                            getData().get(i).setIsSelected(0);
                        }
                        if (item.getIsSelected() == 1) {
                            item.setIsSelected(0);
                        } else {
                            item.setIsSelected(1);
                        }
                        notifyDataSetChanged();
                        page = 1;
                        smartView.resetNoMoreData();
                        getProfessorList();
                    }
                });
            }
        };
        hosList.setAdapter(hosListAdapter);

        //专家
        fxperListAdapter = new BaseQuickAdapter<FxperListBean.DataDTO, BaseViewHolder>(R.layout.layout_expert_item) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, FxperListBean.DataDTO item) {
                // Binds one expert card. The card has a front (LineFront) and a back (lineback);
                // the back serves as an in-place confirmation for the offline reminder. Every
                // listener is reattached on each bind so that it acts on the item currently bound
                // to this recycled holder.
                CircleImageView hexppdtou = baseViewHolder.getView(R.id.avatar);
                ImageView zgysimg = baseViewHolder.getView(R.id.zgysimg);
                TextView name = baseViewHolder.getView(R.id.name);
                TextView hintTv = baseViewHolder.getView(R.id.hintTv);
                TextView hintTv2 = baseViewHolder.getView(R.id.hintTv2);
                TextView hintTv4 = baseViewHolder.getView(R.id.hintTv4);


                // ysdaTv opens the profile, zxzxTv starts a consultation, and mztxTv flips the
                // card to the reminder confirmation on its back.
                RelativeLayout ysdaTv = baseViewHolder.getView(R.id.ysdaTv);
                RelativeLayout zxzxTv = baseViewHolder.getView(R.id.zxzxTv);
                RelativeLayout mztxTv = baseViewHolder.getView(R.id.mztxTv);

                TextView mztitv2 = baseViewHolder.getView(R.id.mztitv2);


                TextView klyxTvT = baseViewHolder.getView(R.id.klyxTvT);
                TextView qxtxTvt = baseViewHolder.getView(R.id.qxtxTvt);
                TextView zxzxTxt2 = baseViewHolder.getView(R.id.zxzxTxt2);

                TextView title = baseViewHolder.getView(R.id.title);
                TextView content = baseViewHolder.getView(R.id.content);

                RelativeLayout klyxRel = baseViewHolder.getView(R.id.klyxRel);
                RelativeLayout qxtirEl = baseViewHolder.getView(R.id.qxtirEl);

                LinearLayout lineFront = baseViewHolder.getView(R.id.LineFront);
                RelativeLayout lineback = baseViewHolder.getView(R.id.lineback);


                // Opens the expert's profile with did and the stored cardId, the same extras the
                // strip uses.
                ysdaTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent2 = new Intent(getActivity(), DoctorsInformationActivity.class);
                        intent2.putExtra("did", "" + item.getDid());
                        intent2.putExtra("cardId", "" + SPUtils.get(mContext, "cardId", ""));
                        startActivity(intent2);
                    }
                });
                zxzxTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A consultation needs isSupportContact "1", otherwise a toast says the
                        // service is not open. canContact "1" allows a direct chat. Otherwise the
                        // coupon step decides: an available coupon can be spent, or the user is
                        // sent to claim one.
                        if (item.getIsSupportContact().equals("1")) {//开启了服务
                            if (item.getCanContact().equals("1")) {//已开启
                                // Clears the local unread count and restyles the button to the
                                // plain consult label at once, without waiting for a rebind. An
                                // empty coupon id makes getContactDoctorInfo take its direct-chat
                                // branch.
                                item.setUnReadMsgNum(0);
                                zxzxTxt2.setTextColor(Color.parseColor("#333333"));
                                CommonUtil.mDoDrawable(getActivity(), zxzxTxt2, R.drawable.tximg2, 0);
                                zxzxTxt2.setText("在线咨询");
                                getContactDoctorInfo(item.getDid(), "");
                            } else { //已关闭,弹窗方式检验优惠券状态

                                // A coupon counts as available only when couponInfo and its
                                // couponId are present and the id is non-empty. The popup then
                                // shows the coupon price, and confirming passes the coupon id so
                                // getContactDoctorInfo spends it through useContactCoupon before
                                // opening the chat.
                                if (item.getCouponInfo() != null && item.getCouponInfo().getCouponId() != null && !"".equals(item.getCouponInfo().getCouponId())) {


                                    new XPopup.Builder(getActivity()).asCustom(new YhjPopWindow(getActivity(), item.getCouponInfo().getPrice(), new YhjPopWindow.ClickIml() {
                                        @Override
                                        public void useKaQuan() {

                                            item.setUnReadMsgNum(0);
                                            zxzxTxt2.setTextColor(Color.parseColor("#333333"));
                                            CommonUtil.mDoDrawable(getActivity(), zxzxTxt2, R.drawable.tximg2, 0);
                                            zxzxTxt2.setText("在线咨询");
                                            getContactDoctorInfo(item.getDid(), item.getCouponInfo().getCouponId());
                                        }
                                    })).show();
                                } else {
                                    // With no usable coupon the popup gets an empty price, and its
                                    // action opens the coupon's receiveUrl in a WebView.
                                    new XPopup.Builder(getActivity()).asCustom(new YhjPopWindow(getActivity(), "", new YhjPopWindow.ClickIml() {
                                        @Override
                                        public void useKaQuan() {
                                            // A missing couponInfo leaves the popup action with
                                            // nothing to open, so it returns without starting a
                                            // screen.
                                            if (item.getCouponInfo() == null) {
                                                return;
                                            }
                                            Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                                            intent2.putExtra("url", "" + item.getCouponInfo().getReceiveUrl());
                                            intent2.putExtra("title", "");
                                            startActivity(intent2);
                                        }
                                    })).show();
                                }


                            }

                        } else {
                            ToastUtil.toastShortMessage("该专家尚未开启咨询服务");

                        }

                    }
                });

                // An empty or null avatar URL falls back to the default image. Setting it
                // explicitly also replaces any image a recycled holder still shows.
                if (TextUtils.isEmpty(item.getAvatar())) {
                    hexppdtou.setImageResource(R.drawable.ddimg);
                } else {
                    Glide.with(hexppdtou.getContext()).load(item.getAvatar()).into(hexppdtou);
                }
                name.setText(item.getName());

                hintTv.setText(item.getTechnicalTitle());
                // Hospital and department are joined by one space into a single line.
                hintTv2.setText(item.getHospital() + " " + item.getDepartName());
                // Three label states: unread replies give a blue "查看回复" (view replies) label with
                // its own icon; a supported service with nothing unread gives the dark "在线咨询"
                // label; an unsupported service gives the same text greyed out with the disabled
                // icon.
                if (item.getIsSupportContact().equals("1")) {
                    if (item.getUnReadMsgNum() > 0) {
                        zxzxTxt2.setTextColor(Color.parseColor("#0A51A1"));
                        CommonUtil.mDoDrawable(getActivity(), zxzxTxt2, R.drawable.asdfimg, 0);
                        zxzxTxt2.setText("查看回复");
                    } else {
                        zxzxTxt2.setTextColor(Color.parseColor("#333333"));
                        CommonUtil.mDoDrawable(getActivity(), zxzxTxt2, R.drawable.tximg2, 0);
                        zxzxTxt2.setText("在线咨询");

                    }
                } else {
                    zxzxTxt2.setTextColor(Color.parseColor("#DEDEDE"));
                    CommonUtil.mDoDrawable(getActivity(), zxzxTxt2, R.drawable.txdimg2, 0);
                    zxzxTxt2.setText("在线咨询");
                }

                // An empty faceTime shows "未知" (unknown) as plain 13 dp dark text on white. A
                // known time is shown as white 11 dp text on the rounded dark background.
                if (item.getFaceTime().isEmpty()) {
                    hintTv4.setText("未知");
                    hintTv4.setBackgroundColor(Color.parseColor("#ffffff"));
                    hintTv4.setTextColor(Color.parseColor("#333333"));
                    hintTv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                } else {
                    hintTv4.setText(item.getFaceTime());
                    hintTv4.setBackgroundResource(R.drawable.shape_round_342a4d);
                    hintTv4.setTextColor(Color.parseColor("#ffffff"));
                    hintTv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }

                // labelType "1" and "2" each show their own badge image; any other value removes
                // the badge from the layout.
                if (item.getLabelType().equals("1")) {
                    zgysimg.setVisibility(View.VISIBLE);
                    zgysimg.setImageResource(R.drawable.zgysimg);
                } else if (item.getLabelType().equals("2")) {
                    zgysimg.setVisibility(View.VISIBLE);
                    zgysimg.setImageResource(R.drawable.yyzg2img);
                } else {
                    zgysimg.setVisibility(View.GONE);
                }
                // Reminder already on: the front reads "已设置" (set) and the back asks whether to
                // cancel. On the back, klyxRel commits the change and qxtirEl only flips back; the
                // else branch below swaps these roles.
                if (item.getFaceInform().equals("1")) {
                    CommonUtil.mDoDrawable(getActivity(), mztitv2, R.drawable.gzimgs, 0);
                    mztitv2.setText("已设置");
                    mztitv2.setTextColor(Color.parseColor("#0A51A1"));

                    title.setText("取消线下健康咨询提醒");
                    content.setText("是否确认取消该名专家的线下一对一健康咨询服务提醒，取消后将无法收到专家线下咨询短信提醒");

                    klyxTvT.setText("取消提醒");
                    qxtxTvt.setText("继续提醒");
                    // Inverts the bean's flag, sends the new value to the server and rebinds at
                    // once, without waiting for the server's reply.
                    klyxRel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getFaceInform().equals("1")) {
                                item.setFaceInform("0");
                                setProfessorFaceInform(item.getDid(), "0");
                            } else {
                                item.setFaceInform("1");
                                setProfessorFaceInform(item.getDid(), "1");
                            }
                            notifyDataSetChanged();
                        }
                    });
                    // Keeps the reminder as it is and just turns the card back to its front.
                    qxtirEl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            performFlipAnimation(lineback, lineFront);
                        }
                    });
                } else {
                    // Reminder off: the front reads "线下提醒" (offline reminder) and the back asks
                    // whether to turn it on. Here klyxRel only flips back and qxtirEl commits.
                    CommonUtil.mDoDrawable(getActivity(), mztitv2, R.drawable.gzimg, 0);
                    mztitv2.setText("线下提醒");
                    mztitv2.setTextColor(Color.parseColor("#333333"));

                    title.setText("设置线下健康咨询提醒");
                    content.setText("是否开启服务提醒? 开启后，我们将以短信形式将该专家线下健康咨询时间发送至您的手机");

                    klyxTvT.setText("取消设置");
                    qxtxTvt.setText("确认开启");
                    klyxRel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            performFlipAnimation(lineback, lineFront);
                        }
                    });
                    // Same commit as in the other branch: flip the local flag, send it, then
                    // rebind.
                    qxtirEl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getFaceInform().equals("1")) {
                                item.setFaceInform("0");
                                setProfessorFaceInform(item.getDid(), "0");
                            } else {
                                item.setFaceInform("1");
                                setProfessorFaceInform(item.getDid(), "1");
                            }
                            notifyDataSetChanged();
                        }
                    });
                }


                // Turns the card from front to back to show the confirmation texts set above.
                mztxTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performFlipAnimation(lineFront, lineback);
                    }
                });


            }
        };
        reLisyt.setAdapter(fxperListAdapter);
        smartView.autoRefresh();

    }

    /**
     * Spends a coupon on a consultation. getContactDoctorInfo passes the doctor's IM identifier as
     * did. Code 0 opens a private chat with that identifier, titled with name; any other code
     * shows the server's msg as a toast. Parse errors are caught and only printed. A loading
     * dialog shows on subscribe and closes on error or completion.
     */
    public void useContactCoupon(String couponId, String did, String name) {


        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        params.put("doctorImIdentifier", "" + did, new boolean[0]);
        params.put("couponId", "" + couponId, new boolean[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().useContactCouponApi, String.class, params)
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
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NotNull String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", name);
                                RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, did, bundle);

                            } else {
                                ToastUtils.show(new JSONObject(s).optString("msg"));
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
     * Linear search of unReadChatList for the entry whose IM identifier equals did, returning the
     * first match's unread count. A null or empty list, or no match, gives 0.
     */
    public int unNumber(String did) {
        int unReadNumber = 0;
        if (unReadChatList != null && unReadChatList.size() > 0) {
            for (int i = 0; i < unReadChatList.size(); i++) {
                if (unReadChatList.get(i).getImIdentifier().equals(did)) {
                    return unReadChatList.get(i).getUnReadMsgNum();
                }
            }
        }
        return unReadNumber;
    }

    /**
     * Looks up how to contact a doctor, then routes. An empty couponId opens a chat directly, or
     * shows a notice that leads to a contact person. A non-empty couponId hands off to
     * useContactCoupon, which opens the chat only after the coupon has been accepted.
     */
    public void getContactDoctorInfo(String did, String couponId) {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        params.put("did", "" + did, new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getContactDoctorInfo, String.class, params)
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
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Each value comes from the data object. optString returns an empty
                            // string for absent keys, and the "" checks below depend on that. If
                            // data itself is missing, the resulting exception is caught below and
                            // nothing opens.
                            String imIdentifier = jsonObject.optJSONObject("data").optString("imIdentifier");
                            String headPic = jsonObject.optJSONObject("data").optString("headPic");
                            String doctorName = jsonObject.optJSONObject("data").optString("name");
                            String consultationStatus = jsonObject.optJSONObject("data").optString("consultationStatus");
                            String popNotice = jsonObject.optJSONObject("data").optString("popNotice");
                            String contactImIdentifier = jsonObject.optJSONObject("data").optString("contactImIdentifier");
                            String contactName = jsonObject.optJSONObject("data").optString("contactName");
                            String contactAvatar = jsonObject.optJSONObject("data").optString("contactAvatar");
                            if ("".equals(couponId)) {
                                // consultationStatus "2" with a non-empty popNotice shows the
                                // notice instead of opening the doctor's chat. Confirming it opens
                                // a chat with the contact person, but only when
                                // contactImIdentifier is non-empty.
                                if ("2".equals(consultationStatus) && !"".equals(popNotice)) {

                                    new XPopup.Builder(getActivity()).asCustom(new ComCenter2Pop(getActivity(), "温馨提示", "" + popNotice, 1111, new ComCenter2Pop.ComPopInterLisnter() {
                                        @Override
                                        public void mComPopInterLisnter() {

                                            if (!"".equals(contactImIdentifier)) {
                                                Util.gotoChatView(getActivity(), contactName, contactImIdentifier, Conversation.ConversationType.PRIVATE);
                                            }

                                        }
                                    })).show();

                                } else {

                                    // Any other status, or an empty notice, opens a private chat
                                    // with the doctor's IM identifier, titled with the doctor's
                                    // name.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", doctorName);
                                    RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, imIdentifier, bundle);

                                }
                            } else {
                                //使用优惠券

                                useContactCoupon(couponId, imIdentifier, doctorName);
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
     * Flips one view out and another in about the X axis. The first half rotates flipFront to 90°
     * while fading it out over 300 ms. The second half then turns flipBack in from −90° to 0°
     * while fading it in, so a full flip takes about 600 ms.
     */
    private void performFlipAnimation(final View flipFront, final View flipBack) {
        flipFront.animate()
                .rotationX(90)
                .alpha(0f)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the front and presetting the back to −90° at the midpoint makes
                        // the back appear edge-on and rotate into view. The fade to alpha 1 also
                        // restores a view that an earlier flip left at alpha 0.
                        flipFront.setVisibility(View.GONE);
                        flipBack.setRotationX(-90);
                        flipBack.setVisibility(View.VISIBLE);
                        flipBack.animate()
                                .rotationX(0)
                                .alpha(1f)
                                .setDuration(300)
                                .start();
                    }
                })
                .start();
    }

    /**
     * Sends the reminder choice ("1" on, "0" off) for one doctor and ignores the reply body.
     * Callers have already changed the bean, so the card shows the new state whatever the reply; a
     * later list reload replaces it with server data.
     */
    public void setProfessorFaceInform(String did, String faceInform) {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        params.put("did", "" + did, new boolean[0]);
        params.put("faceInform", "" + faceInform, new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().setProfessorFaceInform, String.class, params)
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
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull String s) {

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
     * Loads the upcoming-session strip: date text, prepare-button text and the doctor list, which
     * replaces the strip's data. Errors are only printed, so the views keep what they showed
     * before.
     */
    public void getDoctorList() {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().recentFaceInfo, FxpertYuBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxpertYuBean>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(FxpertYuBean fxpertYuBean) {
                        if (fxpertYuBean.getCode() == 0) {
                            times.setText(fxpertYuBean.getData().getFaceDateStr());
                            prepareBtnText.setText(fxpertYuBean.getData().getPrepareBtnText());
                            adapter.setNewData(fxpertYuBean.getData().getDoctorList());
                            // The strip's section is shown only when the list has at least one
                            // entry.
                            if (fxpertYuBean.getData().getDoctorList().size() > 0) {
                                lineView1.setVisibility(View.VISIBLE);
                            } else {
                                lineView1.setVisibility(View.GONE);

                            }
                            // The listener is attached again on each successful load and captures
                            // this response, so the button always opens the latest prepareUrl with
                            // its button text as the page title.
                            prepareBtnText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                                    intent2.putExtra("url", fxpertYuBean.getData().getPrepareUrl());
                                    intent2.putExtra("title", fxpertYuBean.getData().getPrepareBtnText());
                                    getActivity().startActivity(intent2);
                                }
                            });

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the hospital and department filters, preselects the first of each, then requests page
     * 1 of the expert list. A failed request is ignored, so the expert list is not reloaded in
     * that case.
     */
    public void getHosDepartList() {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().hosDepartList, HosptolZBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HosptolZBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HosptolZBean hosptolZBean) {
                        if (hosptolZBean.getCode() == 0) {
                            if (hosptolZBean.getData().getDepartList().size() > 0) {

                                // Preselecting the first entry makes it the default filter.
                                // Example: departments [A, B, C] send departId of A. An entry with
                                // an empty id adds nothing, so the parameter then goes out empty.
                                // An empty list leaves the adapter with its previous data.
                                hosptolZBean.getData().getDepartList().get(0).setIsSelect(1);
                                departAdapter.setNewData(hosptolZBean.getData().getDepartList());

                            }
                            if (hosptolZBean.getData().getHosList().size() > 0) {
                                hosptolZBean.getData().getHosList().get(0).setIsSelected(1);
                                hosListAdapter.setNewData(hosptolZBean.getData().getHosList());
                            }

                            // Runs only after both filter adapters hold their new data, because
                            // getProfessorList builds its parameters from their flags.
                            getProfessorList();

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
     * Builds hosId and departId from the flagged filter entries plus page, then loads one page of
     * experts. Page 1 replaces the list and later pages append. Failures go through
     * onProfessorListFailed.
     */
    public void getProfessorList() {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        //医院
        if (hosListAdapter != null && hosListAdapter.getData().size() > 0) {
            List<String> hosId = new ArrayList<>();
            for (int i = 0; i < hosListAdapter.getData().size(); i++) {
                // Only entries flagged 1 with a non-empty id count. With single selection the
                // joined string holds one id, such as "7"; two flagged entries would give "7,9".
                if (hosListAdapter.getData().get(i).isSelected == 1 && !hosListAdapter.getData().get(i).getHosId().isEmpty()) {
                    hosId.add(hosListAdapter.getData().get(i).getHosId());
                }
            }
            if (hosId.size() > 0) {
                params.put("hosId", StringUtil.join(hosId, ","), new boolean[0]);
            } else {
                params.put("hosId", "", new boolean[0]);
            }
        } else {
            // A missing adapter or empty hospital list still sends hosId, as an empty string;
            // departId below follows the same rule.
            params.put("hosId", "", new boolean[0]);
        }
        //科室
        if (departAdapter != null && departAdapter.getData().size() > 0) {
            List<String> departId = new ArrayList<>();
            for (int i = 0; i < departAdapter.getData().size(); i++) {
                if (departAdapter.getData().get(i).getIsSelect() == 1 && !departAdapter.getData().get(i).getDepartId().isEmpty()) {
                    departId.add(departAdapter.getData().get(i).getDepartId());
                }
            }
            if (departId.size() > 0) {
                params.put("departId", StringUtil.join(departId, ","), new boolean[0]);
            } else {
                params.put("departId", "", new boolean[0]);
            }
        } else {
            params.put("departId", "", new boolean[0]);
        }
        //页码
        params.put("page", page + "", new boolean[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().professorList, FxperListBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxperListBean>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(FxperListBean epertListBean) {
                        if (epertListBean.getCode() == 0) {
                            // Page 1 ends the refresh animation and replaces all cards, which also
                            // drops any pages appended earlier.
                            if (page == 1) {
                                smartView.finishRefresh(true);
                                fxperListAdapter.setNewData(epertListBean.getData());
                            } else {
                                // A later page with entries is appended. An empty one switches the
                                // footer to no-more-data, which stays until a refresh or filter
                                // tap calls resetNoMoreData.
                                if (epertListBean.getData().size() > 0) {
                                    fxperListAdapter.addData(epertListBean.getData());
                                    smartView.finishLoadMore(true);
                                } else {

                                    smartView.finishLoadMoreWithNoMoreData();
                                }
                            }


                        } else {
                            // A non-zero code is treated the same way as a network error.
                            onProfessorListFailed();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onProfessorListFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Steps page back only for later pages, so the next pull retries the page that failed.
     * Example: failing page 4 sets page to 3. A failed page 1 leaves page at 1 and does not finish
     * the refresh here; on a pull refresh, unReadAdviceList's callbacks end it.
     */
    private void onProfessorListFailed() {
        if (page > 1) {
            page = page - 1;
            smartView.finishLoadMore(false);
        }
    }


    // 获取消息列表
    public void unReadAdviceList() {
        // Loads the ongoing consultations and drives the banner above the list. Its onComplete and
        // onError also finish the pull-refresh animation, whatever happens to the expert list
        // request.
        HttpParams params = new HttpParams();
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""), new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().unReadAdviceList, UnReadBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UnReadBean>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull UnReadBean unReadBean) {
                        if (unReadBean.getCode() == 0) {
                            if (unReadBean.getData().getUnReadChatList().size() > 0) {
                                // Stores the chats and shows the banner. The total unread count is
                                // posted as zjnum on the activity-scoped bus so other parts of the
                                // activity can show it.
                                unReadChatList = unReadBean.getData().getUnReadChatList();
                                relzxview.setVisibility(View.VISIBLE);
                                EventBusActivityScope.getDefault(getActivity()).post(new EventMessageBean("zjnum", unReadBean.getData().getUnReadMsgNum()));

                                // With no unread replies the banner reads "正在咨询 N 位专家" (consulting
                                // N experts) in bold and lists the experts' names joined by "、",
                                // for example three chats give N = 3 and three names. With unread
                                // replies it switches background, hides the names and shows the
                                // count instead.
                                if (unReadBean.getData().getUnReadMsgNum() <= 0) {
                                    relzxview.setBackgroundResource(R.drawable.shape_tznbg);
                                    tcony.setVisibility(View.VISIBLE);
                                    title2.getPaint().setFakeBoldText(true);
                                    title2.setText("正在咨询 " + unReadBean.getData().getUnReadChatList().size() + " 位专家");
                                    right3img.setVisibility(View.VISIBLE);
                                    countTv.setVisibility(View.GONE);
                                    if (unReadBean.getData().getUnReadChatList().size() > 0) {

                                        List<String> hosId = new ArrayList<>();
                                        for (int i = 0; i < unReadBean.getData().getUnReadChatList().size(); i++) {
                                            hosId.add(unReadBean.getData().getUnReadChatList().get(i).getName());
                                        }
                                        tcony.setText(StringUtil.join(hosId, "、"));
                                    }
                                } else {
                                    relzxview.setBackgroundResource(R.drawable.shape_tzybg);
                                    tcony.setVisibility(View.GONE);
                                    title2.getPaint().setFakeBoldText(false);
                                    title2.setText("有来自专家的咨询回复，请您查看");
                                    right3img.setVisibility(View.GONE);
                                    countTv.setVisibility(View.VISIBLE);
                                    countTv.setText("" + unReadBean.getData().getUnReadMsgNum());

                                }

                                // More than one chat opens the advice list screen. Exactly one
                                // opens that chat directly, titled with the expert's name.
                                relzxview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (unReadBean.getData().getUnReadChatList().size() > 1) {
                                            Intent intent2 = new Intent(getActivity(), AdviceListActivity.class);
                                            startActivity(intent2);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", unReadBean.getData().getUnReadChatList().get(0).getName());
                                            RouteUtils.routeToConversationActivity(getActivity(), Conversation.ConversationType.PRIVATE, unReadBean.getData().getUnReadChatList().get(0).getImIdentifier(), bundle);


                                        }
                                    }
                                });
                            } else {
                                // An empty chat list hides the whole banner.
                                relzxview.setVisibility(View.GONE);

                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the pull refresh as failed on error and as successful on
                        // completion.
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
        super.onDestroy();
        // Unregisters from both buses that initViews registered on, so this fragment stops
        // receiving events once destroyed.
        EventBus.getDefault().unregister(this);
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Example: creation → 1 → 2, reload; pause → 1; resume → 2, reload again. A repeated
        // onResume without onPause goes to 3 and does not reload.
        position++;
        if (position == 2) {
            // Same reload as the pull-refresh listener but without the refresh animation;
            // getHosDepartList again brings page 1 of the expert list after the filters.
            page = 1;
            smartView.resetNoMoreData();
            getDoctorList();
            unReadAdviceList();
            getHosDepartList();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Arms the next onResume to reload.
        position = 1;
    }

    /**
     * Receives EventMessageBean from both the global and the activity-scoped bus on the main
     * thread, matching the event name against the three names below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {
        // An external request to reload; it does the same work as onResume's reload.
        if (messageBean.getmEventName().equals("refreFxpertListFragment")) {
            page = 1;
            smartView.resetNoMoreData();
            getDoctorList();
            unReadAdviceList();
            getHosDepartList();
        }
        if (messageBean.getmEventName().equals("havedot")) {
            // havedot shows the red dot and nodot hides it; the null check skips the change while
            // redot is not yet bound.
            if (redot != null) {
                redot.setVisibility(View.VISIBLE);
            }
        }
        if (messageBean.getmEventName().equals("nodot")) {
            if (redot != null) {
                redot.setVisibility(View.GONE);
            }
        }
    }
}
