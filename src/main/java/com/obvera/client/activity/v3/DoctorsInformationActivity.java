/*
 * Shows one doctor's profile and lets the user follow the doctor, ask to change their supervising
 * expert, or start a consultation chat. initView reads cardId and did from the launching intent.
 * initData then fires two independent POST requests with those two values. professInfo fills the
 * views from a DoctorInfoBean and attaches the three click handlers. getContactDoctorInfo only
 * copies chat routing strings into plain fields. The handlers read both sDoctorInfoBean and those
 * fields at click time, while changeMajor and setProfessorAttention patch the cached bean and
 * views in place when the server returns code 0.
 */
package com.obvera.client.activity.v3;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v3.bean.DoctorInfoBean;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.YhjPopWindow;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.Util;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;
import com.obvera.client.widget.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * State lives in fields: ids from the intent, view references bound in initView, the last profile
 * bean, and chat details from the contact request. Each of these stays null or an empty string
 * until its source has run.
 */
public class DoctorsInformationActivity extends BaseActivity {

    /**
     * Card identifier from the intent extras, sent with every request on this screen. Each request
     * prefixes it with "", so a missing extra goes out as the text null.
     */
    public String cardId;
    public GlideImageView left_back;
    public RelativeLayout zhuguanyisheng;
    public RelativeLayout zixunyisheng;
    public TextView zixunyishengTv;
    public TextView zhuguanyishengTv;
    public TextView time;
    public TextView desc;
    public TextView hintTv;
    public TextView name;
    public CircleImageView avatar;
    /**
     * Last profile response, null until professInfo's onNext runs. Click handlers read it.
     * changeMajor and setProfessorAttention also write into its data, so later taps see the new
     * status without a reload.
     */
    public DoctorInfoBean sDoctorInfoBean;
    public RelativeLayout relView;
    /**
     * Starts as "" but is overwritten in initView, where getString returns null if the extra is
     * absent.
     */
    public String did="";
    public ImageView guanzhu;
    /**
     * These and the fields below are filled only by getContactDoctorInfo through optString, which
     * yields "" for a missing key, so they never become null.
     */
    String imIdentifier="";
    String headPic="";
    String names="";
    /**
     * Read by the consultation click handler: status "2" together with a non-empty popNotice shows
     * the notice before chatting.
     */
    String consultationStatus="";
    String popNotice="";
    /**
     * Chat target used when the notice is confirmed. It is a separate contact person, distinct
     * from the doctor's own imIdentifier.
     */
    String contactImIdentifier="";
    String contactName="";
    String contactAvatar="";
    /**
     * Makes the status bar translucent. Above KitKat it then pushes relView down by the status bar
     * height so the header clears it. relView is assigned only in initView, so this step relies on
     * initView having run during super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);

        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.KITKAT) {
            int statusBarHeight= StatusBarUtil.getStatusBarHeight(mContext);
            // Copies relView's current params into LinearLayout params, so relView has to sit in a
            // LinearLayout. Only the top margin changes: a status bar height of 24 gives margins
            // 0,24,0,0.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0,statusBarHeight,0,0);
            relView.setLayoutParams(params);
        }

    }

    /**
     * Reads both ids through getExtras(), which requires the intent to carry a Bundle. It also
     * binds every view that the response handlers later fill or toggle.
     */
    @Override
    public void initView() {
        cardId = getIntent().getExtras().getString("cardId");
        did = getIntent().getExtras().getString("did");
        left_back = findViewById(R.id.left_back);
        zhuguanyisheng = findViewById(R.id.zhuguanyisheng);
        zixunyisheng = findViewById(R.id.zixunyisheng);
        zixunyishengTv = findViewById(R.id.zixunyishengTv);
        zhuguanyishengTv = findViewById(R.id.zhuguanyishengTv);
        time = findViewById(R.id.time);
        desc = findViewById(R.id.desc);
        hintTv = findViewById(R.id.hintTv);
        name = findViewById(R.id.name);
        avatar = findViewById(R.id.avatar);
        relView = findViewById(R.id.relView);
        guanzhu = findViewById(R.id.guanzhu);

        // The back arrow only finishes the screen; pending requests are not cancelled here.
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Supplies every id looked up in initView, plus relBtm, which is looked up only when the
     * profile arrives.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_doctors_infor;
    }

