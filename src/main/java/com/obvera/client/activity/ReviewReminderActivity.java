/*
 * Shows the review reminders for one card, lets the user attach gallery photos to each reminder,
 * uploads them and saves them against the reminders. initData calls getListData, which fills
 * dataTemp and builds the list adapter; tapping a row's upload image stores the row in
 * positionTemp and opens the picker, and onActivityResult appends the picked images to that row.
 * The commit button copies the newly added images into materialCommitBeans and starts one
 * putImageData upload per image. The shared counters count and mPicPosition decide when every
 * upload has settled, and then putReviewData sends the uploaded URLs and closes the screen.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ImageAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessMoudle;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.MaterialCommitBean;
import com.obvera.client.bean.ReviewReminderBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.ImageEngine;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.NestedListView;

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
 * 复查提醒
 */

public class ReviewReminderActivity extends BaseActivity {

    private NestedListView listView;
    /**
     * relimg is the upload progress overlay, shown while a commit is running; relkong is shown
     * only when the isManager extra is "1".
     */
    private RelativeLayout relimg, relkong,mRelView;
    private GlideImageView upimg, left_gray_back, tipsimg;
    private TextView commit_btn, upTxt, tipsTxt;
    private LinearLayout tipsview;
    private RelativeLayout relView;
    /**
     * Holds the latest picker result; each result replaces it, and a successful save clears it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private CommAdapter<ReviewReminderBean.DataBean> mComadapter;
    /**
     * Number of uploads in the current commit round that returned a URL; together with
     * mPicPosition it tells when all uploads have settled.
     */
    private int count = 0;

    private ReviewReminderBean mReviewReminderBean;
    /**
     * Rebuilt on every commit tap; each image entry starts as a local path and is overwritten in
     * place by the uploaded URL.
     */
    List<MaterialCommitBean> materialCommitBeans = new ArrayList<>();

    /**
     * Index into dataTemp of the row whose upload image was tapped last; onActivityResult adds the
     * picked images to this row.
     */
    private int positionTemp = 0;
    /**
     * The same list object the adapter displays, so edits made through it appear on the next
     * notifyDataSetChanged.
     */
    private List<ReviewReminderBean.DataBean> dataTemp = new ArrayList<>();

