package com.obvera.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.CustomerInformationActivity;
import com.obvera.client.activity.TodoSomeingActivity;
import com.obvera.client.activity.calendar.CalenDarActivity;
import com.obvera.client.activity.v3.AgentWebViewActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.CustomItemBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.FilterBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.DropListPopWindow;
import com.obvera.client.popview.GroupConsultationPopPartWindow;
import com.obvera.client.popview.OutLoginPopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.XCDropDownListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class CustomerFragment extends BaseFragment {

    private View viewlines;
    private List<CustomItemBean.DataBean> dataBeanList = new ArrayList<>();
    private XCDropDownListView mXCd1;
    private XCDropDownListView mXCd2;
    private ListView listview;
    private CommAdapter<CustomItemBean.DataBean> mAdapter;
    private GlideImageView personal;

    private GlideImageView notifi;
    private Toolbar mToolbar;
    private RefreshLayout refreshLayout;
    private int type = 0;
    private LinearLayout tipsview;
    private TextView tipsTxt;
    private LinearLayout noDatatips;
    private TextView noDatatiptexts;
    private TextView mReswip;
    private TextView filterTxt;
    private TextView khnum;
    private GlideImageView xingbiao;
    private int status = 0;
    private int page = 1;
    private TextView viewtxt;

    public static CustomerFragment newInstance() {
        Bundle args = new Bundle();
        CustomerFragment fragment = new CustomerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer;
    }

    @Override
    protected void initViews(ViewHolder holder, View view) {
        EventBusActivityScope.getDefault(getActivity()).register(this);

        khnum = (TextView) holder.get(R.id.khnum);

        viewlines = (View) holder.get(R.id.viewlines);

        mToolbar = (Toolbar) holder.get(R.id.toolbar);

        viewtxt = (TextView) holder.get(R.id.viewtxt);

        filterTxt = (TextView) holder.get(R.id.filterTxt);

        mXCd1 = (XCDropDownListView) holder.get(R.id.xcd1);

        mXCd2 = (XCDropDownListView) holder.get(R.id.xcd2);

        listview = (ListView) holder.get(R.id.listview);

        personal = (GlideImageView) holder.get(R.id.personal);

        notifi = (GlideImageView) holder.get(R.id.notifi);

        notifi.loadDrawable(R.drawable.rinoimg);

        xingbiao = (GlideImageView) holder.get(R.id.xingbiao);

        xingbiao.setImageResource(R.drawable.xiaoxi3img);

        xingbiao.setVisibility(View.GONE);

        personal.loadDrawable(R.drawable.huizhenada);


        tipsview = (LinearLayout) holder.get(R.id.tipsview);

        tipsTxt = (TextView) holder.get(R.id.tipsTxt);


        noDatatips = (LinearLayout) holder.get(R.id.noDatatiplines);

        noDatatiptexts = (TextView) holder.get(R.id.noDatatiptexts);

        mReswip = (TextView) holder.get(R.id.mReswip);

        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getActivity())
                        .atView(v)
                        .hasShadowBg(false)
                        .asCustom(new GroupConsultationPopPartWindow(getActivity()))
                        .show();

            }
        });
        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalenDarActivity.class);
                startActivity(intent);

            }
        });

        mReswip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearchData();
            }
        });
        refreshLayout = (RefreshLayout) holder.get(R.id.refreshLayout);


        StatusBarUtil.setTransparentForWindow(getActivity(), mToolbar);


        refreshLayout.autoRefresh();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initSearchData();
                initMessageData();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page = page + 1;
                initListData();

            }
        });

    }

    public void initData() {

        type = (int) SPUtils.get(getContext(), "customType", 0);


        ArrayList<String> mItems1 = new ArrayList<>();
        mItems1.add("健康管理");
        mItems1.add("筛查管理");

        mXCd1.setmLocaltion(0);
        mXCd1.setItemsData(mItems1);

        ArrayList<String> mItems2 = new ArrayList<>();
        mItems2.add("全部状态");
        mItems2.add("待处理");
        mItems2.add("管理中");
        mItems2.add("未设置");
        mItems2.add("已过期");

        mXCd2.setmLocaltion(1);
        mXCd2.setItemsData(mItems2);
        inithideText(type);
        mXCd1.setmPopListernerItem(new XCDropDownListView.mPopListerner() {
            @Override
            public void getTxtPosition(int position) {
                inithideText(position);
                if (type != position) {
                    type = position;
                    SPUtils.put(getActivity(), "customType", type);
                    page = 1;
                    initListData();
                }
            }
        });

        mXCd2.setmPopListernerItem(new XCDropDownListView.mPopListerner() {
            @Override
            public void getTxtPosition(int position) {
                if (status != position) {
                    status = position;
                    SPUtils.put(getActivity(), "customStatus", status);
                    page = 1;
                    initListData();
                }
            }
        });


    }

    public void inithideText(int position) {
        if (position == 1) {
            noDatatiptexts.setText("暂无“筛查管理”类型客户");
            viewtxt.setText("筛查管理类型：是指您参与过筛查报告内容撰写的客户");
        } else {
            noDatatiptexts.setText("暂无“健康管理”类型客户");
            viewtxt.setText("健康管理类型：是指需要您参与健康管理、定期跟踪随访的客户");
        }
    }

    /**
     * 医生统计信息（咨询未读数、日程提醒）
     */
    public void initMessageData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().doctorStatApi, String.class, params)
                //将所有的网络请求都放在 IO 线程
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String response) {

                        try {
                            JSONObject jsObject = new JSONObject(response);
                            if (jsObject.optString("code").equals("0")) {
                                String contactUrl = new JSONObject(response).optJSONObject("data").optString("contactUrl");
                                int contactUnReadMsgNum = new JSONObject(response).optJSONObject("data").optInt("contactUnReadMsgNum", 0);
                                if ("".equals(contactUrl)) {
                                    xingbiao.setVisibility(View.GONE);
                                    khnum.setVisibility(View.GONE);
                                } else {
                                    xingbiao.setVisibility(View.VISIBLE);
                                    if (contactUnReadMsgNum > 0) {
                                        khnum.setVisibility(View.VISIBLE);
                                        khnum.setText(contactUnReadMsgNum + "");
                                    } else {
                                        khnum.setVisibility(View.GONE);
                                    }
                                }
                                xingbiao.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), AgentWebViewActivity.class);
                                        intent.putExtra("url", "" + contactUrl);
                                        intent.putExtra("title", "健康咨询工单");
                                        startActivity(intent);
                                    }
                                });
                                if (new JSONObject(response).optJSONObject("data").optInt("agendaNum", 0) > 0) {
                                    notifi.loadDrawable(R.drawable.rilihaveimg);
                                    EventBusActivityScope.getDefault(getActivity()).post(new EventMessageBean("notifimessage"));


                                    String now_time = CommonUtil.getDate(System.currentTimeMillis() / 1000 + "");
                                    if (!now_time.equals(SPUtils.get(getActivity(), "nowdate", ""))) {
                                        SPUtils.put(getActivity(), "nowdate", now_time);
                                        ComCenter2Pop comCenterPop = new ComCenter2Pop(getActivity(), new JSONObject(response).optJSONObject("data").optInt("agendaNum", 0));
                                        new XPopup.Builder(getActivity())
                                                .asCustom(comCenterPop)
                                                .toggle();

                                        comCenterPop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                                            @Override
                                            public void mComPopInterLisnter() {
                                                Intent intent = new Intent(getActivity(), CalenDarActivity.class);
                                                startActivity(intent);
                                            }
                                        });

                                    }


                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();

                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * 客户列表
     */
    public void initListData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        params.put("type", "" + SPUtils.get(getActivity(), "Filtertype", ""), new boolean[0]);
        params.put("status", "" + SPUtils.get(getContext(), "Filterstatus", ""), new boolean[0]);
        params.put("healthType", "" + SPUtils.get(getContext(), "FilterhealthType", ""), new boolean[0]);
        params.put("userType", "" + SPUtils.get(getContext(), "FilteruserType", ""), new boolean[0]);
        params.put("page", "" + page, new boolean[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().customerListUrl, CustomItemBean.class, params)
                //将所有的网络请求都放在 IO 线程
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CustomItemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(CustomItemBean response) {
                        if (response.getCode() == 0) {
                            if (page == 1) {
                                if (response != null && response.getData() != null && response.getData().size() > 0) {
                                    noDatatips.setVisibility(View.GONE);
                                    dataBeanList = response.getData();
                                    mAdapter = new CommAdapter<CustomItemBean.DataBean>(dataBeanList, mContext, R.layout.layout_customer_item) {
                                        @Override
                                        protected void convert(com.obvera.client.adapters.ViewHolder holder, CustomItemBean.DataBean customItemBean, int postion) {
                                            String ssr = "&nbsp;&nbsp;&nbsp;&nbsp;状态:" + customItemBean.getStatus() + "&nbsp;&nbsp;&nbsp;&nbsp;";
                                            String ssr2 = "";
                                            ssr2 = ssr;

                                            if (customItemBean.getActiveStatus().equals("0")) {
                                                ssr2 = ssr2 + "<font color='#B94B56'>" + "未激活" + "</font>";
                                            }
                                            holder.setText(R.id.nikename, customItemBean.getName())
                                                    .setText(R.id.idtext, "ID:" + customItemBean.getCardNumber())
                                                    .setText(R.id.statustxt, Html.fromHtml(ssr2));
                                            ImageView imVip = (ImageView) holder.getView(R.id.imvip);
                                            if (customItemBean.getIsVip().equals("1")) {
                                                imVip.setVisibility(View.VISIBLE);
                                            } else {
                                                imVip.setVisibility(View.GONE);
                                            }


                                            ((GlideImageView) holder.getView(R.id.headerimg)).load(customItemBean.getAvatar(), R.drawable.image_placeholder, 5);

                                            ((LinearLayout) holder.getView(R.id.linview)).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), TodoSomeingActivity.class);
                                                    intent.putExtra("cardId", "" + customItemBean.getCardId());
                                                    intent.putExtra("title", "" + customItemBean.getName());
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                }
                                            });


                                            TextView msgnum = (TextView) holder.getView(R.id.msgnum);
                                            GlideImageView notifimg = (GlideImageView) holder.getView(R.id.notifimg);

                                            int msgNum = customItemBean.getMsgNum();
                                            msgnum.setText(msgNum + "");
                                            if (msgNum == 0) {
                                                msgnum.setVisibility(View.GONE);
                                                notifimg.loadDrawable(R.drawable.notiimgno);
                                            } else {
                                                msgnum.setVisibility(View.VISIBLE);
                                                notifimg.loadDrawable(R.drawable.havenotiimg);
                                            }


                                        }


                                    };

                                    listview.setAdapter(mAdapter);

                                } else {
                                    if (dataBeanList != null) {
                                        dataBeanList.clear();
                                    }
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    noDatatips.setVisibility(View.VISIBLE);
                                }

                                refreshLayout.finishRefresh();
                            } else {
                                if (response == null || response.getData() == null || response.getData().size() <= 0) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    dataBeanList.addAll(response.getData());
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    refreshLayout.finishLoadMore();

                                }
                            }

                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getActivity(), CustomerInformationActivity.class);
                                    intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                    intent.putExtra("cardId", "" + dataBeanList.get(position).getCardId());
                                    intent.putExtra("title", dataBeanList.get(position).getName() + "");
                                    intent.putExtra("imIdentifier", "" + dataBeanList.get(position).getImIdentifier());
                                    startActivity(intent);

                                }
                            });

                        } else if (response.getCode() == 1000) {

                            new XPopup.Builder(getActivity()).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                                    .asCustom(new OutLoginPopwindow(getActivity()))
                                    .show();

                        } else {
                            noDatatips.setVisibility(View.VISIBLE);
                            tipsview.setVisibility(View.GONE);
                            if (page > 1) {
                                page = page - 1;
                                refreshLayout.finishLoadMore(false);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page == 1) {
                            if (dataBeanList != null) {
                                dataBeanList.clear();
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            if (CommonUtil.isNetworkConnected(mContext)) {
                                tipsTxt.setText("服务请求异常，请重试...");
                            } else {
                                tipsTxt.setText("当前无网络连接...");
                            }
                            noDatatips.setVisibility(View.GONE);
                            tipsview.setVisibility(View.VISIBLE);
                        } else {
                            page = page - 1;
                            refreshLayout.finishLoadMore(false);
                        }
                        refreshLayout.finishRefresh();

                    }

                    @Override
                    public void onComplete() {
                        tipsview.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                    }
                });
    }


    /**
     * 筛选
     */
    public void initSearchData() {
        HttpParams params = new HttpParams();
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().filterListUrl, FilterBean.class, params)
                //将所有的网络请求都放在 IO 线程
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FilterBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(FilterBean filterBean) {


                        if (filterBean.getCode() == 0) {
                            if (!SPUtils.get(getActivity(), "Filtertype", "").toString().isEmpty()) {
                                showFilterText();
                            } else {
                                String type = "";
                                String status = "";
                                String healthType = "";
                                String userType = "";
                                String typeName = "";
                                String statusName = "";
                                String healthTypeName = "";
                                String userTypeName = "";
                                for (int i = 0; i < filterBean.getData().size(); i++) {
                                    if (filterBean.getData().get(i).getFieldName().equals("type")) {
                                        type = filterBean.getData().get(i).getTypeList().get(0).getId();
                                        typeName = filterBean.getData().get(i).getTypeList().get(0).getName();
                                    } else if (filterBean.getData().get(i).getFieldName().equals("healthType")) {
                                        healthType = filterBean.getData().get(i).getTypeList().get(0).getId();
                                        healthTypeName = filterBean.getData().get(i).getTypeList().get(0).getName();

                                    } else if (filterBean.getData().get(i).getFieldName().equals("userType")) {
                                        userType = filterBean.getData().get(i).getTypeList().get(0).getId();
                                        userTypeName = filterBean.getData().get(i).getTypeList().get(0).getName();

                                    } else if (filterBean.getData().get(i).getFieldName().equals("status")) {
                                        status = filterBean.getData().get(i).getTypeList().get(0).getId();
                                        statusName = filterBean.getData().get(i).getTypeList().get(0).getName();

                                    }
                                }
                                SPUtils.put(getActivity(), "Filtertype", type);
                                SPUtils.put(getActivity(), "Filterstatus", status);
                                SPUtils.put(getActivity(), "FilterhealthType", healthType);
                                SPUtils.put(getActivity(), "FilteruserType", userType);
                                SPUtils.put(getActivity(), "FiltertypeName", typeName);
                                SPUtils.put(getActivity(), "FilterstatusName", statusName);
                                SPUtils.put(getActivity(), "FilterhealthTypeName", healthTypeName);
                                SPUtils.put(getActivity(), "FilteruserTypeName", userTypeName);

                            }

                            showFilterText();


                            filterTxt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new XPopup.Builder(getActivity()).atView(viewlines)
                                            .asCustom(new DropListPopWindow(getActivity(), filterBean.getData(), new DropListPopWindow.DropListClickIml() {
                                                @Override
                                                public void mDropListClickMethod() {
                                                    page = 1;
                                                    showFilterText();
                                                    initListData();
                                                }

                                            }))
                                            .show();
                                }
                            });
                        }


                        initListData();


                    }

                    @Override
                    public void onError(Throwable e) {
                        initListData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void showFilterText() {
        StringBuilder newstring = new StringBuilder();
        String typeName = SPUtils.get(getContext(), "FiltertypeName", "").toString();
        String statusName = SPUtils.get(getContext(), "FilterstatusName", "").toString();
        String healthTypeName = SPUtils.get(getContext(), "FilterhealthTypeName", "").toString();
        String userTypeName = SPUtils.get(getContext(), "FilteruserTypeName", "").toString();

        if (!typeName.contains("全部")) {
            newstring.append(typeName);
        }
        if (!healthTypeName.contains("全部")) {
            if (!newstring.toString().isEmpty()) {
                newstring.append("  |  ");
            }
            newstring.append(healthTypeName);
        }
        if (!userTypeName.contains("全部")) {
            if (!newstring.toString().isEmpty()) {
                newstring.append("  |  ");
            }
            newstring.append(userTypeName);
        }

        if (!statusName.contains("全部")) {
            if (!newstring.toString().isEmpty()) {
                newstring.append("  |  ");
            }
            newstring.append(statusName);
        }

        if (newstring.toString().isEmpty()) {
            filterTxt.setText("客户状态筛选");
        } else {
            filterTxt.setText(newstring.toString());
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean myEvent) {
        if (myEvent.getmEventName().equals("toRefult")) {
            initListData();
        }
        if (myEvent.getmEventName().equals("notNotifi")) {
            notifi.loadDrawable(R.drawable.rinoimg);
        }

        if (myEvent.getmEventName().equals("zcsx")) {
            if (xingbiao != null && khnum != null) {
                String url = myEvent.url;
                int num = myEvent.imcount;
                if ("".equals(url)) {
                    xingbiao.setVisibility(View.GONE);
                    khnum.setVisibility(View.GONE);
                } else {
                    xingbiao.setVisibility(View.VISIBLE);

                    if (num > 0) {
                        khnum.setVisibility(View.VISIBLE);
                        khnum.setText(num + "");
                    } else {
                        khnum.setVisibility(View.GONE);
                    }
                }


            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();
    }


}
