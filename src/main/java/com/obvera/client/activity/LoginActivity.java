/*
 * Runs a phone-number and SMS-code login screen. initView binds the widgets and text watchers, and
 * initData wires the click handlers. Tapping codeText validates the number, starts the two-minute
 * TimeCount and calls loginCodeApi. That reply sets teamUrl, and loginApi then uses teamUrl to
 * build the login URL. On a successful login the preferences are rewritten from the server's
 * profile, the IM plugin is set up and the user is routed by userType; codeText's clickable flag,
 * which the timer toggles, also steers changeStatus.
 */
package com.obvera.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.v2.IntroduceActivity;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.LoginBean;
import com.obvera.client.chat.IMManager;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.PremissionPopWindow;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Whole-row container whose tap flips checkbox2, so the consent box can be toggled without
     * hitting the box itself.
     */
    private LinearLayout loginview;

    /**
     * password actually holds the SMS verification code: loginApi sends it as mobileCode and
     * requires exactly four characters.
     */
    private EditText phone,password;

    /**
     * Consent checkbox; both sending a code and logging in refuse to proceed while it is
     * unchecked.
     */
    private CheckBox checkbox2;

    private ImageView delete;

    private TextView codeText, login, yonghuxieyi, yinsixieyi,banben;

    /**
     * Created in initData, so onDestroy's cancel assumes initData has already run.
     */
    private TimeCount timeCount;

    private RelativeLayout rel_s_people, rel_s_people_team;
    
    private boolean hasFocus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setStatusBarTranslucent();
        AndroidBug5497Workaround.assistActivity(this);

    }

    @Override
    public void initView() {
        banben=(TextView)findViewById(R.id.banben);
        try {
            // Any failure reading the version is swallowed, leaving banben with whatever text the
            // layout gave it.
            String version=CommonUtil.getAppVersion(LoginActivity.this);
            banben.setText("V"+version);
        }catch (Exception e){

        }
        checkbox2=(CheckBox)findViewById(R.id.checkbox2);

        loginview=(LinearLayout) findViewById(R.id.loginview);

        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);

        //监听内容变化，查询输入框是否已有内容
        phone.addTextChangedListener(mTextWatcher);
        // Both fields share one watcher, so any edit to either reruns changeStatus.
        password.addTextChangedListener(mTextWatcher);

        codeText = (TextView) findViewById(R.id.codeText);
        // codeText starts clickable, so changeStatus shows it in the active colour as soon as the
        // phone has 11 characters; TimeCount.onTick clears this flag during the countdown.
        codeText.setClickable(true);
        login = (TextView) findViewById(R.id.login);
        yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);
        yinsixieyi = (TextView) findViewById(R.id.yinsixieyi);
        // The number saved under "mobile" by a previous successful login is prefilled; the shared
        // watchers are already attached, so changeStatus runs here, but the delete-icon watcher
        // added below does not see this text.
        phone.setText(SPUtils.get(mContext,"mobile","")+"");
        rel_s_people = (RelativeLayout) findViewById(R.id.rel_s_people);
        rel_s_people_team = (RelativeLayout) findViewById(R.id.rel_s_people_team);
        // The two rows act as a mutually exclusive toggle; they only record the choice in
        // preferences, while the login URL is still chosen by teamUrl.
        rel_s_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rel_s_people.setSelected(true);
                rel_s_people_team.setSelected(false);
                changeStatus();
                SPUtils.put(LoginActivity.this,"Grouporindividual","Individual");
            }
        });

        // Mirror of the handler above for the Group choice; a successful login later overwrites
        // this preference from teamUrl.
        rel_s_people_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rel_s_people.setSelected(false);
                rel_s_people_team.setSelected(true);
                changeStatus();
                SPUtils.put(LoginActivity.this,"Grouporindividual","Group");
            }
        });

        delete = (ImageView) findViewById(R.id.delete);


        // Second watcher on phone that only shows the delete icon while there is text and hides it
        // when the field is empty.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    delete.setVisibility(View.VISIBLE);
                }else{
                    delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires both phone watchers, which hides the delete icon and
                // greys the code and login buttons.
                phone.setText("");
            }
        });

    }

    /**
     * Chooses the URL prefix passed to getmCommUrl2 in loginApi; it stays "Group" until a
     * send-code reply sets it.
     */
    public String teamUrl = "Group";

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            changeStatus();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 检查输入框是否已输入内容，实现登录按钮状态切换
     */
    public void changeStatus() {
        // Length is checked untrimmed here, unlike the click handlers. For example, 11 characters
        // with codeText clickable gives the active colour; mid-countdown the flag is false, so it
        // stays grey even with 11 digits.
        if (phone.getText().toString().length() == 11) {
            if(codeText.isClickable() == true){
                codeText.setTextColor(getResources().getColor(R.color.FF0A51A1));
            }else{
                codeText.setTextColor(getResources().getColor(R.color.CECECE));
            }
        } else {
            codeText.setTextColor(getResources().getColor(R.color.CECECE));
        }

        // Only the login button's look changes; loginApi still runs its own checks whatever colour
        // is shown.
        if (!phone.getText().toString().isEmpty() && !password.getText().toString().isEmpty()) {
            login.setBackgroundResource(R.drawable.shape_round_login);
            login.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            login.setTextColor(mContext.getResources().getColor(R.color.FFC2C2C2));
            login.setBackgroundResource(R.drawable.shape_round_login_hint);
        }
    }

    @Override
    public void initData() {
        // 120000 ms with a 1000 ms interval gives ticks about once a second for two minutes, with
        // the first tick showing about 120.
        timeCount = new TimeCount(120000, 1000);

        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.company.example/app/page/protocol");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });

        yinsixieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.company.example/app/page/policy");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });


        codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty number, then 11-character length, then consent, each
                // showing a toast and stopping at the first failure.
                if (phone.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.getText().toString().trim().length() != 11) {
                    Toast.makeText(mContext,"请检查手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkbox2.isChecked() == false) {
                    Toast.makeText(mContext, "请先阅读并同意用户协议及隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The timer starts before the request so codeText is disabled at once; every
                // failure path in loginCodeApi calls cancalTime to undo this.
                timeCount.start();
                loginCodeApi();
            }
        });

        loginview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkbox2.isChecked()){
                    checkbox2.setChecked(false);
                }else{
                    checkbox2.setChecked(true);
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginApi();
            }
        });
    }

    public void loginCodeApi() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", phone.getText().toString(), true);
        Observable<String> observable = HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mSendMsgCodeUrl, String.class, httpParams);
        // doOnSubscribe sits downstream of subscribeOn, so showLoading runs on the subscribing
        // main thread, while observeOn delivers the callbacks on the main thread for the UI calls.
        observable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets dispose() in onDestroy stop a request still in
                // flight.
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // The code is compared as a string. serviceType "1" means Group and any other
                    // value means Individual. If "data" is absent, teamUrl keeps its old value and
                    // the catch below reports the failure and re-enables the link.
                    if (object.optString("code").equals("0")) {
                        if (TextUtils.equals(new JSONObject(s).optJSONObject("data").optString("serviceType"),"1")){
                            teamUrl = "Group";
                        }else{
                            teamUrl = "Individual";
                        }
                        Toast.makeText(mContext,"已发送",Toast.LENGTH_SHORT).show();

                    } else {
                        // A non-zero code shows the server's msg text and resets codeText so the
                        // user can ask again at once.
                        Toast.makeText(mContext, new JSONObject(s).optString("msg"), Toast.LENGTH_SHORT).show();
                        cancalTime();
                    }
                } catch (Exception e) {
                    cancalTime();
                    Toast.makeText(mContext,"发送失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // onComplete does not run after an error, so the loading view is hidden here as
                // well as the countdown being reset.
                cancalTime();
                dismissLoading();
                Toast.makeText(mContext,"发送失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Restores the same state as TimeCount.onFinish early; the null checks let it be called safely
     * before initView or initData have set the fields.
     */
    public void cancalTime(){
        if( codeText != null && timeCount != null){
            codeText.setTextColor(getResources().getColor(R.color.FF0A51A1));
            codeText.setText("重新发送");
            codeText.setClickable(true);
            codeText.setEnabled(true);
            timeCount.cancel();
        }

    }

    /**
     * Inner, non-static class so it can reach the activity's codeText and resources directly.
     */
    class TimeCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Each tick re-disables codeText, so a click flag reset elsewhere during the countdown
            // is overwritten within a second.
            codeText.setTextColor(getResources().getColor(R.color.authorCode));
            codeText.setClickable(false);
            codeText.setEnabled(false);
            // Integer division truncates, so for example 59500 ms left shows 59.
            codeText.setText((l / 1000) + " 秒后重新发送");
        }

        @Override
        public void onFinish() {
            codeText.setTextColor(getResources().getColor(R.color.FF0A51A1));
            codeText.setText("重新发送");
            codeText.setClickable(true);
            codeText.setEnabled(true);
            timeCount.cancel();
        }
    }

    public void loginApi() {

        // Consent is checked first here, whereas the send-code handler checks it last.
        if( checkbox2.isChecked() == false ){
            Toast.makeText(mContext,"请先勾选同意用户协议及隐私政策",Toast.LENGTH_SHORT).show();
            return;
        }

        if (phone.getText().toString().trim().equals("")) {
            Toast.makeText(mContext,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.getText().toString().trim().length() != 11) {
            Toast.makeText(mContext,"请检查手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.getText().toString().trim().equals("")) {
            Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only surrounding spaces are trimmed, so the code must be exactly four characters after
        // trimming; for example " 1234 " passes and "12345" fails.
        if (password.getText().toString().trim().length() != 4) {
            Toast.makeText(mContext,"验证码为4位数",Toast.LENGTH_SHORT).show();
            return;
        }

        HttpParams httpParams = new HttpParams();
        // Trimmed values are sent here, while loginCodeApi sends the mobile text untrimmed.
        httpParams.put("mobile", phone.getText().toString().trim(), true);
        httpParams.put("mobileCode", password.getText().toString().trim(), true);
        // The endpoint is the getmCommUrl2(teamUrl) prefix plus mLoginUrl, so whichever
        // serviceType the last send-code reply carried decides where the login goes.
        Observable<String> observable = HttpManagerService.request(mContext, HttpMethod.POST,
                new HttpManageApi().getmCommUrl2(teamUrl)+new HttpManageApi().mLoginUrl, String.class, httpParams);
        observable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                // The reply is parsed with Gson into LoginBean and success is an integer code of
                // 0, unlike loginCodeApi, which compares the code as a string.
                LoginBean bean = new Gson().fromJson(s, LoginBean.class);
                if (bean.getCode() == 0) {
                    // Clearing first removes every stored preference, including isPremission and
                    // the manually chosen Grouporindividual, before the new profile is written.
                    SPUtils.clear(mContext);
                    SPUtils.put(mContext, "uid", bean.getData().getUid());
                    SPUtils.put(mContext, "cardId", bean.getData().getCardId());
                    SPUtils.put(mContext, "cardNumber", bean.getData().getCardNumber());
                    SPUtils.put(mContext, "headPic", bean.getData().getHeadPic());
                    SPUtils.put(mContext, "mobile", bean.getData().getMobile());
                    SPUtils.put(mContext, "name", bean.getData().getName());
                    // Numeric fields are stored as strings so the userType check below can compare
                    // against "1".
                    SPUtils.put(mContext, "userType", bean.getData().getUserType() + "");
                    SPUtils.put(mContext, "consultationRole", bean.getData().getConsultationRole() + "");
                    SPUtils.put(mContext, "imIdentifier", bean.getData().getImIdentifier());
                    SPUtils.put(mContext, "manageDate", bean.getData().getManageDate());
                    SPUtils.put(mContext, "token", bean.getData().getToken());
                    SPUtils.put(mContext, "chatGid", bean.getData().getChatGid());
                    SPUtils.put(mContext, "chatGname", bean.getData().getChatGname());
                    SPUtils.put(mContext, "managerHeadPic", bean.getData().getManagerHeadPic());
                    SPUtils.put(mContext, "managerName", bean.getData().getManagerName());
                    SPUtils.put(mContext, "showProcess", bean.getData().getShowProcess());

                    // The account type preference is rebuilt from teamUrl because clear() above
                    // erased it.
                    if (TextUtils.equals(teamUrl,"Group")){
                        SPUtils.put(LoginActivity.this,"Grouporindividual","Group");
                    }else{
                        SPUtils.put(LoginActivity.this,"Grouporindividual","Individual");
                    }

                    // IM setup runs only after the token and imIdentifier are stored.
                    IMManager.getInstance().initIPlugin();

                    // userType "1" opens IntroduceActivity and leaves this screen on the back
                    // stack; any other value starts MainActivity in a cleared task and finishes
                    // this activity.
                    if (SPUtils.get(mContext, "userType", "").equals("1")) {
                        Intent intent = new Intent(LoginActivity.this, IntroduceActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // Any non-zero code shows this popup instead of a toast; its button callback
                    // places a phone call through CommonUtil.
                    ComCenter2Pop popWindow = new ComCenter2Pop( LoginActivity.this,1100);
                    new XPopup.Builder(LoginActivity.this)
                            .asCustom(popWindow)
                            .toggle();
                    popWindow.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                        @Override
                        public void mComPopInterLisnter() {
                            CommonUtil.callPhone(LoginActivity.this,"4000000000");
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike loginCodeApi, no countdown reset is needed here, since logging in never
                // starts the timer.
                e.printStackTrace();
                dismissLoading();
                Toast.makeText(mContext,"请求失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating codeText after the screen is
        // gone; dispose() drops requests registered through addDisposable.
        timeCount.cancel();
        dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process instead of closing the activity, and returning true for
        // every key means no key event reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
        }
        return true;

    }

    public void checkpmission() {
        // The popup appears only while isPremission is false and cannot be dismissed by touching
        // outside or pressing back; a callback type of 1 initializes IM with the application
        // instance.
        if( !(boolean)SPUtils.get(mContext,"isPremission",false) ){
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new PremissionPopWindow(this, new PremissionPopWindow.PressionIml() {
                        @Override
                        public void premissionIml(int type) {
                            if (type==1) {
                                IMManager.getInstance().init(App.instance);
                            }
                        }

                    },3)).show();
        }
    }
}