    private String cardId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);

        // Pushes relView down by the status bar height so that the content starts below the
        // translucent status bar.
        if (Build.VERSION.SDK_INT > 19) {

            int status_height = StatusBarUtil.getStatusBarHeight(mContext);

            // The new params copy the view's current size before only the top margin is changed.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            param.setMargins(0, status_height, 0, 0);// 4个参数按顺序分别是左上右下

            relView.setLayoutParams(param);

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_review_reminder;
    }

    @Override
    public void initView() {
        // getExtras returns null for an intent with no extras, so this activity must be started
        // with a bundle that carries cardId.
        cardId=getIntent().getExtras().getString("cardId");
        relkong = findViewById(R.id.relkong);
        mRelView = findViewById(R.id.mRelView);
        upTxt = findViewById(R.id.upTxt);
        upimg = findViewById(R.id.upimg);
        upimg.loadDrawable(R.drawable.upimg);
        relimg = findViewById(R.id.relimg);
        listView = findViewById(R.id.listView);
        relView = findViewById(R.id.relView);
        commit_btn = findViewById(R.id.commit_btn);
        left_gray_back = findViewById(R.id.left_gray_back);
        tipsview = findViewById(R.id.tipsview);
        tipsimg = findViewById(R.id.tipsimg);
        tipsTxt = findViewById(R.id.tipsTxt);
        tipsimg.loadDrawable(R.drawable.fuchanull);
        tipsTxt.setText("您的心脑血管系统近期无复查项目");
        // Registering a listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views beneath while an upload runs.
        relimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        left_gray_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the per-round state so that counts from an earlier commit do not carry
                // over.
                mPicPosition=0;
                count = 0;
                materialCommitBeans.clear();

                // Only materials of type 0 are collected, which is the type onActivityResult gives
                // to newly picked images, so images already on the server are not sent again.
                if (dataTemp != null && dataTemp.size() > 0) {
                    for (int i = 0; i < dataTemp.size(); i++) {
                        MaterialCommitBean materialCommitBean = new MaterialCommitBean();
                        materialCommitBean.setRemindId(dataTemp.get(i).getRemindId());
                        List<String> imgList = new ArrayList<>();
                        if (dataTemp.get(i).getMaterialList() != null && dataTemp.get(i).getMaterialList().size() > 0) {
                            for (int j = 0; j < dataTemp.get(i).getMaterialList().size(); j++) {
                                if (dataTemp.get(i).getMaterialList().get(j).getType() == 0) {
                                    imgList.add(dataTemp.get(i).getMaterialList().get(j).getImgUrl());
                                }

                            }
                        }

                        materialCommitBean.setImgList(imgList);
                        // A reminder with no new images is left out of the commit entirely.
                        if(imgList.size()>0){
                            materialCommitBeans.add(materialCommitBean);
                        }

                    }
                }


                // When no row has new images the tap does nothing; otherwise mPicPosition becomes
                // the total number of images, for example 2 in one row plus 1 in another gives 3.
                if (materialCommitBeans != null && materialCommitBeans.size() > 0) {
                    for (int i = 0; i < materialCommitBeans.size(); i++) {
                        for (int j = 0; j < materialCommitBeans.get(i).getImgList().size(); j++) {
                            mPicPosition++;
                        }
                    }
                    if (mPicPosition == 0) {
                        ToastUtil.toastShortMessage("请选择上传图片");
                        return;
                    }

                    relimg.setVisibility(View.VISIBLE);

                    // Shows the starting progress, for example "(0/3)" when three images are
                    // queued.
                    upTxt.setText("(" + count + "/" + mPicPosition + ")资料上传中...");

                    // All uploads start at once, and each one carries its (i, j) slot, so its URL
                    // lands in the right place whatever order the responses arrive in.
                    for (int i = 0; i < materialCommitBeans.size(); i++) {
                        for (int j = 0; j < materialCommitBeans.get(i).getImgList().size(); j++) {
                            putImageData(materialCommitBeans.get(i).getImgList().get(j), i, j);
                        }
                    }
                }


            }
        });


        if (getIntent().getExtras().getString("isManager", "1").equals("1")) {
            relkong.setVisibility(View.VISIBLE);
        } else {
            relkong.setVisibility(View.GONE);
        }
    }

    /**
     * Target number of uploads for the current round; it starts as the image total and drops by
     * one for each upload that fails.
     */
    private int mPicPosition = 0;

    /**
     * Uploads one image and, on success, writes the returned URL into materialCommitBeans at
     * posOne/posTwo. Any failure (non-zero code, bad JSON or a network error) lowers the target
     * instead, so the round can still finish.
     */
    public void putImageData(String picStr,  int posOne, int posTwo) {
        HttpParams oParams = new HttpParams();
        // The uid comes from stored preferences and is sent as an empty string when none is
        // stored.
        oParams.put("uid", SPUtils.get(mContext, "uid", "") + "");
        oParams.put("type", "2");
        oParams.put("filename", new File(picStr));
        oParams.put("filename", picStr);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().muploadUrl, String.class, oParams)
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
                    public void onNext(String mPutImgBean) {

                        try {
                            JSONObject jsonData = new JSONObject(mPutImgBean);
                            if (jsonData.optInt("code") == 0) {

                                JSONObject obData = new JSONObject(mPutImgBean);
                                JSONObject objectData = obData.optJSONObject("data");
                                String fileUrl = objectData.optString("url");
                                // Swaps the local path for the server URL, so that putReviewData
                                // later keeps this entry.
                                materialCommitBeans.get(posOne).getImgList().set(posTwo, fileUrl);

                                count++;
                                upTxt.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        upTxt.setText("(" + count + "/" + mPicPosition + ")资料上传中...");
                                    }
                                });

                                // The round ends when successes reach the target, for example
                                // three successes with a target of 3, or two successes once one
                                // failure has lowered the target to 2.
                                if (count == mPicPosition) {
                                    putReviewData();
                                }


                            } else {
                                // A failed upload shrinks the target rather than raising count, so
                                // its local path stays in the list and putReviewData drops it
                                // later.
                                mPicPosition--;
                                onUploadSettled();
                            }
                        } catch (Exception e) {
                            mPicPosition--;
                            onUploadSettled();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPicPosition--;
                        onUploadSettled();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    /**
     * Runs after a failed upload to see whether that was the last one still pending. With three
     * images, two successes and one failure give count 2 and target 2, so the save goes ahead;
     * three failures give 0 and 0, so the overlay is hidden and a failure toast is shown.
     */
    private void onUploadSettled() {
        if (count == mPicPosition) {
            if (count > 0) {
                putReviewData();
            } else {
                relimg.setVisibility(View.GONE);
                ToastUtil.toastShortMessage("资料上传失败");
            }
        }
    }

    /**
     * Sends the uploaded image URLs for each reminder to the save endpoint. On success it hides
     * the overlay, reloads the list and closes the activity; on error it hides the overlay and
     * shows a failure toast.
     */
    public void putReviewData() {


        for (int i = 0; i < materialCommitBeans.size(); i++) {
            if (materialCommitBeans.get(i).getImgList().size() > 0) {
                List<String> UrlList = new ArrayList<>();
                for (int j = 0; j < materialCommitBeans.get(i).getImgList().size(); j++) {
                    if (materialCommitBeans.get(i).getImgList().get(j).substring(0, 7).toString().toLowerCase().contains("http")) {
                        UrlList.add(materialCommitBeans.get(i).getImgList().get(j));
                    }

                }
                materialCommitBeans.get(i).setImgList(UrlList);

            }
        }


        HttpParams oParams = new HttpParams();
        oParams.put("uid", SPUtils.get(mContext, "uid", "") + "");
        oParams.put("cardId", cardId + "");
        // Each item is sent as a remind ID with its list of image URLs, serialised by Gson into
        // one JSON string.
        oParams.put("materials", new Gson().toJson(materialCommitBeans));
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().msaveReviewUrl, String.class, oParams)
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

                    // Any response body counts as success here; the body is not read.
                    @Override
                    public void onNext(String mPutImgBean) {
                        relimg.setVisibility(View.GONE);
                        selectList.clear();
                        getListData();
                        ToastUtil.toastShortMessage("提交成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        relimg.setVisibility(View.GONE);
                        ToastUtil.toastShortMessage("提交失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });

    }


    @Override
    public void initData() {
        getListData();

    }

    /**
     * Loads the reminders for cardId. An empty or null list shows the empty-state tips, and a
     * non-empty one becomes dataTemp and gets a fresh adapter. A response with a non-zero code
     * changes nothing on screen.
     */
    public void getListData() {

        HttpParams oParams = new HttpParams();
        oParams.put("uid", SPUtils.get(mContext, "uid", "") + "");
        oParams.put("cardId", cardId + "");
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().mReviewListUrl, ReviewReminderBean.class, oParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReviewReminderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ReviewReminderBean mReviewReminderBean) {
                        // Only code 0 is handled; other codes leave the previous list and
                        // visibility as they were.
                        if (mReviewReminderBean.getCode() == 0) {
                            if (mReviewReminderBean.getData() == null ||
                                    mReviewReminderBean.getData().size() == 0) {
                                tipsview.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                tipsview.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                dataTemp = mReviewReminderBean.getData();
                                mComadapter = new CommAdapter<ReviewReminderBean.DataBean>(dataTemp, mContext, R.layout.layout_review_list) {
                                    @Override
                                    protected void convert(ViewHolder holder, ReviewReminderBean.DataBean dataBean, int Pos) {

                                        holder.setText(R.id.remindName, dataBean.getRemindName())
                                                .setText(R.id.remindDate, dataBean.getRemindDate())
                                                .setText(R.id.remindremarks, dataBean.getRemindContent());

                                        TextView textStatu = holder.getView(R.id.remindStatus);
                                        // Status "0" shows as unfinished; any other value shows as
                                        // finished.
                                        if (dataBean.getStatus().equals("0")) {
                                            textStatu.setTextColor(mContext.getResources().getColor(R.color.reviewnostutas));
                                            textStatu.setText("未完成");
                                        } else {
                                            textStatu.setTextColor(mContext.getResources().getColor(R.color.reviewstutas));
                                            textStatu.setText("已完成");
                                        }
                                        RecyclerView recycle = holder.getView(R.id.recycle);
                                        GlideImageView updataimg = holder.getView(R.id.updataimg);
                                        // isManager defaults to "1" when the extra is missing, so
                                        // only an explicit other value blocks adding photos.
                                        if (getIntent().getExtras().getString("isManager", "1").equals("1")) {
                                            updataimg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    // Records the row so that onActivityResult knows
                                                    // where the picked images belong.
                                                    positionTemp = Pos;
                                                    getPicData();
                                                }
                                            });
                                        } else {
                                            updataimg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    ToastUtil.toastShortMessage("当前账号不在患者管理组内");
                                                }
                                            });

                                        }
                                        // Each row gets its own horizontal image strip, and the
                                        // row position is passed to ImageAdapter with the row's
                                        // materials.
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(ReviewReminderActivity.this);
                                        //通过LayoutManager设置RecyclerView的方向
                                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                        recycle.setLayoutManager(layoutManager);
                                        //创建并设置Adapter

                                        recycle.setAdapter(new ImageAdapter(dataBean.getMaterialList(), ReviewReminderActivity.this, Pos));

                                    }

                                    @Override
                                    public void notifyDataSetChanged() {
                                        super.notifyDataSetChanged();

                                        if (commit_btn != null) {
                                            commit_btn.setEnabled(true);
                                            commit_btn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_full_blue));
                                        }


                                    }
                                };
                                listView.setAdapter(mComadapter);
                            }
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
     * Builds a dialog from layout_reupimg whose cancel button dismisses it and whose confirm
     * button does nothing; the "" + prefix turns a null message into the text "null".
     */
    public void showDialogTips(String showStr){

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_reupimg, null);
        final AlertDialog mAlertView=new AlertDialog.Builder(ReviewReminderActivity.this)
                .setView(inflate).create();
        TextView text=inflate.findViewById(R.id.texttips);
        TextView cancles=inflate.findViewById(R.id.mCancle);
        TextView oktxt=inflate.findViewById(R.id.oktxt);
        cancles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertView.dismiss();
            }
        });
        oktxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        text.setText(""+showStr);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose();

        EventBusActivityScope.getDefault(ReviewReminderActivity.this).post(new EventMessageBean("ReviewReminderActivity"));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessMoudle messageEvent) {
        if (messageEvent.getmEveStr().equals("imageNotify")) {
            if (dataTemp != null && dataTemp.size() > 0) {
                for (int i = 0; i < dataTemp.size(); i++) {
                    if (i == messageEvent.getPosition()) {
                        dataTemp.get(i).setMaterialList(messageEvent.getMaterialList());
                        mComadapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }


    /**
     * Opens the multi-select image picker with camera and compression on; request code 188 is the
     * one onActivityResult handles.
     */
    public void getPicData() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(100)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(1, 1)
                .isGif(true)// 是否显示gif图片
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(1024)// 小于多少kb的图片不压
                .imageEngine(ImageEngine.getImageEngine())
                .forResult(188);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia localMedia : selectList) {
                        // Images that were not compressed, or have no compressed path, are
                        // skipped, so only compressed files are later uploaded.
                        if (localMedia.isCompressed() && localMedia.getCompressPath() != null) {
                            ReviewReminderBean.DataBean.MaterialListBean materialListBean = new ReviewReminderBean.DataBean.MaterialListBean();
                            materialListBean.setDesc("");
                            materialListBean.setImgUrl(localMedia.getCompressPath());
                            materialListBean.setType(0);
                            materialListBean.setSelected(1);
                            dataTemp.get(positionTemp).getMaterialList().add(materialListBean);

                        }
                    }

                    mComadapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


}