    /**
     * Both requests start back to back without chaining, so their responses can arrive in either
     * order. Each shows and hides the loading indicator on its own.
     */
    @Override
    public void initData() {
        professInfo();
        getContactDoctorInfo();
    }

    /**
     * Loads the doctor profile into a DoctorInfoBean, renders it, and attaches the follow,
     * change-expert and consultation click handlers. These handlers exist only after a successful
     * response with code 0.
     */
    public void professInfo() {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + cardId);
        params.put("did", "" + did);
        HttpManagerService.request(
                        mContext,
                        HttpMethod.POST,
                        new HttpManageApi().professInfo,
                        DoctorInfoBean.class,
                        params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Loading is shown on subscribe and hidden in both onError and onComplete, the
                    // two terminal events, so it clears however the request ends.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DoctorInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(DoctorInfoBean sCardPersonsBean) {
                        sDoctorInfoBean = sCardPersonsBean;
                        if (sDoctorInfoBean == null) {
                            return;
                        }
                        // For a non-zero code nothing is rendered and no listeners are attached,
                        // so the three buttons stay inert.
                        if (sDoctorInfoBean.getCode() == 0) {


                            Glide.with(mActivity).load(sDoctorInfoBean.getData().getAvatar()).into(avatar);
                            name.setText(sDoctorInfoBean.getData().getName());
                            // Title on its own line, then hospital and department separated by a
                            // space. For example, title T, hospital H and department D give "T\nH
                            // D".
                            hintTv.setText(sDoctorInfoBean.getData().getTechnicalTitle()+"\n"+sDoctorInfoBean.getData().getHospital()+" "+sDoctorInfoBean.getData().getDepartName() );
                            // Parsed as HTML so server markup in the description renders as styled
                            // text.
                            desc.setText(Html.fromHtml(sDoctorInfoBean.getData().getDesc()));
                            time.setText(sDoctorInfoBean.getData().getFaceTime());



                            // An empty face time hides the row instead of leaving a blank line.
                            if (sDoctorInfoBean.getData().getFaceTime().equals("")){
                                time.setVisibility(View.GONE);
                            }else {
                                time.setVisibility(View.VISIBLE);
                            }

                            // Only status 1 counts as followed; any other value shows the
                            // unfollowed icon.
                            if (sDoctorInfoBean.getData().getAttentionStatus() == 1) {
                                guanzhu.setImageResource(R.drawable.favorite);
                            } else guanzhu.setImageResource(R.drawable.nofavetimg);

                            // The bottom bar hides only when both flags are "0". Each button below
                            // shows only for "1". For example, flags "0" and "2" leave the bar
                            // visible with neither button in it.
                            if (sDoctorInfoBean.getData().getShowMajorBtn().equals("0")
                                    &&sDoctorInfoBean.getData().getShowContactBtn().equals("0")){
                                findViewById(R.id.relBtm).setVisibility(View.GONE);
                            }else {
                                findViewById(R.id.relBtm).setVisibility(View.VISIBLE);
                            }

                            if (sDoctorInfoBean.getData().getShowMajorBtn().equals("1")){
                                zhuguanyisheng.setVisibility(View.VISIBLE);
                            }else {
                                zhuguanyisheng.setVisibility(View.GONE);

                            }
                            if (sDoctorInfoBean.getData().getShowContactBtn().equals("1")){
                                zixunyisheng.setVisibility(View.VISIBLE);
                            }else {
                                zixunyisheng.setVisibility(View.GONE);

                            }



                            // The label comes from the server. The button is highlighted only when
                            // change is supported and the apply status is "0". changeMajor later
                            // sets the status to "1" locally, so the grey branch also covers a
                            // pending change.
                            zhuguanyishengTv.setText(sDoctorInfoBean.getData().getApplyMajorBtnText());
                            if (sDoctorInfoBean.getData().getIsSupportMajor().equals("1")){
                                if (sDoctorInfoBean.getData().getApplyMajorStatus().equals("0")){
                                    zhuguanyishengTv.setBackgroundResource(R.drawable.shape_round_gradint_b94b56);
                                }else {
                                    zhuguanyishengTv.setBackgroundResource(R.drawable.shape_full_gray_color);
                                }
                            }else {
                                zhuguanyishengTv.setBackgroundResource(R.drawable.shape_full_gray_color);
                            }

                            //主管医生
                            zhuguanyisheng.setOnClickListener(new View.OnClickListener() {
                                // Picks the dialog title and body from the same two flags used for
                                // styling, read at click time. Only the supported case with status
                                // "0" builds an HTML body that holds the doctor's name in a colour
                                // span and the change date. The other two cases share one fixed
                                // notice.
                                @Override
                                public void onClick(View v) {
                                    String msg1;
                                    String msg2;
                                    if (sDoctorInfoBean.getData().getIsSupportMajor().equals("1")){
                                        if (sDoctorInfoBean.getData().getApplyMajorStatus().equals("0")){
                                            msg2="您是否确认将您的主管专家变更至 <font color= '#0A51A1'>" + sDoctorInfoBean.getData().getName() + "</font> 主任？同意变更后，您将在"
                                                    +sDoctorInfoBean.getData().getChangeValidDate()+"日起正式变更主管专家，管理有效期与当前管理有效期一致。每季度支持变更主管专家一次，如有疑问，请联系线上客服获取帮助。";
                                            msg1="变更管理专家";
                                        }else {
                                            msg2= "专家当前不支持变更管理，您可以选择其他专家变更管理，或联系线上客服解决您的管理需求。";
                                            msg1="温馨提示";
                                        }

                                    }else {
                                        msg1="温馨提示";
                                         msg2= "专家当前不支持变更管理，您可以选择其他专家变更管理，或联系线上客服解决您的管理需求。";
                                    }



                                    // All three cases open ComCenter2Pop with tag 1109 and the
                                    // same listener, which calls changeMajor.
                                    new XPopup.Builder(mActivity)
                                            .asCustom(new ComCenter2Pop(mActivity, msg1, msg2, 1109,
                                                    new ComCenter2Pop.ComPopInterLisnter() {
                                                        @Override
                                                        public void mComPopInterLisnter() {
                                                            changeMajor();
                                                        }
                                                    }))
                                            .show();
                                }
                            });

                            //咨询医生
                            zixunyisheng.setOnClickListener(new View.OnClickListener() {
                                // No contact support greys the button and shows a short toast. If
                                // contact is allowed, a chat opens. Otherwise a coupon popup
                                // appears. The background is set only here, so it reflects support
                                // status only after a tap.
                                @Override
                                public void onClick(View v) {

                                    if (sDoctorInfoBean.getData().getIsSupportContact().equals("1")) {
                                        zixunyishengTv.setBackgroundResource(R.drawable.shape_gradint_ff0a51a1);
                                        // Written as "1".equals(...), so a null canContact falls
                                        // to the coupon branch instead of throwing.
                                        if ("1".equals(sDoctorInfoBean.getData().getCanContact())) {

                                            // Both values come from getContactDoctorInfo. If that
                                            // response has not arrived, they are still empty and
                                            // the direct chat branch below runs instead.
                                            if ("2".equals(consultationStatus) && !"".equals(popNotice)) {
                                                new XPopup.Builder(DoctorsInformationActivity.this)
                                                        .asCustom(new ComCenter2Pop(DoctorsInformationActivity.this,
                                                                "温馨提示", popNotice + "",
                                                                1111,
                                                                new ComCenter2Pop.ComPopInterLisnter() {
                                                                    @Override
                                                                    public void mComPopInterLisnter() {
                                                                        // Chat with the contact person opens only when a
                                                                        // contact id was returned; otherwise the confirm
                                                                        // callback does nothing.
                                                                        if(!"".equals(contactImIdentifier)){
                                                                            Util.gotoChatView(DoctorsInformationActivity.this,
                                                                                    contactName,
                                                                                    contactImIdentifier,
                                                                                    Conversation.ConversationType.PRIVATE);
                                                                        }
                                                                    }
                                                                }))
                                                        .show();
                                            } else {
                                                // Direct private chat with the doctor's IM id, using
                                                // the name from the contact response as the
                                                // conversation title.
                                                Bundle bundle2 = new Bundle();
                                                bundle2.putString("title", names);
                                                RouteUtils.routeToConversationActivity(DoctorsInformationActivity.this,
                                                        Conversation.ConversationType.PRIVATE, imIdentifier, bundle2);

                                            }
                                        } else {
                                            // Stays "" and is used only by the no-coupon popup
                                            // below.
                                            String price="";
                                            // A coupon counts only when the info object, its id
                                            // and a non-empty id all check out. The popup then
                                            // shows its price, and confirming redeems it through
                                            // useContactCoupon.
                                            if (sDoctorInfoBean.getData().getCouponInfo() != null &&
                                                    sDoctorInfoBean.getData().getCouponInfo().getCouponId() != null &&
                                                    !"".equals(sDoctorInfoBean.getData().getCouponInfo().getCouponId())) {
                                                new XPopup.Builder(DoctorsInformationActivity.this)
                                                        .asCustom(new YhjPopWindow(DoctorsInformationActivity.this, sDoctorInfoBean.getData().getCouponInfo().getPrice(), new YhjPopWindow.ClickIml() {
                                                            @Override
                                                            public void useKaQuan() {
                                                                useContactCoupon(sDoctorInfoBean.getData().getCouponInfo().getCouponId());
                                                            }
                                                        }))
                                                        .show();


                                            } else {
                                                new XPopup.Builder(DoctorsInformationActivity.this)
                                                        .asCustom(new YhjPopWindow(DoctorsInformationActivity.this, price, new YhjPopWindow.ClickIml() {
                                                            @Override
                                                            public void useKaQuan() {
                                                                // With no coupon info there is nothing to open.
                                                                // Otherwise the receive URL goes to WebViewActivity
                                                                // with an empty title, and a null URL turns into the
                                                                // text null through concatenation.
                                                                if (sDoctorInfoBean.getData().getCouponInfo() == null) {
                                                                    return;
                                                                }
                                                                Intent intent = new Intent(DoctorsInformationActivity.this, WebViewActivity.class);
                                                                intent.putExtra("url", sDoctorInfoBean.getData().getCouponInfo().getReceiveUrl() + "");
                                                                intent.putExtra("title", "");
                                                                startActivity(intent);
                                                            }
                                                        }))
                                                        .show();

                                            }
                                        }

                                    } else {
                                        zixunyishengTv.setBackgroundResource(R.drawable.shape_full_gray_color);
                                        ToastUtil.toastShortMessage("暂不支持咨询");
                                    }

                                }

                            });

                            //关注
                            guanzhu.setOnClickListener(new View.OnClickListener() {
                                // Sends the opposite of the cached status: a followed doctor (1)
                                // sends "0", anything else sends "1". The bean changes only on
                                // success, so repeated taps before a reply send the same value
                                // again.
                                @Override
                                public void onClick(View v) {
                                    setProfessorAttention(sDoctorInfoBean.getData().getAttentionStatus() == 1 ? "0" : "1");
                                }
                            });
                        }
                    }

