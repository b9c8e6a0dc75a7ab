/*
 * Searches the user's friends, keeping only contacts that also have a private conversation. A
 * search clears the collected ids, records its keyword as currentKey and pages through private
 * conversations with getFriend, gathering target ids. When paging ends, getDataList posts to the
 * contact-list endpoint and filters the returned contacts by those ids and the keyword. privateIds
 * and friendShipInfos are shared by all calls, so each asynchronous callback compares its own
 * keyword with currentKey and drops its result once a newer search has started. Matching contacts
 * become FriendShipInfo objects, which the view model converts and updateData displays.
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
import com.obvera.client.chat.bean.SearchModel;
import com.obvera.client.chat.fragment.SearchBaseFragment;
import com.obvera.client.chat.search.data.FriendDetailInfo;
import com.obvera.client.chat.search.data.FriendShipInfo;
import com.obvera.client.chat.search.data.OnContactItemClickListener;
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

/**
 * 展现好友的Fragment
 */
public class SearchFriendFragment extends SearchBaseFragment {

    /**
     * Rebuilt on each successful contact-list response, and emptied on a request error.
     */
    private List<FriendShipInfo> friendShipInfos=new ArrayList<>();
    private List<SearchGroupMember> searchGroupMembers=new ArrayList<>();
    /**
     * Target ids of private conversations gathered by getFriend for the current keyword, then read
     * by hasPrivateIds.
     */
    private List<String> privateIds=new ArrayList<>();
    /**
     * The keyword of the newest search, which callbacks use to recognise their results as
     * outdated.
     */
    private String currentKey;

