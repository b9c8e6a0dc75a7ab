/*
 * Builds and submits a consultation form made of a chosen client card, a doctor count picked from
 * four buttons (2 to 5), a notification scope, four text fields and a row of uploaded pictures.
 * The form posts to the create endpoint, or to the update endpoint when the intent carries a
 * consalutationID; in that edit mode getConsalutation fills the form and swaps the count, scope
 * and client listeners for ones that only show a toast. Pictures go from getPicData through
 * onActivityResult to putImageData, which uploads each compressed file and adds the returned URL
 * in pick order, while pendingUploads keeps the loading dialog up until the last upload ends.
 * getanalyzeConsultationBot asks the server to draft the four text fields for the chosen card
 * while a 4-second TimeCount drives the progress bar, and isStopWrite lets the user drop a reply
 * that arrives after pressing stop. showTips runs after each relevant change and switches the
 * submit image depending on whether every required field is filled.
 */
package com.obvera.client.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.App;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.AIConsultationBean;
import com.obvera.client.bean.ConsalutationHeaderBean;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.ScopeOfNoticeBean;
import com.obvera.client.bean.UpLoadGroupConsultationBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ComCenter2Pop;
import com.obvera.client.popview.ScopeOfNoticePopWindow;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.ImageEngine;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;
import com.obvera.client.widget.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Uses mContext, addDisposable, dispose, showLoading and dismissLoading inherited from
 * BaseActivity; every network call below registers its Disposable through addDisposable so that
 * onDestroy can cancel it.
 */
public class JoinTheConsultationActivity extends BaseActivity {

    private RelativeLayout relView;
    private TextView title;
    private GlideImageView left_back;
    private RelativeLayout hzkhrel,tzfwrel;
    /**
     * Replaced wholesale by each picker result in onActivityResult; it only feeds the upload loop
     * there.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private RecyclerView recyclleview;
    /**
     * The adapter is built over pListData itself, so any add, remove, clear or sort of pListData
     * must be followed by notifyDataSetChanged for the strip to match.
     */
    private BaseQuickAdapter<UpLoadGroupConsultationBean, BaseViewHolder> adapterPictrue;
    /**
     * Each entry holds an uploaded picture URL and its sort position; the submit request sends the
     * URLs in this list's order.
     */
    private List<UpLoadGroupConsultationBean> pListData = new ArrayList<>();
    public TextView twoText, threeText, fourText, fiveText;
    private TextView tzfwtxt;
    private ImageView huizhengshangchuan;
    /**
     * cardId stays empty until a client is picked or an edit record loads, and
     * getCreateGroupConSultationData and the AI button both refuse to run while it is empty.
     * tzfwId and tzfwTxtStr hold the scope from the popup with its trailing separator trimmed; an
     * empty tzfwId counts as no scope chosen.
     */
    public String nickName = "", cardId = "", tzfwTxtStr = "", tzfwId = "";
    public RelativeLayout loadai;
    /**
     * 0 means no count chosen yet; the button listeners set 2, 3, 4 or 5, and the value is sent as
     * "numbers" and passed to the scope popup.
     */
    public int mYaoNum = 0;
    public ProgressBar progressBar;
    public ImageView aitlimg, aitlimg2, qxcz2img, cxbximg;
    public LinearLayout failview;
    public TextView stopview;
    public TextView fabuhuizhen;
    private TextView huizhenTxt;
    private EditText zyzdedit, hbzdedit, jybledit, hzmdedit;

    /**
     * A non-empty consalutationID switches the screen to edit mode in initData and makes the
     * submit call use the update URL with an "id" parameter.
     */
    public String consalutationID = "", conclusion = "";
    /**
     * Counts uploads started in onActivityResult whose Observer has not yet terminated; the
     * loading dialog stays up while it is above zero.
     */
    private int pendingUploads = 0;
    /**
     * Next sort value handed to a new upload. It only grows, and getConsalutation raises it to the
     * loaded picture count so new uploads sort after stored ones.
     */
    private int nextSort = 0;

    /**
     * Called exactly once per upload, from either onError or onComplete of its Observer, since an
     * RxJava stream ends with one of the two. The clamp keeps the count at zero if it is ever
     * called with nothing pending. Example: three pictures picked gives 3; the third finish brings
     * it to 0 and hides the loading dialog.
     */
    private void onUploadDone() {
        pendingUploads--;
        if (pendingUploads <= 0) {
            pendingUploads = 0;
            dismissLoading();
        }
    }
    /**
     * Labels whose text is set in initView with a red asterisk marking the field as required.
     */
    public TextView huizhenkehuTxt, yaoqingyishengTxt;

