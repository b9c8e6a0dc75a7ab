/*
 * Shows the health-management panel of one patient card. Three fixed rows open the
 * review-reminder, medication and indicator-recording screens, and below them is a paged list of
 * management items loaded from the server. Lazy init calls autoRefresh, and its refresh listener
 * resets page to 1 before calling getData. Load-more raises page and calls getData again. A page-1
 * result rebuilds the status labels and the list adapter, while later pages append to manageList.
 * Events on the activity-scoped bus reload the list or change isManager, and isManager decides
 * which screens open and whether each row shows its record button.
 */
package com.obvera.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.IndicatorRecordingActivity;
import com.obvera.client.activity.PlanRecdActivity;
import com.obvera.client.activity.PressurePlanningActivity;
import com.obvera.client.activity.ReviewReminderActivity;
import com.obvera.client.activity.ReviewReminderServiceActivity;
import com.obvera.client.activity.medicationadvice.MedicationAdviceActivity;
import com.obvera.client.activity.v2.IndexRecordActivity;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.bean.CusManBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.CusManPopWindow;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.BubbleTextView;
import com.obvera.client.widget.CustomPopWindow;
import com.obvera.client.widget.NestedGridView;
import com.obvera.client.widget.NestedListView;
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
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 患者档案卡片 健康管理
 */
