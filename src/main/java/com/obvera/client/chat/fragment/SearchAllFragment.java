/*
 * Runs the "search all" tab of chat search. search first pages through local private and group
 * conversations to gather their target ids. It then requests the contact book and keeps only
 * entries that have a conversation and match the keyword. Private matches are sent to the view
 * model together. Each matching group triggers a group-info request, and its member or group-name
 * match is added to the view model's group results. currentKeyword is shared state: every
 * asynchronous callback compares its own keyword with it and drops results from an older search.
 */
package com.obvera.client.chat.fragment;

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
import com.obvera.client.chat.search.data.FriendDetailInfo;
import com.obvera.client.chat.search.data.FriendShipInfo;
import com.obvera.client.chat.search.data.GroupEntity;
import com.obvera.client.chat.search.data.SearchGroupMember;
import com.obvera.client.chat.search.widget.SearchUtils;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.utils.CharacterParser;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchAllFragment extends SearchBaseFragment {
    private static final String TAG = "SearchAllFragment";
    /**
     * Rebuilt from scratch on each accepted contact-book response, then handed to
     * viewModel.searchFriend.
     */
    private List<FriendShipInfo> friendShipInfos = new ArrayList<>();
    /**
     * Cleared in getDataList just before each group-info request is issued. Each matching getData
     * response then appends to it and sends the whole list to viewModel.searchGroup.
     */
    private List<SearchGroupMember> searchGroupMembers = new ArrayList<>();
    /**
     * Target ids of private conversations found while paging. getDataList keeps only contact
     * entries whose identifier appears here.
     */
    private List<String> privateIds = new ArrayList<>();
    /**
     * Target ids of group conversations found while paging. A group entry is only looked up when
     * its identifier appears here.
     */
    private List<String> groupIds = new ArrayList<>();
    /**
     * Keyword of the most recent search. The conversation, contact-book and group callbacks return
     * early when their keyword differs from it.
     */
    private String currentKeyword;


    /**
     * Registers the observer before running initSearch, so results from that first search reach
     * updateData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        viewModel.getSearchAll().observe(getViewLifecycleOwner(), new Observer<List<SearchModel>>() {
            @Override
            public void onChanged( List<SearchModel> list) {
                updateData(list);
            }
        });

        if (!TextUtils.isEmpty(initSearch)) {
            search(initSearch);
        }
        return view;
    }

    /**
     * Sets currentKeyword and clears both id lists before paging starts at sendTime 0. Stale
     * callbacks are then rejected, and ids from an earlier search are not reused.
     */
    @Override
    public void search(String str) {
        super.search(str);

        if (viewModel != null) {
            viewModel.searchAll(str);
            currentKeyword = str;
            privateIds.clear();
            groupIds.clear();
            getFriend(str, 0);
        }

    }


    /**
     * Pages through private and group conversations ten at a time, with sendTime 0 for the first
     * page. Each page resumes from the sent time of its last conversation. An empty page ends
     * paging and starts the contact-list request. On error, paging stops and the request starts
     * with the ids gathered so far.
     */
    public void getFriend(String keyWord, long sendTime) {
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,Conversation.ConversationType.GROUP};
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A stale page returns without requesting another, so the old search's paging
                // chain ends here.
                if (!TextUtils.equals(keyWord, currentKeyword)) {
                    return;
                }
                if (conversations != null && conversations.size() > 0) {
                    for (int i = 0; i < conversations.size(); i++) {
                        // Only PRIVATE and GROUP types are requested, so every non-private
                        // conversation is treated as a group.
                        if(conversations.get(i).getConversationType() ==Conversation.ConversationType.PRIVATE){
                            privateIds.add(conversations.get(i).getTargetId().toString());
                        }else {
                            groupIds.add(conversations.get(i).getTargetId().toString());
                        }
                    }
                    // load the next page, starting after the last conversation's sent time
                    getFriend(keyWord, conversations.get(conversations.size() - 1).getSentTime());
                }else {
                    getDataList(keyWord);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (TextUtils.equals(keyWord, currentKeyword)) {
                    getDataList(keyWord);
                }
            }
        }, sendTime, 10, conversationTypes);
    }

    /**
     * Linear scan with equals. Duplicate ids in the list do not change the result.
     */
    public boolean hasPrivateIds(String ids) {
        boolean bh = false;
        for (int i = 0; i < privateIds.size(); i++) {
            if (privateIds.get(i).equals(ids)) {
                bh = true;
                break;
            }
        }
        return bh;
    }

    /**
     * Same linear scan as hasPrivateIds, over the group ids.
     */
    public boolean hasGroupIds(String ids) {
        boolean bh = false;
        for (int i = 0; i < groupIds.size(); i++) {
            if (groupIds.get(i).equals(ids)) {
                bh = true;
                break;
            }
        }
        return bh;
    }


    /**
     * Does nothing once the fragment has no activity. The stored uid defaults to an empty string,
     * and ownGroup and ownCustomer are both sent as "1".
     */
    public void getDataList( String str){
        if (getActivity()==null){
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid",""+ SPUtils.get(getActivity(),"uid",""));
        httpParams.put("ownGroup","1");
        httpParams.put("ownCustomer","1");
        // The last observeOn is the main thread, so onNext runs there and can touch the view model
        // directly.
        HttpManagerService.request(getActivity(), HttpMethod.POST, new HttpManageApi().bookListUrl, BookListBean.class, httpParams)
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

                    }

                    @Override
                    public void onNext(BookListBean bookListBean) {
                        if (!TextUtils.equals(str, currentKeyword)) {
                            return;
                        }
                        // Only code 0 with a non-empty data list is processed. Otherwise
                        // friendShipInfos and the view model are left as they were.
                        if (bookListBean.getCode() == 0 && bookListBean.getData().size() > 0) {
                            friendShipInfos.clear();
                            for(int i = 0;i<bookListBean.getData().size();i++){
                                // Each data entry holds a nested book list. Group entries with an
                                // existing conversation go to getData. Private ones are matched
                                // here.
                                List<BookListBean.DataBean.BookChildListBean> bookChildListBean =  bookListBean.getData().get(i).getBookList();
                                for(int j = 0;j< bookChildListBean.size();j++){
                                    if(bookChildListBean.get(j).getIsGroup() == 1){
                                        if(hasGroupIds(bookChildListBean.get(j).getImIdentifier())) {
                                            searchGroupMembers.clear();
                                            getData(bookChildListBean.get(j),str);
                                        }
                                    }else {
                                        if(hasPrivateIds(bookChildListBean.get(j).getImIdentifier())) {
                                            // A non-empty name from App.mapName replaces the
                                            // server name, and the keyword is then matched against
                                            // the replaced name.
                                            if (App.mapName.get(bookChildListBean.get(j).getImIdentifier()) != null && !"".equals(App.mapName.get(bookChildListBean.get(j).getImIdentifier()))) {
                                                bookChildListBean.get(j).setName(App.mapName.get(bookChildListBean.get(j).getImIdentifier()));
                                            }

                                            // Entries with an empty name are skipped, even if
                                            // their archives id or card number would match.
                                            if (!TextUtils.isEmpty(bookChildListBean.get(j).getName().toString())) {
                                                SearchUtils.Range name = SearchUtils.rangeOfKeyword(bookChildListBean.get(j).getName().toString(), str);
                                                SearchUtils.Range archivesId = SearchUtils.rangeOfKeyword(bookChildListBean.get(j).getArchivesId().toString(), str);
                                                SearchUtils.Range cardNumber = SearchUtils.rangeOfKeyword(bookChildListBean.get(j).getCardNumber().toString(), str);

                                                // Matches when the name, archives id or card number
                                                // contains the keyword, or when rangeOfKeyword
                                                // returns a range for any of them. For example, name
                                                // "Li Ming" with keyword "Ming" matches through
                                                // contains.
                                                if (bookChildListBean.get(j).getName().contains(str) || bookChildListBean.get(j).getName().indexOf(str) != -1 || bookChildListBean.get(j).getArchivesId().contains(str) || bookChildListBean.get(j).getArchivesId().indexOf(str) != -1 || bookChildListBean.get(j).getCardNumber().contains(str) || bookChildListBean.get(j).getCardNumber().indexOf(str) != -1 || null != name || null != archivesId || null != cardNumber) {
                                                    // The friendship wrapper gets empty display fields
                                                    // and status 0. Identity, name, portrait and
                                                    // spellings go into the nested detail object.
                                                    FriendShipInfo friendShipInfo = new FriendShipInfo();
                                                    friendShipInfo.setDisplayName("");
                                                    friendShipInfo.setDisPlayNameSpelling("");
                                                    friendShipInfo.setMessage("");
                                                    friendShipInfo.setStatus(0);
                                                    friendShipInfo.setUpdatedAt(new Date());
                                                    FriendDetailInfo friendDetailInfo = new FriendDetailInfo();
                                                    friendDetailInfo.setId(bookChildListBean.get(j).getImIdentifier());
                                                    friendDetailInfo.setNickname(bookChildListBean.get(j).getName());
                                                    friendDetailInfo.setPortraitUri(bookChildListBean.get(j).getHeadPic());
                                                    friendDetailInfo.setOrderSpelling(CharacterParser.getInstance().getSelling(bookChildListBean.get(j).getName()));
                                                    friendDetailInfo.setNameSpelling(SearchUtils.fullSearchableString(bookChildListBean.get(j).getName()));

                                                    friendShipInfo.setUser(friendDetailInfo);
                                                    friendShipInfos.add(friendShipInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Called once after the whole book is scanned, even when nothing
                            // matched, so the friend results for this keyword are replaced with an
                            // empty list.
                            viewModel.searchFriend(friendShipInfos, str);
                        }
                    }

                    // Request errors are ignored, so no friend or group results are pushed for
                    // this search.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Fetches one group's info for the given book entry. It reports the group either through the
     * first member whose name matches the keyword, or failing that through the group's own name.
     */
    public void getData( BookListBean.DataBean.BookChildListBean childListBean, String keyword) {
        if (getActivity()==null){
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", "" + SPUtils.get(getActivity(), "uid", ""));
        httpParams.put("groupIdentifier", "" + childListBean.getImIdentifier());
        // The request is subscribed on the io scheduler, and results are observed on the main
        // thread.
        HttpManagerService.request(getActivity(), HttpMethod.POST,
                new HttpManageApi().mgroupInfoUrl, GroupInfoBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<GroupInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GroupInfoBean groupInfoBean) {
                        if (!TextUtils.equals(keyword, currentKeyword)) {
                            return;
                        }
                        String name = "";
                        // Needs code 0 and a non-empty member list. Otherwise nothing is reported
                        // for this group.
                        if (groupInfoBean.getCode() == 0) {
                            if (groupInfoBean.getData().getMemberList() != null && groupInfoBean.getData().getMemberList().size() > 0) {
                                String friendId ="";
                                SearchUtils.Range n;
                                List<FriendShipInfo> aList = new ArrayList<>();
                                List<GroupInfoBean.DataBean.MemberListBean> bList
                                        = groupInfoBean.getData().getMemberList();
                                // find the first member whose name matches; name stays empty if none does
                                if (bList != null && bList.size() > 0) {
                                    for (int i = 0; i < bList.size(); i++) {
                                        name = bList.get(i).getName();
                                        if (!TextUtils.isEmpty(name)) {
                                             n = SearchUtils.rangeOfKeyword(name.toString(), keyword);

                                            if (name.contains(keyword) || null != n) {
                                                friendId =  bList.get(i).getImIdentifier();
                                                break;
                                            }
                                        }
                                        // Reset at the end of each non-matching pass, so a
                                        // member's name survives only when the loop breaks on a
                                        // match.
                                        name = "";
                                    }
                                }


                                // Applies the App.mapName override before building the entity, so
                                // the group name and spellings use that name.
                                if (App.mapName.get(childListBean.getImIdentifier()) != null && !"".equals(App.mapName.get(childListBean.getImIdentifier()))) {
                                    childListBean.setName(App.mapName.get(childListBean.getImIdentifier()));
                                }

                                // Member match: the member's name becomes the nickname, while
                                // memberId is set to the group's identifier.
                                if (!TextUtils.isEmpty(name)) {
                                    SearchGroupMember searchGroupMember = new SearchGroupMember();
                                    searchGroupMember.setMemberId(childListBean.getImIdentifier());
                                    searchGroupMember.setNickName(name);

                                    GroupEntity groupEntity = new GroupEntity();

                                    groupEntity.setId(childListBean.getImIdentifier());
                                    groupEntity.setName(childListBean.getName());
                                    // Member count is the size of the returned member list.
                                    groupEntity.setMemberCount(bList.size());
                                    groupEntity.setPortraitUri(childListBean.getHeadPic());
                                    groupEntity.setOrderSpelling(CharacterParser.getInstance().getSelling(childListBean.getName()));
                                    groupEntity.setNameSpelling(SearchUtils.fullSearchableString(childListBean.getName()));
                                    groupEntity.setNameSpellingInitial(SearchUtils.initialSearchableString(childListBean.getName()));

                                    searchGroupMember.setGroupEntity(groupEntity);
                                    searchGroupMembers.add(searchGroupMember);
                                    // Sends the whole accumulated list each time, not just this
                                    // group.
                                    viewModel.searchGroup(searchGroupMembers, keyword);
                                } else {
                                    // No member matched, so the group is reported only if its own
                                    // name contains the keyword or rangeOfKeyword finds it. The
                                    // nickname is then left empty.
                                    if (!TextUtils.isEmpty(childListBean.getName())) {
                                        n = SearchUtils.rangeOfKeyword(childListBean.getName().toString(), keyword);
                                        if (childListBean.getName().contains(keyword) || null != n) {
                                            SearchGroupMember searchGroupMember = new SearchGroupMember();
                                            searchGroupMember.setMemberId(childListBean.getImIdentifier());
                                            searchGroupMember.setNickName("");

                                            GroupEntity groupEntity = new GroupEntity();
                                            groupEntity.setId(childListBean.getImIdentifier());
                                            groupEntity.setName(childListBean.getName());
                                            groupEntity.setMemberCount(bList.size());
                                            groupEntity.setPortraitUri(childListBean.getHeadPic());
                                            groupEntity.setOrderSpelling(CharacterParser.getInstance().getSelling(childListBean.getName()));
                                            groupEntity.setNameSpelling(SearchUtils.fullSearchableString(childListBean.getName()));
                                            groupEntity.setNameSpellingInitial(SearchUtils.initialSearchableString(childListBean.getName()));

                                            searchGroupMember.setGroupEntity(groupEntity);
                                            searchGroupMembers.add(searchGroupMember);
                                            viewModel.searchGroup(searchGroupMembers, keyword);
                                        }
                                    }
                                }

                            }

                        }
                    }

                    // Failures are ignored, so this group simply does not appear in the results.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


}
