package com.obvera.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.qcode.MyCardRollActivity;
import com.obvera.client.activity.v2.FamilyActivity;
import com.obvera.client.activity.v2.bean.PersonInfoBean;
import com.obvera.client.activity.v3.InterviewActivity;
import com.obvera.client.activity.v3.PeopleAvatarActivity;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.ChangeIDNumBean;
import com.obvera.client.bean.LoginBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.OutLoginPopwindow;
import com.obvera.client.popview.PeopleChangePopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;

/**
 * 个人中心: the patient's own profile, opened from the header avatar of the patient tabs and from
 * one's own avatar in a group's member list. It shows avatar, name, visit card number and phone,
 * the days of health management left, and leads to the avatar screen, the health team, family,
 * offline appointments, coupons, help, about (version, agreements, account cancellation), and
 * log-out. A patient with several visit cards can switch to another; the app then starts again on
 * that card.
 *
 * Server paths and fields (params uid and cardId are the stored ones; the JSON envelope is
 * {code, msg, data}, code 0 = success, 1000 = log in again):
 * - patient/getCardInfo (v2getCardInfoApi), params uid, cardId: data = PersonInfoBean.DataBean,
 *   read here: name, cardNumber, headPic, manageSurplusDays, manageUrl, teamUrl, teamNum,
 *   familyNum, helperUrl, showDiscount ("1" shows the coupon entry). The phone shown is the
 *   "mobile" the login stored; the profile carries none.
 * - patient/cardList (mcardListUrl), params uid, cardId: data = list of {cardNumber, isSelect},
 *   isSelect "1" for the card in use.
 * - patient/changeCard (mchangeCardUrl), params uid, cardId (the current one), cardNumber (the
 *   chosen one): data = the session of the chosen card as LoginBean.DataBean (cardId, cardNumber,
 *   name, headPic, imIdentifier, manageDate, token, chatGid, chatGname, managerHeadPic,
 *   managerName, showProcess).
 */