    public TextView tongzhifanweiTxt, zyzdTxt, huizhennudiTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // relView is read right after this call, so initView must already have assigned it by the
        // time super.onCreate returns, or getLayoutParams throws.
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        AndroidBug5497Workaround.assistActivity(this);
        // With a translucent status bar the layout draws under it, so the top bar gets a top
        // margin equal to the status bar height to sit below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);//状态栏高度
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            params.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(params);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_the_con_sulation;

    }

    @Override
    public void initView() {
        // getExtras() must not be null, so the launching intent has to carry extras; a missing key
        // yields null, which TextUtils.isEmpty treats the same as empty, giving create mode.
        consalutationID = getIntent().getExtras().getString("consalutationID");
        progressBar = findViewById(R.id.progressBar);
        fabuhuizhen = findViewById(R.id.fabuhuizhen);
        aitlimg = findViewById(R.id.aitlimg);
        aitlimg2 = findViewById(R.id.aitlimg2);
        qxcz2img = findViewById(R.id.qxcz2img);
        cxbximg = findViewById(R.id.cxbximg);
        // Hides both the failure panel and the loading overlay.
        qxcz2img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failview.setVisibility(View.GONE);
                loadai.setVisibility(View.GONE);
            }
        });
        stopview = findViewById(R.id.stopview);
        // The stop control is visible from the start; it only matters while the AI overlay is
        // shown.
        stopview.setVisibility(View.VISIBLE);

        loadai = findViewById(R.id.loadai);
        failview = findViewById(R.id.failview);
        huizhenkehuTxt = findViewById(R.id.huizhenkehuTxt);
        // Html.fromHtml renders the leading asterisk in red; the same pattern marks the other four
        // required labels.
        huizhenkehuTxt.setText(Html.fromHtml("<font color='#B94B56'>*</font>讨论客户"));
        yaoqingyishengTxt = findViewById(R.id.yaoqingyishengTxt);
        yaoqingyishengTxt.setText(Html.fromHtml("<font color='#B94B56'>*</font>邀请医生"));
        tongzhifanweiTxt = findViewById(R.id.tongzhifanweiTxt);
        tongzhifanweiTxt.setText(Html.fromHtml("<font color='#B94B56'>*</font>通知范围"));
        zyzdTxt = findViewById(R.id.zyzdTxt);
        zyzdTxt.setText(Html.fromHtml("<font color='#B94B56'>*</font>主要诊断"));
        huizhennudiTxt = findViewById(R.id.huizhennudiTxt);
        huizhennudiTxt.setText(Html.fromHtml("<font color='#B94B56'>*</font>讨论目的"));

        recyclleview = findViewById(R.id.recyclleview);
        // Pictures scroll in a single horizontal row.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclleview.setLayoutManager(linearLayoutManager2);
        adapterPictrue = new BaseQuickAdapter<UpLoadGroupConsultationBean, BaseViewHolder>(R.layout.layout_group_pictrue_item,
                pListData) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, UpLoadGroupConsultationBean bean) {
                GlideImageView pcImg = baseViewHolder.getView(R.id.pcimg);
                ImageView deleteImg = baseViewHolder.getView(R.id.delete);
                // Shows the uploaded picture by its URL, with a placeholder drawable while it
                // loads.
                pcImg.load(bean.pimgStr, R.drawable.image_placeholder, 5);
                deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured at bind time, so
                        // after earlier rows are removed the tapped row is still the one deleted.
                        pListData.remove(baseViewHolder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recyclleview.setAdapter(adapterPictrue);
        huizhengshangchuan = findViewById(R.id.huizhengshangchuan);
        // Opens the picker only when every check passes: on Android 11 and above without all-files
        // access it shows a dialog linking to that settings screen and stops; on Android 6 and
        // above it collects any missing storage or camera permission and asks for them. The picker
        // opens only on a later tap once all checks pass.
        huizhengshangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R&&!Environment.isExternalStorageManager()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JoinTheConsultationActivity.this);
                    builder.setMessage("请允许医者健康App获取所有文件访问权限");
                    builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system screen where the user grants all-files access;
                            // nothing here rechecks on return.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                //有些权限是必须进行动态的权限申请，而且申请的时候系统会提示一个请求的弹框
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Holds only the permissions not yet granted, so the request below asks for no
                    // more than needed.
                    List<String> permissions = new ArrayList<>();
                    if (ActivityCompat.checkSelfPermission(App.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (ActivityCompat.checkSelfPermission(App.instance, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.CAMERA);
                    }
                    if (ActivityCompat.checkSelfPermission(App.instance, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    // An empty list means all three are granted, so the flow falls through to
                    // getPicData.
                    if (permissions.size() != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(JoinTheConsultationActivity.this);
                        builder.setMessage("请允许医者健康App获取拍照及读写权限，以方便您顺利进行拍照或选择图片");
                        builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // toArray returns an array sized to the list when the list is at
                                // least as long as the given array, which holds here since the
                                // list has one or more entries; two missing permissions give a
                                // two-element array.
                                String[] p = permissions.toArray(new String[1]);
                                ActivityCompat.requestPermissions(JoinTheConsultationActivity.this, p, 1001000);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        return;
                    }
                }
                // Reached only when all storage and camera checks above pass.
                getPicData();
            }
        });
        twoText = findViewById(R.id.twoText);
        threeText = findViewById(R.id.threeText);
        fourText = findViewById(R.id.fourText);
        fiveText = findViewById(R.id.fiveText);
        tzfwtxt = findViewById(R.id.tzfwtxt);
        huizhenTxt = findViewById(R.id.huizhenTxt);
        hzkhrel = findViewById(R.id.hzkhrel);
        tzfwrel = findViewById(R.id.tzfwrel);
        relView = findViewById(R.id.relView);
        title = findViewById(R.id.title);
        left_back = findViewById(R.id.left_back);
        zyzdedit = findViewById(R.id.zyzdedit);
        hbzdedit = findViewById(R.id.hbzdedit);
        jybledit = findViewById(R.id.jybledit);
        hzmdedit = findViewById(R.id.hzmdedit);

        // Each count button follows the same rule. If this count is already selected or no scope
        // is set, it selects itself at once. Otherwise a scope was chosen for the old count, so a
        // ComCenter2Pop confirmation opens and only on confirm does the count change and the scope
        // clear. Example: count 3 with a scope, tap 2, confirm gives count 2 and an empty scope.
        twoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check reads the displayed scope text, not tzfwId; both are cleared together
                // by the confirm callback below.
                if (mYaoNum == 2 || TextUtils.isEmpty(tzfwtxt.getText().toString())) {
                    twoText.setSelected(true);
                    threeText.setSelected(false);
                    fourText.setSelected(false);
                    fiveText.setSelected(false);
                    mYaoNum = 2;
                    showTips();
                    return;
                }

                ComCenter2Pop mComCenterDefaultPop = new ComCenter2Pop(JoinTheConsultationActivity.this, 1103);
                new XPopup.Builder(JoinTheConsultationActivity.this)
                        .asCustom(mComCenterDefaultPop)
                        .toggle();
                // The listener is attached after the popup is shown, so it must be set before the
                // user can confirm; the popup reads it only on confirm.
                mComCenterDefaultPop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        twoText.setSelected(true);
                        threeText.setSelected(false);
                        fourText.setSelected(false);
                        fiveText.setSelected(false);
                        mYaoNum = 2;
                        // Clears the scope in all three places (id, text and view) so
                        // getCreateGroupConSultationData and showTips both see it as unset.
                        tzfwId = "";
                        tzfwTxtStr = "";
                        tzfwtxt.setText("");
                        showTips();
                    }
                });
            }
        });
        // Same flow as twoText, for count 3.
        threeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mYaoNum == 3 || TextUtils.isEmpty(tzfwtxt.getText().toString())) {
                    twoText.setSelected(false);
                    threeText.setSelected(true);
                    fourText.setSelected(false);
                    fiveText.setSelected(false);
                    mYaoNum = 3;
                    showTips();
                    return;
                }

                ComCenter2Pop mComCenterDefaultPop = new ComCenter2Pop(JoinTheConsultationActivity.this, 1103);
                new XPopup.Builder(JoinTheConsultationActivity.this)
                        .asCustom(mComCenterDefaultPop)
                        .toggle();
                mComCenterDefaultPop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        twoText.setSelected(false);
                        threeText.setSelected(true);
                        fourText.setSelected(false);
                        fiveText.setSelected(false);
                        mYaoNum = 3;
                        tzfwId = "";
                        tzfwTxtStr = "";
                        tzfwtxt.setText("");
                        showTips();
                    }
                });
            }
        });
        // Same flow as twoText, for count 4.
        fourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mYaoNum == 4 || TextUtils.isEmpty(tzfwtxt.getText().toString())) {
                    twoText.setSelected(false);
                    threeText.setSelected(false);
                    fourText.setSelected(true);
                    fiveText.setSelected(false);
                    mYaoNum = 4;
                    showTips();
                    return;
                }

                ComCenter2Pop mComCenterDefaultPop = new ComCenter2Pop(JoinTheConsultationActivity.this, 1103);
                new XPopup.Builder(JoinTheConsultationActivity.this)
                        .asCustom(mComCenterDefaultPop)
                        .toggle();
                mComCenterDefaultPop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        twoText.setSelected(false);
                        threeText.setSelected(false);
                        fourText.setSelected(true);
                        fiveText.setSelected(false);
                        mYaoNum = 4;
                        tzfwId = "";
                        tzfwTxtStr = "";
                        tzfwtxt.setText("");
                        showTips();
                    }
                });
            }
        });
        // Same flow as twoText, for count 5.
        fiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mYaoNum == 5 || TextUtils.isEmpty(tzfwtxt.getText().toString())) {
                    twoText.setSelected(false);
                    threeText.setSelected(false);
                    fourText.setSelected(false);
                    fiveText.setSelected(true);
                    mYaoNum = 5;
                    showTips();
                    return;
                }

                ComCenter2Pop mComCenterDefaultPop = new ComCenter2Pop(JoinTheConsultationActivity.this, 1103);
                new XPopup.Builder(JoinTheConsultationActivity.this)
                        .asCustom(mComCenterDefaultPop)
                        .toggle();
                mComCenterDefaultPop.setmComPopInterLisnter(new ComCenter2Pop.ComPopInterLisnter() {
                    @Override
                    public void mComPopInterLisnter() {
                        twoText.setSelected(false);
                        threeText.setSelected(false);
                        fourText.setSelected(false);
                        fiveText.setSelected(true);
                        mYaoNum = 5;
                        tzfwId = "";
                        tzfwTxtStr = "";
                        tzfwtxt.setText("");
                        showTips();
                    }
                });

            }
        });
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the client picker with the current cardId; the choice comes back through
        // onActivityResult under request code 0x111. Edit mode replaces this listener with a
        // toast.
        hzkhrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JoinTheConsultationActivity.this, SelectGroupConsalutationActivity.class);
                intent.putExtra("cardId", cardId + "");
                startActivityForResult(intent, 0x111);
            }
        });

        // The scope popup receives mYaoNum, so a count must be chosen first; 0 stops here with a
        // toast.
        tzfwrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mYaoNum == 0) {
                    ToastUtils.show("请先选择邀请医生人数");
                    return;
                }

                getTongZfwData();
            }
        });
        // Both submit controls run the same validation and request, so required-field rules live
        // in one place.
        fabuhuizhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                getCreateGroupConSultationData();

            }
        });
        aitlimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getCreateGroupConSultationData();

            }
        });
        // Resets isStopWrite before asking, so a stop pressed during an earlier request cannot
        // drop this reply.
        aitlimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(cardId)) {
                    ToastUtils.show("请选择会诊客户");
                    return;
                }
                isStopWrite = false;
                getanalyzeConsultationBot();
            }
        });
        // Retries the AI request with the current cardId and leaves isStopWrite as it is.
        cxbximg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getanalyzeConsultationBot();
            }
        });
        qxcz2img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadai.setVisibility(View.GONE);
                failview.setVisibility(View.GONE);
            }
        });
        // Only the two required text fields are watched, since they are the only text inputs
        // showTips checks.
        zyzdedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                showTips();
            }
        });

        hzmdedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                showTips();
            }
        });

        // Does not cancel the request; it hides the overlay and sets isStopWrite so the reply,
        // when it comes, leaves the form untouched.
        stopview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStopWrite = true;
                loadai.setVisibility(View.GONE);
                failview.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Only changes the submit image and never blocks submitting; getCreateGroupConSultationData
     * does the real validation. Client and scope are judged by their displayed text, the count by
     * mYaoNum, and the two required fields by their content; any one empty gives the first
     * drawable.
     */
    public void showTips() {

        if (huizhenTxt.getText().toString().equals("") || mYaoNum == 0 || tzfwtxt.getText().toString().equals("") ||
                zyzdedit.getText().toString().equals("") || hzmdedit.getText().toString().equals("")
        ) {
            aitlimg2.setImageResource(R.drawable.fabutlimg);
            return;
        }

        aitlimg2.setImageResource(R.drawable.fabutlimg2);

    }

    /**
     * Edit mode shows only the save button and loads the record. Create mode reads a stored role:
     * "2" or "4" shows both AI and submit images, and any other role hides the AI image and
     * centers the submit image.
     */
    @Override
    public void initData() {
        if (!TextUtils.isEmpty(consalutationID)) {
            title.setText("编辑讨论");
            fabuhuizhen.setText("保存");
            aitlimg.setVisibility(View.GONE);
            aitlimg2.setVisibility(View.GONE);
            fabuhuizhen.setVisibility(View.VISIBLE);
            getConsalutation();
        } else {
            // The string concatenation turns a stored non-string value into its text, so the
            // comparison below works for either.
            String consultationRole = SPUtils.get(mContext, "consultationRole", "") + "";
            if ("2".equals(consultationRole) || "4".equals(consultationRole)) {
                aitlimg.setVisibility(View.VISIBLE);
                aitlimg2.setVisibility(View.VISIBLE);
                fabuhuizhen.setVisibility(View.GONE);
            } else {
                aitlimg.setVisibility(View.GONE);
                aitlimg2.setVisibility(View.VISIBLE);
                fabuhuizhen.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) aitlimg2.getLayoutParams();
                // The right-align rule has to be removed before adding center, or the two rules
                // would combine and the image would not center.
                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                aitlimg2.setLayoutParams(lp);
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns: client,
     * count, scope, main diagnosis, purpose. The other two text fields are optional and sent even
     * when empty.
     */
    public void getCreateGroupConSultationData() {

        if (TextUtils.isEmpty(cardId)) {
            ToastUtils.show("请选择讨论客户");
            return;
        }

        if (mYaoNum == 0) {
            ToastUtils.show("请选择邀请医生人数");
            return;
        }
        if (TextUtils.isEmpty(tzfwId)) {
            ToastUtils.show("请选择通知范围");
            return;
        }

        if (TextUtils.isEmpty(zyzdedit.getText().toString())) {
            ToastUtils.show("请填写主要诊断内容");
            return;
        }

        if (TextUtils.isEmpty(hzmdedit.getText().toString())) {
            ToastUtils.show("请填写讨论目的内容");
            return;
        }

        HttpParams mHttpParams = new HttpParams();
        // SPUtils.get falls back to "", so a missing uid is sent as an empty string.
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[]{});
        mHttpParams.put("cardId", cardId + "", new boolean[]{});
        mHttpParams.put("numbers", mYaoNum + "", new boolean[]{});
        mHttpParams.put("scope", "" + tzfwId, new boolean[]{});
        mHttpParams.put("majorResult", zyzdedit.getText().toString() + "", new boolean[]{});
        mHttpParams.put("mergeResult", hbzdedit.getText().toString() + "", new boolean[]{});
        mHttpParams.put("briefCase", jybledit.getText().toString() + "", new boolean[]{});
        mHttpParams.put("target", hzmdedit.getText().toString() + "", new boolean[]{});

        List<String> images = new ArrayList<>();
        for (int i = 0; i < pListData.size(); i++) {
            images.add(pListData.get(i).pimgStr);
        }
        // Sends the picture URLs as a JSON array in list order, e.g. two pictures give ["u1","u2"]
        // and none gives [].
        mHttpParams.put("material", new Gson().toJson(images), new boolean[]{});
        String url = "";
        // Edit mode posts to the update URL and adds the record id; create mode sends no id.
        if (!TextUtils.isEmpty(consalutationID)) {
            url = new HttpManageApi().updateConsultationApi;
            mHttpParams.put("id", consalutationID, new boolean[]{});
        } else {
            url = new HttpManageApi().createConsultationApi;
        }

        // The request runs on an io thread and results are delivered on the main thread, so the
        // Observer can touch views directly.
        HttpManagerService.request(JoinTheConsultationActivity.this, HttpMethod.POST, url, String.class, mHttpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registering the Disposable lets onDestroy cancel the call so no
                                // callback runs on a destroyed screen.
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(String result) {

                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.optInt("code");

                                    // On code 0 two events are posted to the activity-scoped bus
                                    // before finishing, so listeners can refresh; the server's msg
                                    // is shown on success and failure alike, and unparsable
                                    // replies are only printed.
                                    if (code == 0) {
                                        EventMessageBean mEventMessageBean = new EventMessageBean("shuxinhuizhen");
                                        EventBusActivityScope.getDefault(JoinTheConsultationActivity.this).post(mEventMessageBean);
                                        EventBusActivityScope.getDefault(JoinTheConsultationActivity.this).post(new EventMessageBean("statusload"));
                                        finish();
                                    }
                                    ToastUtils.show(new JSONObject(result).optString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show("网络异常，请稍后重试");
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }


    /**
     * Loads the scope options and opens ScopeOfNoticePopWindow with the current tzfwId and
     * mYaoNum. A non-zero code or a network error shows nothing.
     */
    public void getTongZfwData() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[]{});
        HttpManagerService.request(JoinTheConsultationActivity.this, HttpMethod.POST, new HttpManageApi().subjectListApi, ScopeOfNoticeBean.class, mHttpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ScopeOfNoticeBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(ScopeOfNoticeBean mConsalutationBean) {

                                if (mConsalutationBean.getCode() == 0) {

                                    ScopeOfNoticePopWindow scopeOfNoticePopWindow = new ScopeOfNoticePopWindow(JoinTheConsultationActivity.this, tzfwId, mConsalutationBean.getData(), mYaoNum, new ScopeOfNoticePopWindow.ScopeClickIml() {
                                        @Override
                                        public void mScopeClickData(String tzfwTxt, String tzfwIdS) {
                                            //重置数据
                                            tzfwTxtStr = tzfwTxt.substring(0, tzfwTxt.length() - 1);
                                            // Both strings from the popup end in one separator,
                                            // which substring drops; e.g. "A,B," becomes "A,B" and
                                            // is shown as "A/B".
                                            tzfwId = tzfwIdS.substring(0, tzfwIdS.length() - 1);
                                            tzfwtxt.setText(tzfwTxtStr.replaceAll(",", "/") + "");
                                            showTips();

                                        }
                                    });
                                    new XPopup.Builder(JoinTheConsultationActivity.this)
                                            .asCustom(scopeOfNoticePopWindow)
                                            .show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * Uploads one picture file with type "2". On code 0 it reads data.url, adds a bean with the
     * given sort and re-sorts the list; the loading count is updated in onError or onComplete
     * whether or not the add happened.
     */
    public void putImageData(String path, int sort) {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[]{});
        mHttpParams.put("type", "2", new boolean[]{});
        mHttpParams.put("filename", new File(path));
        mHttpParams.put("filename", path, new boolean[]{});
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().muploadUrl, String.class, mHttpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(String result) {

                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        // A reply without a data object throws here; the catch
                                        // swallows it, no picture is added, and onComplete still
                                        // decrements pendingUploads.
                                        String url = new JSONObject(result).optJSONObject("data").optString("url");
                                        UpLoadGroupConsultationBean mUpLoadGroupConsultationBean = new UpLoadGroupConsultationBean();
                                        mUpLoadGroupConsultationBean.pimgStr = url;
                                        // sort grows with each picked item across picks. Uploads finish
                                        // in any order, so the list is re-sorted after each add to
                                        // keep the pictures in the order they were picked.
                                        mUpLoadGroupConsultationBean.sort = sort;
                                        pListData.add(mUpLoadGroupConsultationBean);
                                        Collections.sort(pListData);
                                        adapterPictrue.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                onUploadDone();
                            }

                            @Override
                            public void onComplete() {
                                onUploadDone();
                            }
                        }
                );
    }

    /**
     * Loads a saved consultation by id and fills every form field from it. It also replaces the
     * count, scope and client listeners with toast-only ones, so those values are fixed in edit
     * mode.
     */
    public void getConsalutation() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[]{});
        mHttpParams.put("id", consalutationID + "", new boolean[]{});
        HttpManagerService.request(JoinTheConsultationActivity.this, HttpMethod.POST, new HttpManageApi().consultationInfoApi, ConsalutationHeaderBean.class, mHttpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ConsalutationHeaderBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(ConsalutationHeaderBean mConsalutationHeaderBean) {
                                if (mConsalutationHeaderBean.getCode() == 0) {

                                    nickName = mConsalutationHeaderBean.getData().getCardName();
                                    cardId = mConsalutationHeaderBean.getData().getCardId();

                                    //会诊客户
                                    huizhenTxt.setText(nickName + "");
                                    //邀请医生
                                    mYaoNum = mConsalutationHeaderBean.getData().getNumbers();
                                    // Marks the stored count's button; fiveText is set on its own
                                    // after this chain, so for 5 only fiveText is touched here.
                                    if (mYaoNum == 2) {
                                        twoText.setSelected(true);
                                        threeText.setSelected(false);
                                        fourText.setSelected(false);
                                    } else if (mYaoNum == 3) {
                                        twoText.setSelected(false);
                                        threeText.setSelected(true);
                                        fourText.setSelected(false);
                                    } else if (mYaoNum == 4) {
                                        twoText.setSelected(false);
                                        threeText.setSelected(false);
                                        fourText.setSelected(true);
                                    }
                                    fiveText.setSelected(mYaoNum == 5);
                                    // Replacing the listeners set in initView is what locks the
                                    // count; each tap now only shows a toast.
                                    twoText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ToastUtils.show("邀请医生不可变更");
                                        }
                                    });
                                    threeText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ToastUtils.show("邀请医生不可变更");
                                        }
                                    });
                                    fourText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ToastUtils.show("邀请医生不可变更");
                                        }
                                    });
                                    fiveText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ToastUtils.show("邀请医生不可变更");
                                        }
                                    });
                                    //通知范围
                                    tzfwrel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ToastUtils.show("通知范围不可变更");
                                        }
                                    });
                                    hzkhrel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ToastUtils.show("讨论客户不可变更");
                                        }
                                    });
                                    // Keeps the stored scope ids as sent by the server and builds
                                    // the label by joining names with "/", then dropping the last
                                    // one; e.g. names A and B give "A/B/" and then "A/B".
                                    tzfwId = mConsalutationHeaderBean.getData().getScope();
                                    tzfwTxtStr = "";
                                    for (ConsalutationHeaderBean.DataDTO.ScopeListBean mScopeListBean : mConsalutationHeaderBean.getData().getScopeList()) {
                                        tzfwTxtStr = tzfwTxtStr + mScopeListBean.getName() + "/";
                                    }
                                    tzfwTxtStr = tzfwTxtStr.substring(0, tzfwTxtStr.length() - 1);
                                    tzfwtxt.setText(tzfwTxtStr);
                                    //诊断
                                    zyzdedit.setText(mConsalutationHeaderBean.getData().getMajorResult());
                                    hbzdedit.setText(mConsalutationHeaderBean.getData().getMergeResult());
                                    jybledit.setText(mConsalutationHeaderBean.getData().getBriefCase());
                                    hzmdedit.setText(mConsalutationHeaderBean.getData().getTarget());

                                    // Clears before rebuilding so repeated loads do not duplicate
                                    // pictures; each stored picture gets its index as sort,
                                    // keeping the server's order.
                                    pListData.clear();
                                    if (mConsalutationHeaderBean.getData().getMaterialList() != null && mConsalutationHeaderBean.getData().getMaterialList().size() > 0) {
                                        for (int i = 0; i < mConsalutationHeaderBean.getData().getMaterialList().size(); i++) {
                                            UpLoadGroupConsultationBean mUpLoadGroupConsultationBeans = new UpLoadGroupConsultationBean();
                                            mUpLoadGroupConsultationBeans.pimgStr = mConsalutationHeaderBean.getData().getMaterialList().get(i);
                                            mUpLoadGroupConsultationBeans.sort = i;
                                            pListData.add(mUpLoadGroupConsultationBeans);
                                        }
                                        // Makes new uploads sort after the loaded ones; e.g. three
                                        // stored pictures take sorts 0 to 2 and the next upload
                                        // gets 3.
                                        nextSort = Math.max(nextSort, pListData.size());
                                        Collections.sort(pListData);
                                        adapterPictrue.notifyDataSetChanged();
                                    }

                                    // Concatenating with "" turns a null conclusion into the text
                                    // "null".
                                    conclusion = mConsalutationHeaderBean.getData().getConclusion() + "";
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * Set by the stop control; while true the next AI reply is dropped, and a successful reply
     * also resets it to false.
     */
    public boolean isStopWrite = false;
    /**
     * Created lazily in getanalyzeConsultationBot and set back to null by mTimecancel, so a later
     * request builds a fresh timer.
     */
    private TimeCount timeCount;

    /**
     * Drives the AI progress bar over 4000 ms in 40 ms ticks; onTick hardcodes the same 4000, so
     * both must change together.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (progressBar != null) {
                // Elapsed time divided by 40 gives a 0 to 100 scale; e.g. 2000 ms left gives (4000
                // - 2000) / 40 = 50.
                int i = (int) ((4000L - millisUntilFinished) / 40);
                progressBar.setProgress(i);
            }
        }

        @Override
        public void onFinish() {
            // Leaves the bar at 99 rather than full and releases the timer via mTimecancel.
            progressBar.setProgress(99);//计时完毕时触发
            mTimecancel();
        }

    }

    /**
     * Safe to call repeatedly: it cancels and nulls the timer only when one exists.
     */
    public void mTimecancel() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * Asks the server to draft the four text fields for the current cardId. The overlay and timer
     * start when the request is subscribed, and the reply fills the fields unless the user pressed
     * stop meanwhile.
     */
    public void getanalyzeConsultationBot() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""), new boolean[]{});
        mHttpParams.put("cardId", cardId + "", new boolean[]{});
        HttpManagerService.request(JoinTheConsultationActivity.this, HttpMethod.POST, new HttpManageApi().analyzeConsultationBotapi, AIConsultationBean.class, mHttpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This callback sits below subscribeOn, so it runs on the thread that
                        // calls subscribe, here the main thread, which allows changing views.
                        if (loadai != null) {
                            loadai.setVisibility(View.VISIBLE);
                            if (timeCount == null) {
                                timeCount = new TimeCount(4000, 40);//构造CountDownTimer对象
                            }
                            // If an earlier timer is still held, start() restarts it from the full
                            // 4000 ms instead of creating a second one.
                            timeCount.start();
                            failview.setVisibility(View.GONE);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<AIConsultationBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(AIConsultationBean mAIConsultationBean) {
                                // Code 0 fills all four fields and refreshes the submit image
                                // unless stopped; a dropped reply clears isStopWrite so the next
                                // one is used. Any other code shows the failure panel unless
                                // stopped.
                                if (mAIConsultationBean.getCode() == 0) {
                                    if (!isStopWrite) {
                                        failview.setVisibility(View.GONE);
                                        loadai.setVisibility(View.GONE);
                                        zyzdedit.setText(mAIConsultationBean.getData().getMajorResult());
                                        hbzdedit.setText(mAIConsultationBean.getData().getMergeResult());
                                        jybledit.setText(mAIConsultationBean.getData().getBriefCase());
                                        hzmdedit.setText(mAIConsultationBean.getData().getTarget());
                                        showTips();
                                    } else {
                                        isStopWrite = false;
                                    }
                                } else {
                                    if (!isStopWrite) {
                                        failview.setVisibility(View.VISIBLE);
                                        loadai.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                // A network error shows the failure panel only when the user has
                                // not stopped; the timer is cancelled either way.
                                if (failview != null) {
                                    if (!isStopWrite) {
                                        failview.setVisibility(View.VISIBLE);
                                        loadai.setVisibility(View.GONE);
                                    }

                                }

                                mTimecancel();
                            }

                            @Override
                            public void onComplete() {
                                // The timer is cancelled on completion even when the reply was
                                // dropped.
                                mTimecancel();
                            }
                        }
                );
    }

    /**
     * Disposes pending requests so their callbacks do not touch views after destruction, then
     * stops the progress timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose();
        mTimecancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean mEventMessageBean) {

    }

    /**
     * Returns early when no data comes back, e.g. when the picker or the client screen is closed
     * without a choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调，只上传压缩后的图片
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    // The loading dialog is shown before any upload starts and hidden by
                    // onUploadDone once the last one ends.
                    showLoading();
                }
                // Only items that were compressed and have a compress path are uploaded. Each
                // takes the next sort value, so later picks follow earlier ones.
                for (int i = 0; i < selectList.size(); i++) {
                    // Items without a compress path are skipped and not uploaded; each uploaded
                    // one takes the next sort value, so a second pick of two items after a first
                    // pick of three gets sorts 3 and 4.
                    if (selectList.get(i).isCompressed() && selectList.get(i).getCompressPath() != null) {
                        //上传图片
                        pendingUploads++;
                        putImageData(selectList.get(i).getCompressPath(), nextSort++);
                    }
                }
                // If nothing in this pick was uploadable and no earlier upload is still pending,
                // the dialog is hidden at once since no onUploadDone will arrive for this pick.
                if (selectList.size() > 0 && pendingUploads == 0) {
                    dismissLoading();
                }

                break;
            case 0x111:
                // The client screen must return a "dataBundle" extra holding "nickname" and
                // "cardId"; a missing bundle makes the next line throw.
                Bundle b = data.getBundleExtra("dataBundle");
                nickName = b.getString("nickname");
                cardId = b.getString("cardId");
                // refresh
                huizhenTxt.setText(nickName + "");
                // Switches the AI image to the drawable used once a client is chosen.
                aitlimg.setImageResource(R.drawable.aitlidbximg2);
                showTips();
                break;
        }
    }

    /**
     * Opens a multi-select gallery with camera for 1 to 100 images; compress(true) is what gives
     * items the compress path that onActivityResult requires before uploading, and the result
     * arrives under CHOOSE_REQUEST.
     */
    public void getPicData() {
        PictureSelector.create(JoinTheConsultationActivity.this)
                .openGallery(PictureMimeType.ofImage())// 图片
                .maxSelectNum(100)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .withAspectRatio(1, 1)
                .isGif(true)
                .openClickSound(false)
                .minimumCompressSize(1024)
                .imageEngine(ImageEngine.getImageEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


}
