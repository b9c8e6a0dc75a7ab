/*
 * Lists reminder settings for the stored uid, grouped, with one switch per setting, and sends each
 * switch change to the server. initData calls getDataList. On code 0 with a non-empty result, it
 * copies the groups into the shared data list and builds a two-level adapter the first time, where
 * each group row holds a NestedListView with its own adapter for the group's settings. Tapping a
 * switch changes that setting's status in memory, then calls setData; if the request errors,
 * setData restores the status in data and refreshes the list. Both requests run on the IO
 * scheduler, deliver on the main thread and register their Disposable with the base class.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.RemindersBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.NestedListView;
import com.obvera.client.widget.switchbutton.SwitchButton;

import io.reactivex.Observable;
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

public class RemindersActivity extends BaseActivity {

    private RelativeLayout relView;
    private GlideImageView left_back;
    private ListView listView;
    /**
     * Shared by the outer adapter and setData's error path. It is cleared and refilled in place,
     * so the adapter built over it stays bound to the same list object.
     */
    private List<RemindersBean.DataBean> data = new ArrayList<>();
    //adapter*********
    private CommAdapter<RemindersBean.DataBean> mAdapter;


    //状态栏透明和间距处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);

        // relView is pushed down by the status bar height because the bar is translucent. relView
        // must already be assigned when super.onCreate returns, or this throws a
        // NullPointerException.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            int statuBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(relView.getLayoutParams()); //取控件relView当前的布局参数
            linearParams.setMargins(0, statuBarHeight, 0, 0);// 控件的位置，四个参数分别表示(左上右下)
            relView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件relView
        }

    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);
        relView = (RelativeLayout) findViewById(R.id.relView);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }});

    }

    @Override
    public void initData() {
        getDataList();
    }

    private void getDataList() {
        HttpParams httpParams = new HttpParams();
        // SPUtils returns "" when no uid is stored, and the "" + prefix turns whatever value is
        // stored into a String. With no stored uid, an empty string is sent.
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        Observable<RemindersBean> observable = HttpManagerService.request(
                mContext, HttpMethod.POST, new HttpManageApi().remindListUrl, RemindersBean.class, httpParams);

        observable.subscribeOn(Schedulers.io()) //在IO线程进行网络请求（上游发射数据的工作线程），紧跟着doOnSubscribe之后
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {}})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemindersBean>() {
                    //观察者，观察者订阅成功之后会首先调用这个方法，此方法会传递一个Disposable参数，可以使用这个Disposable停止订阅。
                    @Override
                    public void onSubscribe(Disposable d) {addDisposable(d);}

                    //每发射一次数据，这个方法就会调用一次。
                    @Override
                    public void onNext(RemindersBean myClassModel) {
                        // Only code 0 with at least one group replaces the data. Any other code,
                        // or a null or empty data list, leaves the current list on screen with no
                        // message.
                        if (myClassModel.getCode() == 0) {
                            if (myClassModel.getData() != null && myClassModel.getData().size() > 0) {
                                // Cleared and refilled in place rather than reassigned, so an
                                // adapter already built over data sees the new rows.
                                data.clear();
                                data.addAll(myClassModel.getData());
                                // The adapter is created once, on the first good response; later
                                // responses only notify it.
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    //adapter********
                                    mAdapter = new CommAdapter<RemindersBean.DataBean>(data, mContext, R.layout.layout_com_group) {

                                        @Override
                                        protected void convert(final ViewHolder helper, RemindersBean.DataBean item, int position) {
                                            helper.setText(R.id.groupname, item.getName());
                                            NestedListView listViewitem = (NestedListView) helper.getView(R.id.listViewitem);

                                            // A fresh inner adapter is built each time a group row
                                            // is bound, over that group's own setList, so a reused
                                            // row shows the settings of the group it is now bound
                                            // to.
                                            CommAdapter<RemindersBean.DataBean.SetListBean> mAdapter2 = new CommAdapter<RemindersBean.DataBean.SetListBean>(item.getSetList(), mContext, R.layout.layout_reminder_item) {
                                                @Override
                                                protected void convert(final ViewHolder helper2, final RemindersBean.DataBean.SetListBean item2, int position) {
                                                    helper2.setText(R.id.time, item2.getSetName());
                                                    SwitchButton switcherx = (SwitchButton) helper2.getView(R.id.switcherx);

                                                    // Status "1" shows the switch on; any other value
                                                    // shows it off.
                                                    if (item2.getSetStatus().equals("1")) {
                                                        switcherx.setChecked(true);
                                                    } else {
                                                        switcherx.setChecked(false);
                                                    }
                                                    // A click listener is used instead of a check-change
                                                    // listener, so the setChecked calls made during
                                                    // binding send no request.
                                                    switcherx.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // "0" becomes "1" and any other value becomes "0".
                                                            // The new value is stored on the item before the
                                                            // request is sent, and setData receives the same
                                                            // value.
                                                            if (item2.getSetStatus().equals("0")) {
                                                                item2.setSetStatus("1");
                                                                setData(item2.getSetId(), "1");
                                                            } else {
                                                                item2.setSetStatus("0");
                                                                setData(item2.getSetId(), "0");
                                                            }
                                                        }
                                                    });
                                                }
                                            };
                                            listViewitem.setAdapter(mAdapter2);
                                        }
                                    };
                                    listView.setAdapter(mAdapter);
                                }
                            }
                        }
                    }
                    //只会调用一次，一旦有错误才会调用
                    @Override
                    public void onError(Throwable e) {
                        //failure
                        ToastUtil.toastShortMessage("加载失败");
                    }
                    //不调用onError，就会调用onComplete事件。
                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Sends one switch's new status for the stored uid. On a failed request the local switch is
     * turned back and a message is shown.
     */
    public void setData(final String setId, final String setStatus) {
        HttpParams httpParams = new HttpParams();
        // Same uid lookup as in getDataList; the "" + prefix also turns a null setId into the text
        // "null".
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("setId", "" + setId);
        httpParams.put("setStatus", "" + setStatus);
        Observable<String> observable = HttpManagerService.request(mContext, HttpMethod.POST,
                new HttpManageApi().setRemindUrl, String.class, httpParams);

        observable.subscribeOn(Schedulers.io()) //在IO线程进行网络请求（上游发射数据的工作线程），紧跟着doOnSubscribe之后
                .doOnSubscribe(new Consumer<Disposable>() {@Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    //观察者，观察者订阅成功之后会首先调用这个方法，此方法会传递一个Disposable参数，可以使用这个Disposable停止订阅。
                    @Override
                    public void onSubscribe(Disposable d) {addDisposable(d);}

                    //每发射一次数据，这个方法就会调用一次。
                    @Override
                    public void onNext(String responseString) {
                        // The body is parsed and its code read, but the result changes nothing.
                        // Whatever code the reply holds, the local status stays as the user set
                        // it, and a body that is not JSON only prints a stack trace.
                        try {
                            JSONObject myClassModel = new JSONObject(responseString);
                            myClassModel.optString("code").equals("0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //failure
                        for (RemindersBean.DataBean group : data) {
                            // Groups without a setting list are skipped.
                            if (group.getSetList() == null) continue;
                            for (RemindersBean.DataBean.SetListBean set : group.getSetList()) {
                                // A null setId matches nothing, so no switch is reset.
                                if (setId != null && setId.equals(set.getSetId())) {
                                    set.setSetStatus("1".equals(setStatus) ? "0" : "1");
                                }
                            }
                        }
                        // mAdapter is still null if no good list has loaded yet, and then there is
                        // nothing to refresh.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.toastShortMessage("设置失败");
                    }

                    //不调用onError，就会调用onComplete事件。
                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reminders;
    }

    /**
     * Has no body, so received events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventBean) {}
}
