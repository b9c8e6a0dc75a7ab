/*
 * Edits and submits the review reminders for one card. initData reads uid and cardId from the
 * launching Intent, binds dataList to a ListView adapter and loads the reminders from the server.
 * Rows with status "0" show editable fields, and rows with any other status show read-only text.
 * Images picked from the gallery are appended to a row's material list as type 0 local paths. On
 * commit, each of these is uploaded and replaced by a type 1 entry that holds the returned URL;
 * once every upload has ended, the whole list is posted as JSON. dataList is the shared state that
 * the adapter, the upload callbacks, the picker result and the EventBus handler all change on the
 * main thread.
 */
package com.obvera.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ImageAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessMoudle;
import com.obvera.client.bean.ReviewReminderBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenterPop;
import com.obvera.client.popview.PressureTimePopwindow;
import com.obvera.client.popview.ReviewStatusPopwindow;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.ImageEngine;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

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

public class ReviewReminderServiceActivity extends BaseActivity {

    private RelativeLayout relView;
    private GlideImageView left_gray_back;
    private ListView listView;

    /**
     * Backing list of the adapter. It is never reassigned, only cleared, refilled or edited in
     * place, so the adapter built in initData always sees the same instance.
     */
    private ArrayList<ReviewReminderBean.DataBean> dataList = new ArrayList<>();
    private ArrayList<ReviewReminderBean.DataBean> dataListOriginal = new ArrayList<>();
    private CommAdapter<ReviewReminderBean.DataBean> mComadapter;

    /**
     * Read from the Intent extras in initData and sent by getData. putReviewData instead reads uid
     * from SPUtils and reads cardId from the extras again.
     */
    private String uid, cardId;
    private TextView addimg;
    private TextView commit_btn;

    private GlideImageView upimg;
    private TextView upTxt;
    private RelativeLayout relimg;

