package com.obvera.client.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.ai.fragment.ConsultationReviewPhysicianFragment;
import com.obvera.client.activity.v3.fragment.FxpertListFragment;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.chat.IMManager;
import com.obvera.client.chat.ItemFragment;
import com.obvera.client.fragment.CustomerFragment;
import com.obvera.client.fragment.DoctorHomePageFragment;
import com.obvera.client.fragment.GroupConsultationFragment;
import com.obvera.client.fragment.TongxunluFragment;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The main screen after login: a bottom bar of tabs chosen by the saved role. Patients (userType
 * "1") get the doctor's home page and the expert list; doctors get customers, consultations, the
 * review tab for consultation roles "1" and "4", messages and contacts. A tab's fragment is
 * created when it is first chosen. It also connects IM with the signature from user/freshUserSig,
 * sends the user back to login when IM refuses the token, and joins its tabs' events: "getHotDot"
 * is answered with "redotlittle" counts from consultation/schedule, "talkTo" opens the expert tab,
 * "zjnum" puts the unread count on it, and re-choosing the consultation tab posts
 * "refreshconsultation". It stores the start-up pages (sys/startUp) and, for patients, posts
 * "havedot"/"nodot" for the notice icon whenever it comes to the front ("nodot" on "closenofi").
 */
public class MainActivity extends BaseActivity {

    /** True while the consultation tab is the one shown. */
    public boolean isConslution;

    private final List<Tab> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    private int current = -1;

    private static final class Tab {
        final String title;
        final Class<? extends Fragment> type;
        Fragment fragment;
        TextView view;

        Tab(String title, Class<? extends Fragment> type) {
            this.title = title;
            this.type = type;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        setStatusBarTranslucent(true);
        tabBar = findViewById(R.id.main_tabs);
        if ("1".equals(SPUtils.get(mContext, "userType", "") + "")) {
            tabs.add(new Tab("首页", DoctorHomePageFragment.class));
            tabs.add(new Tab("专家", FxpertListFragment.class));
        } else {
            String role = SPUtils.get(mContext, "consultationRole", "") + "";
            tabs.add(new Tab("客户", CustomerFragment.class));
            tabs.add(new Tab("会诊", GroupConsultationFragment.class));
            if ("1".equals(role) || "4".equals(role)) {
                tabs.add(new Tab("审核", ConsultationReviewPhysicianFragment.class));
            }
            tabs.add(new Tab("消息", ItemFragment.class));
            tabs.add(new Tab("通讯录", TongxunluFragment.class));
        }
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView v = new TextView(this);
            v.setGravity(Gravity.CENTER);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            v.setText(tabs.get(i).title);
            v.setOnClickListener(view -> select(index));
            tabBar.addView(v, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.get(i).view = v;
            tabs.get(i).fragment = getSupportFragmentManager().findFragmentByTag(tabs.get(i).type.getName());
        }
        select(0);
    }

    /** Shows tab index, creating its fragment the first time. */
    public void select(int index) {
        Tab tab = tabs.get(index);
        if (index == current) {
            if (tab.type == GroupConsultationFragment.class) {
                EventBusActivityScope.getDefault(this).post(new EventMessageBean("refreshconsultation"));
            }
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Tab t : tabs) {
            if (t != tab && t.fragment != null) {
                ft.hide(t.fragment);
            }
        }
        if (tab.fragment == null) {
            try {
                tab.fragment = tab.type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ft.add(R.id.main_container, tab.fragment, tab.type.getName());
            if (tab.type == ConsultationReviewPhysicianFragment.class) {
                countConsultations();
            }
        } else {
            ft.show(tab.fragment);
        }
        ft.commitAllowingStateLoss();
        current = index;
        isConslution = tab.type == GroupConsultationFragment.class;
        for (Tab t : tabs) {
            t.view.setTextColor(t == tab ? Color.parseColor("#0A51A1") : Color.parseColor("#999999"));
        }
    }

    @Override
    public void initData() {
        IMManager.getInstance().setMonResetListenter(this::logout);
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        requestData(new HttpManageApi().mFreshUserSigUrl, params, data -> {
            RongIM.connect(data.optString("userSig"), new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                }
            });
        });
        requestData(new HttpManageApi().startUp, params, data -> {
            for (String key : new String[]{"complaintUrl", "faceUrl", "auditRuleUrl"}) {
                SPUtils.put(mContext, key, data.optString(key));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("1".equals(SPUtils.get(mContext, "userType", "") + "")) {
            checkNotices();
        }
    }

    /** The patient's notice dot: "havedot" while the card has unread notices (msgNum of runManageListV2), else "nodot". */
    private void checkNotices() {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        params.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        requestData(new HttpManageApi().runManageListV2Api, params, data -> {
            String num = data.optString("msgNum");
            EventBusActivityScope.getDefault(this).post(new EventMessageBean(num.isEmpty() || "0".equals(num) ? "nodot" : "havedot"));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
        String name = event.getmEventName();
        if ("getHotDot".equals(name)) {
            countConsultations();
        } else if ("talkTo".equals(name)) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).type == FxpertListFragment.class) {
                    select(i);
                }
            }
        } else if ("closenofi".equals(name)) {
            EventBusActivityScope.getDefault(this).post(new EventMessageBean("nodot"));
        } else if ("zjnum".equals(name)) {
            for (Tab t : tabs) {
                if (t.type == FxpertListFragment.class) {
                    t.view.setText(event.imcount <= 0 ? t.title : t.title + "(" + event.imcount + ")");
                }
            }
        }
    }

    /**
     * The review tab's badges: for role "1" the consultations to audit and those awaiting a reply,
     * for role "4" those to handle and those awaiting a reply, from consultation/schedule.
     */
    private void countConsultations() {
        final String role = SPUtils.get(mContext, "consultationRole", "") + "";
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        requestData(new HttpManageApi().scheduleApi, params, data -> {
            String first = "1".equals(role) ? data.optString("needAuthTotal", "0") : data.optString("needHandleTotal", "0");
            EventBusActivityScope.getDefault(this).post(new EventMessageBean("redotlittle", first, data.optString("needReplyTotal", "0")));
        });
    }

    /** POSTs params to url and hands the reply's data to onData on the main thread when the code is 0. */
    private void requestData(String url, HttpParams params, Consumer<JSONObject> onData) {
        addDisposable(HttpManagerService.request(mContext, HttpMethod.POST, url, String.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject reply = new JSONObject(s);
                    JSONObject data = reply.optJSONObject("data");
                    if (reply.optInt("code", -1) == 0 && data != null) {
                        onData.accept(data);
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void onBackPressedSupport() {
        moveTaskToBack(true);
    }
}
