/*
 * Shows the user's member groups fetched from the server, lets the user tick members, and returns
 * the ticked members to the caller as the activity result. initData reads any earlier picks from
 * the "bookLists" extra, then getDataList posts the request, marks matching members as selected
 * and builds an outer list of groups, each holding a nested list of members. Every group render
 * and every tap calls initLineView, which rebuilds the shared bookList field from the adapters'
 * own member objects and redraws the avatar strip and count. The confirm button then reads
 * bookList to build the result.
 */
package com.obvera.client.activity.v2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.v2.bean.RecordPeopleBean;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;
import com.obvera.client.widget.NestedListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordPeoPleActivity extends BaseActivity {

    private GlideImageView left_back;
    private ListView listView;
    private CommAdapter<RecordPeopleBean.DataBean.AgendaListBean> mAdapter;
    private RelativeLayout relView;
    private LinearLayout linview;
    private TextView oktxt;
    /**
     * At first holds the members picked earlier, taken from the intent, and may be null if that
     * extra is absent; after initLineView it holds the deduplicated flat list of displayed
     * members, with a pick shown by getIsSelected() == 1.
     */
    List<RecordPeopleBean.DataBean.AgendaListBean.BookListBean> bookList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        //状态栏透明后，动态设置marginTop值，避免标题栏被状态栏遮挡
        if (Build.VERSION.SDK_INT > 19) {
            // The top margin is set to the status bar height so the title bar starts below it; the
            // new params keep relView's existing width and height.
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    relView.getLayoutParams()
            );
            mParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(mParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_peo_ple;
    }

    /**
     * Receives EventMessageBean posts on the main thread and takes no action on them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {

    }

    @Override
    public void initView() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.listView);
        relView = findViewById(R.id.relView);
        linview = findViewById(R.id.linview);
        oktxt = findViewById(R.id.oktxt);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        oktxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when bookList is null or empty. The id string is
                // comma-terminated, so two picks give "id1,id2,"; here it only serves to test
                // whether anything was picked.
                if (bookList!=null&&bookList.size()>0){
                    String useids="",name="";
                    List<RecordPeopleBean.DataBean.AgendaListBean.BookListBean> bookListBeans=new ArrayList<>();
                    for (int i=0;i<bookList.size();i++){
                        if (bookList.get(i).getIsSelected()==1){
                            useids=useids+bookList.get(i).getImIdentifier();
                            useids=useids+",";
                            name=name+bookList.get(i).getName();
                            name=name+",";
                            bookListBeans.add(bookList.get(i));
                        }
                    }

                    // An empty id string means no member has isSelected 1, so a toast asks the
                    // user to choose group members and the screen stays open.
                    if (TextUtils.isEmpty(useids)){
                        ToastUtil.toastShortMessage("请选择组成员");
                    }else {
                        Intent intent=new Intent();
                        // Only the ticked members are returned under the "bookList" key; the
                        // ArrayList is what makes the Serializable cast hold.
                        intent.putExtra("bookList", (Serializable) bookListBeans);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });
    }

    @Override
    public void initData() {
        // Unchecked cast of the earlier picks; a missing extra leaves bookList null, which both
        // the confirm handler and initLineView tolerate.
        bookList = (List<RecordPeopleBean.DataBean.AgendaListBean.BookListBean>) getIntent().getSerializableExtra("bookLists");
        getDataList();
    }

    public void getDataList() {
        // The stored uid, with "" as its default, is turned into a String by concatenation before
        // it is sent.
        String uid = "" + SPUtils.get(mContext, "uid", "");
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + uid);
        // POSTs the uid to agendaTargetApi and parses the reply into RecordPeopleBean; the loading
        // view is shown on subscribe, results arrive on the main thread, and both onError and
        // onComplete dismiss it.
        HttpManagerService.request(mContext,
                HttpMethod.POST,
                new HttpManageApi().agendaTargetApi, RecordPeopleBean.class, httpParams).observeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RecordPeopleBean>() {
            @Override
            public void onSubscribe(Disposable d) {


            }

            @Override
            public void onNext(RecordPeopleBean mValue) {
                // Only a code of 0 with a non-empty agenda list builds the list; any other reply
                // leaves the screen empty after loading is dismissed.
                if (mValue.getCode()==0){
                    if (mValue.getData().getAgendaList()!=null&&mValue.getData().getAgendaList().size()>0){
                        if (bookList!=null&&bookList.size()>0){
                            // 将传入的已选成员在新数据中标记为选中
                            for (int i=0;i<bookList.size();i++){
                                // Matches earlier picks to fresh members by IM identifier across
                                // every group, so a member listed in two groups is marked in both.
                                // Copying isAlreadSelect keeps members that were locked before
                                // locked now.
                                for (int k=0;k<mValue.getData().getAgendaList().size();k++){
                                    for (int s=0;s<mValue.getData().getAgendaList().get(k).getBookList().size();s++){
                                        if (bookList.get(i).getImIdentifier().equals(mValue.getData().getAgendaList().get(k).getBookList().get(s).getImIdentifier())){
                                            mValue.getData().getAgendaList().get(k).getBookList().get(s).setIsSelected(1);
                                            mValue.getData().getAgendaList().get(k).getBookList().get(s).setIsAlreadSelect(bookList.get(i).getIsAlreadSelect());
                                        }
                                    }
                                }
                            }
                        }
                        // One outer row per group, using layout_com_group, with the group name
                        // above a nested member list.
                        mAdapter = new CommAdapter<RecordPeopleBean.DataBean.AgendaListBean>(mValue.getData().getAgendaList(), mContext, R.layout.layout_com_group) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final RecordPeopleBean.DataBean.AgendaListBean item, final int position) {
                                viewHolder.setText(R.id.groupname, item.getBookName());
                                NestedListView mlistView = viewHolder.getView(R.id.listViewitem);
                                // A fresh inner adapter over that group's bookList is built each
                                // time the group row is converted.
                                CommAdapter<RecordPeopleBean.DataBean.AgendaListBean.BookListBean> mItemAdapter = new CommAdapter<RecordPeopleBean.DataBean.AgendaListBean.BookListBean>(item.getBookList(), mContext, R.layout.layout_doctorlist_item) {
                                    @Override
                                    protected void convert(ViewHolder viewHolder, RecordPeopleBean.DataBean.AgendaListBean.BookListBean item, int position) {
                                        GlideImageView headerimg = viewHolder.getView(R.id.headerimg);
                                        LinearLayout relView = viewHolder.getView(R.id.relView);
                                        GlideImageView selectid = viewHolder.getView(R.id.selectid);
                                        headerimg.load(item.getHeadPic(), R.drawable.default_user_icon, 5);
                                        viewHolder.setText(R.id.nikename, item.getName());
                                        // The tick image follows isSelected: 1 shows the checked
                                        // drawable, anything else the unchecked one.
                                        if (item.getIsSelected()==1){
                                            selectid.loadDrawable(R.drawable.havechecked);
                                        }else {
                                            selectid.loadDrawable(R.drawable.nochecked);
                                        }

                                    }
                                };
                                mlistView.setAdapter(mItemAdapter);
                                mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                        // 已选过的成员不可再切换
                                        if (item.getBookList().get(i).getIsAlreadSelect()!=1){
                                            // Flips isSelected between 0 and 1 on the tapped
                                            // member.
                                            if (item.getBookList().get(i).getIsSelected()==1){
                                                item.getBookList().get(i).setIsSelected(0);
                                            }else {
                                                item.getBookList().get(i).setIsSelected(1);
                                            }
                                            // Copies the new state to every entry with the same IM
                                            // identifier in all groups; for member X in groups A
                                            // and B, ticking X in A also ticks X in B.
                                            String imId = item.getBookList().get(i).getImIdentifier();
                                            int state = item.getBookList().get(i).getIsSelected();
                                            for (RecordPeopleBean.DataBean.AgendaListBean group : mValue.getData().getAgendaList()) {
                                                if (group.getBookList() == null) continue;
                                                for (RecordPeopleBean.DataBean.AgendaListBean.BookListBean member : group.getBookList()) {
                                                    if (TextUtils.equals(imId, member.getImIdentifier())) member.setIsSelected(state);
                                                }
                                            }
                                            // Both adapters are refreshed so the nested row and
                                            // any other group showing the same member redraw, then
                                            // the strip and count are rebuilt.
                                            mItemAdapter.notifyDataSetChanged();
                                            mAdapter.notifyDataSetChanged();
                                            initLineView(mValue.getData().getAgendaList());
                                        }
                                    }
                                });

                                // Runs on every group render, so the strip and count show the
                                // preselected members as soon as the list first appears.
                                initLineView(mValue.getData().getAgendaList());
                            }
                        };
                        listView.setAdapter(mAdapter);
                    }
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
     * Rebuilds bookList as a flat list of the members in every group, in group order, keeping one
     * copy of a member listed in several groups. From then
     * on it holds the same objects the adapters display, so toggles made in the lists show up here
     * and in the confirm handler.
     */
    public void initLineView(List<RecordPeopleBean.DataBean.AgendaListBean> beans) {
        // A null or empty bookList is replaced by a new list; a non-empty one, such as the list
        // from the intent, is cleared and reused.
        if (bookList == null || bookList.size() == 0) {
            bookList = new ArrayList<>();
        }
        bookList.clear();
        // Set.add returns false for an IM identifier already seen, so only the first copy of a
        // member, in group order, enters bookList.
        Set<String> seenIds = new HashSet<>();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getBookList() != null && beans.get(i).getBookList().size() > 0) {
                for (RecordPeopleBean.DataBean.AgendaListBean.BookListBean member : beans.get(i).getBookList()) {
                    if (seenIds.add(member.getImIdentifier())) {
                        bookList.add(member);
                    }
                }
            }
        }
        // The strip is emptied first so repeated calls do not stack avatars.
        linview.removeAllViews();
        if (bookList != null && bookList.size() > 0) {
            linview.setVisibility(View.VISIBLE);
            // Counts the selected members while one avatar is added for each.
            int klk=0;
            for (int i = 0; i < bookList.size(); i++) {
                if (bookList.get(i).getIsSelected()==1){
                    klk++;
                    CircleImageView me = (CircleImageView) LayoutInflater.from(mContext).inflate(R.layout.layout_header, null);
                    Glide.with(mContext).load(bookList.get(i).getHeadPic()).placeholder(R.drawable.default_user_icon).into(me);
                    // Each avatar is 30dp square with a 10dp right gap.
                    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext, 30),
                            CommonUtil.dip2px(mContext, 30));
                    headerParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 10), 0);
                    linview.addView(me, headerParams);
                }
            }
            // The confirm label is its text followed by the count, so three picks show the label
            // and 3.
            oktxt.setText("确定" + klk + "");
        } else {
            // Hidden only when no group has members; if members exist but none is picked, the
            // strip stays visible but empty and the count is 0.
            linview.setVisibility(View.GONE);
        }
    }
}