    /**
     * Row whose upload icon was tapped last. onActivityResult appends the picked images to this
     * row, so it must be set before getPicData opens the picker.
     */
    private int positionTemp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // On API levels above 19 the translucent status bar covers the top of the screen, so
        // relView gets a top margin equal to the status bar height. relView must already be bound
        // by initView when this runs.
        if (Build.VERSION.SDK_INT > 19){
            int height = StatusBarUtil.getStatusBarHeight(mContext);
            // Copies the current layout params so that only the top margin changes.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            layoutParams.setMargins(0,height,0,0);
            relView.setLayoutParams(layoutParams);
        }
        AndroidBug5497Workaround.assistActivity(this);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_review_reminder_service;
    }

    @Override
    public void initView() {
        relView =  (RelativeLayout) findViewById(R.id.relView);
        addimg = (TextView) findViewById(R.id.addimg);
        upTxt = (TextView) findViewById(R.id.upTxt);
        commit_btn = (TextView) findViewById(R.id.commit_btn);
        left_gray_back = (GlideImageView) findViewById(R.id.left_gray_back);
        listView = (ListView) findViewById(R.id.listView);

        upimg = (GlideImageView) findViewById(R.id.upimg);
        upimg.loadDrawable(R.drawable.upimg);
        relimg = (RelativeLayout) findViewById(R.id.relimg);


        left_gray_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // relimg is the overlay shown while uploads run. Setting any click listener makes it
        // clickable, so it consumes taps instead of letting them reach the list and buttons
        // underneath.
        relimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The adapter exists only after initData has succeeded, so taps before then do
               // nothing. Otherwise an empty DataBean is appended and shows up as a new row.
               if (mComadapter != null) {
                   ReviewReminderBean.DataBean dataBean = new ReviewReminderBean.DataBean();
                   dataList.add(dataBean);
                   mComadapter.notifyDataSetChanged();
                   listView.setSelection(130);
               }
            }
        });

        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another round. putReviewData turns it back
                // on when validation fails or its request ends.
                commit_btn.setEnabled(false);
                // mPicPosition becomes the number of type 0 materials (local files not yet
                // uploaded) across all rows, and count restarts at zero. Example: rows holding 2
                // and 1 local images give mPicPosition 3, so the progress text starts at "(0/3)".
                mPicPosition = 0;
                count = 0;
                if (dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getMaterialList() != null && dataList.get(i).getMaterialList().size() > 0){
                            for (int j = 0; j < dataList.get(i).getMaterialList().size(); j++) {
                                if (dataList.get(i).getMaterialList().get(j).getType() == 0) {
                                    mPicPosition ++;
                                }
                            }
                        }
                    }
                    // With nothing to upload, the data is posted at once. Otherwise the overlay
                    // shows progress and one upload starts per local image, each given its row i
                    // and material index j.
                    if (mPicPosition == 0) {
                        putReviewData();
                    }else {
                        relimg.setVisibility(View.VISIBLE);
                        upTxt.setText("(" + count + "/" + mPicPosition + ")资料上传中...");
                        for (int i = 0; i < dataList.size(); i++) {
                            for (int j = 0; j < dataList.get(i).getMaterialList().size(); j++) {
                                if (dataList.get(i).getMaterialList().get(j).getType() == 0) {
                                    putImageData(dataList.get(i).getMaterialList().get(j).getImgUrl(), i, j);
                                }
                            }
                        }
                    }
                }else {
                    // An empty list skips the upload step and goes straight to validation and
                    // posting.
                    putReviewData();
                }
            }
        });
    }

    /**
     * Shared by commit and the upload callbacks. count is the number of finished uploads, and
     * mPicPosition is the number still expected, lowered by one on each failure. putReviewData
     * runs the moment they are equal. Example: 3 images with one failure gives mPicPosition 2, and
     * the second success makes count 2, so submission starts.
     */
    private int mPicPosition = 0;
    private int count = 0;
    //上传图片
    public void putImageData(String imgPath, int position, int materialposition) {

        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        params.put("type", "2", new boolean[0]);
        params.put("filename", new File(imgPath));
        params.put("filename", imgPath, new boolean[0]);

        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks can change dataList and views directly.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().muploadUrl, String.class, params)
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
                    public void onNext(String string) {
                        try {
                            // On code 0, the URL under data.url becomes a type 1 material. It
                            // replaces the local entry at the same row and index instead of being
                            // added, so list sizes and the indices held by uploads still in flight
                            // stay valid.
                            if (new JSONObject(string).optInt("code") == 0) {
                                String imagepath = new JSONObject(string).optJSONObject("data").optString("url");
                                ReviewReminderBean.DataBean.MaterialListBean materialListBean = new ReviewReminderBean.DataBean.MaterialListBean();
                                materialListBean.setDesc("");
                                materialListBean.setSelected(1);
                                materialListBean.setImgUrl(imagepath);
                                materialListBean.setType(1);
                                dataList.get(position).getMaterialList().set(materialposition, materialListBean);
                                count ++;
                                upTxt.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        upTxt.setText("(" + count + "/" + mPicPosition + ")资料上传中...");
                                    }
                                });
                                // Only the last upload to finish triggers the submission.
                                if (count == mPicPosition) {
                                    putReviewData();
                                }

                            } else {
                                // A non-zero code counts as a failure. The local entry stays type
                                // 0, and putReviewData later leaves it out of imgList because a
                                // local path has no "http" in its first seven characters.
                                mPicPosition --;
                                if (count == mPicPosition) {
                                    putReviewData();
                                }
                            }
                        } catch (Exception e) {
                            // A response that is not JSON, or that lacks the data object, also
                            // counts as one failure, so the round can still reach putReviewData.
                            mPicPosition --;
                            if (count == mPicPosition) {
                                putReviewData();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are counted the same way. As a result, every started
                        // upload ends by raising count or lowering mPicPosition.
                        mPicPosition --;
                        if (count == mPicPosition) {
                            putReviewData();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Validates every row, rebuilds each row's imgList from its uploaded URLs, and posts the whole
     * dataList as JSON.
     */
    public void putReviewData() {
        relimg.setVisibility(View.GONE);
        // Checks run row by row in the order name, remark, date. The first gap stops the
        // submission with a toast and turns commit back on, so only one problem is reported at a
        // time.
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.isEmpty(dataList.get(i).getRemindName())) {
                ToastUtil.toastShortMessage("复查内容不能为空");
                commit_btn.setEnabled(true);
                return;
            }else if (TextUtils.isEmpty(dataList.get(i).getRemindContent())) {
                ToastUtil.toastShortMessage("复查备注不能为空");
                commit_btn.setEnabled(true);
                return;
            }else if (TextUtils.isEmpty(dataList.get(i).getRemindDate())) {
                ToastUtil.toastShortMessage("复查日期不能为空");
                commit_btn.setEnabled(true);
                return;
            }
        }

        for (int i = 0; i < dataList.size(); i++) {
            ArrayList<String> imgs = new ArrayList<>();
            for (int j = 0; j < dataList.get(i).getMaterialList().size(); j++) {
                if (!TextUtils.isEmpty(dataList.get(i).getMaterialList().get(j).getImgUrl())) {
                    if (dataList.get(i).getMaterialList().get(j).getImgUrl().substring(0, 7).toString().toLowerCase().contains("http")){
                        imgs.add(dataList.get(i).getMaterialList().get(j).getImgUrl());
                    }
                }
            }
            dataList.get(i).setImgList(imgs);
        }




        // materials is the Gson serialization of every DataBean, including the imgList just
        // rebuilt.
        HttpParams params = new HttpParams();
        params.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[0]);
        params.put("cardId", "" + getIntent().getExtras().getString("cardId"), new boolean[0]);
        params.put("materials", new Gson().toJson(dataList), new boolean[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().saveReviewUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator appears when the request is subscribed and is
                        // hidden in onComplete or onError.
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
                    public void onNext(String string) {
                        try {
                            // Here code is compared as the string "0", whereas the upload check
                            // uses optInt. Success clears the picker selection and closes the
                            // screen; otherwise the server's msg text is shown.
                            if (new JSONObject(string).optString("code").equals("0")) {
                                selectList.clear();
                                ToastUtil.toastShortMessage("提交成功");
                                finish();
                            } else {
                                ToastUtil.toastShortMessage(new JSONObject(string).optString("msg") + "");
                            }
                        } catch (Exception e) {
                            ToastUtil.toastShortMessage("请求服务器失败");
                        }
                        // Whatever the outcome, the overlay is hidden and commit can be tapped
                        // again.
                        relimg.setVisibility(View.GONE);
                        commit_btn.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        relimg.setVisibility(View.GONE);
                        commit_btn.setEnabled(true);
                        ToastUtil.toastShortMessage("请求服务器失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void initData() {
        // Without a context, Intent or extras, no adapter is created and nothing loads. addimg
        // then ignores taps.
        if (mContext == null) {
            return;
        }
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() == null) {
            return;
        }
        try {
            uid = getIntent().getExtras().getString("uid");
            cardId = getIntent().getExtras().getString("cardId");
        }catch (Exception e){
            e.printStackTrace();
        }

        // convert binds one row. notifyDataSetChanged is overridden below so that every refresh
        // also calls changeData.
        mComadapter = new CommAdapter<ReviewReminderBean.DataBean>(dataList, mContext, R.layout.layout_review_serviceitem) {
            @Override
            protected void convert(ViewHolder helper, ReviewReminderBean.DataBean item, int position) {
                // Each row layout holds two blocks: relremind1 is read-only and relremind2 is
                // editable. Only one of them is made visible for a given item.
                LinearLayout relRemind1 = helper.getView(R.id.relremind1);
                LinearLayout relRemind2 = helper.getView(R.id.relremind2);


                //倒勾状态布局
                TextView tipsname = helper.getView(R.id.tipsname);
                GlideImageView deleteimg = helper.getView(R.id.deleteimg);
                TextView remindName = helper.getView(R.id.remindName);
                TextView remindremarks = helper.getView(R.id.remindremarks);
                TextView remindDate = helper.getView(R.id.remindDate);
                TextView remindStatus = helper.getView(R.id.remindStatus);
                RecyclerView recyclerView = helper.getView(R.id.recycle);
                GlideImageView updataimg = helper.getView(R.id.updataimg);
                LinearLayout linestatus = helper.getView(R.id.linestatus);


                //文本框状态布局
                TextView tipsname2 = helper.getView(R.id.tipsname2);
                GlideImageView deleteimg2 = helper.getView(R.id.deleteimg2);
                EditText remindName2 = helper.getView(R.id.remindName2);
                EditText remindremarks2 = helper.getView(R.id.remindremarks2);
                TextView remindDate2 = helper.getView(R.id.remindDate2);
                TextView remindStatus2 = helper.getView(R.id.remindStatus2);
                RecyclerView recyclerView2 = helper.getView(R.id.recycle2);
                GlideImageView updataimg2 = helper.getView(R.id.updataimg2);
                LinearLayout linestatus2 = helper.getView(R.id.linestatus2);
                LinearLayout fucahriqi2 = helper.getView(R.id.fucahriqi2);

                // Status "0" selects the editable block, and any other value selects the read-only
                // one. The label uses position + 1, so the first row reads "提醒1".
                if (item.getStatus().equals("0")) {
                    relRemind1.setVisibility(View.GONE);
                    relRemind2.setVisibility(View.VISIBLE);

                    tipsname2.setText("提醒" + (position + 1));
                    remindDate2.setText(item.getRemindDate());
                    remindStatus2.setText("未完成");

                    // Deletion goes through the confirmation in deleAlert with this row's
                    // position.
                    deleteimg2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleAlert(position);
                        }
                    });

                    // Remembers the row so the picker result is added to it.
                    updataimg2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positionTemp = position;
                            getPicData();
                        }
                    });

                    // The status can change only when the name, remark and date fields are
                    // non-empty, read from the views rather than from the item.
                    linestatus2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(remindName2.getText().toString())) {
                                ToastUtil.toastShortMessage("请输入复查名称");
                                return;
                            }else if (TextUtils.isEmpty(remindremarks2.getText().toString())) {
                                ToastUtil.toastShortMessage("请输入复查备注");
                                return;
                            }else if (TextUtils.isEmpty(remindDate2.getText().toString())) {
                                ToastUtil.toastShortMessage("请选择复查时间");
                                return;
                            }

                            ReviewStatusPopwindow reviewStatusPopwindow = new ReviewStatusPopwindow(mActivity);
                            XPopup.Builder builder = new XPopup.Builder(mActivity);
                            builder.moveUpToKeyboard(false).asCustom(reviewStatusPopwindow).show();
                            reviewStatusPopwindow.setmReviewPopListener(new ReviewStatusPopwindow.ReviewPopListener() {
                                @Override
                                public void mReviewPopListener(String status, int position) {
                                    item.setStatus(position + "");
                                    notifyDataSetChanged();

                                }
                            });
                        }
                    });

                    fucahriqi2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //复查日期
                            PressureTimePopwindow pressureTimePopwindow = new PressureTimePopwindow(mActivity);
                            // When the field holds text, it is split on "-" and the three parts
                            // preset year, month and day. The text must therefore be three
                            // hyphen-separated integers.
                            if (!remindDate2.getText().equals("")) {
                                String[] date = remindDate2.getText().toString().split("-");
                                pressureTimePopwindow.setYear(Integer.parseInt(date[0]));
                                pressureTimePopwindow.setMonth(Integer.parseInt(date[1]));
                                pressureTimePopwindow.setDay(Integer.parseInt(date[2]));
                            }
                            XPopup.Builder builder = new XPopup.Builder(mActivity);
                            builder.moveUpToKeyboard(false).asCustom(pressureTimePopwindow).show();
                            pressureTimePopwindow.setmTimeInterLinster(new PressureTimePopwindow.TimeInterLinster() {
                                @Override
                                public void mTimeInterFaceLinstener(String cardname, String year) {
                                    item.setRemindDate(year);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });


                    // Horizontal strip of this row's materials. ImageAdapter receives the item's
                    // own list and the row position.
                    RecyclerView remindmaterialList = recyclerView2;
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReviewReminderServiceActivity.this);
                    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    remindmaterialList.setLayoutManager(linearLayoutManager);
                    //添加adapter
                    ImageAdapter addimgAdapter = new ImageAdapter(item.getMaterialList(), ReviewReminderServiceActivity.this, position);
                    remindmaterialList.setAdapter(addimgAdapter);

                    // ListView reuses row views, so an EditText may still carry the watcher of the
                    // item bound before. That watcher, found through the tag, is removed before
                    // setText. Otherwise setText would copy this item's text into the old item and
                    // call changeData.
                    remindName2.clearFocus();
                    remindremarks2.clearFocus();
                    if (remindName2.getTag() instanceof TextWatcher) {
                        remindName2.removeTextChangedListener((TextWatcher) remindName2.getTag());
                    }
                    if (remindremarks2.getTag() instanceof TextWatcher) {
                        remindremarks2.removeTextChangedListener((TextWatcher) remindremarks2.getTag());
                    }


                    remindName2.setText(item.getRemindName());
                    remindremarks2.setText(item.getRemindContent());
                    // Moves the cursor to the end of the loaded text. getRemindName and
                    // getRemindContent must not be null here; an empty string skips the call.
                    if (!item.getRemindName().equals("")) {
                        remindName2.setSelection(item.getRemindName().length());
                    }
                    if (!item.getRemindContent().equals("")) {
                        remindremarks2.setSelection(item.getRemindContent().length());
                    }
                    // Keeps the cursor at the end and copies every edit into the item. changeData
                    // then enables commit after any edit.
                    TextWatcher textWatcher0 = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            remindName2.setSelection(s.length());
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            remindName2.setSelection(s.length());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            remindName2.setSelection(s.length());
                            item.setRemindName(String.valueOf(s));
                            changeData();
                        }
                    };
                    TextWatcher textWatcher1 = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            remindremarks2.setSelection(s.length());
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            remindremarks2.setSelection(s.length());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            remindremarks2.setSelection(s.length());
                            item.setRemindContent(String.valueOf(s));
                            changeData();
                        }
                    };
                    remindName2.addTextChangedListener(textWatcher0);
                    remindremarks2.addTextChangedListener(textWatcher1);
                    // Saved in the tag so the next bind of this view can remove the watcher.
                    remindName2.setTag(textWatcher0);
                    remindremarks2.setTag(textWatcher1);

                    // On finger lift, the touched field becomes focusable and takes focus, and the
                    // other field loses focusability until it is touched itself. Returning false
                    // lets the EditText still handle the touch for cursor and keyboard.
                    remindremarks2.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                remindName2.setFocusable(false);
                                remindName2.setFocusableInTouchMode(false);
                                remindName2.clearFocus();
                                remindremarks2.setFocusable(true);
                                remindremarks2.setFocusableInTouchMode(true);
                                remindremarks2.requestFocus();
                            }
                            return false;
                        }
                    });

                    remindName2.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                remindremarks2.setFocusable(false);
                                remindremarks2.setFocusableInTouchMode(false);
                                remindremarks2.clearFocus();
                                remindName2.setFocusable(true);
                                remindName2.setFocusableInTouchMode(true);
                                remindName2.requestFocus();
                            }
                            return false;
                        }
                    });



                } else {

                    // Read-only block. Deletion is refused with a toast, while images and status
                    // can still change; here the status popup runs without the field checks.
                    relRemind1.setVisibility(View.VISIBLE);
                    relRemind2.setVisibility(View.GONE);
                    tipsname.setText("提醒" + (position + 1));
                    remindName.setText(item.getRemindName());
                    remindremarks.setText(item.getRemindContent());
                    remindDate.setText(item.getRemindDate());
                    remindStatus.setText("已完成");
                    deleteimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.toastShortMessage("已完成的复查项目，不能被删除");

                        }
                    });

                    updataimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positionTemp = position;
                            getPicData();
                        }
                    });

                    linestatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ReviewStatusPopwindow reviewStatusPopwindow = new ReviewStatusPopwindow(mActivity);
                            XPopup.Builder builder = new XPopup.Builder(mActivity);
                            builder.moveUpToKeyboard(false).asCustom(reviewStatusPopwindow).show();
                            reviewStatusPopwindow.setmReviewPopListener(new ReviewStatusPopwindow.ReviewPopListener() {
                                @Override
                                public void mReviewPopListener(String status, int position) {
                                    item.setStatus(position + "");
                                    notifyDataSetChanged();

                                }
                            });
                        }
                    });


                    RecyclerView remindmaterialList = recyclerView;
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReviewReminderServiceActivity.this);
                    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    remindmaterialList.setLayoutManager(linearLayoutManager);
                    //添加adapter
                    ImageAdapter addimgAdapter = new ImageAdapter(item.getMaterialList(), ReviewReminderServiceActivity.this, position);
                    remindmaterialList.setAdapter(addimgAdapter);
                }
            }

            // Every refresh, including those from getData, picker results and edits, re-enables
            // and recolours the commit button through changeData.
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                changeData();
            }
        };
        listView.setAdapter(mComadapter);
        //请求网络
        getData();
    }

    //删除提醒确认弹窗
    public void deleAlert(final int position) {
        // The index is captured when the dialog is built and removed only on confirmation. Rows
        // after it move up one place and are relabelled on the refresh.
        XPopup.Builder builder = new XPopup.Builder(this);
        builder.asCustom(new ComCenterPop(this, "温馨提示", "是否确认删除该提醒，删除操作不可撤销。", "确认删除", new ComCenterPop.ComPopInterLisnter() {
            @Override
            public void mComPopInterLisnter() {
                dataList.remove(position);
                mComadapter.notifyDataSetChanged();
            }
        })).show();
    }

    /**
     * Loads the reminders for uid and cardId. Only a code of 0 replaces the list; any other code
     * leaves the rows unchanged.
     */
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("uid", uid + "", new boolean[0]);
        params.put("cardId", cardId + "", new boolean[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().reviewListUrl, ReviewReminderBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReviewReminderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ReviewReminderBean bean) {
                        if (bean.getCode() == 0) {
                            dataList.clear();
                            dataList.addAll(bean.getData());
                            if (dataList != null && dataList.size() > 0){
                                for (int i = 0; i < dataList.size(); i++) {
                                    // tempstatus keeps a copy of the status as loaded, while
                                    // status itself can be changed through the popup.
                                    dataList.get(i).setTempstatus(dataList.get(i).getStatus());
                                }
                            }
                            mComadapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("请求服务器失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Guarded because the adapter can refresh before or without the views being bound. The button
     * gets the blue background and is enabled, so it becomes tappable as soon as data loads or
     * anything changes.
     */
    public void changeData() {
        if (commit_btn != null) {
            commit_btn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_full_blue));
            commit_btn.setEnabled(true);
        }
    }


    /**
     * Opens the gallery for 1 to 100 images, with camera and compression enabled. The result comes
     * back to onActivityResult with request code 188.
     */
    public void getPicData() {
        PictureSelector.create(ReviewReminderServiceActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(100)              ///最大图片选择数量
                .minSelectNum(1)                    ///最小选择数量
                .imageSpanCount(4)                  ///每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)       ///多选
                .imageEngine(ImageEngine.getImageEngine())        ///外部传入图片加载引擎
                .isPreviewImage(true)
                .isCamera(true)                     ///是否生产照相按钮
                .isZoomAnim(true)                   ///图片列表点击 缩放效果
                .isEnableCrop(false)                    // 是否裁剪
                .isCompress(true)
                .synOrAsy(true)
                .withAspectRatio(1, 1)
                .isGif(true)
                .isOpenClickSound(false)
                .minimumCompressSize(1024)
                .forResult(188);                    //结果回调onActivityResult code
    }


    /**
     * Most recent picker result. It is cleared after a successful submission.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request 188 is handled. Only items that were compressed and have a
        // compress path become type 0 materials; any other picked image is left out. They are
        // appended to the list of row positionTemp.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    selectList = PictureSelector.obtainMultipleResult(data);

                    List<ReviewReminderBean.DataBean.MaterialListBean> datas = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        if (localMedia.isCompressed() && localMedia.getCompressPath() != null){
                            ReviewReminderBean.DataBean.MaterialListBean materialListBean = new ReviewReminderBean.DataBean.MaterialListBean();
                            materialListBean.setDesc("");
                            materialListBean.setImgUrl(localMedia.getCompressPath());
                            materialListBean.setType(0);
                            materialListBean.setSelected(1);
                            datas.add(materialListBean);
                        }
                    }


                    dataList.get(positionTemp).getMaterialList().addAll(datas);

                    mComadapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each request above registered its Disposable through addDisposable; dispose is called
        // after the base teardown.
        dispose();
    }

    /**
     * An "imageNotify" event replaces the material list of the row at the event's position with
     * the event's list. Other event strings, and positions that match no row, change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessMoudle moudle) {
        if (moudle.getmEveStr().equals("imageNotify")) {
            //添加改变的图片
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == moudle.getPosition()) {
                        dataList.get(i).setMaterialList(moudle.getMaterialList());
                        mComadapter.notifyDataSetChanged();

                    }
                }
            }
        }
    }
}