public class PeopleInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relView;
    private GlideImageView left_back;
    private CircleImageView header;
    private TextView nickname, detail, phone, qiehuanTxt;
    private TextView manageTv, teamTv, familyTv, interviewTv, interviewOtherTv, couponTv, helpTv, aboutTv, logoutTv;

    /** The last profile read from patient/getCardInfo; null until it arrives. */
    private PersonInfoBean.DataBean mInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_people_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public void initView() {
        relView = findViewById(R.id.relView);
        left_back = findViewById(R.id.left_back);
        header = findViewById(R.id.header);
        nickname = findViewById(R.id.nickname);
        detail = findViewById(R.id.detail);
        phone = findViewById(R.id.phone);
        qiehuanTxt = findViewById(R.id.qiehuanTxt);
        manageTv = findViewById(R.id.people_manage);
        teamTv = findViewById(R.id.people_team);
        familyTv = findViewById(R.id.people_family);
        interviewTv = findViewById(R.id.people_interview);
        interviewOtherTv = findViewById(R.id.people_interview_other);
        couponTv = findViewById(R.id.people_coupon);
        helpTv = findViewById(R.id.people_help);
        aboutTv = findViewById(R.id.people_about);
        logoutTv = findViewById(R.id.people_logout);

        left_back.setOnClickListener(this);
        header.setOnClickListener(this);
        qiehuanTxt.setOnClickListener(this);
        manageTv.setOnClickListener(this);
        teamTv.setOnClickListener(this);
        familyTv.setOnClickListener(this);
        interviewTv.setOnClickListener(this);
        interviewOtherTv.setOnClickListener(this);
        couponTv.setOnClickListener(this);
        helpTv.setOnClickListener(this);
        aboutTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // What the login stored is shown at once; the server's profile replaces it in onResume.
        showStored();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a new avatar, family or management state shows at once.
        getCardInfo();
    }

    /** Avatar, name, card number and phone as the login (or the last card switch) stored them. */
    private void showStored() {
        Glide.with(this).load("" + SPUtils.get(mContext, "headPic", "")).placeholder(R.drawable.headerdefault).into(header);
        nickname.setText("" + SPUtils.get(mContext, "name", ""));
        detail.setText("ID:" + SPUtils.get(mContext, "cardNumber", ""));
        phone.setText("手机:" + SPUtils.get(mContext, "mobile", ""));
    }

    /** Reads the profile of the current card from patient/getCardInfo. */
    public void getCardInfo() {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().v2getCardInfoApi, PersonInfoBean.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PersonInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(PersonInfoBean bean) {
                        if (bean.getCode() == 0) {
                            if (bean.getData() != null) {
                                showInfo(bean.getData());
                            }
                        } else if (bean.getCode() == 1000) {
                            showOutLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showInfo(PersonInfoBean.DataBean info) {
        mInfo = info;
        if (!TextUtils.isEmpty(info.getHeadPic())) {
            Glide.with(this).load(info.getHeadPic()).placeholder(R.drawable.headerdefault).into(header);
        }
        nickname.setText(TextUtils.isEmpty(info.getName()) ? "" : info.getName());
        detail.setText("ID:" + (TextUtils.isEmpty(info.getCardNumber()) ? "" : info.getCardNumber()));
        // "0" or an empty value counts as expired, as in the family list.
        String days = info.getManageSurplusDays();
        if (TextUtils.isEmpty(days) || "0".equals(days)) {
            manageTv.setText("健康管理剩余：已过期");
        } else {
            manageTv.setText("健康管理剩余：" + days + "天");
        }
        teamTv.setText(withCount("我的健康团队", info.getTeamNum(), "人"));
        familyTv.setText(withCount("我的家人", info.getFamilyNum(), "人"));
        couponTv.setVisibility("1".equals(info.getShowDiscount()) ? View.VISIBLE : View.GONE);
    }

    /** "我的家人（2人）" for a count above 0, the bare label otherwise. */
    private static String withCount(String label, String count, String unit) {
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            return label;
        }
        return label + "（" + count + unit + "）";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_back) {
            finish();
            return;
        }
        if (CommonUtil.isFastClick()) {
            return;
        }
        if (id == R.id.header) {
            // The avatar screen shows name, card number and phone beside the picture and saves
            // the new avatar's address under "headPic", which onResume picks up.
            Intent intent = new Intent(this, PeopleAvatarActivity.class);
            intent.putExtra("nameStr", mInfo != null && mInfo.getName() != null ? mInfo.getName() : "" + SPUtils.get(mContext, "name", ""));
            intent.putExtra("daIdStr", mInfo != null && mInfo.getCardNumber() != null ? mInfo.getCardNumber() : "" + SPUtils.get(mContext, "cardNumber", ""));
            intent.putExtra("phoenStr", "" + SPUtils.get(mContext, "mobile", ""));
            startActivity(intent);
        } else if (id == R.id.qiehuanTxt) {
            getCardList();
        } else if (id == R.id.people_manage) {
            openWeb(mInfo == null ? null : mInfo.getManageUrl(), "健康管理");
        } else if (id == R.id.people_team) {
            openWeb(mInfo == null ? null : mInfo.getTeamUrl(), "我的健康团队");
        } else if (id == R.id.people_family) {
            startActivity(new Intent(this, FamilyActivity.class));
        } else if (id == R.id.people_interview) {
            Intent intent = new Intent(this, InterviewActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (id == R.id.people_interview_other) {
            Intent intent = new Intent(this, InterviewActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        } else if (id == R.id.people_coupon) {
            startActivity(new Intent(this, MyCardRollActivity.class));
        } else if (id == R.id.people_help) {
            openWeb(mInfo == null ? null : mInfo.getHelperUrl(), "使用帮助");
        } else if (id == R.id.people_about) {
            startActivity(new Intent(this, AboutDoctorsActivity.class));
        } else if (id == R.id.people_logout) {
            new AlertDialog.Builder(mContext)
                    .setMessage("确定退出当前账号吗？")
                    .setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /** Opens url in the web screen; an address the profile did not give shows "暂无数据". */
    private void openWeb(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toastShortMessage("暂无数据");
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /** Reads the user's visit cards from patient/cardList and offers them in the card popup. */
    public void getCardList() {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mcardListUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                JSONArray data = json.optJSONArray("data");
                                List<ChangeIDNumBean.DataBean> cards = data == null ? null
                                        : new Gson().<List<ChangeIDNumBean.DataBean>>fromJson(data.toString(),
                                        new TypeToken<List<ChangeIDNumBean.DataBean>>() {
                                        }.getType());
                                if (cards == null || cards.isEmpty()) {
                                    ToastUtil.toastShortMessage("暂无可切换的就诊卡");
                                    return;
                                }
                                showCards(cards);
                            } else if (code == 1000) {
                                showOutLogin();
                            } else {
                                ToastUtil.toastShortMessage(json.optString("msg", "获取就诊卡失败"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.toastShortMessage("获取就诊卡失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    private void showCards(List<ChangeIDNumBean.DataBean> cards) {
        PeopleChangePopwindow pop = new PeopleChangePopwindow(this, cards);
        // The popup itself answers a tap on the card in use; only another card comes back here.
        pop.setmPeopleInterface(new PeopleChangePopwindow.PeopleInterface() {
            @Override
            public void mPeopleInterface(ChangeIDNumBean.DataBean dataBean) {
                changeCard(dataBean.getCardNumber());
            }
        });
        new XPopup.Builder(this).asCustom(pop).show();
    }

    /**
     * Switches to the card with this number through patient/changeCard. The reply is the new card's
     * session: it replaces the card's stored values, IM is left (its identity belongs to the card)
     * and the main screen starts again, so every tab and the IM connection load for the new card.
     */
    public void changeCard(String cardNumber) {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        params.put("cardNumber", cardNumber + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mchangeCardUrl, LoginBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            LoginBean.DataBean data = bean.getData();
                            SPUtils.put(mContext, "cardId", data.getCardId());
                            SPUtils.put(mContext, "cardNumber", data.getCardNumber());
                            SPUtils.put(mContext, "name", data.getName());
                            SPUtils.put(mContext, "headPic", data.getHeadPic());
                            SPUtils.put(mContext, "imIdentifier", data.getImIdentifier());
                            SPUtils.put(mContext, "manageDate", data.getManageDate());
                            SPUtils.put(mContext, "chatGid", data.getChatGid());
                            SPUtils.put(mContext, "chatGname", data.getChatGname());
                            SPUtils.put(mContext, "managerHeadPic", data.getManagerHeadPic());
                            SPUtils.put(mContext, "managerName", data.getManagerName());
                            SPUtils.put(mContext, "showProcess", data.getShowProcess());
                            // The same phone and login stay; a reply without a token keeps the old one.
                            if (!TextUtils.isEmpty(data.getToken())) {
                                SPUtils.put(mContext, "token", data.getToken());
                            }
                            ToastUtil.toastShortMessage("切换成功");
                            RongIM.getInstance().logout();
                            Intent intent = new Intent(PeopleInfoActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else if (bean.getCode() == 1000) {
                            showOutLogin();
                        } else {
                            ToastUtil.toastShortMessage("切换失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.toastShortMessage("切换失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /** The forced re-login popup, which only its own button closes. */
    private void showOutLogin() {
        new XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(new OutLoginPopwindow(this))
                .show();
    }
}
