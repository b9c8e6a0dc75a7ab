/*
 * Shows the user's address book as one scrolling list of group header rows, each followed by its
 * contacts. It also lets the user send a contact card for the UserInfo passed in the intent extra
 * "userinfo" to a tapped contact over a RongIM private chat. initView reads that extra, binds the
 * views and builds the adapter. initData calls getDataList, which posts the stored uid and
 * flattens the grouped response into the adapter's list. A tap on a contact row calls sendMessage
 * with that row's IM identifier and the extra's user.
 */
package com.obvera.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.BookListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TongxunluActivitry extends BaseActivity {

    private RecyclerView recyclerView;
    private List<BookListBean.DataBean.BookChildListBean> bookList = new ArrayList<>();
    /**
     * Renders header rows (itemType 1) and contact rows (any other itemType) with one item layout,
     * switching per row which block is visible.
     */
    private BaseQuickAdapter<BookListBean.DataBean.BookChildListBean, BaseViewHolder> mAdapter;
    private GlideImageView left_back;
    private TextView oktxt;
    private RelativeLayout relView;
    private LinearLayout linview;
    /**
     * The contact whose card is sent. It is read from the intent in initView and is null when the
     * extra is absent, which the row click checks before sending.
     */
    private UserInfo userinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Above KitKat the status bar is translucent, so the header is pushed down by a top margin
        // equal to the status-bar height. relView is only assigned in initView, so this depends on
        // initView having run during super.onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//>4.4的版本
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // Copies the current width and height into new LinearLayout params before adding the
            // margin, so only the top offset changes.
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(relView.getLayoutParams());
            rp.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(rp);
        }
    }

    @Override
    public void initView() {
        // getParcelableExtra returns null when the caller passed no "userinfo" extra.
        userinfo=(UserInfo)getIntent().getParcelableExtra("userinfo");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        relView = (RelativeLayout) findViewById(R.id.relView);
        linview = (LinearLayout) findViewById(R.id.linview);
        oktxt = (TextView) findViewById(R.id.oktxt);
        oktxt.setVisibility(View.GONE);
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each row inflates layout_tongxunlu_item, which holds both a group header block
        // (Lineview) and a contact block (otherview). convert shows one of them depending on
        // itemType.
        mAdapter = new BaseQuickAdapter<BookListBean.DataBean.BookChildListBean, BaseViewHolder>(R.layout.layout_tongxunlu_item) {
            @Override
            protected void convert(BaseViewHolder holder, BookListBean.DataBean.BookChildListBean doctorListBean) {
                LinearLayout lineView = (LinearLayout) holder.getView(R.id.Lineview);
                RelativeLayout otherView = (RelativeLayout) holder.getView(R.id.otherview);
                TextView groupname = (TextView) holder.getView(R.id.groupname);
                GlideImageView glideImageView = (GlideImageView) holder.getView(R.id.headerimg);
                LinearLayout relView = (LinearLayout) holder.getView(R.id.relView);
                LinearLayout itemView = (LinearLayout) holder.getView(R.id.itemview);
                TextView bfaxiaoxi = (TextView) holder.getView(R.id.bfaxiaoxi);
                TextView faxiaoxi = (TextView) holder.getView(R.id.faxiaoxi);
                TextView hintDTv = (TextView) holder.getView(R.id.hintDTv);
                // itemType 1 marks the header rows that getDataList inserts before each group's
                // contacts; they show only the group name.
                if (doctorListBean.getItemType() == 1) {
                    lineView.setVisibility(View.VISIBLE);
                    otherView.setVisibility(View.GONE);
                    groupname.setText(doctorListBean.getName());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                    });
                    relView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    lineView.setVisibility(View.GONE);
                    // A contact flagged by isHint shows neither the header block nor the contact
                    // block.
                    if (doctorListBean.isHint())
                        otherView.setVisibility(View.GONE);
                    else
                        otherView.setVisibility(View.VISIBLE);
                    // Group entries (isGroup 1) fall back to the group placeholder image, and all
                    // others to the default user icon. The third argument is passed to
                    // GlideImageView.load as is.
                    if (doctorListBean.getIsGroup() == 1) {
                        glideImageView.load(doctorListBean.getHeadPic(), R.drawable.groupheader, 5);
                    } else {
                        glideImageView.load(doctorListBean.getHeadPic(), R.drawable.default_user_icon, 5);
                    }
                    holder.setText(R.id.nikename, doctorListBean.getName());
                    bfaxiaoxi.setVisibility(View.GONE);
                    faxiaoxi.setVisibility(View.GONE);
                    // The subtitle prefers department plus hospital name. Without a department it
                    // falls back to sex plus age, and it hides the line when sex is empty too. For
                    // example, depart "Surgery" with hosName "North" gives "Surgery", two spaces,
                    // then "North".
                    if (!TextUtils.isEmpty(doctorListBean.getDepart())) {
                        hintDTv.setVisibility(View.VISIBLE);
                        hintDTv.setText(Html.fromHtml(doctorListBean.getDepart() + "  " + doctorListBean.getHosName()));
                    } else {
                        if (TextUtils.isEmpty(doctorListBean.getSex())) {
                            hintDTv.setVisibility(View.GONE);
                        } else {
                            hintDTv.setVisibility(View.VISIBLE);
                            hintDTv.setText(Html.fromHtml(doctorListBean.getSex() + "  " + doctorListBean.getAge()));
                        }
                    }

                    if (doctorListBean.getImIdentifier().equals(SPUtils.get(mContext, "imIdentifier", ""))) {
                        bfaxiaoxi.setVisibility(View.GONE);
                    }else {
                        if (doctorListBean.getBanTalk() == 0) {
                            bfaxiaoxi.setVisibility(View.GONE);
                            faxiaoxi.setVisibility(View.GONE);
                        } else {
                            bfaxiaoxi.setVisibility(View.GONE);
                            faxiaoxi.setVisibility(View.GONE);
                        }
                    }

                    // Tapping a contact row sends the card for userinfo to this row's IM
                    // identifier. Without the intent extra it only shows a short toast.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if(userinfo==null){
                                ToastUtil.toastShortMessage("异常");
                            }else{
                                sendMessage(doctorListBean.getImIdentifier(),userinfo);
                            }
                        }
                    });
                    relView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                }
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    public void getDataList() {
        HttpParams params = new HttpParams();
        // uid comes from SharedPreferences; appending an empty string turns the value into a
        // String whatever type SPUtils returns.
        params.put("uid", SPUtils.get(mContext, "uid", "")+"", new boolean[0]);
        params.put("ownGroup", "0", new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().bookListUrl, BookListBean.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BookListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BookListBean data) {
                        // Only code 0 updates the list. Any other code leaves the current rows in
                        // place, and the loading state ends through onComplete.
                        if (data.getCode() == 0) {
                            // Flattens the groups into one list. Each group gets a new header row
                            // (itemType 1, more 1, isSelected 1) followed by its contacts
                            // (itemType 0, more 0), and every row of group i gets hintIndex i. For
                            // example, group A with two contacts and group B with one give five
                            // rows: A, a1, a2, B, b1, with hintIndex 0, 0, 0, 1, 1.
                            List<BookListBean.DataBean.BookChildListBean> zuList = new ArrayList<>();
                            for (int i = 0; i < data.getData().size(); i++) {
                                BookListBean.DataBean.BookChildListBean bookChildListBean = new BookListBean.DataBean.BookChildListBean();
                                bookChildListBean.setName(data.getData().get(i).getName());
                                bookChildListBean.setIsSelected(1);
                                bookChildListBean.setItemType(1);
                                bookChildListBean.setHintIndex(i);
                                bookChildListBean.setMore(1);
                                zuList.add(bookChildListBean);
                                for (int j = 0; j < data.getData().get(i).getBookList().size(); j++) {
                                    // The contact beans are changed in place inside the response
                                    // and then added as the same objects.
                                    data.getData().get(i).getBookList().get(j).setItemType(0);
                                    data.getData().get(i).getBookList().get(j).setHintIndex(i);
                                    data.getData().get(i).getBookList().get(j).setMore(0);

                                }
                                zuList.addAll(data.getData().get(i).getBookList());
                            }
                            mAdapter.setNewData(zuList);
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

    public void sendMessage(String imidentifier, UserInfo userinfo) {
        // Looks up the logged-in user's cached RongIM info; if none is cached, the sender name
        // stays empty.
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId());
        String name = "";
        String imgUrl = "";
        if (info == null) {
            name = "";
        } else {
            name = info.getName();
        }
        // The card's portrait is the passed user's portrait URI as text, or empty when that user
        // has none.
        if (userinfo.getPortraitUri() != null) {
            imgUrl = userinfo.getPortraitUri().toString();
        }
        // Builds the card from the passed user's id, name and portrait, with the current RongIM
        // user as sender and an empty extra field.
        ContactMessage contactMessage = ContactMessage.obtain(userinfo.getUserId(), userinfo.getName(), imgUrl, RongIMClient.getInstance().getCurrentUserId(), name, "");
        // Fills the rc_recommend_clause_to_me string with the sender name and the card's name to
        // form the push text for this message.
        String msg = String.format(getResources().getString(R.string.rc_recommend_clause_to_me), name, contactMessage.getName());
        // Sends to imidentifier as a private conversation; the push data argument is null.
        RongIM.getInstance().sendMessage(Message.obtain(imidentifier, Conversation.ConversationType.PRIVATE, contactMessage), msg, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

                ToastUtil.toastShortMessage("发送成功");
                // The screen closes only after a successful send. On error it stays open and shows
                // a short toast.
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtil.toastShortMessage("发送失败");
            }
        });

    }


    @Override
    public void initData() {
        getDataList();
    }

    @Override
    public int getLayoutId() {
        // Every id looked up in initView (recyclerView2, relView, linview, oktxt, left_back) must
        // exist in this layout.
        return R.layout.activity_create_group;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {


    }


}