public class CustomerManFragment extends BaseFragment {
    //复查提醒  用药规划  指标记录
    private RelativeLayout relfcgl, yongyaoguihua_rel, zhibiaojili_rel;
    //指标记录状态  资料状态  用药时间
    private TextView zbjhTxt, fcghTxt, yyghTxt;
    /**
     * Outer list of management items; it gets a new adapter on every page-1 load.
     */
    private NestedListView guilistview;
    /**
     * Created only in the page-1 success path of getData, so a load-more result needs a prior
     * page-1 success; load-more appends to manageList, the list object handed to this adapter, and
     * then notifies it.
     */
    CommAdapter<CusManBean.DataBean.ManageListBean> mAdapter;
    private RefreshLayout refreshLayout;
    //上拉刷新页数
    private int page = 1;
    public String[] mstrData = new String[0];
    //患者uid
    private String uid,title;
    //卡片ID
    private String cardId;
    //数据集合
    private List<CusManBean.DataBean.ManageListBean> manageList = new ArrayList<>();
    //0 隐藏不可操作 1 可操作
    private String isManager = "1";
    public int position = 0;
    private CustomPopWindow customPopWindow;
    NestedScrollView scrollview;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customerman;
    }

    /**
     * autoRefresh fires the OnRefreshListener set in initViews, so the first load goes through the
     * same page-1 path as a pull-to-refresh and needs refreshLayout to be assigned by then.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refreshLayout.autoRefresh();
    }

    /**
     * Registers with the activity-scoped event bus here and unregisters in onDestroy. The
     * arguments bundle must carry uid, cardId and title, because getArguments() is dereferenced
     * directly.
     */
    @Override
    protected void initViews(ViewHolder holder, View view) {

        EventBusActivityScope.getDefault(getActivity()).register(this);
        zbjhTxt = holder.get(R.id.zbjhTxt);
        fcghTxt = holder.get(R.id.fcghTxt);
        yyghTxt = holder.get(R.id.yyghTxt);
        guilistview = holder.get(R.id.guilistview);
        scrollview=holder.get(R.id.scrollview);
        relfcgl = holder.get(R.id.relfcgl);
        relfcgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Managers ("1") open the service reminder screen with uid. Any other value opens
                // the plain reminder screen, which gets isManager but no uid.
                if (isManager.equals("1")) {

                    Intent intent = new Intent(getActivity(), ReviewReminderServiceActivity.class);
                    intent.putExtra("uid", "" + uid);
                    intent.putExtra("cardId", "" + cardId);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getActivity(), ReviewReminderActivity.class);
                    intent.putExtra("cardId", "" + cardId);
                    intent.putExtra("isManager", isManager);
                    startActivity(intent);
                }

            }
        });
        // Starts the nested scroll view at the top when the views are first set up.
        scrollview.scrollTo(0,0);
        yongyaoguihua_rel = holder.get(R.id.yongyaoguihua_rel);
        yongyaoguihua_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MedicationAdviceActivity.class);
                intent.putExtra("cardId", "" + cardId);
                intent.putExtra("isManager", isManager);
                startActivity(intent);
            }
        });
        // The click listeners above read uid and cardId only when tapped, so assigning them after
        // the listeners are set is enough.
        uid = getArguments().getString("uid");
        cardId = getArguments().getString("cardId");
        title=getArguments().getString("title");

        refreshLayout = holder.get(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh always starts over at the first page, and the page-1 branch of
                // onNext then replaces the whole adapter.
                page = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getData();
            }
        });
        zhibiaojili_rel = holder.get(R.id.zhibiaojili_rel);

        zhibiaojili_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), IndicatorRecordingActivity.class);
                intent.putExtra("uid", "" + uid);
                intent.putExtra("cardId", "" + cardId);
                intent.putExtra("title",title);
                intent.putExtra("indtorId", "");
                intent.putExtra("isManager", isManager);
                startActivity(intent);

            }
        });


    }

    /**
     * Posts uid, cardId and page, runs the request on the io scheduler and delivers the result on
     * the main thread. The subscription goes through addDisposable, so dispose() in onDestroy can
     * cancel a request still in flight. Which branch runs depends on page when the response
     * arrives: 1 rebuilds the screen, and anything higher appends.
     */
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + uid);
        params.put("cardId", "" + cardId);
        params.put("page", "" + page);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().manageInfoUrl,
                CusManBean.class, params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CusManBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(CusManBean result) {
                // Code 0 means success. Any other code only stops whichever indicator matches the
                // current page and leaves the data and page as they are.
                if (result.getCode() == 0) {
                    if (page == 1) {
                        // Stops before any resource lookup when the fragment has no context, for
                        // example after it has been detached while the request was running.
                        if (mContext==null){
                            return;
                        }
                        // Indicator status "0" gets the authorCode colour, and any other value
                        // gets blue_text; material status on fcghTxt follows the same rule.
                        if (result.getData().getIndicatorStatus().equals("0")) {

                            zbjhTxt.setText("未记录");
                            zbjhTxt.setTextColor(mContext.getResources().getColor(R.color.authorCode));
                        } else {
                            zbjhTxt.setText("已记录");
                            zbjhTxt.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                        }

                        if (result.getData().getMaterialStatus().equals("0")) {
                            fcghTxt.setText("未添加");
                            fcghTxt.setTextColor(mContext.getResources().getColor(R.color.authorCode));
                        } else {
                            fcghTxt.setText("已添加");
                            fcghTxt.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                        }

                        yyghTxt.setText(result.getData().getDrugTime());
                        // Replaces the list reference with the server's first page; later pages
                        // append to this same object.
                        manageList = result.getData().getManageList();

                        // Each row binds its title, record time, a more-actions button that opens
                        // showPopWindow, and a record button. Nested under the row are a grid of
                        // recorded values and a list of management descriptions.
                        mAdapter = new CommAdapter<CusManBean.DataBean.ManageListBean>(manageList, mContext, R.layout.layout_manage_item2) {
                            @Override
                            protected void convert(com.obvera.client.adapters.ViewHolder holder, final CusManBean.DataBean.ManageListBean manageListBean, int position) {

                                holder.setText(R.id.planText, manageListBean.getTitle());

                                NestedGridView nesGrid = (NestedGridView) holder.getView(R.id.nesGrid);

                                NestedListView nesList = (NestedListView) holder.getView(R.id.nesList);
                                GlideImageView moredo = (GlideImageView) holder.getView(R.id.moredo);
                                GlideImageView jilushuju = (GlideImageView) holder.getView(R.id.jilushuju);
                                // isManager is checked at bind time, so a change from the event
                                // bus shows on rows only after they are bound again.
                                if (isManager.equals("1")) {
                                    jilushuju.setVisibility(View.VISIBLE);
                                } else {
                                    jilushuju.setVisibility(View.GONE);

                                }

                                TextView uptime = (TextView) holder.getView(R.id.uptime);
                                uptime.setText(manageListBean.getRecordTime());
                                moredo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showPopWindow(view, manageListBean.getIndicatorId(), manageListBean.getManageId(), manageListBean.getTitle());
                                    }
                                });
                                jilushuju.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the record screen for this row's indicator with an
                                        // empty recordId.
                                        Intent intent = new Intent(getActivity(), IndexRecordActivity.class);
                                        intent.putExtra("indicatorId", "" + manageListBean.getIndicatorId());
                                        intent.putExtra("cardId", "" + cardId);
                                        intent.putExtra("recordId", "");
                                        startActivity(intent);

                                    }
                                });

                                // Copies only records whose value is not exactly the empty string
                                // into a new list, so the source list from the bean is left
                                // untouched.
                                List<CusManBean.DataBean.ManageListBean.RecordListBean> recordListBeans = new ArrayList<>();

                                if (manageListBean.getRecordList() != null && manageListBean.getRecordList().size() > 0) {
                                    for (int i = 0; i < manageListBean.getRecordList().size(); i++) {
                                        if (!"".equals(manageListBean.getRecordList().get(i).getValue())) {

                                            recordListBeans.add(manageListBean.getRecordList().get(i));
                                        }
                                    }
                                }
                                nesGrid.setAdapter(new CommAdapter<CusManBean.DataBean.ManageListBean.RecordListBean>(recordListBeans, mContext, R.layout.layout_plan) {
                                    @Override
                                    protected void convert(com.obvera.client.adapters.ViewHolder holder, CusManBean.DataBean.ManageListBean.RecordListBean recordListBean, int position) {

                                        holder.setText(R.id.plandraw, recordListBean.getName()).setText(R.id.planvalue, recordListBean.getValue());
                                        BubbleTextView textView = (BubbleTextView) holder.getView(R.id.plandraw);
                                        final ImageView imageView = (ImageView) holder.getView(R.id.img);
                                        // Hides the level icon for an empty value; otherwise the
                                        // icon is shown and picked by level below.
                                        if ("".equals(recordListBean.getValue())) {
                                            imageView.setVisibility(View.GONE);
                                        } else {
                                            imageView.setVisibility(View.VISIBLE);
                                        }
                                        // Level "0" selects nomolimg, "1" selects hightimg, and
                                        // any other level selects lowimg.
                                        if ("0".equals(recordListBean.getLevel())) {
                                            imageView.setImageResource(R.drawable.nomolimg);
                                        } else if (recordListBean.getLevel().equals("1")) {
                                            imageView.setImageResource(R.drawable.hightimg);
                                        } else {
                                            imageView.setImageResource(R.drawable.lowimg);
                                        }
                                        // The first eight cells take their bubble colour from
                                        // App.mRandomColor by position, so that array needs at
                                        // least eight entries. Later cells pick a random index
                                        // from 0 to 6 on every bind; for example, position 10 may
                                        // get a different colour each time it is rebound.
                                        if (position < 8) {
                                            textView.setBubbleColor(mContext.getResources().getColor(App.mRandomColor[position]));
                                        } else {
                                            textView.setBubbleColor(mContext.getResources().getColor(App.mRandomColor[new Random().nextInt(7)]));
                                        }

                                        // Tapping a bubble shows its current text in a short
                                        // toast.
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ToastUtil.toastShortMessage("" + textView.getText().toString());

                                            }
                                        });
                                    }
                                });
                                // Keeps only entries whose desc is non-empty. The nested list gets
                                // its adapter and click listener only when the row has at least
                                // one management-info entry.
                                List<CusManBean.DataBean.ManageListBean.ManageInfoBean> manageInfos = new ArrayList<>();
                                if (manageListBean.getManageInfo() != null && manageListBean.getManageInfo().size() > 0) {

                                    for (int i = 0; i < manageListBean.getManageInfo().size(); i++) {
                                        if (!TextUtils.isEmpty(manageListBean.getManageInfo().get(i).getDesc())) {
                                            manageInfos.add(manageListBean.getManageInfo().get(i));
                                        }
                                    }
                                    nesList.setAdapter(new CommAdapter<CusManBean.DataBean.ManageListBean.ManageInfoBean>(manageInfos, mContext, R.layout.layout_plan_list) {
                                        @Override
                                        protected void convert(com.obvera.client.adapters.ViewHolder holder, CusManBean.DataBean.ManageListBean.ManageInfoBean manageInfoBean, int position) {

                                            LinearLayout linechild = (LinearLayout) holder.getView(R.id.linechild);
                                            // Shows title and desc side by side in the child
                                            // layout when desc is present, and collapses the
                                            // layout otherwise.
                                            if (!TextUtils.isEmpty(manageInfoBean.getDesc())) {
                                                linechild.setVisibility(View.VISIBLE);
                                                holder.setText(R.id.planlisttxt, manageInfoBean.getTitle()).setText(R.id.planlistvalue, manageInfoBean.getDesc());
                                            } else {

                                                linechild.setVisibility(View.GONE);
                                            }

                                        }
                                    });


                                    nesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                            manageInfos.get(position).getType();
                                        }
                                    });
                                }
                            }
                        };

                        // Attaches the freshly built adapter before finishing the refresh
                        // animation, so the indicator closes over the new content.
                        guilistview.setAdapter(mAdapter);
                        refreshLayout.finishRefresh();
                    } else {
                        //上拉刷新
                        if (result.getData().getManageList() != null && result.getData().getManageList().size() > 0) {
                            manageList.addAll(result.getData().getManageList());
                            mAdapter.notifyDataSetChanged();
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }

                } else if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network error, a first-page load only stops the spinner, while a load-more
                // also lowers page so the failed page can be requested again.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    page--;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unregisters from the same activity-scoped bus used in initViews and disposes the tracked
     * requests, so no callback touches the views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();
    }

    /**
     * Runs on the main thread. The two checks are independent: "mResultsuessful" or
     * "PressurePlanningActivity" reloads from page 1, and "isManagerNum" copies eventBean.name
     * into isManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {
        if (eventBean.getmEventName().equals("mResultsuessful")|| eventBean.getmEventName().equals("PressurePlanningActivity")) {
            page = 1;
            getData();
        }
        if (eventBean.getmEventName().equals("isManagerNum")) {
            isManager = eventBean.name;
        }

    }

    /**
     * Builds the popup with the current isManager and shows it through XPopup. The click listener
     * is attached right after show(), before the user can tap an option. Option 0 opens
     * PlanRecdActivity, option 1 opens IndicatorRecordingActivity for this indicator, and any
     * other number opens PressurePlanningActivity with manageStatus "0".
     */
    public void showPopWindow(View view, final String indicatorId, final String manageId,final String titlestr) {

        CusManPopWindow cusManPopWindow = new CusManPopWindow(mContext, isManager);
        new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(cusManPopWindow).show();
        cusManPopWindow.setmClickListener(new CusManPopWindow.OnClickPopListener() {
            @Override
            public void onClickTypeListener(int mNumber) {
                if (mNumber == 0) {
                    Intent intent = new Intent(getActivity(), PlanRecdActivity.class);
                    intent.putExtra("uid", "" + uid);
                    intent.putExtra("cardId", "" + cardId);
                    intent.putExtra("indicatorId", "" + indicatorId);
                    intent.putExtra("title", "" + titlestr);
                    startActivity(intent);
                } else if (mNumber == 1) {
                    Intent intent = new Intent(getActivity(), IndicatorRecordingActivity.class);
                    intent.putExtra("uid", "" + uid);
                    intent.putExtra("cardId", "" + cardId);
                    // The title is passed as a fixed label here rather than the row's title, which
                    // options 0 and 2 forward.
                    intent.putExtra("title", "指标记录");
                    intent.putExtra("isManager", isManager);
                    intent.putExtra("indtorId", "" + indicatorId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PressurePlanningActivity.class);
                    intent.putExtra("uid", "" + uid);
                    intent.putExtra("cardId", "" + cardId);
                    intent.putExtra("manageId", "" + manageId);
                    intent.putExtra("indicatorId", "" + indicatorId);
                    intent.putExtra("manageStatus", "0");

                    intent.putExtra("title", "" + titlestr);
                    // This flag tells the planning screen it was opened from this fragment.
                    intent.putExtra("isCusManFragment", true);
                    startActivity(intent);
                }

            }
        });

    }


    /**
     * Clears the selected state of every child, so each child of the layout must be a TextView or
     * the cast throws.
     */
    public void setTabView(LinearLayout linearLayout) {
        int mNumber = linearLayout.getChildCount();
        for (int i = 0; i < mNumber; i++) {
            TextView textView = (TextView) linearLayout.getChildAt(i);
            textView.setSelected(false);

        }


    }


    /**
     * Posts one recorded value for an indicator and reads the response as a raw string. If the
     * response does not parse as JSON, the catch block swallows the exception and nothing changes.
     * onError is empty, so a failed upload also leaves the screen as it was.
     */
    public void upRecordData(String values, String indicatorId) {

        HttpParams params = new HttpParams();
        params.put("uid", "" + uid);
        params.put("cardId", "" + cardId);
        params.put("indicatorId", "" + indicatorId);
        params.put("recordValue", "" + values);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().recordIndicatorUrl,
                String.class, params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string when code is absent, so only an explicit
                    // code of "0" triggers the reload and dismisses the popup.
                    if (jsonObject.optString("code").equals("0")) {
                        // This reloads from page 1, which drops any pages added by load-more.
                        page = 1;
                        getData();
                        if (customPopWindow != null) {
                            customPopWindow.dissmiss();
                        }
                    }
                } catch (Exception e) {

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

}