                    // A failure only hides the loading indicator; the views keep their layout
                    // defaults and no message appears.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    /**
     * Redeems a coupon for consulting this doctor. It sends the stored uid, cardId, the doctor's
     * IM id from getContactDoctorInfo, and the coupon id. On code 0 it opens the same private chat
     * as the direct branch; otherwise it toasts the server's msg.
     */
    public void useContactCoupon(String couponId) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext,"uid",""));
        params.put("cardId", "" + cardId);
        params.put("doctorImIdentifier", "" + imIdentifier);
        params.put("couponId", "" + couponId);
        HttpManagerService.request(
                        mContext,
                        HttpMethod.POST,
                        new HttpManageApi().useContactCouponApi,
                        String.class,
                        params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        // The body is parsed by hand. optInt returns 0 when code is missing, so
                        // such a body takes the success path. A non-JSON body lands in the catch
                        // and is only logged.
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.optInt("code")==0){
                                Bundle bundle = new Bundle();
                                bundle.putString("title", names);
                                RouteUtils.routeToConversationActivity(DoctorsInformationActivity.this,
                                        Conversation.ConversationType.PRIVATE, imIdentifier, bundle);
                            }else {
                                // Parses the body a second time to read msg; optString gives ""
                                // when msg is absent.
                                ToastUtils.show(new JSONObject(s).optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });


    }

    /**
     * Fetches chat routing details for the same cardId and did and copies eight strings from the
     * data object into fields. It touches no views, so its effect appears only when the
     * consultation button is tapped.
     */
    public void getContactDoctorInfo() {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + cardId);
        params.put("did", "" + did);
        HttpManagerService.request(
                        mContext,
                        HttpMethod.POST,
                        new HttpManageApi().getContactDoctorInfo,
                        String.class,
                        params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // If data is missing, optJSONObject returns null and this first
                            // dereference throws into the catch. Every field then keeps its
                            // previous value.
                            imIdentifier=object.optJSONObject("data").optString("imIdentifier");
                            headPic = object.optJSONObject("data").optString("headPic");
                            names = object.optJSONObject("data").optString("name");
                            consultationStatus= object.optJSONObject("data").optString("consultationStatus");
                            popNotice = object.optJSONObject("data").optString("popNotice");
                            contactImIdentifier = object.optJSONObject("data").optString("contactImIdentifier");
                            contactName = object.optJSONObject("data").optString("contactName");
                            contactAvatar = object.optJSONObject("data").optString("contactAvatar");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });

    }

    /**
     * Requests the change of supervising expert. On code 0 it sets the cached apply status to "1"
     * and greys the button with fixed pending text. A later tap therefore reaches the notice
     * branch of the dialog, without any reload.
     */
    public void changeMajor() {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + cardId);
        params.put("did", "" + did);
        HttpManagerService.request(
                        mContext,
                        HttpMethod.POST,
                        new HttpManageApi().changeMajor,
                        String.class,
                        params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.optInt("code")==0){
                                // Writing into the cached bean is what steers the next click. The
                                // server is not asked again.
                                sDoctorInfoBean.getData().setApplyMajorStatus("1");
                                zhuguanyishengTv.setBackgroundResource(R.drawable.shape_full_gray_color);
                                zhuguanyishengTv.setText("变更中");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Posts the wanted follow state, "1" or "0", with no loading indicator. On code 0 it swaps the
     * icon and stores the same value in the cached bean, so the next tap sends the opposite.
     * onError does nothing, so a failure leaves icon and bean unchanged.
     */
    public void setProfessorAttention( String state) {
        HttpParams params = new HttpParams();
        params.put("cardId", "" + cardId);
        params.put("did", "" + did);
        params.put("attentionStatus", "" + state);
        HttpManagerService.request(
                        mContext,
                        HttpMethod.POST,
                        new HttpManageApi().setProfessorAttention,
                        String.class,
                        params)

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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            if (jsonObject.optInt("code") == 0) {
                                // Icon and cached status are set together inside this check, so
                                // they cannot drift apart on success.
                                if (guanzhu != null){
                                    if(state.equals("1")){
                                        guanzhu.setImageResource(R.drawable.favorite);
                                        sDoctorInfoBean.getData().setAttentionStatus(1);
                                    }else {
                                        guanzhu.setImageResource(R.drawable.nofavetimg);
                                        sDoctorInfoBean.getData().setAttentionStatus(0);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean messageBean) {

    }
}
