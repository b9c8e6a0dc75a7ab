/*
 * Shows the signed-in account's linked family members and lets the user link a new member by name
 * and phone, or remove links. initData calls getList, which posts the stored uid and cardId and
 * then either fills listview with one row per member or shows the lineview panel when there are
 * none or the call fails. getBindData and UnBindData each post to their own endpoint and call
 * getList again when the JSON code is "0", so the list only ever redraws through getList. All
 * three requests run on the io scheduler and deliver results on the main thread, where the views
 * are touched.
 */
package com.obvera.client.activity.v2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v2.bean.FamilyBean;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.chat.adapter.CharacterParser;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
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
import org.json.JSONObject;

public class FamilyActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_family;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean eventMessage) {
    }

    /**
     * Clicking this view opens the confirm popup that removes a link without a familyCardId.
     */
    private TextView shezhitixing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API levels above 19, relView is pushed down by the status bar height so the header is
        // not drawn under the translucent bar. relView must be non-null here, which requires
        // initView to have run before super.onCreate returns.
        setStatusBarTranslucent(true);
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight1 = StatusBarUtil.getStatusBarHeight(mContext);
            // The new params copy width and height from relView's current params, but setMargins
            // writes all four sides, so any left, right or bottom margin from the layout becomes
            // 0.
            LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(relView.getLayoutParams());
            linearParams3.setMargins(0, statusBarHeight1, 0, 0);
            relView.setLayoutParams(linearParams3);
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shezhitixing=(TextView) findViewById(R.id.shezhitixing);
        relView=(RelativeLayout)findViewById(R.id.relView);
        lineview=(LinearLayout)findViewById(R.id.lineview);
        lineList=(LinearLayout)findViewById(R.id.lineList);
        bangdingTv=(TextView)findViewById(R.id.bangdingTv);
        listview=(ListView) findViewById(R.id.listview);

        nameed=(TextView)findViewById(R.id.nameed);
        phineed=(TextView)findViewById(R.id.phineed);
        tips=(TextView)findViewById(R.id.tips);
        // Rewraps the layout's own tips text, passing the character range 0 to 5 to
        // CharacterParser.getSpannable.
        String mkText=tips.getText().toString();
        tips.setText(CharacterParser.getSpannable(mkText,0,5));


        bangdingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty before a request is sent. The name is checked
                // first, so with both empty only the name toast appears.
                if(TextUtils.isEmpty(nameed.getText().toString())){
                    ToastUtil.toastShortMessage("请输入姓名");
                    return;
                }
                if(TextUtils.isEmpty(phineed.getText().toString())){
                    ToastUtil.toastShortMessage("请输入手机号");
                    return;
                }
                getBindData();
            }
        });

        shezhitixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popup type 1002. Its confirm listener calls UnBindData with an empty id, which
                // leaves familyCardId out of the request so only uid and cardId are sent.
                ComCenter2Pop comCenterPop1 = new ComCenter2Pop(FamilyActivity.this, 1002);
                new XPopup.Builder(FamilyActivity.this).asCustom(comCenterPop1).toggle();
                comCenterPop1.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {//解绑
                    @Override
                    public void mComPopInterLisnter() {
                        UnBindData("");
                    }
                });
            }
        });

    }
    /**
     * nameed and phineed supply the bind request; lineview and lineList are the empty-state and
     * list panels, and getList shows exactly one of them.
     */
    private TextView nameed,phineed,tips;
    private TextView bangdingTv;
    private ListView listview;
    private LinearLayout lineview,lineList;
    private RelativeLayout relView;
    /**
     * Sends the typed name and phone with the uid and cardId from SPUtils. The default "" and the
     * + "" turn missing preferences into empty string parameters rather than null.
     */
    public void getBindData() {
        HttpParams params = new HttpParams();
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        params.put("familyName", nameed.getText().toString() + "");
        params.put("familyMobile", phineed.getText().toString() + "");
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that calls
        // subscribe (here the main thread), while the request itself runs on io.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().bindFamilyApi, String.class, params)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String string) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // Code "0" means success and triggers getList to redraw the list. Any
                            // other code, including a missing one (optString returns ""), opens
                            // popup type 1000, whose listener does nothing.
                            if (jsonObject.optString("code").equals("0")) {
                                getList();
                            } else {
                                ComCenter2Pop comCenterPop = new ComCenter2Pop(FamilyActivity.this, 1000);
                                new XPopup.Builder(FamilyActivity.this).asCustom(comCenterPop).toggle();
                                comCenterPop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                                    @Override
                                    public void mComPopInterLisnter() {
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is dismissed on both error and completion, so each showLoading
                        // from doOnSubscribe is closed once either way.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }
    @Override
    public void initData() {
        getList();

    }
    /**
     * Loads the member list for the stored uid and cardId with no loading indicator; the response
     * is parsed directly into FamilyBean.
     */
    public void getList() {
        HttpParams params = new HttpParams();
        params.put("uid",  SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId",  SPUtils.get(mContext, "cardId", "") + "");
        HttpManagerService.request(mContext, HttpMethod.POST,new HttpManageApi().familyListApi, FamilyBean.class, params)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<FamilyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(FamilyBean mInfoBean) {


                        // Only code 0 with a non-null, non-empty family list shows lineList. Every
                        // other case, including onError, shows lineview instead, so after each
                        // response exactly one panel is visible.
                        if(mInfoBean.getCode()==0){
                            if(mInfoBean.getData().getFamilyList()!=null && mInfoBean.getData().getFamilyList().size()>0){
                                lineview.setVisibility(View.GONE);
                                lineList.setVisibility(View.VISIBLE);

                                // A new adapter is built on every call and replaces the previous
                                // one, so a refresh after binding or unbinding redraws all rows
                                // from the new list.
                                CommAdapter mCommAdapter=new CommAdapter<FamilyBean.DataBean.FamilyListBean>(mInfoBean.getData().getFamilyList(), mContext,R.layout.layout_family_item) {
                                    @Override
                                    protected void convert(ViewHolder holder, final FamilyBean.DataBean.FamilyListBean o, int position) {
                                        CircleImageView headerv=holder.getView(R.id.header);
                                        TextView name=holder.getView(R.id.name);
                                        TextView time=holder.getView(R.id.time);
                                        TextView jiechubangdng=holder.getView(R.id.jiechubangdng);
                                        TextView jiankangbuy=holder.getView(R.id.jiankangbuy);
                                        TextView ziliao=holder.getView(R.id.ziliao);
                                        // Glide is bound to the application instance, so the load
                                        // is not tied to this activity's lifecycle.
                                        Glide.with(App.instance).load(o.getHeadPic()).into(headerv);
                                        name.setText(o.getName());
                                        jiechubangdng.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Unlinking from a row sends that member's
                                                // familyCardId, unlike the header action, which
                                                // sends none.
                                                UnBindData(o.getFamilyCardId());
                                            }
                                        });
                                        jiankangbuy.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(FamilyActivity.this, WebViewActivity.class);
                                                intent.putExtra("title","管理续费");
                                                // The "" + prefix makes the url extra a non-null
                                                // String, even when getRenewUrl returns null.
                                                intent.putExtra("url",""+o.getRenewUrl());
                                                startActivity(intent);
                                            }
                                        });
                                        ziliao.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(FamilyActivity.this, FamilyMemInformationActivity.class);
                                                // FamilyMemInformationActivity reads this
                                                // familyCardId extra to load the member's details.
                                                intent.putExtra("familyCardId",""+o.getFamilyCardId());
                                                startActivity(intent);
                                            }
                                        });

                                        // A remaining-days value of "0" or "" shows the expired
                                        // text. The range 7 to 10 covers the last three of its ten
                                        // characters and is passed to getSpannable with color
                                        // #B94B56. Any other value is shown as a count: for
                                        // example, "30" gives the prefix followed by 30 and 天.
                                        if (o.getManageSurplusDays().equals("0") || o.getManageSurplusDays().equals("")) {
                                            time.setText(CharacterParser.getSpannable("健康管理剩余：已过期", 7, 10, "#B94B56"));
                                        } else {
                                            time.setText("健康管理剩余：" + o.getManageSurplusDays() + "天");
                                        }

                                    }
                                };
                                listview.setAdapter(mCommAdapter);
                            }else{
                                lineview.setVisibility(View.VISIBLE);
                                lineList.setVisibility(View.GONE);
                            }
                        }else{
                            lineview.setVisibility(View.VISIBLE);
                            lineList.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        lineview.setVisibility(View.VISIBLE);
                        lineList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * An empty familyCardId leaves that key out of the request; any other value is sent along with
     * uid and cardId.
     */
    public void UnBindData(String familyCardId) {
        HttpParams params = new HttpParams();
        if(!"".equals(familyCardId)){
            params.put("familyCardId", familyCardId + "");
        }
        params.put("uid", SPUtils.get(mContext, "uid", "") + "");
        params.put("cardId", SPUtils.get(mContext, "cardId", "") + "");
        HttpManagerService.request(mContext, HttpMethod.POST,new HttpManageApi().unbindFamilyApi, String.class, params)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String string) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // Only code "0" shows the success toast and refreshes through getList.
                            // Other codes give no feedback beyond the loading view closing.
                            if (jsonObject.optString("code").equals("0")) {
                                ToastUtil.toastShortMessage("解绑成功");
                                getList();
                            }
                        } catch (Exception e) {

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


}
