/*
 * Settings screen for the group chat whose id arrives in the "imIdentifier" extra. getData fetches
 * the group's details from the server and fills the member grid, name, notice, remark and message
 * count. Only after that does it wire the edit, star, quit and history-search handlers, each gated
 * by the server's changeGroup and quitGroup flags. The pin and do-not-disturb switches read and
 * write the IM client's conversation state directly, and a failed write reloads the switch.
 * Clearing and restoring history both go through clearConversationAndMessage; a restore then calls
 * getMessageData, which inserts each stored record locally as an outgoing or incoming message by
 * sender, while total (set by getData) gates the restore and an "onRefault" event reloads the
 * whole screen.
 */
package com.obvera.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.BookListBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.GroupInfoBean;
import com.obvera.client.bean.MsgChatBean;
import com.obvera.client.chat.activity.SearchHistoryMessageActivity;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ButtomModifyNotesPopwindow;
import com.obvera.client.popview.CententViewPopWindow;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.utils.AudioPlayerUtils;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.NestedGridView;
import com.obvera.client.widget.switchbutton.SwitchButton;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.common.FileUtils;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatManageActivity extends BaseActivity {
    /**
     * relView is the header row that onCreate pushes below the status bar; relgonggao is the
     * notice row container.
     */
    private RelativeLayout relView, relgonggao;
    /**
     * clearmessage opens the confirm-and-clear flow; zhiding and qunmingcheng are only looked up
     * in initView.
     */
    private RelativeLayout zhiding, clearmessage, qunmingcheng;

    /**
     * beizhuRel opens the remark editor, xingbiaorel holds the star switch and is shown only for
     * groups the user may quit, relhuanyuan starts a history restore, and seachdata opens message
     * search once getData has bound it.
     */
    private RelativeLayout beizhuRel, xingbiaorel, relhuanyuan, seachdata;
    /**
     * switcherxig mirrors the conversation's pinned state, nitifyig is checked when the
     * conversation is in do-not-disturb mode, and xingbiaoswitch holds the server-side star flag.
     */
    private SwitchButton switcherxig, nitifyig, xingbiaoswitch;
    /**
     * 置顶
     */
    private TextView zhidingTxt;
    /**
     * Labels filled by getData; groupname and qungonggao are also edited in place before putData
     * sends their text, and chatnum shows the server's message count.
     */
    private TextView groupname, beizhuName, qungonggao, chatnum, outgroup;
    /**
     * Grid of member avatars, rebuilt with a new adapter on each successful getData.
     */
    private NestedGridView gradimg;
    /**
     * Group id read from the launching intent; every IM call and server request on this screen
     * targets it.
     */
    private String imIdentifier;
    private AlertDialog mModifyDialog;
    private GlideImageView left_back;

    /**
     * relView is assigned in initView, so the margin code below depends on initView having run by
     * the time super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the status bar translucent, layout content can draw under it, which is why the
        // header is shifted down below.
        setStatusBarTranslucent(true);
        // The margin is applied only above KITKAT (API 20 and later); older devices keep the
        // layout as inflated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            // This copy constructor takes a plain ViewGroup.LayoutParams, so only width and height
            // carry over to the new params before the top margin is set.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    relView.getLayoutParams());
            // Top margin equals the status bar height, e.g. a 72 px status bar moves the header
            // down 72 px.
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_manage;
    }

    @Override
    public void initView() {
        // Media download directory, used later as the prefix for every file that getMessageData
        // decodes from base64.
        path = FileUtils.getMediaDownloadDir(mContext);
        // getExtras() must be non-null and hold "imIdentifier"; the value becomes the target id
        // for all later group operations.
        imIdentifier = getIntent().getExtras().getString("imIdentifier");
        xingbiaorel = (RelativeLayout) findViewById(R.id.xingbiaorel);
        xingbiaoswitch = (SwitchButton) findViewById(R.id.xingbiaoswitch);
        beizhuRel = (RelativeLayout) findViewById(R.id.beizhuRel);
        beizhuName = (TextView) findViewById(R.id.beizhuName);
        relhuanyuan = (RelativeLayout) findViewById(R.id.relhuanyuan);
        seachdata = (RelativeLayout) findViewById(R.id.seachdata);
        gradimg = (NestedGridView) findViewById(R.id.gradimg);
        relView = (RelativeLayout) findViewById(R.id.relView);
        groupname = (TextView) findViewById(R.id.groupname);
        qungonggao = (TextView) findViewById(R.id.qungonggao);
        qunmingcheng = (RelativeLayout) findViewById(R.id.qunmingcheng);
        chatnum = (TextView) findViewById(R.id.chatnum);
        outgroup = (TextView) findViewById(R.id.outgroup);

        relgonggao = (RelativeLayout) findViewById(R.id.relgonggao);
        switcherxig = (SwitchButton) findViewById(R.id.switcherxig);
        nitifyig = (SwitchButton) findViewById(R.id.nitifyig);
        zhiding = (RelativeLayout) findViewById(R.id.zhiding);
        zhidingTxt = (TextView) findViewById(R.id.zhidingTxt);
        clearmessage = (RelativeLayout) findViewById(R.id.clearmessage);
        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both reads are asynchronous; their callbacks set the pin and do-not-disturb switches
        // from the IM client's stored state.
        isTop(Conversation.ConversationType.GROUP, imIdentifier);
        isNotifiData(Conversation.ConversationType.GROUP, imIdentifier);

        // Toggling the pin switch writes the new value straight to the IM client; a failure toasts
        // and reloads the switch through isTop.
        switcherxig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setConversationToTop(Conversation.ConversationType.GROUP, imIdentifier, isChecked);
            }
        });
        // Checked means do-not-disturb; notifiData maps the checked state onto the IM client's
        // notification status.
        nitifyig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifiData(imIdentifier, Conversation.ConversationType.GROUP, isChecked);
            }
        });
        // Clearing asks for confirmation first, then runs clearConversationAndMessage with type 2,
        // which clears messages, removes the conversation and shows a success toast.
        clearmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComCenterPop mComCenterPop = new ComCenterPop(ChatManageActivity.this, "温馨提示", "确定清除当前会话及聊天记录", "确定", new ComCenterPop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        // Type 2 selects the clear-and-remove branch in
                        // clearConversationAndMessage.
                        clearConversationAndMessage(imIdentifier, Conversation.ConversationType.GROUP, 2);

                    }
                });
                // The confirm dialog is shown through XPopup with the custom ComCenterPop as
                // content.
                new XPopup.Builder(ChatManageActivity.this)
                        .asCustom(mComCenterPop)
                        .show();
            }
        });
        // Restore replaces the local history with records fetched from the server, after a
        // confirmation dialog.
        relhuanyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // total is a string copied from the server's message count; it stays "0" until
                // getData succeeds, so a restore is refused with a toast until then or when the
                // group has no stored messages.
                if (total.equals("0")) {
                    ToastUtil.toastShortMessage("聊天记录还原失败，您暂无聊天信息");
                } else {
                    // The confirm text warns that recent local history is cleared before the
                    // stored records are reinserted.
                    ComCenterPop mComCenterPop = new ComCenterPop(ChatManageActivity.this, "温馨提示", "点击还原聊天记录后，1小时内的聊天记录会被清空（但已经保存至数据库）。请尽量保持在1小时内没有聊天记录的情况下还原聊天记录。", "确定", new ComCenterPop.ComPopInterLisnter() {
                        @Override
                        public void mComPopInterLisnter() {
                            // Type 1 makes clearConversationAndMessage call getMessageData after
                            // the local messages are cleared, so reinserted records never mix with
                            // the old copies.
                            clearConversationAndMessage(imIdentifier, Conversation.ConversationType.GROUP, 1);

                        }
                    });
                    new XPopup.Builder(ChatManageActivity.this)
                            .asCustom(mComCenterPop)
                            .show();
                }


            }
        });


    }


    /**
     * 设置消息接受状态
     */
    public void notifiData(String imId, Conversation.ConversationType type, boolean isCheket) {
        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY. A failure shows a toast and
        // reloads the switch from the stored state.
        RongIM.getInstance().setConversationNotificationStatus(type, imId, isCheket ?
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB :
                        Conversation.ConversationNotificationStatus.NOTIFY,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                    // Success needs no UI change because the switch already shows the state the
                    // user chose.
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus
                                                  conversationNotificationStatus) {
                        //设置免打扰或者开启消息提醒成功。
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.toastShortMessage("设置失败");
                        // Rereading the stored status flips the switch back to what the IM client
                        // actually holds.
                        isNotifiData(type, imId);
                    }
                });
    }

    /**
     * Loads the do-not-disturb state into nitifyig; a failed read leaves the switch unchanged.
     */
    public void isNotifiData(Conversation.ConversationType type, String imId) {
        RongIM.getInstance().getConversationNotificationStatus(type, imId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                //开关打开代表会话为免打扰。
                if (conversationNotificationStatus != null) {
                    // NOTIFY and a null status both leave the switch unchecked; any other status
                    // checks it.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                        nitifyig.setChecked(false);
                    } else {
                        nitifyig.setChecked(true);
                    }
                } else {
                    nitifyig.setChecked(false);
                }

            }

            // Errors are ignored, so the switch keeps whatever state it already had.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                //获取会话消息提醒状态失败
            }
        });
    }


    /**
     * Writes the pin state straight to the IM client; a failure shows a toast and reloads the switch.
     */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean flag) {
        // The ResultCallback ignores the Boolean returned on success.
        RongIMClient.getInstance().setConversationToTop(type, targetId, flag, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.toastShortMessage("设置失败");
                // Reloading through isTop resets switcherxig to the pinned state the client still
                // holds.
                isTop(type, targetId);
            }
        });
    }

    /**
     * Loads the pinned state into switcherxig from the IM client's conversation record.
     */
    public void isTop(Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                //状态为 true，代表会话状态为会话置顶。
                if (conversation != null) {
                    // isTop() on the returned conversation is the stored pinned flag.
                    switcherxig.setChecked(conversation.isTop());
                } else {
                    // When the callback gets no conversation, the switch shows unpinned.
                    switcherxig.setChecked(false);
                }

            }

            // A failed read is ignored and the switch is left as it was.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                //获取会话信息失败。
            }
        });
    }

    /**
     * 清除聊天记录
     *
     * @param targetId
     * @param conversationType
     */
    public void clearConversationAndMessage(String targetId, Conversation.ConversationType conversationType, final int type) {
        // Runs a chain of asynchronous calls: look up the conversation twice, clean history, clear
        // messages, then branch on type. Type 1 reloads server records through getMessageData,
        // type 2 removes the conversation and toasts, and any other value (quitGroup passes 3)
        // removes it silently. An error at any step ends the chain with no message to the user,
        // and the looked-up conversation objects are not used.
        RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // The second lookup is nested inside the first, so cleaning starts only after both
                // lookups succeed.
                RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // History is cleaned with a timestamp of 0 and the flag set to true; only
                        // on success does the local clearMessages call run.
                        RongIMClient.getInstance().cleanHistoryMessages(conversationType, targetId, 0, true, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                // clearMessages empties the locally stored messages for this group
                                // before the type-specific step.
                                RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        // Restore path: local messages are gone at this point, so
                                        // getMessageData can insert the server copies without
                                        // duplicates.
                                        if (type == 1) {
                                            getMessageData();
                                        } else if (type == 2) {
                                            // The null callback means the outcome of removing the
                                            // conversation is not observed; the success toast
                                            // shows regardless.
                                            RongIMClient.getInstance().removeConversation(conversationType, targetId, null);
                                            ToastUtil.toastShortMessage("清空成功");

                                        } else {
                                            // Used by quitGroup, which closes the screen right
                                            // after, so no toast is shown here.
                                            RongIMClient.getInstance().removeConversation(conversationType, targetId, null);


                                        }

                                    }

                                    // A failure to clear messages stops the chain; neither a
                                    // reload nor a removal happens.
                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });


    }

    /**
     * Downloads the group's stored chat records and inserts each into the IM client's local store.
     * lastMsgTime "0" and recordType "1" are sent as fixed values. A loading indicator is shown on
     * subscribe and hidden on error or completion; a response code other than 0 inserts nothing
     * and shows no toast.
     */
    public void getMessageData() {
        HttpParams params = new HttpParams();
        // uid comes from SPUtils with "" as default, so a missing login still sends the key with
        // an empty value.
        params.put("groupIdentifier", "" + imIdentifier);
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("lastMsgTime", "0");
        params.put("recordType", "1");
        // The response is parsed into MsgChatBean; the request runs on the io scheduler and
        // results arrive on the main thread.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().syncRecordApi, MsgChatBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                        // showLoading runs in doOnSubscribe, so it fires on the thread that
                        // subscribes.
                        ChatManageActivity.this.showLoading();

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MsgChatBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MsgChatBean msgChatBean) {
                        // Records are processed only when the code is 0.
                        if (msgChatBean.getCode() == 0) {
                            // A null or empty data list skips the loop, but the restored-count
                            // toast below still shows.
                            if (msgChatBean.getData() != null && msgChatBean.getData().size() > 0) {
                                for (int i = 0; i < msgChatBean.getData().size(); i++) {
                                    // Records whose fromId equals this user's stored imIdentifier
                                    // are inserted as outgoing through putMessage; all others go
                                    // through receviMessage as incoming from fromId. Both branches
                                    // map msgType the same way: "0" text, "1" image, "2" short
                                    // video, "3" location, "4" file, "5" voice, "7" contact card.
                                    // Any other type is skipped.
                                    if (msgChatBean.getData().get(i).getFromId().equals(SPUtils.get(mContext, "imIdentifier", ""))) {
                                        // Text records carry the message body directly in content.
                                        if (msgChatBean.getData().get(i).getMsgType().equals("0")) {
                                            TextMessage mTextMessage = TextMessage.obtain(msgChatBean.getData().get(i).getContent());
                                            putMessage(msgChatBean.getData().get(i).getTargetId(), mTextMessage, msgChatBean.getData().get(i).getMsgTime());
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("2")) {
                                            // The video file name goes through mediaDownloadPath
                                            // so the file stays inside the media directory; parent
                                            // folders are created when the file does not exist
                                            // yet, so the download below has a place to write.
                                            String path = mediaDownloadPath(msgChatBean.getData().get(i).getFileName());
                                            if (!new File(path).exists()) {
                                                new File(path).getParentFile().mkdirs();
                                            }
                                            // content is a base64 thumbnail decoded to a jpg named
                                            // from the record index, a tag and the current millis,
                                            // e.g. index 3 at millis 12345 gives path +
                                            // "3imgMsg12345.jpg", so repeated restores do not
                                            // overwrite each other.
                                            SightMessage imageMessage = SightMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(msgChatBean.getData().get(i).getContent(), ChatManageActivity.this.path + "" + i + "imgMsg" + System.currentTimeMillis() + ".jpg")),
                                                    Uri.fromFile(new File(path)), Integer.parseInt(msgChatBean.getData().get(i).getDuration()));
                                            imageMessage.setBase64(msgChatBean.getData().get(i).getContent());
                                            imageMessage.setMediaUrl(Uri.fromFile(new File(path)));
                                            putMessage(msgChatBean.getData().get(i).getTargetId(), imageMessage, msgChatBean.getData().get(i).getMsgTime());
                                            // The message is inserted before the video download
                                            // starts, so it points at a local file that downMeadia
                                            // fills in afterwards.
                                            downMeadia(msgChatBean.getData().get(i).getFileUrl(), path);
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("1")) {
                                            // The decoded base64 file is used as the thumbnail and
                                            // the thumb URL as the second URI, with false passed
                                            // as the last argument.
                                            ImageMessage mImageMessage = ImageMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(msgChatBean.getData().get(i).getContent(), ChatManageActivity.this.path + i + "imgMsg" + System.currentTimeMillis() + ".jpg")),
                                                    Uri.parse(msgChatBean.getData().get(i).getThumb()), false);
                                            mImageMessage.setBase64(msgChatBean.getData().get(i).getContent());
                                            // The thumb URL is also set as the remote URI.
                                            mImageMessage.setRemoteUri(Uri.parse(msgChatBean.getData().get(i).getThumb()));
                                            putMessage(msgChatBean.getData().get(i).getTargetId(), mImageMessage, msgChatBean.getData().get(i).getMsgTime());
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("3")) {
                                            // For locations, content is a base64 map snapshot
                                            // decoded to a jpg with a "loaclMsg" tag in its name.
                                            File file = AudioPlayerUtils.newInstance().base64ToImgFile(msgChatBean.getData().get(i).getContent(), ChatManageActivity.this.path + i + "loaclMsg" + System.currentTimeMillis() + ".jpg");
                                            // Latitude and longitude arrive as strings and are
                                            // parsed with Double.parseDouble, which throws on null
                                            // or non-numeric text; poi is passed through as the
                                            // place text.
                                            LocationMessage message = LocationMessage.obtain(Double.parseDouble(msgChatBean.getData().get(i).getLocationInfo().getLatitude()), Double.parseDouble(msgChatBean.getData().get(i).getLocationInfo().getLongitude()),
                                                    msgChatBean.getData().get(i).getLocationInfo().getPoi(), Uri.fromFile(file));
                                            putMessage(msgChatBean.getData().get(i).getTargetId(), message, msgChatBean.getData().get(i).getMsgTime());
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("4")) {
                                            // File records get a local URI under the media
                                            // directory and a remote file URL; unlike videos, no
                                            // download is started here.
                                            FileMessage fileMessage = FileMessage.obtain(Uri.parse(mediaDownloadPath(msgChatBean.getData().get(i).getFileName())));
                                            fileMessage.setFileUrl(Uri.parse(msgChatBean.getData().get(i).getFileUrl()));
                                            // size must parse as a long, e.g. "2048" gives 2048.
                                            fileMessage.setSize(Long.parseLong(msgChatBean.getData().get(i).getSize()));
                                            putMessage(msgChatBean.getData().get(i).getTargetId(), fileMessage, msgChatBean.getData().get(i).getMsgTime());

                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("5")) {
                                            // Voice content is decoded with base64ToFile, not the
                                            // image variant, into a .amr file, and duration is
                                            // parsed as whole units.
                                            VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToFile(msgChatBean.getData().get(i).getContent(), ChatManageActivity.this.path + i + "vMessage" + System.currentTimeMillis() + ".amr")),
                                                    Integer.parseInt(msgChatBean.getData().get(i).getDuration()));
                                            putMessage(msgChatBean.getData().get(i).getTargetId(), voiceMessage, msgChatBean.getData().get(i).getMsgTime());
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("7")) {
                                            // Contact cards take the shared user's id, name and
                                            // head picture from shareCard, with the record's
                                            // fromId as the fourth argument and empty strings for
                                            // the last two.
                                            ContactMessage contactMessage = ContactMessage.obtain(msgChatBean.getData().get(i).getShareCard().getUserImIdentifier(), msgChatBean.getData().get(i).getShareCard().getUserName(),
                                                    msgChatBean.getData().get(i).getShareCard().getUserHeadPic(), msgChatBean.getData().get(i).getFromId(), "", "");
                                            putMessage(msgChatBean.getData().get(i).getTargetId(), contactMessage, msgChatBean.getData().get(i).getMsgTime());
                                        }

                                    } else {
                                        // Incoming branch: same type mapping as above, but each
                                        // message is inserted with fromId as the sender.
                                        if (msgChatBean.getData().get(i).getMsgType().equals("0")) {
                                            TextMessage mTextMessage = TextMessage.obtain(msgChatBean.getData().get(i).getContent());
                                            receviMessage(msgChatBean.getData().get(i).getTargetId(), msgChatBean.getData().get(i).getFromId(), mTextMessage, msgChatBean.getData().get(i).getMsgTime());
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("2")) {
                                            String path = mediaDownloadPath(msgChatBean.getData().get(i).getFileName());
                                            if (!new File(path).exists()) {
                                                new File(path).getParentFile().mkdirs();
                                            }
                                            SightMessage imageMessage = SightMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(msgChatBean.getData().get(i).getContent(), ChatManageActivity.this.path + "" + i + "imgMsg" + System.currentTimeMillis() + ".jpg")),
                                                    Uri.fromFile(new File(path)), Integer.parseInt(msgChatBean.getData().get(i).getDuration()));
                                            imageMessage.setBase64(msgChatBean.getData().get(i).getContent());
                                            imageMessage.setMediaUrl(Uri.fromFile(new File(path)));
                                            receviMessage(msgChatBean.getData().get(i).getTargetId(), msgChatBean.getData().get(i).getFromId(), imageMessage, msgChatBean.getData().get(i).getMsgTime());
                                            downMeadia(msgChatBean.getData().get(i).getFileUrl(), path);
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("1")) {
                                            ImageMessage mImageMessage = ImageMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToImgFile(msgChatBean.getData().get(i).getContent(), ChatManageActivity.this.path + i + "imgMsg" + System.currentTimeMillis() + ".jpg")),
                                                    Uri.parse(msgChatBean.getData().get(i).getThumb()), false);
                                            mImageMessage.setBase64(msgChatBean.getData().get(i).getContent());
                                            mImageMessage.setRemoteUri(Uri.parse(msgChatBean.getData().get(i).getThumb()));
                                            receviMessage(msgChatBean.getData().get(i).getTargetId(), msgChatBean.getData().get(i).getFromId(), mImageMessage, msgChatBean.getData().get(i).getMsgTime());
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("3")) {
                                            File file = AudioPlayerUtils.newInstance().base64ToImgFile(msgChatBean.getData().get(i).getContent(), ChatManageActivity.this.path + i + "loaclMsg" + System.currentTimeMillis() + ".jpg");
                                            LocationMessage message = LocationMessage.obtain(Double.parseDouble(msgChatBean.getData().get(i).getLocationInfo().getLatitude()), Double.parseDouble(msgChatBean.getData().get(i).getLocationInfo().getLongitude()),
                                                    msgChatBean.getData().get(i).getLocationInfo().getPoi(), Uri.fromFile(file));
                                            receviMessage(msgChatBean.getData().get(i).getTargetId(), msgChatBean.getData().get(i).getFromId(), message, msgChatBean.getData().get(i).getMsgTime());
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("4")) {
                                            FileMessage fileMessage = FileMessage.obtain(Uri.parse(mediaDownloadPath(msgChatBean.getData().get(i).getFileName())));
                                            fileMessage.setFileUrl(Uri.parse(msgChatBean.getData().get(i).getFileUrl()));
                                            fileMessage.setSize(Long.parseLong(msgChatBean.getData().get(i).getSize()));
                                            receviMessage(msgChatBean.getData().get(i).getTargetId(), msgChatBean.getData().get(i).getFromId(), fileMessage, msgChatBean.getData().get(i).getMsgTime());

                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("5")) {
                                            VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(AudioPlayerUtils.newInstance().base64ToFile(msgChatBean.getData().get(i).getContent(), ChatManageActivity.this.path + i + "vMessage" + System.currentTimeMillis() + ".amr")),
                                                    Integer.parseInt(msgChatBean.getData().get(i).getDuration()));
                                            receviMessage(msgChatBean.getData().get(i).getTargetId(), msgChatBean.getData().get(i).getFromId(), voiceMessage, msgChatBean.getData().get(i).getMsgTime());
                                        } else if (msgChatBean.getData().get(i).getMsgType().equals("7")) {
                                            ContactMessage contactMessage = ContactMessage.obtain(msgChatBean.getData().get(i).getShareCard().getUserImIdentifier(), msgChatBean.getData().get(i).getShareCard().getUserName(),
                                                    msgChatBean.getData().get(i).getShareCard().getUserHeadPic(), msgChatBean.getData().get(i).getFromId(), "", "");
                                            receviMessage(msgChatBean.getData().get(i).getTargetId(), msgChatBean.getData().get(i).getFromId(), contactMessage, msgChatBean.getData().get(i).getMsgTime());
                                        }
                                    }
                                }
                            }
                            // The count shown is the total from getData, not the number of records
                            // inserted; e.g. total "12" reports 12 even if some records were
                            // skipped.
                            ToastUtil.toastShortMessage("共还原" + total + "条记录");

                        }
                    }

                    // Loading is hidden on both error and completion, since only one of them ends
                    // the stream.
                    @Override
                    public void onError(Throwable e) {
                        ChatManageActivity.this.dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        ChatManageActivity.this.dismissLoading();

                    }
                });
    }

    /**
     * Builds the local path for a downloaded media file by appending fileName to the media
     * directory with plain concatenation. The target is returned as built only when its canonical
     * form lies strictly inside the directory; otherwise, or when canonicalizing throws, only the
     * last name part is kept, with ".." replaced by "_". Examples: "a/b.mp4" stays dir +
     * "a/b.mp4", "../x.mp4" becomes dir + "x.mp4", and ".." becomes dir + "_".
     */
    private String mediaDownloadPath(String fileName) {
        String dir = FileUtils.getMediaDownloadDir(mContext);
        String target = dir + fileName;
        try {
            // getCanonicalPath resolves "." and ".." segments so the prefix test below compares
            // real locations.
            String base = new File(dir).getCanonicalPath();
            String resolved = new File(target).getCanonicalPath();
            // Appending the separator stops a sibling such as "downloadX" from matching the base
            // "download", and it also rejects the directory itself.
            if (resolved.startsWith(base + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            // An IOException from canonicalizing falls through to the name-only fallback.
            e.printStackTrace();
        }
        // String.valueOf turns a null fileName into "null", so new File never sees null here.
        return dir + new File(String.valueOf(fileName)).getName().replace("..", "_");
    }

    /**
     * Downloads url into path with FileDownloader. Force re-download replaces any file already at
     * path, and every listener callback is empty, so completion and failure go unreported and the
     * inserted message is not refreshed afterwards.
     */
    public void downMeadia(String url, String path) {
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();

    }

    /**
     * Inserts content into the group's local history as a message received from send, with a
     * ReceivedStatus built from the flag value 1. sendTime is converted by CommonUtil.messageTime,
     * and null content is skipped. Insert results and errors are ignored.
     */
    public void receviMessage(final String targetId, String send, MessageContent content, String sendTime) {
        if (content != null) {
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, targetId, send, new Message.ReceivedStatus(1),
                    content, CommonUtil.messageTime(sendTime), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {


                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        }
    }

    /**
     * Inserts content into the local history as a message this user sent, marked SentStatus.READ
     * at the converted sendTime. Null content is skipped and the result is ignored.
     */
    public void putMessage(final String targetId, MessageContent content, String sendTime) {
        if (content != null) {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.GROUP, targetId, Message.SentStatus.READ, content, CommonUtil.messageTime(sendTime),
                    new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
        }
    }

    /**
     * Leaves the group on the server. Only a code "0" goes on to clear and remove the local
     * conversation, post "tongxunlu" and close the screen. A failed request or a response that is
     * not JSON shows a failure toast and the screen stays open.
     */
    public void quitGroup() {
        // Unlike the other requests, this one does not register its Disposable with addDisposable.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("groupIdentifier", "" + imIdentifier);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().quitGroupUrl, String.class, params)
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
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString turns a numeric 0 in the JSON into "0" as well; any other
                            // code does nothing and shows no toast.
                            if (jsonObject.optString("code").equals("0")) {
                                // Type 3 clears history and removes the conversation without a
                                // toast, as the screen is closing.
                                clearConversationAndMessage(imIdentifier, Conversation.ConversationType.GROUP, 3);
                                // The "tongxunlu" event goes out on the activity-scoped bus before
                                // finish.
                                EventBusActivityScope.getDefault(ChatManageActivity.this).post(new EventMessageBean("tongxunlu"));
                                // finish runs before the asynchronous clearing chain completes, so
                                // the chain's callbacks may still run after the screen closes.
                                finish();
                            }

                        } catch (Exception e) {
                            ToastUtil.toastShortMessage("退出群聊失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("退出群聊失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Saves notes as this user's remark for the group, and on code 0 updates the label, the
     * App.mapName cache and the IM client's cached group extra. It posts "refreshList" when the
     * screen was opened with isTong, and always posts "gname" with the name to display. The
     * server's msg is toasted whether or not the code is 0, and any parse error is only printed.
     */
    public void modifyNotes(String notes, String gname) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        // The group id is sent as targetImIdentifier; the remark text goes under "remark".
        params.put("targetImIdentifier", "" + imIdentifier);
        params.put("remark", "" + notes);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().remarkPatientUrl, String.class, params)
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
                        ChatManageActivity.this.addDisposable(d);

                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            if (code.equals("0")) {
                                // App.imId is set before the caches are updated, marking which
                                // conversation the change belongs to.
                                App.imId = imIdentifier;
                                if (beizhuName != null) {
                                    beizhuName.setText("" + notes.toString());
                                }
                                // App.mapName keeps the remark per group id for other screens to
                                // read.
                                App.mapName.put(imIdentifier, notes.toString());
                                // getExtras() must be non-null here; "isTong" defaults to false
                                // when missing.
                                if (getIntent().getExtras().getBoolean("isTong")) {
                                    EventMessageBean eventMessageBean = new EventMessageBean("refreshList");
                                    EventBusActivityScope.getDefault(ChatManageActivity.this).post(eventMessageBean);
                                }
                                // An empty remark falls back to the group name, e.g. notes "" with
                                // gname "Team" posts "Team".
                                String showName = notes != null && !"".equals(notes) ? notes : gname;
                                EventBusActivityScope.getDefault(ChatManageActivity.this).post(new EventMessageBean("gname", showName.toString()));

                                // The extra field is rebuilt only when the IM client already
                                // caches this group.
                                Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(imIdentifier);
                                if (groupInfo != null) {
                                    String extra = groupInfo.getExtra();
                                    JSONObject jsonObject1;
                                    JSONObject jsonObject2;
                                    // A new object keeps isStar and isVip from the old extra and
                                    // replaces remark, e.g.
                                    // {"remark":"a","isStar":"1","isVip":"0"} with notes "b"
                                    // becomes {"remark":"b","isStar":"1","isVip":"0"}; other keys
                                    // are dropped, and new JSONObject(extra) throws if extra is
                                    // not JSON.
                                    if (extra != null && !"".equals(extra)) {
                                        jsonObject1 = new JSONObject(extra);
                                        jsonObject2 = new JSONObject();
                                        jsonObject2.put("remark", "" + notes.toString());
                                        jsonObject2.put("isStar", "" + jsonObject1.optString("isStar"));
                                        jsonObject2.put("isVip", "" + jsonObject1.optString("isVip"));
                                    } else {
                                        // With no extra, isStar and isVip start at "0".
                                        jsonObject2 = new JSONObject();
                                        jsonObject2.put("isStar", "0");
                                        jsonObject2.put("remark", "" + notes.toString());
                                        jsonObject2.put("isVip", "0");

                                    }
                                    // refreshGroupInfoCache pushes the rebuilt extra into the
                                    // client's group cache.
                                    groupInfo.setExtra(jsonObject2.toString());
                                    RongUserInfoManager.getInstance().refreshGroupInfoCache(groupInfo);

                                }
                            }
                            // The response is parsed again to read msg, which is toasted for every
                            // parsed response, including failures.
                            ToastUtil.toastShortMessage(new JSONObject(response).optString("msg"));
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
     * Sends the group's current name and notice, both read from the labels, so editing one field
     * also resends the other as displayed. The callers set the edited label before calling, which
     * is how the new value reaches this request. Type 1 marks a name edit; type 0 a notice edit,
     * which only toasts on success.
     */
    public void putData(int type) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("groupIdentifier", imIdentifier + "");
        // An empty label still sends the key with "" as its value.
        params.put("groupName", "" + groupname.getText().toString());
        params.put("groupNotice", "" + qungonggao.getText().toString());
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().changeGroupInfoUrl, String.class, params)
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
                        ChatManageActivity.this.addDisposable(d);


                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            // On code 0 the success toast shows for both types; other codes and
                            // parse errors show nothing.
                            if (code.equals("0")) {
                                ToastUtil.toastShortMessage("修改成功");
                                // For a name change, the new name is stored under "chatGname" in
                                // SPUtils and pushed into the IM client's group cache.
                                if (type == 1) {
                                    SPUtils.put(mContext, "chatGname", groupname.getText().toString());
                                    Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(imIdentifier);
                                    if (groupInfo != null) {
                                        // The cache is refreshed only when the cached name
                                        // differs, avoiding a redundant refresh.
                                        if (!groupInfo.getName().equals(groupname.getText().toString())) {
                                            Group mGroups = new Group(imIdentifier, groupname.getText().toString(), Uri.parse(""));
                                            RongIM.getInstance().refreshGroupInfoCache(mGroups);
                                        }

                                    } else {
                                        // An uncached group gets a fresh Group entry with an empty
                                        // portrait URI.
                                        Group mGroups = new Group(imIdentifier, groupname.getText().toString(), Uri.parse(""));
                                        RongIM.getInstance().refreshGroupInfoCache(mGroups);
                                    }

                                    // The "gname" event carries the new name and the group id so
                                    // listeners can tell which conversation changed.
                                    EventBusActivityScope.getDefault(ChatManageActivity.this).post(new EventMessageBean("gname", groupname.getText().toString(), imIdentifier));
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


    @Override
    public void initData() {
        // Initial data load; the same getData also runs on an "onRefault" event.
        getData();
    }

    /**
     * Media directory set in initView and used as the prefix for files decoded in getMessageData.
     */
    String path;
    /**
     * Message count as text from the server; its "0" default blocks restore until getData sets it.
     */
    private String total = "0";

    /**
     * Fetches the group's details and, on code 0 with a non-empty member list, binds the member
     * grid, labels and all data-dependent click handlers. A non-zero code or an empty list leaves
     * the screen unbound, so search, remark, name and notice taps do nothing. Each call builds new
     * handlers around the latest bean, replacing the previous ones.
     */
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("groupIdentifier", "" + imIdentifier);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mgroupInfoUrl, GroupInfoBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        ChatManageActivity.this.showLoading();


                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ChatManageActivity.this.addDisposable(d);

                    }

                    @Override
                    public void onNext(GroupInfoBean groupInfoBean) {
                        if (groupInfoBean.getCode() == 0) {
                            // getData() must be non-null when the code is 0; only the member list
                            // is checked.
                            if (groupInfoBean.getData().getMemberList() != null && groupInfoBean.getData().getMemberList().size() > 0) {
                                // When ownPatient is not "1", an empty placeholder member is
                                // appended to become the add-member tile at the end of the grid.
                                if (!groupInfoBean.getData().getOwnPatient().equals("1")) {
                                    GroupInfoBean.DataBean.MemberListBean memberListBean = new GroupInfoBean.DataBean.MemberListBean();
                                    groupInfoBean.getData().getMemberList().add(memberListBean);
                                }

                                // The adapter wraps the member list itself, including any
                                // placeholder.
                                CommAdapter mCommAdapter = new CommAdapter<GroupInfoBean.DataBean.MemberListBean>(groupInfoBean.getData().getMemberList(), mContext, R.layout.layout_group_header_item) {

                                    @Override
                                    protected void convert(ViewHolder holder, final GroupInfoBean.DataBean.MemberListBean o, final int position) {
                                        GlideImageView headImg = holder.getView(R.id.header_img);
                                        TextView name = holder.getView(R.id.name);
                                        LinearLayout linteId = holder.getView(R.id.linteId);
                                        // The avatar is sized to a fifth of the screen width minus
                                        // 2 × dip2px(10); on a 1080 px screen where dip2px(10) is
                                        // 30, that is 216 − 60 = 156 px square.
                                        headImg.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(mContext) / 5 - CommonUtil.dip2px(mContext, 10) * 2, CommonUtil.getScreenWidth(mContext) / 5 - CommonUtil.dip2px(mContext, 10) * 2));
                                        // Only the last position, and only when a placeholder was
                                        // appended, shows the add icon and opens the member
                                        // picker.
                                        if (!groupInfoBean.getData().getOwnPatient().equals("1") && position == groupInfoBean.getData().getMemberList().size() - 1) {
                                            headImg.loadDrawable(R.drawable.addyuan);
                                            linteId.setVisibility(View.VISIBLE);
                                            name.setText("");
                                            headImg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The picker receives every real member, excluding
                                                    // the placeholder at size − 1, each marked as
                                                    // already selected.
                                                    List<BookListBean.DataBean.BookChildListBean> bookList = new ArrayList<>();
                                                    // j stops at size − 1 so the empty placeholder
                                                    // member is never copied.
                                                    for (int j = 0; j < groupInfoBean.getData().getMemberList().size() - 1; j++) {
                                                        BookListBean.DataBean.BookChildListBean bookChildListBean = new BookListBean.DataBean.BookChildListBean();
                                                        bookChildListBean.setUid(groupInfoBean.getData().getMemberList().get(j).getDoctorId());
                                                        bookChildListBean.setHeadPic(groupInfoBean.getData().getMemberList().get(j).getHeadPic());
                                                        bookChildListBean.setImIdentifier(groupInfoBean.getData().getMemberList().get(j).getImIdentifier());
                                                        bookChildListBean.setName(groupInfoBean.getData().getMemberList().get(j).getName());
                                                        bookChildListBean.setIsAlreadSelect(1);
                                                        bookList.add(bookChildListBean);
                                                    }

                                                    // isChange tells CreateGroupActivity to edit this
                                                    // existing group rather than create a new one.
                                                    Intent mIntent = new Intent(ChatManageActivity.this, CreateGroupActivity.class);
                                                    mIntent.putExtra("bookLists", (Serializable) bookList);
                                                    mIntent.putExtra("isChange", true);
                                                    mIntent.putExtra("groupIdentifier", "" + imIdentifier);
                                                    startActivity(mIntent);


                                                }
                                            });


                                        } else {
                                            // Real members show their head picture and name, and a
                                            // tap opens a profile page chosen by role.
                                            linteId.setVisibility(View.VISIBLE);
                                            headImg.load(o.getHeadPic());
                                            name.setText(o.getName());
                                            headImg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Role "0" opens CustomerInformationActivity with
                                                    // the card id; role "1" opens MyInforMationActivity
                                                    // for this user or DoctorInfoActivity for another
                                                    // member; any other role ignores the tap.
                                                    if (o.getRole().equals("0")) {
                                                        Intent intent = new Intent(ChatManageActivity.this, CustomerInformationActivity.class);
                                                        intent.putExtra("uid", "" + SPUtils.get(mContext, "uid", ""));
                                                        intent.putExtra("cardId", "" + o.getCardId());
                                                        intent.putExtra("title", "" + o.getName());
                                                        intent.putExtra("imIdentifier", "" + o.getImIdentifier());
                                                        startActivity(intent);
                                                    } else if (o.getRole().equals("1")) {
                                                        // A member's own entry is detected by comparing
                                                        // against the imIdentifier stored in SPUtils.
                                                        if (o.getImIdentifier().equals(SPUtils.get(mContext, "imIdentifier", ""))) {
                                                            Intent mIntent = new Intent(ChatManageActivity.this, MyInforMationActivity.class);
                                                            // FLAG_ACTIVITY_NEW_TASK is added only for this
                                                            // user's own profile.
                                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            startActivity(mIntent);

                                                        } else {
                                                            Intent intent = new Intent(ChatManageActivity.this, DoctorInfoActivity.class);
                                                            intent.putExtra("imIdentifier", o.getImIdentifier());
                                                            intent.putExtra("uid", "" + o.getDoctorId());
                                                            intent.putExtra("flag", true);
                                                            startActivity(intent);
                                                        }

                                                    }
                                                }
                                            });
                                        }

                                    }
                                };
                                gradimg.setAdapter(mCommAdapter);
                                // Name and notice labels are filled from the response; putData
                                // later reads them back as the values to send.
                                groupname.setText(groupInfoBean.getData().getGroupName());
                                qungonggao.setText(groupInfoBean.getData().getGroupNotice());
                                chatnum.setText("共" + groupInfoBean.getData().getMsgNum() + "条");
                                // Storing the count enables the restore action when it is not "0".
                                total = groupInfoBean.getData().getMsgNum();
                                // getRemark() must be non-null; its text is shown as the remark
                                // label.
                                beizhuName.setText("" + groupInfoBean.getData().getRemark().toString());
                                // Search is bound only after data loads, so it passes the group
                                // name from this response.
                                seachdata.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(ChatManageActivity.this, SearchHistoryMessageActivity.class);
                                        intent.putExtra("target_id", imIdentifier);
                                        intent.putExtra("chat_name", groupInfoBean.getData().getGroupName());
                                        intent.putExtra("chat_portrait", "");
                                        intent.putExtra("conversation_type", Conversation.ConversationType.GROUP);
                                        startActivity(intent);

                                    }
                                });
                                // quitGroup "1" shows the quit button and the star row; any other
                                // value hides both and binds no star or quit handler.
                                if (groupInfoBean.getData().getQuitGroup().equals("1")) {
                                    outgroup.setVisibility(View.VISIBLE);
                                    xingbiaorel.setVisibility(View.VISIBLE);
                                    // The star switch is set before its listener is attached, so
                                    // loading the value does not send a modifyStar request.
                                    if (groupInfoBean.getData().getIsStar().equals("1")) {
                                        xingbiaoswitch.setChecked(true);

                                    } else {
                                        xingbiaoswitch.setChecked(false);
                                    }
                                    // Each toggle sends "1" or "0" to the server; the switch is
                                    // not reverted if the request fails.
                                    xingbiaoswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked) {
                                                modifyStar("1");
                                            } else {
                                                modifyStar("0");
                                            }
                                        }
                                    });
                                    // Quitting needs confirmation; quitGroup then closes the
                                    // screen on success.
                                    outgroup.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ComCenterPop mComCenterPop = new ComCenterPop(ChatManageActivity.this, "温馨提示", "您确定退出群聊", "确定", new ComCenterPop.ComPopInterLisnter() {
                                                @Override
                                                public void mComPopInterLisnter() {
                                                    quitGroup();
                                                }
                                            });
                                            new XPopup.Builder(ChatManageActivity.this)
                                                    .asCustom(mComCenterPop)
                                                    .show();
                                        }
                                    });
                                } else {
                                    outgroup.setVisibility(View.GONE);
                                    xingbiaorel.setVisibility(View.GONE);
                                }
                                // Remark, name and notice edits are allowed only when changeGroup
                                // is "1"; otherwise a toast says only the group owner may edit.
                                beizhuRel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The editor starts with the remark currently shown and
                                        // passes the group name from this response as the fallback
                                        // display name.
                                        if (groupInfoBean.getData().getChangeGroup().equals("1")) {
                                            new XPopup.Builder(ChatManageActivity.this)
                                                    .autoOpenSoftInput(true)
                                                    .asCustom(new ButtomModifyNotesPopwindow(ChatManageActivity.this, beizhuName.getText().toString(),new ButtomModifyNotesPopwindow.onClickMethodIml() {
                                                        @Override
                                                        public void onClickMethod(String notes) {
                                                            modifyNotes(notes,groupInfoBean.getData().getGroupName());

                                                        }
                                                    }))
                                                    .show();
                                        } else {
                                            ToastUtil.toastShortMessage("只有群主才可以修改");
                                        }

                                    }
                                });
                                // Name editing opens the shared editor in mode 1, prefilled with
                                // the group name from this response.
                                groupname.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (groupInfoBean.getData().getChangeGroup().equals("1")) {
                                            // The dialog's mode argument is 1 here and 0 for the
                                            // notice; the callback's type is not used.
                                            CententViewPopWindow mCententViewPopWindow = new CententViewPopWindow(ChatManageActivity.this, new CententViewPopWindow.ComPopInterLisnter() {
                                                @Override
                                                public void mComPopInterLisnter(String content, int type) {
                                                    // The label is set before putData(1) because putData
                                                    // reads the new name from it.
                                                    groupname.setText(content);
                                                    putData(1);

                                                }
                                            }, 1, groupInfoBean.getData().getGroupName());
                                            new XPopup.Builder(ChatManageActivity.this)
                                                    .asCustom(mCententViewPopWindow)
                                                    .show();
                                        } else {
                                            ToastUtil.toastShortMessage("只有群主才可以修改");
                                        }
                                    }
                                });
                                // Notice editing uses mode 0 of the same editor, prefilled with
                                // the current notice.
                                qungonggao.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {


                                        if (groupInfoBean.getData().getChangeGroup().equals("1")) {
                                            CententViewPopWindow mCententViewPopWindow = new CententViewPopWindow(ChatManageActivity.this, new CententViewPopWindow.ComPopInterLisnter() {
                                                @Override
                                                public void mComPopInterLisnter(String content, int type) {
                                                    // As with the name, the label is set first so
                                                    // putData(0) sends the new notice.
                                                    qungonggao.setText(content);
                                                    putData(0);
                                                }
                                            }, 0, groupInfoBean.getData().getGroupNotice());
                                            new XPopup.Builder(ChatManageActivity.this)
                                                    .asCustom(mCententViewPopWindow)
                                                    .show();
                                        } else {
                                            ToastUtil.toastShortMessage("只有群主才可以修改");
                                        }
                                    }
                                });


                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        ChatManageActivity.this.dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        ChatManageActivity.this.dismissLoading();

                    }
                });
    }


    /**
     * Sends the star flag ("1" or "0") for this group. On code 0 it updates App.mapStar, posts
     * "refreshList" when opened with isTong, and rewrites the cached group extra. The server's msg
     * is toasted for every parsed response.
     */
    public void modifyStar(String state) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("targetImIdentifier", imIdentifier + "");
        // The flag is sent as "type", the same value later cached as isStar.
        params.put("type", state + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().markStarUrl, String.class, params)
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
                        ChatManageActivity.this.addDisposable(d);


                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            // App.imId is set before the response is parsed, so it changes even
                            // when the request fails.
                            App.imId = imIdentifier;
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            // The caches are updated only on code "0"; the switch keeps its
                            // toggled state either way.
                            if (code.equals("0")) {
                                // App.mapStar keeps the flag per group id for other screens to
                                // read.
                                App.mapStar.put(imIdentifier, state.toString());
                                if (getIntent().getExtras().getBoolean("isTong")) {
                                    EventMessageBean eventMessageBean = new EventMessageBean("refreshList");
                                    EventBusActivityScope.getDefault(ChatManageActivity.this).post(eventMessageBean);
                                }
                                Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(imIdentifier);
                                if (groupInfo != null) {
                                    String extra = groupInfo.getExtra();
                                    JSONObject jsonObject1;
                                    JSONObject jsonObject2;
                                    // The rebuilt extra keeps remark and isVip and replaces
                                    // isStar, e.g. {"remark":"r","isStar":"0","isVip":"1"} with
                                    // state "1" becomes {"remark":"r","isStar":"1","isVip":"1"}.
                                    if (extra != null && !"".equals(extra)) {
                                        jsonObject1 = new JSONObject(extra);
                                        jsonObject2 = new JSONObject();
                                        jsonObject2.put("remark", "" + jsonObject1.optString("remark"));
                                        jsonObject2.put("isStar", "" + state.toString());
                                        jsonObject2.put("isVip", "" + jsonObject1.optString("isVip"));
                                    } else {
                                        // With no extra, remark starts empty and isVip at "0".
                                        jsonObject2 = new JSONObject();
                                        jsonObject2.put("isStar", "" + state.toString());
                                        jsonObject2.put("remark", "");
                                        jsonObject2.put("isVip", "0");

                                    }
                                    groupInfo.setExtra(jsonObject2.toString());
                                    RongUserInfoManager.getInstance().refreshGroupInfoCache(groupInfo);

                                }


                            }
                            // The server's msg is toasted for success and failure alike; a parse
                            // error skips the toast and is only printed.
                            ToastUtil.toastShortMessage(new JSONObject(response).optString("msg"));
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose releases the subscriptions registered through addDisposable; getMessageData and
        // quitGroup do not register theirs.
        ChatManageActivity.this.dispose();


    }

    /**
     * Handled on the main thread because getData binds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessageBean) {
        // Only "onRefault" acts, reloading the group details; other event names are ignored.
        if (eventMessageBean.getmEventName().equals("onRefault")) {
            getData();
        }
    }

}
