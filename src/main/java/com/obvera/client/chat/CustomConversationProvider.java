/*
 * Customises each row of the IMKit conversation list. For group and private chats it reads a JSON
 * extra stored on the cached group or user info, then shows or hides a star marker and a VIP badge
 * and picks the title. The chosen remark is recorded per target id in App.mapName. getDataList is
 * a separate path: it asks the app's server for one user's info and applies the same fields. It
 * also records star and VIP flags in App.mapStar and App.mapVip and pins VIP conversations through
 * setConversationToTop.
 */
package com.obvera.client.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.bean.UserInfoBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

public class CustomConversationProvider extends BaseConversationProvider {
    @Override
    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position,
                               List<BaseUiConversation> uiConversations, IViewProviderListener<BaseUiConversation> listener) {
         // The base binding runs first so the visibility and title set below override anything it
         // put on the same views.
         super.bindViewHolder(holder, uiConversation, position, uiConversations, listener);
        String pageCode = App.mlifecycle.activityName;//页面统计
         Conversation mCore = uiConversation.mCore;

           // Conversation types other than group and private keep only the base binding.
           if (mCore.getConversationType()== Conversation.ConversationType.GROUP){

               try {
                   // Any failure in this block goes to the catch branch, which hides both markers
                   // and falls back to the conversation's own title. Examples are no cached group
                   // info (null) or an extra that is not a valid JSON object.
                   Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo((mCore.getTargetId()));
                   String extra=groupInfo.getExtra();
                   JSONObject jsonObject=new JSONObject(extra);
                   //是否星标
                   String isStar = jsonObject.optString("isStar");

                   // Both branches set visibility because row views are reused for other
                   // conversations, so a marker left visible would otherwise carry over.
                   if ("1".equals(isStar)){
                       holder.getView(R.id.rc_conversation_asterisk).setVisibility(View.VISIBLE);
                   }else {
                       holder.getView(R.id.rc_conversation_asterisk).setVisibility(View.GONE);
                   }
                   //是否vip
                   String isVip = jsonObject.optString("isVip");

                   if ("1".equals(isVip)){
                       holder.getView(R.id.imvip).setVisibility(View.VISIBLE);
                   }else {
                       holder.getView(R.id.imvip).setVisibility(View.GONE);
                   }
                   // A non-empty remark replaces the group name as the title and is stored in
                   // App.mapName. For example, the extra {"remark":"Team A"} shows "Team A". With
                   // no remark, an empty string is stored there and the group name is shown.
                   String remark = jsonObject.optString("remark");
                   if (!"".equals(remark)){
                       App.mapName.put(mCore.getTargetId(),remark+"");
                       ((TextView) holder.getView(R.id.rc_conversation_title)).setText(remark+"");
                   }else {
                       App.mapName.put(mCore.getTargetId(),"");
                       ((TextView) holder.getView(R.id.rc_conversation_title)).setText(groupInfo.getName());
                   }

               }catch (Exception e){
                   e.printStackTrace();
                   // Clearing the App.mapName entry and hiding both markers leaves the row neutral
                   // rather than showing values from an earlier binding.
                   App.mapName.put(mCore.getTargetId(),"");
                   holder.getView(R.id.rc_conversation_asterisk).setVisibility(View.GONE);
                   holder.getView(R.id.imvip).setVisibility(View.GONE);
                   ((TextView) holder.getView(R.id.rc_conversation_title)).setText(mCore.getConversationTitle());

               }
           }else if (mCore.getConversationType()== Conversation.ConversationType.PRIVATE){

               // Same handling as the group branch, but the extra and the fallback name come from
               // the cached user info of the peer.
               try {
                       UserInfo groupInfo = RongUserInfoManager.getInstance().getUserInfo((mCore.getTargetId()));
                       String extra=groupInfo.getExtra();
                       JSONObject jsonObject=new JSONObject(extra);
                       //是否星标
                   String isStar = jsonObject.optString("isStar");

                       if ("1".equals(isStar)){
                           holder.getView(R.id.rc_conversation_asterisk).setVisibility(View.VISIBLE);
                       }else {
                           holder.getView(R.id.rc_conversation_asterisk).setVisibility(View.GONE);
                       }
                   //是否vip
                   String isVip = jsonObject.optString("isVip");

                   if ("1".equals(isVip)){
                       holder.getView(R.id.imvip).setVisibility(View.VISIBLE);
                   }else {
                       holder.getView(R.id.imvip).setVisibility(View.GONE);
                   }
                       String remark = jsonObject.optString("remark");
                       if (!"".equals(remark)){
                           App.mapName.put(mCore.getTargetId(),remark+"");
                           ((TextView) holder.getView(R.id.rc_conversation_title)).setText(remark+"");
                       }else {
                           App.mapName.put(mCore.getTargetId(),"");
                           ((TextView) holder.getView(R.id.rc_conversation_title)).setText(groupInfo.getName());
                       }

               }catch (Exception e){
                   e.printStackTrace();
                   App.mapName.put(mCore.getTargetId(),"");
                   holder.getView(R.id.rc_conversation_asterisk).setVisibility(View.GONE);
                   holder.getView(R.id.imvip).setVisibility(View.GONE);
                   ((TextView) holder.getView(R.id.rc_conversation_title)).setText(mCore.getConversationTitle());
               }
           }

    }
    /**
     * Posts the stored uid and the conversation's target id to the getUserInfo endpoint. On the
     * main thread it applies the first returned user to the given row holder. Network errors are
     * ignored, and exceptions while applying the response are only printed, so the row stays as it
     * was.
     */
    public void getDataList(Conversation conversation, int i, final ViewHolder holder) {
        HttpParams params = new HttpParams();
        // Prefixing "" turns whatever SPUtils returns into a string, so with the "" default an
        // absent uid is sent as an empty string.
        params.put("uid", "" + SPUtils.get(App.instance, "uid", ""));
        params.put("imIdentifierStr", "" + conversation.getTargetId());
        Observable<UserInfoBean> mObservable = HttpManagerService.request(App.instance, HttpMethod.POST, new HttpManageApi().getUserInfo, UserInfoBean.class, params);
        mObservable
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(UserInfoBean registerBean) {
                        try {

                            // App.imId is cleared on every response, before the code check.
                            App.imId = "";
                            // Only code 0 with at least one user changes anything; other codes or
                            // an empty or null user list leave the row untouched.
                            if (registerBean.getCode() == 0) {
                                if (registerBean.getData().getUserList()!=null&&registerBean.getData().getUserList().size()>0) {
                                     // Prefixing "" turns a null isStar, isVip or name into the
                                     // text "null", which counts as neither starred nor VIP. A
                                     // null remark is mapped to "" instead, so the title falls
                                     // back to the name.
                                     String isStar = "" + registerBean.getData().getUserList().get(0).getIsStar();
                                     String remark = registerBean.getData().getUserList().get(0).getRemark() == null ? "" : registerBean.getData().getUserList().get(0).getRemark();
                                     String isVip = "" + registerBean.getData().getUserList().get(0).getIsVip();
                                     String name = "" + registerBean.getData().getUserList().get(0).getName();
                                    if (isVip.equals("1")){
                                        holder.getView(R.id.imvip).setVisibility(View.VISIBLE);
                                        // A VIP conversation that is not yet pinned gets pinned;
                                        // non-VIP conversations are not unpinned here.
                                        if (!conversation.isTop()) {
                                            setConversationToTop(conversation.getConversationType(), conversation.getTargetId(),true);
                                        }
                                        App.mapVip.put(conversation.getTargetId(),"1");
                                    }else {
                                        holder.getView(R.id.imvip).setVisibility(View.GONE);
                                        App.mapVip.put(conversation.getTargetId(),"0");
                                    }
                                     if (isStar.equals("1")){
                                        holder.getView(R.id.rc_conversation_asterisk).setVisibility(View.VISIBLE);
                                        App.mapStar.put(conversation.getTargetId(),"1");
                                    }else {
                                        holder.getView(R.id.rc_conversation_asterisk).setVisibility(View.GONE);
                                         App.mapStar.put(conversation.getTargetId(),"0");
                                    }

                                    // The remark wins over the server name for the title. For
                                    // example, remark "" with name "Clinic A" stores "" in
                                    // App.mapName and shows "Clinic A".
                                    if (!TextUtils.isEmpty(remark)) {
                                        App.mapName.put(conversation.getTargetId(),remark);
                                        ((TextView) holder.getView(R.id.rc_conversation_title)).setText(remark+"");
                                    }else {
                                        App.mapName.put(conversation.getTargetId(),"");
                                        ((TextView) holder.getView(R.id.rc_conversation_title)).setText(name+"");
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
    /**
     * Asks the IM client to pin or unpin the conversation; both callbacks are empty, so success
     * and failure have no visible effect here.
     */
    public void setConversationToTop(Conversation.ConversationType conversationType, String targetId, boolean isTop) {

        RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }
}
