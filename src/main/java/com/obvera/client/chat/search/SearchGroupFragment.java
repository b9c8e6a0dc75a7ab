/*
 * Searches the user's group chats for a keyword and shows the matching groups. A search first
 * pages through the local RongIM group conversations to collect group ids. It then posts one
 * contact-book request, and for each book entry flagged as a group whose id was collected, it
 * posts a group-info request. Each group-info response adds the group when a member name or the
 * group name matches, then pushes the whole accumulated list to updateData. Every async callback
 * compares its text with currentText and drops its result once a newer search has started.
 */
package com.obvera.client.chat.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.bean.BookListBean;
import com.obvera.client.bean.GroupInfoBean;
import com.obvera.client.chat.bean.SearchModel;
import com.obvera.client.chat.fragment.SearchBaseFragment;
import com.obvera.client.chat.search.data.FriendShipInfo;
import com.obvera.client.chat.search.data.GroupEntity;
import com.obvera.client.chat.search.data.OnGroupItemClickListener;
import com.obvera.client.chat.search.data.SearchGroupMember;
import com.obvera.client.chat.search.widget.SearchUtils;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.utils.CharacterParser;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupFragment extends SearchBaseFragment {

    private List<FriendShipInfo> friendShipInfos = new ArrayList<>();
    /**
     * Results gathered across all group-info responses of the current search; the whole list is
     * converted and shown again each time one entry is added.
     */
    private List<SearchGroupMember> searchGroupMembers = new ArrayList<>();
    /**
     * Target ids of local group conversations, filled page by page in getFriend and read by
     * hasGroupIds; emptied at the start of every search.
     */
    private List<String> groupIds = new ArrayList<>();
    /**
     * Latest search text; callbacks from older searches see a mismatch and stop.
     */
    private String currentText;
    /**
     * Holds the HTTP subscriptions so they can be cancelled when the view goes away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void init(final OnGroupItemClickListener onClickListener) {
        // Only the group click listener is passed on; the base init gets null for every other
        // argument.
        init(null, onClickListener, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Bound to the view lifecycle, so updates stop with the view. It is registered before the
        // initial search below, so that search's results are observed.
        viewModel.getGroupSearch().observe(getViewLifecycleOwner(), new Observer<List<SearchModel>>() {
            @Override
            public void onChanged(List<SearchModel> models) {
                //查询数据返回
                updateData(models);
            }
        });
        // A search text handed in before the view existed runs once the view is ready.
        if (!TextUtils.isEmpty(initSearch)) {
            search(initSearch);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pending group requests are cancelled so no callback touches a destroyed view. clear(),
        // unlike dispose(), keeps the composite usable if the view is recreated.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void search(String text) {
        super.search(text);
        if (viewModel != null) {
            currentText = text;
            // Ids from an earlier search are dropped before paging restarts. Any older chain still
            // running is stopped by its own text check.
            groupIds.clear();
            getFriend(text, 0);
        }
    }

    /**
     * Collects every group conversation id, ten per page, with each page starting at the sent time
     * of the previous page's last conversation. An empty page, or a failed one, moves on to
     * getDataList with the ids gathered so far, so 25 group conversations take pages of 10, 10, 5
     * and then an empty one: four calls.
     */
    public void getFriend(String text, long time) {
        Conversation.ConversationType[] mConversationsTypes = null;
        mConversationsTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.GROUP
        };
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A page that arrives after a newer search started ends this chain without adding
                // ids or fetching further pages.
                if (!TextUtils.equals(text, currentText)) {
                    return;
                }
                if (conversations != null && conversations.size() > 0) {
                    for (int i = 0; i < conversations.size(); i++) {
                        // Only group conversations contribute ids, even though the request already
                        // asks for groups alone.
                        if (conversations.get(i).getConversationType() == Conversation.ConversationType.GROUP) {
                            groupIds.add(conversations.get(i).getTargetId().toString());
                        }
                    }
                    // fetch the next page, starting after the last conversation of this one
                    getFriend(text, conversations.get(conversations.size() - 1).getSentTime());
                } else {
                    getDataList(text);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed page still runs the book lookup with the ids collected so far, but only
                // for the current search.
                if (TextUtils.equals(text, currentText)) {
                    getDataList(text);
                }
            }
        }, time, 10, mConversationsTypes);
    }

    /**
     * Linear scan that returns true at the first equal id. An empty id list always yields false,
     * so no group-info request is made.
     */
    public boolean hasGroupIds(String imId) {
        boolean isMe = false;
        for (int i = 0; i < groupIds.size(); i++) {
            if (groupIds.get(i).equals(imId)) {
                isMe = true;
                break;
            }
        }
        return isMe;
    }

    public void getDataList(String text) {
        // A detached fragment has no activity for the preferences lookup or the request context,
        // so nothing is sent.
        if (getActivity() == null){
            return;
        }
        HttpParams params = new HttpParams();
        // A missing uid is sent as an empty string rather than omitted.
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        params.put("ownGroup", "1");
        params.put("ownCustomer", "1");
        final String realUrl = new HttpManageApi().bookListUrl;
        // The later observeOn wins, so the observer below runs on the main thread. The subscribe
        // hook does nothing.
        HttpManagerService.request(getActivity(), HttpMethod.POST, realUrl, BookListBean.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<BookListBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BookListBean bookListBean) {
                        // Stale responses are ignored so an older search cannot start group
                        // requests.
                        if (!TextUtils.equals(text, currentText)) {
                            return;
                        }
                        if (bookListBean.getCode() == 0){
                            if (bookListBean.getData().size() > 0){
                                friendShipInfos.clear();
                                for (int i = 0; i < bookListBean.getData().size(); i++) {
                                    List<BookListBean.DataBean.BookChildListBean> bookList = bookListBean.getData().get(i).getBookList();
                                    for (int j = 0; j < bookList.size(); j++) {
                                        // A request is sent only for entries flagged as groups
                                        // that also appear among the local group conversations.
                                        if (bookList.get(j).getIsGroup() == 1){
                                            if (hasGroupIds(bookList.get(j).getImIdentifier())){
                                                // This loop runs on the main thread, and group-info
                                                // results are also delivered there. So every clear
                                                // happens before any result is handled, and results
                                                // from this pass accumulate rather than wipe each
                                                // other.
                                                searchGroupMembers.clear();
                                                getData(bookList.get(j),text);
                                            }

                                        }
                                    }
                                }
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

    public void getData(BookListBean.DataBean.BookChildListBean bean,String text) {
        if (getActivity() == null){
            return;
        }
        //请求网络
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        // Asks the server for one group's details, including its member list.
        params.put("groupIdentifier", "" + bean.getImIdentifier());
        final String realUrl = new HttpManageApi().mgroupInfoUrl;
        // The request is subscribed on the io scheduler, and its results are observed on the main
        // thread.
        HttpManagerService.request(getActivity(), HttpMethod.POST, realUrl, GroupInfoBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                //订阅结果在主线程展示
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<GroupInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(GroupInfoBean groupInfoBean) {
                        // Results for an outdated search text are discarded.
                        if (!TextUtils.equals(text, currentText)) {
                            return;
                        }
                        if (groupInfoBean.getCode() == 0){
                            // A group with a null or empty member list adds no result, even if its
                            // own name would match.
                            if (groupInfoBean.getData().getMemberList() != null && groupInfoBean.getData().getMemberList().size() > 0) {
                                String name = "";
                                List<GroupInfoBean.DataBean.MemberListBean> memberListBeans = new ArrayList<>();
                                memberListBeans = groupInfoBean.getData().getMemberList();
                                if (memberListBeans != null && memberListBeans.size() > 0) {
                                    // Members are checked in order, and the first match wins. For
                                    // text "nn" with members "Lee", "Anna" and "Jenn", name
                                    // becomes "Anna".
                                    for (int i = 0; i < memberListBeans.size(); i++) {
                                        String nameMember = memberListBeans.get(i).getName();
                                        if (!TextUtils.isEmpty(nameMember)) {
                                            SearchUtils.Range ranges = SearchUtils.rangeOfKeyword(nameMember.toString(), text);
                                            // A member matches by a literal substring or by any
                                            // range SearchUtils.rangeOfKeyword finds.
                                            if (nameMember.contains(text) || ranges != null){
                                                name = nameMember;
                                                memberListBeans.get(i).getImIdentifier();
                                                break;
                                            }
                                        }
                                    }
                                }

                                // A locally stored name for this group replaces the server name
                                // before the name match and the entity are built. So matching and
                                // display both use it.
                                if (App.mapName.get(bean.getImIdentifier()) != null && !"".equals(App.mapName.get(bean.getImIdentifier()))) {
                                    bean.setName(App.mapName.get(bean.getImIdentifier()));
                                }
                                // A member match shows the group with that member's name as
                                // nickname. memberId holds the group id, not the member's.
                                if (!TextUtils.isEmpty(name)){
                                    SearchGroupMember searchGroupMember = new SearchGroupMember();
                                    searchGroupMember.setMemberId(bean.getImIdentifier());
                                    searchGroupMember.setNickName(name);
                                    GroupEntity groupEntity = new GroupEntity();
                                    groupEntity.setId(bean.getImIdentifier());
                                    groupEntity.setName(bean.getName());
                                    // Counts all members of the group, not only matching ones.
                                    groupEntity.setMemberCount(memberListBeans.size());
                                    groupEntity.setPortraitUri(bean.getHeadPic());
                                    groupEntity.setOrderSpelling(CharacterParser.getInstance().getSelling(bean.getName()));
                                    groupEntity.setNameSpelling(SearchUtils.fullSearchableString(bean.getName()));
                                    groupEntity.setNameSpellingInitial(SearchUtils.initialSearchableString(bean.getName()));
                                    searchGroupMember.setGroupEntity(groupEntity);
                                    searchGroupMembers.add(searchGroupMember);
                                    // Each successful match refreshes the view with the full
                                    // accumulated list, so results appear group by group as
                                    // responses arrive.
                                    viewModel.searchGroup2(text);
                                    updateData(viewModel.convertGroupSearch(searchGroupMembers));
                                }else {
                                    // With no matching member, the group is listed only if its own
                                    // name matches.
                                    if (!TextUtils.isEmpty(bean.getName())){
                                        SearchUtils.Range ranges = SearchUtils.rangeOfKeyword(bean.getName().toString(), text);
                                        if (bean.getName().contains(text) || ranges != null){
                                            SearchGroupMember searchGroupMember = new SearchGroupMember();
                                            searchGroupMember.setMemberId(bean.getImIdentifier());
                                            // An empty nickname marks a match on the group name
                                            // rather than on a member.
                                            searchGroupMember.setNickName("");
                                            GroupEntity groupEntity = new GroupEntity();
                                            groupEntity.setId(bean.getImIdentifier());
                                            groupEntity.setName(bean.getName());
                                            groupEntity.setMemberCount(memberListBeans.size());
                                            groupEntity.setPortraitUri(bean.getHeadPic());
                                            groupEntity.setOrderSpelling(CharacterParser.getInstance().getSelling(bean.getName()));
                                            groupEntity.setNameSpelling(SearchUtils.fullSearchableString(bean.getName()));
                                            groupEntity.setNameSpellingInitial(SearchUtils.initialSearchableString(bean.getName()));
                                            searchGroupMember.setGroupEntity(groupEntity);
                                            searchGroupMembers.add(searchGroupMember);
                                            viewModel.searchGroup2(text);
                                            updateData(viewModel.convertGroupSearch(searchGroupMembers));

                                        }
                                    }
                                }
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
}
