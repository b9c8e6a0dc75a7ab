/*
 * Lets the user pick a text template, edit it and hand the text back to the screen that opened
 * this one. initView wires the editor, the template list and the bottom panel, and initData calls
 * getList, which loads the user's templates and preselects the first. Selecting a template shows
 * its content in mubanText, and addmubanimg copies that content into the editor. ok posts the
 * editor text as a contentBack EventMessageBean on the activity-scoped event bus and closes the
 * screen. quanping switches the bottom panel between full height and 100 dp through ChangeView.
 */
package com.obvera.client.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garlania.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.garlania.com.supporfragment.tablayout.buildins.UIUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.base.BaseActivity;
import com.obvera.client.bean.EventMessageBean;
import com.obvera.client.bean.TplListBean;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.utils.AndroidBug5497Workaround;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.StatusBarUtil.StatusBarUtil;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.utils.glideUtil.GlideImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TplListActivity extends BaseActivity {
    public EditText edit;
    public RecyclerView recyview;
    public RelativeLayout relView;
    public GlideImageView left_back;
    public BaseQuickAdapter<TplListBean.DataBean, BaseViewHolder> adapter;
    public TextView ok;
    private TextView mubanText;
    public RelativeLayout relbuttom;
    public ImageView quanping;
    /**
     * True while the bottom panel is expanded to full height; ChangeView keeps it in step with the
     * panel.
     */
    public boolean isPart = false;
    public TextView addmubanimg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        // Above KitKat the header gets a top margin of the status-bar height. relView is assigned
        // only in initView, so it must have run during super.onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//>4.4的版本
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(relView.getLayoutParams());
            rp.setMargins(0, statusBarHeight, 0, 0);
            relView.setLayoutParams(rp);
        }
        AndroidBug5497Workaround.assistActivity(this);
    }


    @Override
    public void initView() {
        left_back = (GlideImageView) findViewById(R.id.left_back);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        relbuttom = (RelativeLayout) findViewById(R.id.relbuttom);
        ok = (TextView) findViewById(R.id.ok);
        quanping = (ImageView) findViewById(R.id.quanping);
        quanping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: it expands when collapsed (isPart false) and collapses when
                // expanded.
                ChangeView(isPart ? false : true);
            }
        });
        addmubanimg = (TextView) findViewById(R.id.addmubanimg);
        addmubanimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces any text already in the editor with the selected template's content.
                // That also fires the text watcher, so ok is restyled.
                edit.setText(mubanText.getText().toString());
            }
        });

        edit = (EditText) findViewById(R.id.edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Styles ok gray when the text is empty and blue otherwise. The click handler
                // still checks for empty text itself.
                if (TextUtils.isEmpty(s.toString())) {
                    ok.setTextColor(Color.parseColor("#b3b3b3"));
                    ok.setBackgroundResource(R.drawable.shape_kong_gray);
                } else {
                    ok.setTextColor(Color.parseColor("#ffffff"));
                    ok.setBackgroundResource(R.drawable.shape_full_blue_dark);
                }
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edit.getText().toString())) {
                    ToastUtil.toastShortMessage("请输入内容");
                } else {
                    // The event carries the tag contentBack and the editor text. It is posted on
                    // the bus scoped to this activity before finish closes the screen.
                    EventMessageBean bean = new EventMessageBean("contentBack", edit.getText().toString());
                    EventBusActivityScope.getDefault(TplListActivity.this).post(bean);
                    finish();
                }
            }
        });


        relView = (RelativeLayout) findViewById(R.id.relView);
        recyview = (RecyclerView) findViewById(R.id.recyview);
        mubanText = (TextView) findViewById(R.id.mubanText);
        recyview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<TplListBean.DataBean, BaseViewHolder>(R.layout.layout_tpl_item) {
            @Override
            protected void convert(BaseViewHolder helper, TplListBean.DataBean item) {
                LinearLayout lincView = (LinearLayout) helper.getView(R.id.lincview);
                TextView tplTxt = (TextView) helper.getView(R.id.tplTxt);
                // view is the selection marker: visible for the selected template and INVISIBLE
                // otherwise, so the row keeps its layout space.
                View view = (View) helper.getView(R.id.view);
                tplTxt.setText(item.getTitle());
                if (item.getSeleted() == 1) {
                    view.setVisibility(View.VISIBLE);
                    tplTxt.setTextColor(Color.parseColor("#0A51A1"));
                } else {
                    view.setVisibility(View.INVISIBLE);
                    tplTxt.setTextColor(Color.parseColor("#333333"));
                }
                lincView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every selection first. The tapped item is then 0, so the check
                        // below sets it to 1, and exactly the tapped template ends up selected
                        // even when it was already selected.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            adapter.getData().get(i).setSeleted(0);
                        }
                        mubanText.setText(item.getContent());
                        if (item.getSeleted() == 1) {
                            item.setSeleted(0);
                        } else {
                            item.setSeleted(1);
                        }
                        // Rebinds all rows so that each marker and text color matches the new
                        // selection.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recyview.setAdapter(adapter);
    }

    /**
     * true expands relbuttom to MATCH_PARENT, hides addmubanimg and shows the shrink icon. false
     * sets the panel back to 100 dp (about 300 px on a density-3.0 screen, as converted by
     * UIUtil.dip2px) and restores the button and the expand icon.
     */
    public void ChangeView(boolean iscontraction) {
        if (iscontraction) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relbuttom.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            relbuttom.setLayoutParams(params);
            relbuttom.requestLayout();
            isPart = true;
            addmubanimg.setVisibility(View.GONE);
            quanping.setImageResource(R.drawable.suoxiaoimg);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relbuttom.getLayoutParams();
            params.height = UIUtil.dip2px(this, 100.0);
            relbuttom.setLayoutParams(params);
            relbuttom.requestLayout();
            isPart = false;
            addmubanimg.setVisibility(View.VISIBLE);
            quanping.setImageResource(R.drawable.scullimg);
        }
    }

    @Override
    public void initData() {
        getList();
    }

    public void getList() {
        HttpParams params = new HttpParams();
        // uid comes from SharedPreferences, made a String by appending an empty string.
        params.put("uid", SPUtils.get(mContext, "uid", "") + "", new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().tplListApi, TplListBean.class, params)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TplListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base class through addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(TplListBean data) {
                        if (data.getCode() == 0) {
                            // For a non-empty list, the first template is preselected and its
                            // content shown, the same state a tap on it would give. setNewData
                            // then runs even for an empty or null list.
                            if (data.getData() != null && data.getData().size() > 0) {
                                data.getData().get(0).setSeleted(1);
                                mubanText.setText(data.getData().get(0).getContent());
                            }
                            adapter.setNewData(data.getData());
                        } else {
                            // Any non-zero code shows the server's msg in a toast and leaves the
                            // list unchanged.
                            ToastUtil.toastShortMessage(data.getMsg() + "");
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
    public int getLayoutId() {
        // Every id looked up in initView must exist in activity_tpl.
        return R.layout.activity_tpl;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessageBean event) {


    }


}
