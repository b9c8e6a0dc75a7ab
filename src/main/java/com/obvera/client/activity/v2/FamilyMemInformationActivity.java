/*
 * Shows one family member's profile and links to that member's records, for the familyCardId
 * passed in the starting Intent's extras. initData calls getFamilyDetail, which posts that id with
 * the stored uid and cardId. On a code of 0 it fills the picture, name line and detail line, then
 * attaches click listeners to the six entry views. Because the listeners are attached only inside
 * that success branch, this class gives the entries no handlers until such a response arrives.
 * Each listener captures the response bean and forwards the member's cardId or a web URL to
 * another screen.
 */
package com.obvera.client.activity.v2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.IndicatorRecordingActivity;
import com.obvera.client.activity.InspectDataActivity;
import com.obvera.client.activity.ReviewReminderActivity;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v2.bean.FamilyInfoBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyMemInformationActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_family_mem_information;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // On API levels above 19, relView is offset by the status bar height. relView must already
        // be assigned here, so initView has to run before super.onCreate returns; the other
        // margins are reset to 0.
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight1 = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams3.setMargins(0, statusBarHeight1, 0, 0);
            relView.setLayoutParams(linearParams3);
        }
    }

    private CircleImageView header;
    private TextView nickname,detail;
    private TextView jczl2Tv,fcgl2Tv,zbgl2Tv;
    private TextView xnxg2Tv,yyss2Tv,ydcf2Tv;
    private RelativeLayout relView;

    @Override
    public void initView() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relView=(RelativeLayout) findViewById(R.id.relView);
        header=(CircleImageView) findViewById(R.id.header);
        nickname=(TextView) findViewById(R.id.nickname);
        detail=(TextView) findViewById(R.id.detail);
        jczl2Tv=(TextView) findViewById(R.id.jczl2Tv);
        fcgl2Tv=(TextView) findViewById(R.id.fcgl2Tv);
        zbgl2Tv=(TextView) findViewById(R.id.zbgl2Tv);
        xnxg2Tv=(TextView) findViewById(R.id.xnxg2Tv);
        yyss2Tv=(TextView) findViewById(R.id.yyss2Tv);
        ydcf2Tv=(TextView) findViewById(R.id.ydcf2Tv);
    }

    @Override
    public void initData() {
        getFamilyDetail();
    }

    /**
     * Returns without any request when there is no Intent, no extras, or no familyCardId string.
     * FamilyActivity's row action supplies this extra.
     */
    public void getFamilyDetail() {
        if(getIntent()==null)return;
        if(getIntent().getExtras()==null)return;
        if(getIntent().getExtras().getString("familyCardId")==null)return;
        HttpParams params = new HttpParams();
        params.put("familyCardId", getIntent().getExtras().getString("familyCardId") + "");
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        // The empty doOnSubscribe shows no loading indicator for this request.
        HttpManagerService.request(mContext,HttpMethod.POST, new HttpManageApi().getFamilyCardInfoApi, FamilyInfoBean.class, params)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FamilyInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final FamilyInfoBean sFamilyInfoBean) {
                        if (sFamilyInfoBean.getCode() == 0) {
                            Glide.with(App.instance)
                                    .load(sFamilyInfoBean.getData().getHeadPic())
                                    .into(header);
                            // Name, sex and age are joined with two spaces each; for example,
                            // values A, B and 30 produce "A  B  30".
                            nickname.setText(sFamilyInfoBean.getData().getName() + "  " + sFamilyInfoBean.getData().getSex() + "  " + sFamilyInfoBean.getData().getAge());
                            detail.setText("ID:" + sFamilyInfoBean.getData().getCardNumber() + "  手机:" + sFamilyInfoBean.getData().getMobile());
                            // The inspection screen receives the viewer's uid from SPUtils but the
                            // cardId from this response.
                            jczl2Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(FamilyMemInformationActivity.this, InspectDataActivity.class);
                                    intent.putExtra("uid", SPUtils.get(mContext,"uid", "") + "");
                                    intent.putExtra("cardId", sFamilyInfoBean.getData().getCardId()+ "");
                                    startActivity(intent);
                                }
                            });
                            fcgl2Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only the member's cardId is passed to the review reminder
                                    // screen.
                                    Intent intent = new Intent(FamilyMemInformationActivity.this, ReviewReminderActivity.class);
                                    intent.putExtra("cardId", sFamilyInfoBean.getData().getCardId()+ "");
                                    startActivity(intent);
                                }
                            });
                            zbgl2Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(FamilyMemInformationActivity.this, IndicatorRecordingActivity.class);
                                    intent.putExtra("uid", SPUtils.get(mContext, "uid", "") + "");
                                    intent.putExtra("cardId", sFamilyInfoBean.getData().getCardId() + "");
                                    // A fixed title and an empty indtorId are passed along with
                                    // uid and cardId.
                                    intent.putExtra("title", "指标记录");
                                    intent.putExtra("indtorId", "");
                                    startActivity(intent);
                                }
                            });
                            // Each of the three web entries checks its URL first and shows a toast
                            // instead of opening when the URL is null or empty. The page title is
                            // taken from the tapped view's own text.
                            xnxg2Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(TextUtils.isEmpty(sFamilyInfoBean.getData().getHeartUrl())){
                                        ToastUtil.toastShortMessage("暂无数据");
                                        return;
                                    }
                                    Intent intent = new Intent(FamilyMemInformationActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", sFamilyInfoBean.getData().getHeartUrl() + "");
                                    intent.putExtra("title", xnxg2Tv.getText().toString() + "");
                                    startActivity(intent);
                                }
                            });
                            yyss2Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(TextUtils.isEmpty(sFamilyInfoBean.getData().getNutritionUrl())){
                                        ToastUtil.toastShortMessage("暂无数据");
                                        return;
                                    }
                                    Intent intent = new Intent(FamilyMemInformationActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", sFamilyInfoBean.getData().getNutritionUrl() + "");
                                    intent.putExtra("title", yyss2Tv.getText().toString() + "");
                                    startActivity(intent);
                                }
                            });
                            ydcf2Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(TextUtils.isEmpty(sFamilyInfoBean.getData().getExerciseUrl())){
                                        ToastUtil.toastShortMessage("暂无数据");
                                        return;
                                    }
                                    Intent intent = new Intent(FamilyMemInformationActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", sFamilyInfoBean.getData().getExerciseUrl() + "");
                                    intent.putExtra("title", ydcf2Tv.getText().toString() + "");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    // A failed request leaves the profile unfilled and the entries without
                    // handlers, with no message shown.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