    public void init(OnContactItemClickListener onContactItemClickListener) {
        // Only the contact click listener is registered; the other listener slots are passed as
        // null.
        init(null, null, null, onContactItemClickListener, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The view's lifecycle owner stops updates once the view is destroyed, even if the
        // fragment instance lives on in the back stack.
        viewModel.getSearchFriend().observe(getViewLifecycleOwner(), new Observer<List<SearchModel>>() {
            @Override
            public void onChanged(List<SearchModel> friends) {
                updateData(friends);
            }
        });
        // Runs a search given before the view existed, now that the view and the observer are in
        // place.
        if (!TextUtils.isEmpty(initSearch)) {
            this.search(initSearch);
        }

        return view;
    }

    @Override
    public void search(String key) {
        super.search(key);
        // While viewModel is null, only the base search runs. The initial keyword is then searched
        // again from onCreateView.
        if (viewModel != null) {
                    // Ids are cleared before the new key is recorded, so ids from an earlier
                    // keyword never mix into this search.
                    privateIds.clear();
                    currentKey = key;
                    // A time of 0 requests the first page.
                    getFriend(key, 0);
        }
    }


    // Pages through private conversations collecting their target ids, then loads the contact list
    public void getFriend(final String search ,long time) {
        Conversation.ConversationType[] conversationTypes={Conversation.ConversationType.PRIVATE};
        // Conversations are fetched in pages of 10. Each following page starts at the sentTime of
        // the last conversation in the previous page. A null or empty page ends the paging and
        // triggers the contact-list request. On error the paging stops, and the list is loaded
        // with the ids gathered so far.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (!TextUtils.equals(search, currentKey)) {
                    return;
                }
                if (null != conversations && conversations.size() > 0) {
                    for (int i=0;i<conversations.size();i++){
                       if(conversations.get(i).getConversationType()== Conversation.ConversationType.PRIVATE){
                           privateIds.add(conversations.get(i).getTargetId().toString());
                       }
                    }
                    // The next page starts at the last conversation's sentTime. For example, a
                    // page whose last entry has sentTime T leads to getFriend(search, T).
                    getFriend(search,conversations.get(conversations.size() - 1).getSentTime());
                } else {
                    getDataList(search);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (TextUtils.equals(search, currentKey)) {
                    getDataList(search);
                }
            }
        }, time, 10, conversationTypes);

    }

    /**
     * Linear scan over privateIds, run once for each contact in the response.
     */
    public boolean  hasPrivateIds(String id){
        for(int i=0;i<privateIds.size();i++){
                if(privateIds.get(i).equals(id)){
                    return true;
                }
        }
        return false;
    }

    public void getDataList(final String search) {
        // A detached fragment has no activity for the preferences or the request, so nothing is
        // sent.
        if (getActivity() == null) return;
        HttpParams params = new HttpParams();
        // The uid comes from shared preferences and defaults to "".
        params.put("uid", SPUtils.get(getActivity(), "uid", "") + "", new boolean[0]);
        params.put("ownGroup", "1", new boolean[0]);
        params.put("ownCustomer", "1", new boolean[0]);
        // The response is delivered on the main thread, because onNext and onError update the list
        // and the view.
        HttpManagerService.request(getActivity(), HttpMethod.POST,
                new HttpManageApi().bookListUrl, BookListBean.class, params)
                .observeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<BookListBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BookListBean bookListBean) {
                if (!TextUtils.equals(search, currentKey)) {
                    return;
                }
                // Only a zero code with non-empty data rebuilds the list. Any other successful
                // response leaves the previous results shown.
                if (bookListBean.getCode() == 0 && bookListBean.getData().size() > 0) {
                    friendShipInfos.clear();
                    for (int i = 0; i < bookListBean.getData().size(); i++) {
                        List<BookListBean.DataBean.BookChildListBean>  bookChildListBeanList=bookListBean.getData().get(i).getBookList();
                        for (int j=0;j<bookChildListBeanList.size();j++){

                            // Group entries are skipped, since only people are listed.
                            if(bookChildListBeanList.get(j).getIsGroup()==1){
                                continue;
                            }
                            // Contacts without a private conversation collected by getFriend are
                            // left out.
                            if(!hasPrivateIds(bookChildListBeanList.get(j).getImIdentifier())){
                                continue;
                            }
                            // A non-empty name stored in App.mapName for this identifier replaces
                            // the name from the response before matching.
                            if(App.mapName.get(bookChildListBeanList.get(j).getImIdentifier())!=null && !"".equals(App.mapName.get(bookChildListBeanList.get(j).getImIdentifier()))){
                                bookChildListBeanList.get(j).setName(App.mapName.get(bookChildListBeanList.get(j).getImIdentifier()));
                            }

                            // Entries still without a name after that override cannot be matched
                            // or displayed, so they are skipped.
                            if(TextUtils.isEmpty(bookChildListBeanList.get(j).getName())){
                                continue;
                            }

                            SearchUtils.Range range = SearchUtils.rangeOfKeyword(bookChildListBeanList.get(j).getName().toString(), search);
                            SearchUtils.Range rangesfzh = SearchUtils.rangeOfKeyword(bookChildListBeanList.get(j).getArchivesId().toString(), search);
                            SearchUtils.Range rangerange = SearchUtils.rangeOfKeyword(bookChildListBeanList.get(j).getCardNumber().toString(), search);
                            // A contact is kept when the keyword occurs in its name, archives id
                            // or card number, or when any of the three SearchUtils ranges is
                            // non-null. For example, the keyword "Ming" keeps a contact named "Li
                            // Ming" through the name check alone.
                            if(bookChildListBeanList.get(j).getName().contains(search) ||
                                    bookChildListBeanList.get(j).getName().indexOf(search) != -1 ||
                                    bookChildListBeanList.get(j).getArchivesId().contains(search) ||
                                    bookChildListBeanList.get(j).getArchivesId().indexOf(search) != -1 ||
                                    bookChildListBeanList.get(j).getCardNumber().contains(search) ||
                                    bookChildListBeanList.get(j).getCardNumber().indexOf(search) != -1 ||
                                    range != null || rangesfzh != null || rangerange != null) {
                                FriendShipInfo friendShipInfo = new FriendShipInfo();
                                // An empty display name makes the activity's click handler use the
                                // nickname set below as the chat title.
                                friendShipInfo.setDisplayName("");
                                friendShipInfo.setDisPlayNameSpelling("");
                                friendShipInfo.setMessage("");
                                friendShipInfo.setStatus(0);
                                friendShipInfo.setUpdatedAt(new Date());
                                FriendDetailInfo person = new FriendDetailInfo();
                                person.setId(bookChildListBeanList.get(j).getImIdentifier());
                                person.setNickname(bookChildListBeanList.get(j).getName());
                                person.setPortraitUri(bookChildListBeanList.get(j).getHeadPic());
                                // Both spellings are derived from the same name: one from
                                // CharacterParser and one from SearchUtils.fullSearchableString.
                                person.setOrderSpelling(CharacterParser.getInstance().getSelling(bookChildListBeanList.get(j).getName()));
                                person.setNameSpelling(SearchUtils.fullSearchableString(bookChildListBeanList.get(j).getName()));
                                friendShipInfo.setUser(person);
                                friendShipInfos.add(friendShipInfo);
                            }
                        }
                    }
                    // searchFriend2 is called with the keyword before the collected list is
                    // converted and shown directly through updateData.
                    viewModel.searchFriend2(search);
                    List<SearchModel> dataS = viewModel.convertFriend(friendShipInfos);
                    updateData(dataS);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!TextUtils.equals(search, currentKey)) {
                    return;
                }
                // A failed request for the current keyword shows an empty list rather than the
                // previous results.
                friendShipInfos.clear();
                updateData(viewModel.convertFriend(friendShipInfos));
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
