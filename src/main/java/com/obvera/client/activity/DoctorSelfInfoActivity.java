/*
 * Shows a doctor's profile and lets the user change the avatar or log out. The profile is either
 * another user's, looked up by IM identifier, or one looked up by the uid extra. initData reads
 * the "flag" extra, starts a storage permission request and then calls getInfoData or getData, and
 * both fill the same avatar, name, hospital, department and title views from a DoctorInfoBean.
 * Tapping the avatar opens a single-image picker with a square crop. onActivityResult takes the
 * cropped file, shows it at once and uploads it with putImgPicData, which stores the returned URL
 * under "headPic". The log-out row asks for confirmation, clears SPUtils, calls logout() and
 * restarts at the login screen in a new task.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.DoctorInfoBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.permissions.RxPermissions;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.utils.ImageEngine;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 医生详情
 */
public class DoctorSelfInfoActivity extends BaseActivity {
    private GlideImageView left_back;
    private RelativeLayout relView;
    private RelativeLayout uesrrel,secrel;
    private CircleImageView header;
    private TextView groupname;
    private EditText qungonggao;
    private TextView keshi;
    private TextView zhicheng;
    private RelativeLayout outgroup;
    /**
     * True means the profile is looked up by the imIdentifier extra, false means it is looked up
     * by the uid extra.
     */
    private boolean flag;
    private String imIdentifier;
    private String uid;
    /**
     * Holds the last picker result and is passed back to the picker as the preselected media, so a
     * reopened picker starts from the previous choice.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        int statusHeight = 0;
        // On API levels above 19 the title bar gets a top margin equal to the status bar height.
        // relView is read after super.onCreate returns, so it must already be bound by then.
        if (Build.VERSION.SDK_INT > 19) {
            statusHeight = StatusBarUtil.getStatusBarHeight(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0, statusHeight, 0, 0);
            relView.setLayoutParams(layoutParams);
        }
    }
    @Override
    public void initView() {
        uesrrel = findViewById(R.id.uesrrel);
        secrel = findViewById(R.id.secrel);
        relView = findViewById(R.id.relView);
        header = findViewById(R.id.header);
        groupname = findViewById(R.id.groupname);
        qungonggao = findViewById(R.id.qungonggao);
        keshi = findViewById(R.id.keshi);
        zhicheng = findViewById(R.id.zhicheng);
        outgroup = findViewById(R.id.outgroup);

        left_back = findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        secrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both agreement rows open WebViewActivity with a fixed page address in "url" and
                // the screen heading in "title".
                Intent intent=new Intent(DoctorSelfInfoActivity.this,WebViewActivity.class);
                intent.putExtra("url", "http://portal.example/app/page/policy");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        uesrrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DoctorSelfInfoActivity.this,WebViewActivity.class);
                intent.putExtra("url", "http://portal.example/app/page/protocol");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPicData();
            }
        });
        outgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm callback of the popup logs out. Dismissing it changes nothing.
                new XPopup.Builder(DoctorSelfInfoActivity.this).asCustom(new ComCenterPop(
                        DoctorSelfInfoActivity.this,
                        "温馨提示",
                        "您是否确定退出登录？",
                        "确定",
                        new ComCenterPop.ComPopInterLisnter() {
                            @Override
                            public void mComPopInterLisnter() {
                                // Stored preferences are cleared first, so the uid and other keys
                                // are gone before logout() runs and before the login screen
                                // starts.
                                SPUtils.clear(mContext);
                                logout();
                                Intent intent = new Intent(DoctorSelfInfoActivity.this, LoginActivity.class);
                                // CLEAR_TASK removes all activities in the task before the login
                                // screen starts, and finish() then closes this screen as well.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                finish();
                            }
                        })).show();
            }
        });
    }
    /**
     * Request code 188 links this picker to the check in onActivityResult, so the two must match.
     * One image is picked, from the gallery or the camera, and cropped to a 1:1 ratio under a
     * circular dimmed layer.
     */
    public void getPicData(){
        //选择单张图片并裁剪作为头像
        PictureSelector.create(DoctorSelfInfoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(false)
                .synOrAsy(true)
                .withAspectRatio(1,1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .openClickSound(false)
                .selectionMedia(selectList)
                .minimumCompressSize(100)
                .imageEngine(ImageEngine.getImageEngine())
                .forResult(188);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                // Only cropped images that have a crop path are used. An uncropped result is
                // skipped, so nothing is shown or uploaded.
                if (media.isCut() && media.getCutPath() != null) {
                    // The new image is shown before the upload finishes, and nothing here reverts
                    // it if the upload fails.
                    Glide.with(DoctorSelfInfoActivity.this).load(media.getCutPath()).into(header);
                    putImgPicData(media.getCutPath());
                }
            }

        }
    }
    /**
     * Sends the signed-in uid from SPUtils together with the file at the given path under the key
     * "avatar".
     */
    public void putImgPicData(String path){
        HttpParams params = new HttpParams();
        params.put("uid",""+ SPUtils.get(mContext,"uid",""));
        File bookFile = new File(path);
        params.put("avatar", bookFile);
        params.put("avatar","avatar");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().changeAvatarUrl, String.class,params)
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
                    public void onNext(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // If the response has no "data" object, optJSONObject returns null and
                            // the next line throws. The catch below absorbs that and malformed
                            // JSON alike, so "headPic" keeps its old value.
                            JSONObject data = object.optJSONObject("data");
                            String url=data.optString("url");
                            SPUtils.put(mContext,"headPic",url);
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
    public void getPermison(){
        // Requests write access to external storage. When it is granted, the picker's cached image
        // files are deleted, and when it is refused a toast shows the picture_jurisdiction string.
        RxPermissions permissions = new RxPermissions(DoctorSelfInfoActivity.this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            PictureFileUtils.deleteCacheDirFile(DoctorSelfInfoActivity.this, PictureMimeType.ofImage());
                        } else {
                            Toast.makeText(DoctorSelfInfoActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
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
        // Bundle.getBoolean returns false when the extra is absent, so a missing flag leads to the
        // uid path. getExtras() must not be null.
        flag=getIntent().getExtras().getBoolean("flag");
        // The permission request is started before either profile request.
        getPermison();
        if(flag){
            imIdentifier=getIntent().getExtras().getString("imIdentifier");
            getInfoData();//他人的个人信息
        }else{
            uid=getIntent().getExtras().getString("uid");
            getData();//自己的个人信息
        }
    }
    //按 imIdentifier 请求 他人的个人信息
    public void getInfoData(){
        HttpParams params=new HttpParams();
        // Sends the identifier of the profile being viewed together with the signed-in user's uid
        // from SPUtils.
        params.put("imIdentifier",""+imIdentifier);
        params.put("uid",""+ SPUtils.get(mContext,"uid",""));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getDoctorInfoUrl, DoctorInfoBean.class,params)
                .subscribeOn(Schedulers.io())

                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onNext(DoctorInfoBean bean) {
                        // Only code 0 fills the views. The name is prefixed with an empty string
                        // so a null name shows as "null", while a null hospital, department or
                        // title is passed to setText as it is.
                        if(bean.getCode()==0){
                            Glide.with(DoctorSelfInfoActivity.this).load(bean.getData().getAvatar()).into(header);
                            groupname.setText(""+bean.getData().getName());
                            qungonggao.setText(bean.getData().getHospital());
                            keshi.setText(bean.getData().getDepartment());
                            zhicheng.setText(bean.getData().getHosTitle());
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
    //请求 自己的个人信息
    public void getData(){
        HttpParams params=new HttpParams();
        // Unlike getInfoData, this sends only the uid extra and not the stored uid. The response
        // fills the same views under the same code 0 rule.
        params.put("uid",""+uid);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().getPersonalInfoUrl, DoctorInfoBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onNext(DoctorInfoBean bean) {
                        if(bean.getCode()==0){
                            Glide.with(DoctorSelfInfoActivity.this).load(bean.getData().getAvatar()).into(header);
                            groupname.setText(""+bean.getData().getName());
                            qungonggao.setText(bean.getData().getHospital());
                            keshi.setText(bean.getData().getDepartment());
                            zhicheng.setText(bean.getData().getHosTitle());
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
    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_self_info;
    }
    /**
     * Receives EventMessageBean posts on the main thread, but the body is empty, so they have no
     * effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean msg) {
    }
}
