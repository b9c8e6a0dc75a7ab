/*
 * Lets the user pick contacts from a grouped address book and then either create a new group chat
 * with them or change the members of an existing group. initData reads any already-picked members
 * from the intent into bookList, and getDataList fetches the address book and marks those members
 * as selected. It then flattens the sections into header rows and member rows for the RecyclerView
 * and calls initLineView, which rebuilds bookList and the avatar strip from the current selection.
 * The confirm button joins the selected uids into a comma list and, depending on the "isChange"
 * extra, sends it to the change-members or the create-group endpoint; on success either path posts
 * an "onRefault" event and finishes.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.BookListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GroupBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;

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
import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity {
    private GlideImageView left_back;
    private TextView title;
    private LinearLayout linview;
    private TextView oktxt;
    private RecyclerView recyclerView2;
    private RelativeLayout relView;

    /**
     * Before the fetch this holds the list passed in the "bookLists" extra, which may be null.
     * After each initLineView it holds every member row from all sections, but not the header
     * rows, as the same objects the adapter shows, so taps in the list are seen here when the
     * confirm button reads isSelected.
     */
    private List<BookListBean.DataBean.BookChildListBean> bookList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the content draws under it, so on SDK levels above 19
        // relView is pushed down by the status bar height; relView must already be assigned by the
        // time super.onCreate returns.
        setStatusBarTranslucent(true);
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // Keeps relView's existing width and height and only adds a top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("创建讨论群组");

        recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(CreateGroupActivity.this));

        relView = (RelativeLayout) findViewById(R.id.relView);
        linview = (LinearLayout) findViewById(R.id.linview);
        oktxt = (TextView) findViewById(R.id.oktxt);

        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Confirm handler: gathers the uids of all selected members and sends them to one of the
        // two endpoints.
        oktxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If bookList is null or empty the tap does nothing at all, not even a toast.
                if (bookList != null && bookList.size() > 0) {
                    // Builds "uid,uid," with a trailing comma; for selected uids 12 and 34 this
                    // gives "12,34,", and the substring below trims it to "12,34".
                    String ids = "";
                    for (int i = 0; i < bookList.size(); i++) {
                        if (bookList.get(i).getIsSelected() == 1) {
                            ids = ids + bookList.get(i).getUid();
                            ids = ids + ",";
                        }
                    }
                    // An empty string here means no member was selected, so the user is prompted
                    // to choose members instead of sending a request.
                    if (TextUtils.isEmpty(ids)) {
                        ToastUtil.toastShortMessage("请选择组成员");
                    } else {
                        // The "isChange" extra picks between editing an existing group and
                        // creating a new one; it defaults to create.
                        if (getIntent().getBooleanExtra("isChange", false)) {
                            mChangeGroup(ids.substring(0, ids.length() - 1));
                        } else {
                            mCreatergroup(ids.substring(0, ids.length() - 1));
                        }

                    }
                }
            }
        });
    }

    /**
     * Loads the address book for the stored uid and, on a good response, rebuilds the list adapter
     * and the avatar strip. Loading is shown on subscribe and hidden on both error and completion.
     */
    public void getDataList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("ownGroup", "0");
        httpParams.put("ownCustomer", "0");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().bookListUrl, BookListBean.class, httpParams)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BookListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to addDisposable along with the screen's other
                        // requests.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final BookListBean bookListBean) {
                        // A nonzero code, null data or empty data leaves the list untouched;
                        // onComplete still hides the loading view.
                        if (bookListBean.getCode() == 0 && bookListBean.getData() != null && bookListBean.getData().size() != 0) {

                            // Re-applies the earlier selection: every fresh entry whose
                            // imIdentifier matches an entry of the passed-in list is marked
                            // selected and takes its isAlreadSelect value, which later stops that
                            // row from being toggled off.
                            if (bookList != null && bookList.size() > 0) {
                                for (int i = 0; i < bookList.size(); i++) {
                                    for (int j = 0; j < bookListBean.getData().size(); j++) {
                                        for (int k = 0; k < bookListBean.getData().get(j).getBookList().size(); k++) {
                                            if (bookList.get(i).getImIdentifier().equals(bookListBean.getData().get(j).getBookList().get(k).getImIdentifier())) {
                                                bookListBean.getData().get(j).getBookList().get(k).setIsSelected(1);
                                                bookListBean.getData().get(j).getBookList().get(k).setIsAlreadSelect(bookList.get(i).getIsAlreadSelect());
                                            }
                                        }
                                    }
                                }
                            }

                            //前包含用于展示索引
                            List<BookListBean.DataBean.BookChildListBean> bookChildListBeanList = new ArrayList<>();
                            // Flattens the sections: each one adds a header row followed by its
                            // own members, all sharing the section index as hintIndex. For
                            // example, section A with members a1 and a2 and section B with b1
                            // become [A-header, a1, a2, B-header, b1].
                            for (int i = 0; i < bookListBean.getData().size(); i++) {
                                //包含标题
                                BookListBean.DataBean.BookChildListBean hintBookListBean = new BookListBean.DataBean.BookChildListBean();
                                hintBookListBean.setName(bookListBean.getData().get(i).getName());
                                // Header rows are marked selected, but they never enter bookList,
                                // so they are not counted and add no uid.
                                hintBookListBean.setIsSelected(1);
                                hintBookListBean.setItemType(1);
                                hintBookListBean.setHintIndex(i);
                                hintBookListBean.setMore(1);
                                bookChildListBeanList.add(hintBookListBean);
                                for (int j = 0; j < bookListBean.getData().get(i).getBookList().size(); j++) {
                                    //普通item
                                    bookListBean.getData().get(i).getBookList().get(j).setItemType(0);
                                    bookListBean.getData().get(i).getBookList().get(j).setHintIndex(i);
                                    bookListBean.getData().get(i).getBookList().get(j).setMore(0);
                                }
                                bookChildListBeanList.addAll(bookListBean.getData().get(i).getBookList());
                            }

                            // One row layout serves both kinds of row; convert switches on
                            // itemType to show either the section header or the member view.
                            BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<BookListBean.DataBean.BookChildListBean, BaseViewHolder>
                                    (R.layout.layout_doctorlist_item, bookChildListBeanList) {
                                @Override
                                protected void convert(BaseViewHolder baseViewHolder, final BookListBean.DataBean.BookChildListBean doctorListBean) {
                                    GlideImageView headerimg = (GlideImageView) baseViewHolder.getView(R.id.headerimg);
                                    LinearLayout itemview = (LinearLayout) baseViewHolder.getView(R.id.itemview);
                                    GlideImageView selectid = (GlideImageView) baseViewHolder.getView(R.id.selectid);

                                    LinearLayout Lineview = (LinearLayout) baseViewHolder.getView(R.id.Lineview);
                                    RelativeLayout otherview = (RelativeLayout) baseViewHolder.getView(R.id.otherview);
                                    TextView groupname = (TextView) baseViewHolder.getView(R.id.groupname);

                                    // itemType 1 is a section header: only the section name is
                                    // shown.
                                    if (doctorListBean.getItemType() == 1) {
                                        Lineview.setVisibility(View.VISIBLE);
                                        otherview.setVisibility(View.GONE);
                                        groupname.setText(doctorListBean.getName());

                                        // An empty listener is still set because rows are
                                        // recycled; without it a header could keep a member row's
                                        // toggle listener.
                                        itemview.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                    } else {
                                        Lineview.setVisibility(View.GONE);
                                        otherview.setVisibility(View.VISIBLE);

                                        headerimg.load(doctorListBean.getHeadPic(), R.drawable.default_user_icon, 5);
                                        baseViewHolder.setText(R.id.nikename, doctorListBean.getName());
                                        // The check icon mirrors isSelected, so it is redrawn from
                                        // the model on every bind.
                                        if (doctorListBean.getIsSelected() == 1) {
                                            selectid.loadDrawable(R.drawable.havechecked);
                                        } else {
                                            selectid.loadDrawable(R.drawable.nochecked);
                                        }
                                        itemview.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Members flagged isAlreadSelect ignore taps, so
                                                // they stay selected whatever the user does.
                                                if (doctorListBean.getIsAlreadSelect() != 1) {
                                                    if (doctorListBean.getIsSelected() == 1) {
                                                        doctorListBean.setIsSelected(0);
                                                    } else {
                                                        doctorListBean.setIsSelected(1);
                                                    }
                                                    // Redraws every row and then recounts over the whole
                                                    // data set, which keeps the avatar strip and the
                                                    // confirm count in step with the tap.
                                                    notifyDataSetChanged();
                                                    initLineView(bookListBean.getData());
                                                }
                                            }
                                        });
                                    }
                                }
                            };

                            recyclerView2.setAdapter(baseQuickAdapter);
                            // Draws the avatar strip and count for the initial selection,
                            // including members re-selected from the passed-in list.
                            initLineView(bookListBean.getData());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only hides the loading view; the list stays as it was,
                        // with no message.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Refills bookList with the member rows of every section and redraws the strip of selected
     * avatars. It is called after the first load and after every toggle.
     */
    public void initLineView(List<BookListBean.DataBean> data) {
        if (bookList == null || bookList.size() == 0) {
            bookList = new ArrayList<>();
        }
        // Clearing drops the passed-in entries; by this point they have already been matched onto
        // the fresh data.
        bookList.clear();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBookList() != null && data.get(i).getBookList().size() > 0) {
                bookList.addAll(data.get(i).getBookList());
            }
        }

        // The strip is rebuilt from scratch each time: one 30dp round avatar with a 10dp right
        // margin for each selected member, in list order.
        linview.removeAllViews();
        if (bookList != null && bookList.size() > 0) {
            linview.setVisibility(View.VISIBLE);
            int chooseCount = 0;
            for (int i = 0; i < bookList.size(); i++) {
                if (bookList.get(i).getIsSelected() == 1) {
                    chooseCount++;
                    CircleImageView headerImg = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.layout_header, null, false);
                    Glide.with(CreateGroupActivity.this).load(bookList.get(i).getHeadPic()).placeholder(R.drawable.default_user_icon).into(headerImg);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext, 30), CommonUtil.dip2px(mContext, 30));
                    layoutParams.setMargins(0, 0, CommonUtil.dip2px(CreateGroupActivity.this, 10), 0);
                    linview.addView(headerImg, layoutParams);
                }
            }
            // Puts the number of selected members after the confirm label; three selected members
            // give the label followed by 3.
            oktxt.setText("确定" + chooseCount);
        } else {
            // The strip is hidden only when there are no member rows at all; when members exist
            // but none is selected it stays visible and empty.
            linview.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the comma-joined member uids for the group named by the "groupIdentifier" extra, with
     * type "0". It needs intent extras to be present, because getExtras() is dereferenced
     * directly.
     */
    public void mChangeGroup(String memberIds) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("memberIds", "" + memberIds);
        httpParams.put("groupIdentifier", "" + getIntent().getExtras().getString("groupIdentifier"));
        httpParams.put("type", "0");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().optGroupMemberUrl, String.class, httpParams)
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
                            JSONObject jsonObject = new JSONObject(s);
                            // The code is read with optString, so a numeric 0 in the JSON also
                            // matches "0". Any other code leaves the screen open without a
                            // message.
                            if (jsonObject.optString("code").equals("0")) {
                                ToastUtil.toastShortMessage("操作成功");
                                // Posts "onRefault" on this activity's scoped bus before
                                // finishing, so anything listening there is told about the change.
                                EventBusActivityScope.getDefault(CreateGroupActivity.this).
                                        post(new EventMessageBean("onRefault"));
                                finish();
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // Only transport-level errors reach here and show the failure toast.
                        ToastUtil.toastShortMessage("操作失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Creates a group from the comma-joined member uids. On success it announces the change and
     * opens the new group's conversation.
     */
    public void mCreatergroup(String memberIds) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        httpParams.put("memberIds", "" + memberIds);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().createGroupUrl, GroupBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(GroupBean groupBean) {
                        // Success needs code 0 and a returned group identifier; any other response
                        // leaves this screen open with no message.
                        if (groupBean.getCode() == 0 && groupBean.getData() != null && groupBean.getData().getGroupIdentifier() != null) {
                            EventBusActivityScope.getDefault(CreateGroupActivity.this).
                                    post(new EventMessageBean("onRefault"));
                            // Opens the group conversation using the name and identifier from the
                            // response, then closes this screen so Back does not return to the
                            // picker.
                            Util.gotoChatView(CreateGroupActivity.this, groupBean.getData().getGroupName(), groupBean.getData().getGroupIdentifier(), Conversation.ConversationType.GROUP);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.toastShortMessage("创建失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void initData() {
        // getSerializableExtra returns null when "bookLists" is absent, and that case is handled
        // by the null checks in getDataList and initLineView. This must run before getDataList,
        // because the fetch result is matched against this list.
        bookList = (List<BookListBean.DataBean.BookChildListBean>) getIntent().getSerializableExtra("bookLists");
        getDataList();
    }

    /**
     * Registered as an event subscriber, but it ignores every message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {

    }
}
