/*
 * Hosts a chat screen for one private or group conversation, built from the launch intent's
 * "targetId", "ConversationType" and "title" extras. onCreate registers with the activity-scoped
 * event bus, then initView reads the extras and wires the header. After that it takes the
 * conversation fragment from the layout and adds a user-data observer when the id is non-empty. An
 * empty title makes getDataList POST for the user record and show its remark or name. Bus events
 * can rename or close the screen, and onDestroy removes the observer, posts "isjump", then
 * unregisters, in that order.
 */
package com.obvera.client.chat.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.ChatGroupManageActivity;
import com.obvera.client.activity.ChatManageActivity;
import com.obvera.client.activity.DoctorInfoActivity;
import com.obvera.client.activity.MyInforMationActivity;
import com.obvera.client.activity.v2.UserInfoActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.UserInfoBean;
import com.obvera.client.chat.fragment.ConversationFragmentEx;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.activity.RongBaseNoActionbarActivity;
import io.rong.imkit.conversation.ConversationViewModel;
import io.rong.imkit.model.TypingInfo;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话页面。
 */
public class ConversationActivity extends RongBaseNoActionbarActivity {

    /**
     * Static, so every instance of this activity shares one value. Each initView and onResume
     * sets it. The header button, the user-data observer and the observer's add/remove checks read
     * this instance's own mTargetId instead.
     */
    public static String targetId;
    /**
     * Per-instance copy of the intent's target id. Unlike the static field, another screen's
     * initView or onResume cannot overwrite it, so clicks and observer checks use this field.
     */
    private String mTargetId;
    private GlideImageView left_back, ic_personal_member;
    /**
     * Taken from the layout in onCreate and null if the slot is empty. Both back paths test for
     * null before asking it to consume the back press.
     */
    protected ConversationFragmentEx mConversationFragment;
    private TextView title;
    private ConversationViewModel conversationViewModel;
    private RelativeLayout relView;
    /**
     * Parsed in initView from the upper-cased "ConversationType" extra. The header button only
     * compares its name with "private", so every other type takes the group branch.
     */
    private Conversation.ConversationType conversationType;
    /**
     * Sent as the "isContact" extra only in the user-side private branch. Nothing in this class
     * changes the default "0".
     */
    public String isContact = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered as the last step of onDestroy, so
        // onEventMainThread can receive events for the activity's whole life.
        EventBusActivityScope.getDefault(this).register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        //浅色状态栏，布局延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Must run after setContentView, because it looks up views. Must also run before
        // observeUserInfoChange, which tests the mTargetId that initView sets.
        initView();
        // The cast assumes the fragment in rong_content is a ConversationFragmentEx.
        mConversationFragment = (ConversationFragmentEx) getSupportFragmentManager().findFragmentById(R.id.rong_content);
        initViewModel();
        observeUserInfoChange();
    }

    private void observeUserInfoChange() {
        // Adds the observer under the same non-empty test that onDestroy uses to remove it, so add
        // and remove stay paired.
        if (!TextUtils.isEmpty(mTargetId)) {
            RongUserInfoManager.getInstance().addUserDataObserver(mUserDataObserver);
        }
    }

    private void initViewModel() {
        // Passing this activity as owner scopes the ViewModel to it. The typing observer is tied
        // to the activity's lifecycle, and each TypingInfo it gets is ignored.
        conversationViewModel = new ViewModelProvider(this).get(ConversationViewModel.class);
        conversationViewModel
                .getTypingStatusInfo()
                .observe(
                        this,
                        new Observer<TypingInfo>() {
                            @Override
                            public void onChanged(TypingInfo info) {
                            }
                        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String conversationId = intent.getStringExtra("targetId");
        Conversation.ConversationType conversationType = Conversation.ConversationType.valueOf(
                intent.getStringExtra("ConversationType").toUpperCase(Locale.US));
        String title = intent.getExtras().getString("title");
        setIntent(intent);
        Util.gotoChatView(ConversationActivity.this, title, conversationId, conversationType);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (mConversationFragment != null && !mConversationFragment.onBackPressed()) {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen in front is the one whose chat the static targetId names.
        targetId = mTargetId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(mTargetId)) {
            RongUserInfoManager.getInstance().removeUserDataObserver(mUserDataObserver);
        }
        // Posted while this activity is still registered and before it unregisters on the next
        // line.
        EventBusActivityScope.getDefault(this).post(new EventMessageBean("isjump"));
        EventBusActivityScope.getDefault(this).unregister(this);
    }

    public void initView() {
        relView = findViewById(R.id.relView);
        ic_personal_member = findViewById(R.id.rightbtn);
        // Same parsing as onNewIntent, with the same exceptions on a missing or unknown type.
        conversationType = Conversation.ConversationType.valueOf(
                getIntent().getStringExtra("ConversationType").toUpperCase(Locale.US));
        targetId = getIntent().getStringExtra("targetId");
        // The static field gets the id first, and the instance field copies it. From then on only
        // the static field can change.
        mTargetId = targetId;
        title = (TextView) findViewById(R.id.title);
        left_back = findViewById(R.id.left_back);
        String name = getIntent().getExtras().getString("title");
        title.setText(name);
        // Reading the text back from the view treats a null extra and "" the same way: both
        // trigger the lookup.
        if (TextUtils.isEmpty(title.getText().toString())) {
            getDataList(targetId,0);
        }
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the back key: finish only when the fragment does not consume the
                // press.
                if (mConversationFragment != null && !mConversationFragment.onBackPressed()) {
                    finish();
                }
            }
        });
        ic_personal_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shadows the static targetId, so the click uses this instance's id even after
                // another screen changed the shared one.
                String targetId = mTargetId;
                if (conversationType.getName().equals("private")){
                    // "userType" equal to "1" marks the user side. Here the profile screen also
                    // gets the stored uid and cardId, and isContact.
                    if (SPUtils.get(ConversationActivity.this, "userType", "").equals("1")) {//是用户端
                        Intent intent = new Intent(ConversationActivity.this, UserInfoActivity.class);
                        intent.putExtra("imIdentifier", "" + targetId);
                        intent.putExtra("isC2c", true);
                        //是否为联系人
                        intent.putExtra("isContact", "" + isContact);
                        intent.putExtra("uid", "" + SPUtils.get(ConversationActivity.this, "uid", ""));
                        intent.putExtra("cardId", "" + SPUtils.get(ConversationActivity.this, "cardId", ""));
                        ConversationActivity.this.startActivity(intent);
                    } else {//是医生端
                        // Doctor side: an id containing "_p", for example "123_p", opens the user
                        // profile. Any other id is treated as a doctor.
                        if (targetId.indexOf("_p") != -1){//是用户
                            Intent intent = new Intent(ConversationActivity.this, UserInfoActivity.class);
                            intent.putExtra("imIdentifier", "" + targetId);
                            intent.putExtra("isC2c", true);
                            ConversationActivity.this.startActivity(intent);
                        }else {//是医生
                            // A doctor id equal to the stored "imIdentifier" is the signed-in
                            // account, so the app opens its own info screen. Otherwise it opens
                            // DoctorInfoActivity with an empty uid.
                            if (targetId.equals("" + SPUtils.get(ConversationActivity.this, "imIdentifier", ""))) {//跳转个人中心
                                Intent intent = new Intent(ConversationActivity.this, MyInforMationActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ConversationActivity.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent(ConversationActivity.this, DoctorInfoActivity.class);
                                intent.putExtra("imIdentifier", targetId);
                                intent.putExtra("flag", true);
                                intent.putExtra("isC2c", true);
                                intent.putExtra("uid", "" + "");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ConversationActivity.this.startActivity(intent);
                            }
                        }

                    }
                }else {//是群组
                    // Group branch: the user side opens ChatGroupManageActivity, and any other
                    // userType opens ChatManageActivity with "isTong" false.
                    if (SPUtils.get(ConversationActivity.this, "userType", "").equals("1")) {//是用户端
                        Intent intent = new Intent(ConversationActivity.this, ChatGroupManageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("imIdentifier", targetId);
                        ConversationActivity.this.startActivity(intent);

                    } else {
                        Intent intent = new Intent(ConversationActivity.this, ChatManageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("imIdentifier", targetId);
                        intent.putExtra("isTong", false);
                        ConversationActivity.this.startActivity(intent);
                    }
                }

            }
        });
    }

    //获取用户信息列表
    public void getDataList(String imIdentifier, int size) {
        HttpParams params = new HttpParams();
        params.<String>put("uid", "" + SPUtils.get(this, "uid", ""), new boolean[0]);
        params.<String>put("imIdentifierStr", "" + imIdentifier, new boolean[0]);
        // The second observeOn moves the subscriber to the main thread, which lets onNext set the
        // title. Only code 0 with a non-empty list changes it, using the first entry's remark if
        // non-empty, else its name. Because of the "" + prefix, a null name shows as "null".
        // Exceptions in onNext are caught, and onError does nothing, so a failed request leaves
        // the title unchanged.
        HttpManagerService.request(ConversationActivity.this, HttpMethod.POST, new HttpManageApi().getUserInfo, UserInfoBean.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<UserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserInfoBean value) {
                        try {
                            if (value.getCode() == 0) {
                                if (value.getData().getUserList() != null && value.getData().getUserList().size() > 0) {
                                   String remark=value.getData().getUserList().get(0).getRemark() == null ? "" : value.getData().getUserList().get(0).getRemark();
                                    String name=""+value.getData().getUserList().get(0).getName();
                                    if (!TextUtils.isEmpty(remark)){
                                        title.setText(""+remark);
                                    }else {
                                        title.setText(""+name);
                                    }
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

    /**
     * Runs on the main thread, so handlers may touch views. The three checks are independent ifs:
     * "gname" always sets the title, "tongxunlu" closes the screen, and "refreshList" sets the
     * title only when the name is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {
        if (messageBean.getmEventName().equals("gname")) {
            title.setText(messageBean.name);
        }
        if (messageBean.getmEventName().equals("tongxunlu")) {
            finish();
        }
        if (messageBean.getmEventName().equals("refreshList")) {
            String remark = messageBean.name;
            if (!(remark == null || "".equals(remark))) {
                title.setText("" + remark);
            }
        }
    }

    private void initConversationFragment() {
        ConversationFragmentEx fragment = new ConversationFragmentEx();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment rong_content holds before adding a new one.
        transaction.replace(R.id.rong_content, fragment);
        transaction.commit();
    }

    @Override
    public Resources getResources() {
        // Each call applies a default Configuration, with fontScale 1 among other defaults, to the
        // shared Resources. Text sizes therefore ignore the system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    private final RongUserInfoManager.UserDataObserver mUserDataObserver =
            new RongUserInfoManager.UserDataObserver() {
                @Override
                public void onUserUpdate(UserInfo info) {
                    // Reacts only to updates for this chat's id and hops to the UI thread. The
                    // posted runnable does nothing.
                    if (TextUtils.equals(mTargetId, info.getUserId())) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                    }
                }

                @Override
                public void onGroupUpdate(Group group) {
                    if (TextUtils.equals(mTargetId, group.getId())) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                    }
                }

                @Override
                public void onGroupUserInfoUpdate(GroupUserInfo userInfo) {
                    //no op
                }
            };
}
