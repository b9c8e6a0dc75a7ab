/*
 * Runs the group-consultation tab: a pull-to-refresh list of groups the user is invited to, a
 * summary card for the newest group they belong to, and a calendar button whose icon follows
 * activity-scoped EventBus events. initViews binds the views, popups and the list adapter. Each
 * pull-to-refresh and every onResume set page to 1 and fire getListData and
 * getconsultationListData through RxJava on an IO thread, with results applied on the main thread.
 * getListData can chain into getscheduleData, whose popup can chain into getNextPending. The
 * page-1 reply replaces the shared dataList field, and both the adapter and the row click read
 * from it.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.GroupConsalutationInforActivity;
import com.obvera.client.activity.InviteDoctorListActivity;
import com.obvera.client.activity.JoinTheConsultationActivity;
import com.obvera.client.activity.MainActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.ConsalutationListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GroupConSultationBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ConsalutatinListPopWindow;
import com.obvera.client.popview.CustomImageViewerPopup;
import com.obvera.client.popview.GroupConsultationPopPartWindow;
import com.obvera.client.popview.SchedulePopWindow;
import com.obvera.client.popview.SharePopWindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.utils.glideUtil.progress.GlideApp;
import com.obvera.client.widget.CircleImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fields and helpers it uses without declaring them (mContext, addDisposable, dispose,
 * showLoading, dismissLoading) come from BaseFragment, which also calls getLayoutId and initViews.
 */
public class GroupConsultationFragment extends BaseFragment {

    /**
     * Avatar on the newest-group card, loaded by getconsultationListData from the last entry's
     * thumb; the list rows use their own local pimg.
     */
    private CircleImageView pimg;
    /**
     * Title and last-comment preview on the newest-group card; detailTxt receives HTML-rendered
     * text with a coloured prefix.
     */
    private TextView titleTxt, detailTxt;
    /**
     * Unread count badge on the card; it is shown only when the unread number is neither empty nor
     * "0", and it swaps places with leftimg.
     */
    private TextView unreadmessage;
    /**
     * Fast-consultation marker on the card, shown when the newest entry's integer isFast equals 1;
     * each row layout has its own tvfast.
     */
    public TextView tvfast;
    private ImageView leftimg;
    private RecyclerView listView;
    /**
     * Gradient strip on the card, used only for unread types 2 and 3 while unread messages exist.
     */
    private View colorview;
    private Toolbar mToolbar;
    /**
     * group_consult is bound to R.id.personal and opens GroupConsultationPopPartWindow; notifi is
     * the calendar button whose drawable the EventBus handler swaps.
     */
    private GlideImageView group_consult, notifi;
    private RefreshLayout refreshLayout;
    /**
     * Kept so that getscheduleData can dismiss an earlier reminder popup before it opens a new
     * one.
     */
    public SchedulePopWindow schedulePopWindow;
    /**
     * Text view inside the list header; getListData writes the invited-group count into it.
     */
    public TextView tipsheader;
    /**
     * The newest-group card; it is hidden when the reply has no groups and while the group-picker
     * popup is open.
     */
    public CardView tipsview;


    /**
     * Creates the fragment with an empty argument bundle; nothing is read back from it.
     */
    public static GroupConsultationFragment newInstance() {
        Bundle bundle = new Bundle();
        GroupConsultationFragment wc = new GroupConsultationFragment();
        wc.setArguments(bundle);
        return wc;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_consult;
    }

