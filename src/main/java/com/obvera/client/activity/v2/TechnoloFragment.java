/*
 * Shows one of three panels of an order's progress, chosen by the "position" argument, and fills
 * every panel from the TechnologicalProcessBean passed as "data". initViews binds the views, picks
 * the panel, then calls init2View, which writes the bean's text into the views and wires click
 * listeners. Most of those listeners open WebViewActivity with a title and URL taken from the
 * bean. Three rows (address, consignee, phone) open a ChangeAddressPopwindow, and its callback
 * calls getListData to post the edited value. On a success code the popup is dismissed and the
 * shown text is replaced. Subscriptions are registered through addDisposable, and onDestroy calls
 * dispose().
 */
package com.obvera.client.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.activity.v2.bean.TechnologicalProcessBean;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.base.BaseFragment;
import com.obvera.client.base.ViewHolder;
import com.obvera.client.httpmanager.HttpManageApi;
import com.obvera.client.httpmanager.HttpManagerService;
import com.obvera.client.popview.ChangeAddressPopwindow;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class TechnoloFragment extends BaseFragment {
    private RelativeLayout getpeople, rel_phone;
    private LinearLayout yuyuelayout, wanchenglayout;
    private RelativeLayout reladdress;
    private RelativeLayout shuaixuanshijianRel, shaixuandidianRel, xuangoutaocanRel, zhuaguanzhuanjiaRel, jianqianxuzhiRel;
    private ListView zhizuoListView;
    private TextView shuaixuanshijianTv, shaixuandidianTv, xuangoutaocanTv, zhuaguanzhuanjiaTv, jianqianxuzhiTv, sjdzTv, sjrTv, sjrlxfsTv;
    private TextView kdcxTv,copytext;
    /**
     * Read once from the arguments in initViews. Every text and URL below comes from its
     * getData(), and click listeners read it again at click time.
     */
    private TechnologicalProcessBean sTechnologicalProcessBean;
    /**
     * 0 selects yuyue and 1 selects zhizuo; any other value, such as 2 or 7, selects songda.
     */
    private int position;
    private LinearLayout copyline;
    /**
     * Holds the most recently opened edit popup. Each of the three edit rows overwrites it, and
     * getListData dismisses whatever it points to when a request succeeds, so it should refer to
     * the popup that sent that request.
     */
    private ChangeAddressPopwindow mChangeAddressPopwindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_technolo;
    }

    @Override
    protected void initViews(ViewHolder holder, View itemView) {
        // All views must be bound here before init2View runs, because init2View dereferences every
        // one of them.
        getpeople = holder.get(R.id.getpeople);
        rel_phone = holder.get(R.id.rel_phone);
        yuyuelayout = holder.get(R.id.yuyuelayout);
        reladdress = holder.get(R.id.reladdress);
        zhizuoListView = holder.get(R.id.zhizuoListView);
        wanchenglayout = holder.get(R.id.wanchenglayout);
        shuaixuanshijianRel = holder.get(R.id.shuaixuanshijianRel);
        shaixuandidianRel = holder.get(R.id.shaixuandidianRel);
        xuangoutaocanRel = holder.get(R.id.xuangoutaocanRel);
        zhuaguanzhuanjiaRel = holder.get(R.id.zhuaguanzhuanjiaRel);
        jianqianxuzhiRel = holder.get(R.id.jianqianxuzhiRel);
        shuaixuanshijianTv = holder.get(R.id.shuaixuanshijianTv);
        shaixuandidianTv = holder.get(R.id.shaixuandidianTv);
        xuangoutaocanTv = holder.get(R.id.xuangoutaocanTv);
        zhuaguanzhuanjiaTv = holder.get(R.id.zhuaguanzhuanjiaTv);
        jianqianxuzhiTv = holder.get(R.id.jianqianxuzhiTv);
        sjdzTv = holder.get(R.id.sjdzTv);
        sjrTv = holder.get(R.id.sjrTv);
        sjrlxfsTv = holder.get(R.id.sjrlxfsTv);
        kdcxTv = holder.get(R.id.kdcxTv);
        copyline = holder.get(R.id.copyline);
        copytext = holder.get(R.id.copytext);
        // A bundle without "position" reads as 0 and shows the yuyue panel. The bean is cast from
        // the "data" entry, and init2View calls getData() on it straight away.
        position = getArguments().getInt("position");
        sTechnologicalProcessBean = (TechnologicalProcessBean) getArguments().getSerializable("data");
        if (position == 0) {
            yuyue();
        } else if (position == 1) {
            zhizuo();
        } else {
            songda();
        }
        // The panel choice only toggles visibility, so all panels are filled and wired here
        // whichever one is shown.
        init2View();
    }



    /**
     * Each of yuyue, zhizuo and songda makes exactly one of yuyuelayout, zhizuoListView and
     * wanchenglayout visible and hides the other two.
     */
    public void yuyue() {
        yuyuelayout.setVisibility(View.VISIBLE);
        wanchenglayout.setVisibility(View.GONE);
        zhizuoListView.setVisibility(View.GONE);
    }

    public void zhizuo() {
        yuyuelayout.setVisibility(View.GONE);
        wanchenglayout.setVisibility(View.GONE);
        zhizuoListView.setVisibility(View.VISIBLE);
    }

    public void songda() {
        yuyuelayout.setVisibility(View.GONE);
        wanchenglayout.setVisibility(View.VISIBLE);
        zhizuoListView.setVisibility(View.GONE);
    }




    /**
     * Fills the delivery fields, the procedure list and the detail rows from the bean, then
     * attaches the listeners; it runs once, from initViews.
     */
    public void init2View() {
        sjdzTv.setText(sTechnologicalProcessBean.getData().getDeliverAddress());
        sjrTv.setText(sTechnologicalProcessBean.getData().getDeliverConsignee());
        sjrlxfsTv.setText(sTechnologicalProcessBean.getData().getDeliverMobile());
        // All spaces are removed before the test, so a number made only of blanks, such as "  ",
        // counts as empty and hides the whole copy row.
        if (sTechnologicalProcessBean.getData().getDeliverSn().replaceAll(" ","").equals("")){
            copyline.setVisibility(View.GONE);
        }else {
            copyline.setVisibility(View.VISIBLE);
            kdcxTv.setText(sTechnologicalProcessBean.getData().getDeliverName() + " " + sTechnologicalProcessBean.getData().getDeliverSn());
            // The copy action copies the bare number only, not the courier name that kdcxTv shows
            // in front of it.
            copytext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.copy(getActivity(), sTechnologicalProcessBean.getData().getDeliverSn());
                    ToastUtil.toastShortMessage("复制成功");
                }
            });
        }

        // This listener is attached even when copyline is hidden. Because of the "" + prefix, a
        // null URL reaches WebViewActivity as the text "null".
        kdcxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                mIntent.putExtra("title", "快递");
                mIntent.putExtra("url", "" + sTechnologicalProcessBean.getData().getDeliverUrl());
                startActivity(mIntent);
            }
        });
        // Binds each entry of getProcedureList() to one layout_tec_item row. The round view's
        // selected state and the three text colours show whether that step is done.
        CommAdapter commAdapter = new CommAdapter<TechnologicalProcessBean.DataBean.ProcedureListBean>(sTechnologicalProcessBean.getData().getProcedureList(), mContext, R.layout.layout_tec_item) {
            @Override
            protected void convert(com.obvera.client.adapters.ViewHolder viewHolder, TechnologicalProcessBean.DataBean.ProcedureListBean data, int position) {
                TextView round = viewHolder.getView(R.id.roted);
                TextView name = viewHolder.getView(R.id.name);
                TextView times = viewHolder.getView(R.id.times);
                TextView dec = viewHolder.getView(R.id.dec);
                name.setText(data.getName());

                dec.setText(data.getRemark());
                // The time view is hidden when the time is null or empty; its text is still set,
                // and "" + null gives "null".
                if (!TextUtils.isEmpty(data.getTime())) {
                    times.setVisibility(View.VISIBLE);

                } else {
                    times.setVisibility(View.GONE);
                }
                times.setText(data.getTime() + "");
                // Only the exact string "1" gives the selected round and the first colour set; any
                // other status value gets the unselected round and the second set.
                if (data.getStatus().equals("1")) {
                    round.setSelected(true);
                    name.setTextColor(Color.parseColor("#333333"));
                    times.setTextColor(Color.parseColor("#AAAAAA"));
                    dec.setTextColor(Color.parseColor("#3E3E3E"));
                } else {
                    round.setSelected(false);
                    name.setTextColor(Color.parseColor("#929292"));
                    times.setTextColor(Color.parseColor("#AAAAAA"));
                    dec.setTextColor(Color.parseColor("#A4A4A4"));
                }
            }
        };
        zhizuoListView.setAdapter(commAdapter);
        shuaixuanshijianTv.setText(sTechnologicalProcessBean.getData().getScreenDate());
        shaixuandidianTv.setText(sTechnologicalProcessBean.getData().getScreenSite());
        // Each detail row follows the same rule: with an empty URL the compound drawables are
        // cleared and no listener is attached, so the row does nothing when tapped; otherwise
        // tapping the whole row opens WebViewActivity.
        if (TextUtils.isEmpty(sTechnologicalProcessBean.getData().getScreenDateUrl())) {
            shuaixuanshijianTv.setCompoundDrawables(null, null, null, null);
        } else {
            shuaixuanshijianRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("title", "筛查时间");
                    mIntent.putExtra("url", "" + sTechnologicalProcessBean.getData().getScreenDateUrl());
                    startActivity(mIntent);
                }
            });
        }
        if (TextUtils.isEmpty(sTechnologicalProcessBean.getData().getScreenSiteUrl())) {
            shaixuandidianTv.setCompoundDrawables(null, null, null, null);
        } else {
            shaixuandidianRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("title", "筛查地点");
                    mIntent.putExtra("url", "" + sTechnologicalProcessBean.getData().getScreenSiteUrl());
                    startActivity(mIntent);
                }
            });
        }
        xuangoutaocanTv.setText(sTechnologicalProcessBean.getData().getProjectName());
        if (TextUtils.isEmpty(sTechnologicalProcessBean.getData().getProjectUrl())) {
            xuangoutaocanTv.setCompoundDrawables(null, null, null, null);
        } else {
            xuangoutaocanRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    // The page title here is the project name itself, not a fixed label like the
                    // other rows.
                    mIntent.putExtra("title", "" + sTechnologicalProcessBean.getData().getProjectName());
                    mIntent.putExtra("url", "" + sTechnologicalProcessBean.getData().getProjectUrl());
                    startActivity(mIntent);
                }
            });
        }

        // Same pattern as the project row: the doctor name is both the shown text and the page
        // title.
        zhuaguanzhuanjiaTv.setText(sTechnologicalProcessBean.getData().getMajorDoctorName());
        if (TextUtils.isEmpty(sTechnologicalProcessBean.getData().getMajorDoctorUrl())) {
            zhuaguanzhuanjiaTv.setCompoundDrawables(null, null, null, null);
        } else {
            zhuaguanzhuanjiaRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("title", "" + sTechnologicalProcessBean.getData().getMajorDoctorName());
                    mIntent.putExtra("url", "" + sTechnologicalProcessBean.getData().getMajorDoctorUrl());
                    startActivity(mIntent);

                }
            });
        }
        //检查注意事项
        if (TextUtils.isEmpty(sTechnologicalProcessBean.getData().getInspectionUrl())) {
            jianqianxuzhiTv.setCompoundDrawables(null, null, null, null);
        } else {
            jianqianxuzhiRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("title", "检前须知");
                    mIntent.putExtra("url", "" + sTechnologicalProcessBean.getData().getInspectionUrl());
                    startActivity(mIntent);

                }
            });
        }
        // Address, consignee and phone editing share one flow: a popup prefilled with the field's
        // current text, whose callback passes the new value and a type code (1 address, 2
        // consignee, 3 phone) to getListData.
        reladdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast recovers the concrete popup type from show() so that the callback can
                // be set on it; the field is overwritten before the request can finish.
                mChangeAddressPopwindow = (ChangeAddressPopwindow) new XPopup.Builder(getActivity())
                        .moveUpToKeyboard(true)
                        .autoOpenSoftInput(true)
                        .asCustom(new ChangeAddressPopwindow(getActivity(),sjdzTv.getText().toString()
                               ))
                        .show();
                mChangeAddressPopwindow.setmChangeAdressIml(new ChangeAddressPopwindow.ChangeAdressIml() {

                    @Override
                    public void mChangeAdressIml(String value) {
                        getListData(value,1);
                    }
                });
            }
        });
        // Same flow as the address row, prefilled from sjrTv and sent with type 2.
        getpeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeAddressPopwindow = (ChangeAddressPopwindow) new XPopup.Builder(getActivity())
                       .moveUpToKeyboard(true)
                       .autoOpenSoftInput(true)
                       .asCustom(new ChangeAddressPopwindow(getActivity(),sjrTv.getText().toString()
                               ))
                       .show();
                mChangeAddressPopwindow.setmChangeAdressIml(new ChangeAddressPopwindow.ChangeAdressIml() {

                    @Override
                    public void mChangeAdressIml(String value) {
                        getListData(value,2);
                    }
                });

            }
        });
        // Same flow, prefilled from sjrlxfsTv; type 3 selects the phone field.
        rel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeAddressPopwindow = (ChangeAddressPopwindow) new XPopup.Builder(getActivity())
                       .moveUpToKeyboard(true)
                       .autoOpenSoftInput(true)
                       .asCustom(new ChangeAddressPopwindow(getActivity(),sjrlxfsTv.getText().toString()
                               ))
                       .show();
                mChangeAddressPopwindow.setmChangeAdressIml(new ChangeAddressPopwindow.ChangeAdressIml() {

                    @Override
                    public void mChangeAdressIml(String value) {
                        getListData(value,3);
                    }
                });

            }
        });

    }
    /**
     * Posts one edited delivery field to updateDeliverApi along with the stored uid and cardId.
     * type 1 sends deliverAddress, type 2 sends consignee, and any other value sends
     * consigneeMobile. The matching TextView is updated only after the server answers with code
     * "0".
     */
    public void getListData(String newee, int type) {
        HttpParams mHttpParams = new HttpParams();
        // The "" + prefix turns whatever SPUtils returns into a string before it is sent.
        mHttpParams.put("uid", "" + SPUtils.get(mContext, "uid", ""));
        mHttpParams.put("cardId", "" + SPUtils.get(mContext, "cardId", ""));
        if (type == 1) {//地址
            mHttpParams.put("deliverAddress", ""+newee);
        } else if (type == 2) {//人名字
            mHttpParams.put("consignee", ""+newee);
        } else {//电话
            mHttpParams.put("consigneeMobile",""+ newee);
        }
        // The request runs on an IO thread, and results are observed on the main thread so the
        // views and the popup can be touched in the callbacks. showLoading is called as the
        // subscription starts.
        HttpManagerService.request(mContext, HttpMethod.POST, new HttpManageApi().updateDeliverApi, String.class, mHttpParams)
                .subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base fragment; onDestroy later calls
                        // dispose().
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject mJSONObject = new JSONObject(s);
                            // Only code "0" dismisses the popup and writes the new value. For any
                            // other code the popup stays open and the shown value is unchanged.
                            // The server's "msg" is shown as a toast in both cases, while
                            // unparsable JSON is printed and gives no toast.
                            if (mJSONObject.optString("code").equals("0")) {
                                mChangeAddressPopwindow.dismiss();
                                // Uses the same mapping of type to field as when the request was
                                // built, so type 3 or any other value updates the phone text.
                                if (type==1){
                                    sjdzTv.setText(newee);
                                }else if (type==2){
                                    sjrTv.setText(newee);
                                }else {
                                    sjrlxfsTv.setText(newee);
                                }
                            }
                            ToastUtil.toastShortMessage(new JSONObject(s).optString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwabl) {
                        // On a network or parse failure the loading state ends, a fixed failure
                        // toast is shown, and the popup stays open with its text, so the user can
                        // retry.
                        dismissLoading();
                        ToastUtil.toastShortMessage("修改失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                        // Loading is dismissed here after onNext has handled the reply, because a
                        // successful call ends through onComplete and not onError.
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after the superclass teardown; it runs the base fragment's dispose for the
        // subscriptions registered through addDisposable.
        dispose();
    }
}