    @Override
    protected void initViews(ViewHolder holder, View parentView) {
        // Registers on the activity-scoped bus so onEventMainThread receives events; onDestroy
        // unregisters it. The getHotDot event posted on refresh also reaches this fragment, but
        // the handler ignores that name.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        pimg = (CircleImageView) holder.get(R.id.pimg);
        titleTxt = (TextView) holder.get(R.id.titleTxt);
        tvfast = (TextView) holder.get(R.id.tvfast);
        colorview = (View) holder.get(R.id.colorview);
        detailTxt = (TextView) holder.get(R.id.detailTxt);
        unreadmessage = (TextView) holder.get(R.id.unreadmessage);
        leftimg = (ImageView) holder.get(R.id.leftimg);
        listView = (RecyclerView) holder.get(R.id.listView);
        tipsview = (CardView) holder.get(R.id.tipsview);
        // Vertical list. Each row builds its own horizontal RecyclerView for members.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mToolbar = (Toolbar) holder.get(R.id.toolbar);
        group_consult = (GlideImageView) holder.get(R.id.personal);
        notifi = (GlideImageView) holder.get(R.id.notifi);
        notifi.loadDrawable(R.drawable.rinoimg);
        refreshLayout = (RefreshLayout) holder.get(R.id.refreshLayout);
        // Load-more is off, so a swipe never triggers the onLoadMore listener below, and page
        // stays at 1 unless load-more is enabled again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes getListData replace dataList instead of appending to it.
                page = 1;
                getListData();
                getconsultationListData();
                // Lets other subscribers on the same activity bus update their badges during a
                // manual refresh.
                EventMessageBean messageEvent = new EventMessageBean("getHotDot");
                EventBusActivityScope.getDefault(getActivity()).post(messageEvent);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If the next page comes back empty, or fails, getListData decrements page again,
                // so page returns to the last page that loaded.
                page++;
                getListData();
            }
        });
        group_consult.loadDrawable(R.drawable.huizhenada);
        // Shows the popup anchored at the tapped icon, with no dimmed background.
        group_consult.setOnClickListener(v -> {
            new XPopup.Builder(getActivity())
                    .atView(v)  // 依附于点击的View
                    .hasShadowBg(false)
                    .asCustom(new GroupConsultationPopPartWindow(getActivity()))
                    .show();
        });
        notifi.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CalenDarActivity.class);
            startActivity(intent);
        });
        // The adapter starts on the current dataList object. Later page-1 replies hand the new
        // list to setNewData, so the adapter and the field stay on the same list, and appends with
        // addAll plus notifyDataSetChanged show up.
        adapter = new BaseQuickAdapter<GroupConSultationBean.DataBean, BaseViewHolder>(R.layout.layout_group_con_sultation_item, dataList) {

            @Override
            protected void convert(BaseViewHolder helper, GroupConSultationBean.DataBean items) {
                GlideImageView pimg = helper.getView(R.id.pimg);
                TextView title = helper.getView(R.id.title);
                TextView content0 = helper.getView(R.id.content0);
                TextView content = helper.getView(R.id.content);
                TextView content2 = helper.getView(R.id.content2);
                TextView numText = helper.getView(R.id.numText);
                TextView tvfast = helper.getView(R.id.tvfast);

                pimg.load(items.getThumb());
                // A tap opens a full-screen viewer over all material URLs, starting from index 0
                // with pimg as the transition source. When the material list is empty, the tap
                // does nothing.
                pimg.setOnClickListener(v -> {
                    if (items.getMaterialList().size() > 0) {
                        List<String> imagelist = new ArrayList<>();
                        for (int i = 0; i < items.getMaterialList().size(); i++) {
                            imagelist.add(items.getMaterialList().get(i));
                        }
                        XPopup.Builder builder = new XPopup.Builder(getActivity());
                        CustomImageViewerPopup customImageViewerPopup = new CustomImageViewerPopup(getActivity());
                        builder.asCustom(
                                customImageViewerPopup
                                        .setXPopupImageLoader(new SmartGlideImageLoader())
                                        .isShowIndicator(false)
                                        .isInfinite(false)
                                        .isShowSaveButton(false)
                                        .setSrcView(pimg, 0)
                                        .setImageUrls(imagelist))
                                .show();
                    }
                });
                title.setText(items.getTarget());
                // In this bean isFast is a string: only "1" shows the marker. Any other value
                // hides it with INVISIBLE, so the row keeps its layout space.
                if (items.getIsFast().equals("1")) {
                    tvfast.setVisibility(View.VISIBLE);
                } else {
                    tvfast.setVisibility(View.INVISIBLE);
                }
                // The image-count label keeps its space when hidden. Its text is set regardless of
                // visibility.
                if (items.getMaterialList().size() > 0) {
                    numText.setVisibility(View.VISIBLE);
                } else {
                    numText.setVisibility(View.INVISIBLE);
                }
                numText.setText(items.getMaterialNum() + "张");
                content0.setVisibility(View.VISIBLE);
                content0.setText("客户姓名：" + items.getCardName());
                content.setText("主要诊断：" + items.getMajorResult());
                content2.setText("简要病历：" + items.getBriefCase());
                RecyclerView recy2 = helper.getView(R.id.recy2);
                recy2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                // The local list shadows the dataList field. Copying the members into a new
                // ArrayList lets the invite placeholder be appended without changing the bean's
                // own member list.
                List<GroupConSultationBean.DataBean.MemberListBean> dataList = new ArrayList<>();
                for (int i = 0; i < items.getMemberList().size(); i++) {
                    dataList.add(items.getMemberList().get(i));
                }
                // Adds one invite slot while members number fewer than numbers + 1. Example:
                // numbers = 3 with 2 members gives 2 < 4, so a slot is added; with 4 members, 4 <
                // 4 is false and no slot appears.
                if (items.getMemberList().size() < items.getNumbers() + 1) {
                    GroupConSultationBean.DataBean.MemberListBean bean = new GroupConSultationBean.DataBean.MemberListBean();
                    bean.setDid("");
                    dataList.add(bean);
                }
                // The avatar adapter tells the invite placeholder apart from real members by an
                // empty did.
                BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<GroupConSultationBean.DataBean.MemberListBean, BaseViewHolder>(R.layout.layout_group_con_avatar, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, GroupConSultationBean.DataBean.MemberListBean item) {
                        CircleImageView avatar = helper.getView(R.id.avatar);
                        // Only the placeholder has did equal to ""; "".equals also sends a null
                        // did to the real-member branch.
                        if ("".equals(item.getDid())) {
                            GlideApp.with(avatar.getContext())
                                    .load(R.drawable.yaoimg)
                                    .into(avatar);
                            avatar.setOnClickListener(v -> {
                                // The share popup reports a flag. Flag 0 opens the doctor-invite
                                // screen for this consultation; any other flag passes the group's
                                // inviteUrl to CommonUtil.weixinShare.
                                SharePopWindow window = new SharePopWindow(getActivity(), "", new SharePopWindow.ClickVoidMethod() {
                                    @Override
                                    public void mClickVoidMethod(int flag) {
                                        if (flag == 0) {
                                            Intent intent = new Intent(getActivity(), InviteDoctorListActivity.class);
                                            intent.putExtra("consultationId", "" + items.getId());
                                            // The invite screen receives an empty list under
                                            // dataViavel, plus the consultation and card ids as
                                            // strings.
                                            List dataViavel = new ArrayList<>();
                                            intent.putExtra("dataViavel", (Serializable) dataViavel);
                                            intent.putExtra("cardId", "" + items.getCardId());
                                            intent.putExtra("addTrue", "");
                                            intent.putExtra("sharecontent", "");
                                            startActivity(intent);
                                        } else {
                                            CommonUtil.weixinShare(getActivity(), "" + items.getInviteUrl(), "");
                                        }
                                    }
                                });
                                new XPopup.Builder(getActivity())
                                        .asCustom(window)
                                        .show();
                            });
                        } else {
                            // Real members show their avatar, and a tap opens their descUrl in
                            // WebViewActivity titled with their name.
                            GlideApp.with(avatar.getContext())
                                    .load(item.getAvatar())
                                    .into(avatar);
                            avatar.setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", "" + item.getDescUrl());
                                intent.putExtra("title", "" + item.getName().toString());
                                startActivity(intent);
                            });
                        }
                    }
                };
                recy2.setAdapter(baseQuickAdapter);
                ImageView vericaltxt = helper.getView(R.id.vericaltxt);
                // joinStatus "1" shows comeimg and makes the button do nothing. Any other value,
                // null included (TextUtils.equals accepts null), shows joinimg, and a tap calls
                // getjoinconsultationData. A successful join then reloads the list.
                String joinStatus = items.getJoinStatus();
                if (TextUtils.equals(joinStatus, "1")) {
                    vericaltxt.setImageResource(R.drawable.comeimg);
                } else {
                    vericaltxt.setImageResource(R.drawable.joinimg);
                }
                vericaltxt.setOnClickListener(v -> {
                    if (!TextUtils.equals(joinStatus, "1")) {
                        getjoinconsultationData("" + items.getId());
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // Inflated against listView only to get correct layout params; attachment is left to
        // addHeaderView.
        View mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_group_con_header, listView, false);
        tipsheader = mHeaderView.findViewById(R.id.tipsheader);
        adapter.addHeaderView(mHeaderView);
        // Keeps the header, and with it tipsheader, visible while the empty view is showing.
        adapter.setHeaderAndEmpty(true);
        // Must run before the getEmptyView lookup below, which finds the create button inside this
        // layout.
        adapter.setEmptyView(R.layout.layout_group_null_item, listView);
        // A blank footer 150 dp tall, converted to pixels by CommonUtil.dip2px, so the last row
        // can scroll clear of anything overlaying the bottom of the screen.
        View view = new View(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = CommonUtil.dip2px(getActivity(), 150);
        view.setLayoutParams(layoutParams);
        adapter.addFooterView(view, 0);
        TextView addgroupconsalutation = adapter.getEmptyView().findViewById(R.id.addgroupconsalutation);
        // The empty-state button opens JoinTheConsultationActivity with an empty consultation id,
        // in a new task.
        addgroupconsalutation.setOnClickListener(v -> {
            Intent addconsalutationintent = new Intent(getActivity(), JoinTheConsultationActivity.class);
            addconsalutationintent.putExtra("consalutationID", "");
            addconsalutationintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(addconsalutationintent);
        });
        // Opens the detail screen for the tapped group, passing its id, the stored uid, its cardId
        // and its joinStatus as addTrue. The size check skips taps when no data is loaded.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (dataList != null && dataList.size() > 0) {
                    Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                    intent.putExtra("consalutationID", "" + dataList.get(position).getId());
                    intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                    intent.putExtra("cardId", "" + dataList.get(position).getCardId());
                    intent.putExtra("title", "");
                    intent.putExtra("accouttype", "");
                    intent.putExtra("addTrue", "" + dataList.get(position).getJoinStatus());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Current list page. Refresh and onResume reset it to 1, onLoadMore raises it, and an empty or
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Public and shared. A page-1 reply swaps in a new list object, later pages append to it, and
     * the row click indexes into it.
     */
    public List<GroupConSultationBean.DataBean> dataList = new ArrayList<>();
    public BaseQuickAdapter<GroupConSultationBean.DataBean, BaseViewHolder> adapter;

    /**
     * Runs on the main thread. notifimessage and notNotifi switch the calendar icon, and
     * refreshconsultation starts autoRefresh, which plays the refresh animation and runs the
     * onRefresh listener above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageEvent) {
        if (messageEvent.getmEventName().equals("notifimessage")) {
            if (notifi != null) {
                notifi.loadDrawable(R.drawable.rilihaveimg);
            }
        }
        if (messageEvent.getmEventName().equals("notNotifi")) {
            if (notifi != null) {
                notifi.loadDrawable(R.drawable.rinoimg);
            }
        }
        if (messageEvent.getmEventName().equals("refreshconsultation")) {
            refreshLayout.autoRefresh();
        }
    }

    //邀请讨论组列表
    public void getListData() {
        // Every value is prefixed with "" so that HttpParams receives strings; uid defaults to ""
        // when it is not stored.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("page", "" + 1);
        // The reply is parsed into GroupConSultationBean. Work runs on an IO thread and callbacks
        // run on the main thread; the doOnSubscribe hook does nothing here.
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().invitedConsultationListApi, GroupConSultationBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupConSultationBean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // The subscription goes into the base fragment's disposables, which
                        // onDestroy releases through dispose().
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(GroupConSultationBean item) {
                        // Only code 0 updates the list and the header. Any other code leaves them
                        // unchanged, but the schedule check below still runs, and onComplete still
                        // closes the refresh header.
                        if (item.getCode() == 0) {
                            if (page == 1) {
                                // Replaces the field's list object outright; setNewData moves the
                                // adapter onto this same list, so later pages can append to it.
                                dataList = item.getData();
                                adapter.setNewData(dataList);
                                refreshLayout.finishRefresh();
                            } else {
                                // An empty or null later page rolls page back and puts the footer
                                // into the no-more-data state.
                                if (item.getData() != null && item.getData().size() > 0) {
                                    dataList.addAll(item.getData());
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishLoadMore();
                                } else {
                                    page--;
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }

                            // The header counts every loaded group, e.g. 3 groups give "当前有 3
                            // 个讨论组邀您参与".
                            if (dataList.size() > 0) {
                                tipsheader.setText("当前有 " + dataList.size() + " 个讨论组邀您参与");
                            } else {
                                tipsheader.setText("暂无待参加的讨论组");
                            }
                        }
                        //会诊角色为2时，距上次超过一天才获取待办提醒
                        if ("2".equals("" + SPUtils.get(mContext, "consultationRole", ""))) {
                            //获取当前时间戳
                            long latestitem = System.currentTimeMillis();
                            //获取上一次的时间戳
                            long oldlatitem = (long) SPUtils.get(getActivity(), "oldtimeslot", 0l);
                            // One day is 86,400,000 ms. Example: a stamp stored 90,000,000 ms ago
                            // gives 90,000,000 ≥ 86,400,000, so reminders are fetched; a stamp
                            // 3,600,000 ms old is skipped.
                            long day24 = 24 * 60 * 60 * 1000;
                            //距上一次的时间差
                            long timeslot = latestitem - oldlatitem;
                            // The default 0 means no stamp has been stored, which also fetches.
                            // This method reads oldtimeslot but does not write it.
                            if (timeslot >= day24 || oldlatitem == 0l) {
                                getscheduleData();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more undoes its page increment. A failed refresh closes
                        // the header and marks it failed.
                        if (page > 1) {
                            page--;
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on every completed request, so the header also closes
                        // when a non-zero code skipped finishRefresh.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    //最新讨论组
    public void getconsultationListData() {
        // Fills the newest-group card from the last element of the returned list, and sets up a
        // click that opens that group or picks from all of them.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().consultationListApi, ConsalutationListBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConsalutationListBean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ConsalutationListBean item) {
                        if (item.getCode() == 0) {
                            // A null or empty list hides the card (else branch below). Otherwise
                            // the last entry is used, e.g. 3 groups give index 2.
                            if (item.getData() != null && item.getData().size() > 0) {
                                tipsview.setVisibility(View.VISIBLE);
                                GlideApp.with(getActivity()).load(item.getData().get(item.getData().size() - 1).getThumb()).into(pimg);
                                titleTxt.setText(item.getData().get(item.getData().size() - 1).getTarget());
                                /**
                                 * 未读消息类型：1 最新回复，2 有人@我，3 结论认证。
                                 * 有未读时，类型2显示绿色渐变图例，类型3显示红色渐变图例。
                                 */
                                String cmtContent = "";
                                // The type selects an HTML font prefix that Html.fromHtml renders
                                // ahead of the comment text. Any type other than 1, 2 or 3 gets no
                                // prefix.
                                int unreadMsgType = item.getData().get(item.getData().size() - 1).getUnreadMsgType();

                                if ((unreadMsgType == 1)) {
                                    cmtContent = "<font color='#0A51A1'>" + "最新回复：" + "</font>";
                                } else if (unreadMsgType == 2) {
                                    cmtContent = "<font color='#B94B56'>" + "[有人@我]" + "</font>";
                                } else if (unreadMsgType == 3) {
                                    cmtContent = "<font color='#B94B56'>" + "[结论认证]" + "</font>";
                                } else {
                                    cmtContent = "";
                                }
                                // The comment text is joined after the prefix and parsed as HTML
                                // with it.
                                cmtContent = cmtContent + "" + item.getData().get(item.getData().size() - 1).getCmtContent();
                                detailTxt.setText(Html.fromHtml(cmtContent));

                                // The unread count arrives as a string. "" or "0" hides the badge
                                // and strip and shows leftimg. Otherwise the count shows, and type
                                // picks the strip: 1 hides it, 2 and 3 set gradients, and other
                                // types leave its previous state.
                                if ("".equals(item.getData().get(item.getData().size() - 1).getUnreadMsgNum()) || "0".equals(item.getData().get(item.getData().size() - 1).getUnreadMsgNum())) {
                                    unreadmessage.setVisibility(View.GONE);
                                    leftimg.setVisibility(View.VISIBLE);
                                    colorview.setVisibility(View.GONE);
                                } else {
                                    unreadmessage.setVisibility(View.VISIBLE);
                                    unreadmessage.setText(item.getData().get(item.getData().size() - 1).getUnreadMsgNum());
                                    leftimg.setVisibility(View.GONE);
                                    if (unreadMsgType == 1) {
                                        colorview.setVisibility(View.GONE);
                                    } else if (unreadMsgType == 2) {
                                        colorview.setVisibility(View.VISIBLE);
                                        colorview.setBackgroundResource(R.drawable.shape_green_gradit_color);
                                    } else if (unreadMsgType == 3) {
                                        colorview.setVisibility(View.VISIBLE);
                                        colorview.setBackgroundResource(R.drawable.shape_red_gradit_color);
                                    }
                                }
                                // In this bean isFast is an int, unlike the string used in the
                                // list rows.
                                if (1 == item.getData().get(item.getData().size() - 1).getIsFast()) {
                                    tvfast.setVisibility(View.VISIBLE);
                                } else {
                                    tvfast.setVisibility(View.GONE);
                                }
                                // The listener is replaced on every reply and captures that reply.
                                // With one group it opens the detail screen directly. With more,
                                // it hides the card while ConsalutatinListPopWindow lists them
                                // all, and shows the card again on dismiss.
                                tipsview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (item.getData().size() == 1) {
                                            Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                                            intent.putExtra("consalutationID", "" + item.getData().get(item.getData().size() - 1).getId());
                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                            intent.putExtra("cardId", "" + item.getData().get(item.getData().size() - 1).getCardId());
                                            intent.putExtra("title", "");
                                            intent.putExtra("accouttype", "");
                                            intent.putExtra("addTrue", "1");
                                            startActivity(intent);
                                        } else {
                                            tipsview.setVisibility(View.GONE);
                                            new XPopup.Builder(getActivity())
                                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                                    .asCustom(new ConsalutatinListPopWindow(getActivity(), item.getData(), new ConsalutatinListPopWindow.ConsalutationIml() {
                                                        @Override
                                                        public void onDismiss() {
                                                            tipsview.setVisibility(View.VISIBLE);
                                                        }

                                                        @Override
                                                        public void clickposition(int position) {
                                                            // The position from the popup indexes the same
                                                            // captured list, and addTrue is fixed at "1" because
                                                            // these are groups the user already belongs to.
                                                            Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                                                            intent.putExtra("consalutationID", "" + item.getData().get(position).getId());
                                                            intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                            intent.putExtra("cardId", "" + item.getData().get(position).getCardId());
                                                            intent.putExtra("title", "");
                                                            intent.putExtra("accouttype", "");
                                                            intent.putExtra("addTrue", "1");
                                                            startActivity(intent);
                                                        }
                                                    }))
                                                    .show();
                                        }
                                    }
                                });

                            } else {
                                tipsview.setVisibility(View.GONE);
                            }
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
     * Asks the server to add the user to the given consultation. On success, autoRefresh reloads
     * both lists so the row's join button updates; on a server error the msg field is shown as a
     * toast.
     */
    public void getjoinconsultationData(String consultationId) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("consultationId", "" + consultationId);
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().joinConsultationApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        // doOnSubscribe comes after subscribeOn, so showLoading runs on the
                        // subscribing thread, here the UI click, before the IO work starts.
                        // dismissLoading runs in both onError and onComplete.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String item) {
                        try {
                            // The body is parsed as a raw JSON string. optInt gives 0 when code is
                            // absent, so such a reply counts as success.
                            int code = new JSONObject(item).optInt("code");
                            if (code == 0) {
                                refreshLayout.autoRefresh();
                            } else {
                                ToastUtil.toastShortMessage("" + new JSONObject(item).optString("msg"));
                            }
                        } catch (Exception e) {
                            // A body that is not JSON is only logged; no toast appears, and
                            // onComplete still dismisses the loading view.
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

    //获取下一条待办
    public void getNextPending() {
        // Reached from the reminder popup's confirm button. On code "0" it opens the detail screen
        // for the consultationId and cardId in the reply's data object.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().getNextPendingApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String item) {
                        try {
                            // optString turns a numeric 0 into "0", so string and number codes
                            // both match.
                            if (new JSONObject(item).optString("code").equals("0")) {
                                // A missing data object makes optJSONObject return null. The
                                // resulting NullPointerException is caught below and only logged.
                                String consultationId = new JSONObject(item).optJSONObject("data").optString("consultationId");
                                String cardId = new JSONObject(item).optJSONObject("data").optString("cardId");
                                Intent intent = new Intent(getActivity(), GroupConsalutationInforActivity.class);
                                intent.putExtra("consalutationID", "" + consultationId);
                                intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                intent.putExtra("cardId", cardId);
                                intent.putExtra("title", "");
                                intent.putExtra("accouttype", "");
                                intent.putExtra("addTrue", "1");
                                startActivity(intent);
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


    //提醒弹窗
    public void getscheduleData() {
        // Fetches pending-task totals and shows SchedulePopWindow, but only while the host is
        // MainActivity with isConslution set and at least one total differs from "0". Example:
        // totals 0, 2, 0 show the popup; 0, 0, 0 do not.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().scheduleApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String item) {
                        try {
                            if (new JSONObject(item).optString("code").equals("0")) {
                                if (schedulePopWindow != null) {
                                    // Any earlier reminder is dismissed on every successful reply,
                                    // even when no new popup follows.
                                    schedulePopWindow.dismiss();
                                }
                                //仅在会诊页时弹出待办提醒
                                if (getActivity() != null) {
                                    if (getActivity() instanceof MainActivity) {
                                        MainActivity activity = (MainActivity) getActivity();
                                        if (activity.isConslution) {
                                            String needHandleTotal = new JSONObject(item).optJSONObject("data").optString("needHandleTotal");
                                            String needReplyTotal = new JSONObject(item).optJSONObject("data").optString("needReplyTotal");
                                            String needAuthTotal = new JSONObject(item).optJSONObject("data").optString("needAuthTotal");
                                            // optString returns "" for a missing total, which is
                                            // not "0", so a reply missing a total still shows the
                                            // popup.
                                            if (!"0".equals(needHandleTotal) || !"0".equals(needReplyTotal) || !"0".equals(needAuthTotal)) {
                                                // asCustom returns the popup object it was given,
                                                // which is why the cast to SchedulePopWindow holds.
                                                schedulePopWindow = (SchedulePopWindow) new XPopup.Builder(getActivity())
                                                        .asCustom(new SchedulePopWindow(getActivity(), needHandleTotal, needReplyTotal, needAuthTotal, new SchedulePopWindow.ClickListener() {
                                                            @Override
                                                            public void okMethod() {
                                                                // Confirming the reminder jumps straight to the next
                                                                // pending consultation.
                                                                getNextPending();
                                                            }
                                                        }));
                                                schedulePopWindow.show();
                                            }
                                        }
                                    }
                                }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initViews, then releases the subscriptions collected
        // through addDisposable.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();
    }

    @Override
    public void onResume() {
        // Each return to the fragment, for example from a detail or invite screen, reloads page 1
        // and the newest-group card.
        super.onResume();
        page = 1;
        getListData();
        getconsultationListData();
    }


}
