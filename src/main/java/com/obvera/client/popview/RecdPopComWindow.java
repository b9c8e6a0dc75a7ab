/*
 * A bottom sheet for recording values against the sub items of one ManageListBean. Each sub item
 * gets a tab in the idRecord row, and all tabs share a single EditText. Selecting a tab loads that
 * item's stored value into the field and attaches a TextWatcher bound to it. Every edit is written
 * both to the sub item and to mRecdValueBeans, which is keyed by item id. Confirm turns the
 * non-empty entries into a JSON object of id to value for the Tenceinterface callback. dismiss,
 * reached from cancel and from confirm, clears every sub item's value.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.ManagerInfoBean;
import com.obvera.client.bean.RecdValueBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecdPopComWindow extends BottomPopupView {
    /**
     * Index of the tab last tapped. The preselected first tab leaves it at its initial 0, which
     * matches that tab.
     */
    public int position=0;

    public Tenceinterface mTenceinterface;

    public Tenceinterface getmTenceinterface() {
        return mTenceinterface;
    }

    public void setmTenceinterface(Tenceinterface mTenceinterface) {
        this.mTenceinterface = mTenceinterface;
    }

    public RecdPopComWindow(Context context) {
        super(context);

    }


    /**
     * Holds at most one entry per sub item id that has been edited. The watchers update an entry
     * in place instead of adding a duplicate.
     */
    public List<RecdValueBean> mRecdValueBeans=new ArrayList<>();

    /**
     * onCreate builds its tabs from dataBean, so this is the constructor that supplies the sub
     * items.
     */
    public RecdPopComWindow(Context mContext, ManagerInfoBean.DataBean.ManageListBean itemArrayList) {
        super(mContext);
        this.mContext=mContext;
        this.dataBean=itemArrayList;
    }
    public String[] mstrData=new String[]{};
    public ManagerInfoBean.DataBean.ManageListBean dataBean;
    public Context mContext;

    /**
     * Blanks each sub item's value after closing, so the same bean opens empty next time. Because
     * cancel and confirm both call dismiss, this runs on either path.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dataBean != null) {
            if (dataBean.getSubList().size() > 0) {
                for (int i=0;i<dataBean.getSubList().size();i++){
                    dataBean.getSubList().get(i).setValue("");
                }

            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout idRecord = findViewById(R.id.idRecord);
        EditText searchedit = findViewById(R.id.searchedit);
        TextView cancelnav = findViewById(R.id.cancelnav);
        TextView oknav = findViewById(R.id.oknav);
        cancelnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        oknav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the JSON and calling the callback share one try block. Any exception is
                // swallowed, and the sheet is dismissed afterwards.
                try {
                JSONObject object = new JSONObject();
                for (int i=0;i<mRecdValueBeans.size();i++){
                    // Empty values are skipped, so a field cleared after typing is not sent. For
                    // example, entries a="5" and b="" produce {"a":"5"}.
                    if(!mRecdValueBeans.get(i).getValue().equals("")) {
                        object.put(mRecdValueBeans.get(i).getId(), mRecdValueBeans.get(i).getValue());
                    }
                }
                // A JSONObject with no keys prints as "{}", so this is the case where nothing was
                // entered; a toast is shown and the sheet stays open.
                if (TextUtils.isEmpty(object.toString()) || TextUtils.equals(object.toString(), "{}")) {
                    ToastUtil.toastShortMessage("请选择需要记录的指标值");
                    return;
                }
                    mTenceinterface.mTenceinterface(object.toString());
                } catch (Exception e) {
                }
                dismiss();
            }
        });
        // One tab is inflated per sub item, with a 10dp right margin, and added to the row in list
        // order.
        for (int i = 0; i < dataBean.getSubList().size(); i++) {
            /*每一次循环都取一个新的tab对象*/
            TextView mtab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_record_type, null, false);
            //为tab设置参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置间隔
            params.setMargins(0, 0, CommonUtil.dip2px(mContext,10), 0);
            mtab.setText(dataBean.getSubList().get(i).getName());//设置tab的文字
            idRecord.addView(mtab, params);
            int finalI = i;
            mtab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabView(idRecord);//取消全部tab的选中状态
                    position = finalI;
                    mtab.setSelected(true);
                    // The active watcher is kept in the EditText's tag so it can be detached
                    // before setText. Without this, loading the new tab's value would be written
                    // into the previously selected sub item.
                    if (searchedit.getTag() instanceof TextWatcher) {
                        searchedit.removeTextChangedListener((TextWatcher) (searchedit.getTag()));
                    }
                    // The text is set while no watcher is attached, so showing a stored value does
                    // not count as an edit.
                    searchedit.setText(dataBean.getSubList().get(finalI).getValue());
                    if(!TextUtils.isEmpty(dataBean.getSubList().get(finalI).getValue())){
                        searchedit.setSelection(dataBean.getSubList().get(finalI).getValue().length());
                    }
                   // Each tap creates a watcher bound to finalI. The watcher writes to that sub
                   // item and keeps the caret at the end of the text on every change.
                   TextWatcher mTextWatcher= new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            searchedit.setSelection(s.length());
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            searchedit.setSelection(s.length());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            searchedit.setSelection(s.length());
                            // The value is upserted by id. If an entry with the same id exists,
                            // its value is replaced and the loop stops; otherwise a new entry is
                            // appended. Typing "1" then "12" in tab a leaves one entry, a="12".
                            dataBean.getSubList().get(finalI).setValue(String.valueOf(s));
                            if (mRecdValueBeans.size() > 0) {
                                boolean istrue = true;
                                for (int i = 0; i < mRecdValueBeans.size(); i++) {
                                    if (mRecdValueBeans.get(i).getId().equals(dataBean.getSubList().get(finalI).getId())) {
                                        istrue = false;
                                        mRecdValueBeans.get(i).setValue(s + "");
                                        break;
                                    }
                                }
                                if (istrue) {
                                    RecdValueBean recdValueBean = new RecdValueBean();
                                    recdValueBean.setId(dataBean.getSubList().get(finalI).getId());
                                    recdValueBean.setValue(s + "");
                                    mRecdValueBeans.add(recdValueBean);
                                }
                            } else {
                                RecdValueBean recdValueBean = new RecdValueBean();
                                recdValueBean.setId(dataBean.getSubList().get(finalI).getId());
                                recdValueBean.setValue(s + "");
                                mRecdValueBeans.add(recdValueBean);
                            }
                        }
                    };
                    searchedit.addTextChangedListener(mTextWatcher);
                    searchedit.setTag(mTextWatcher);
                }
            });
            // The first tab is selected at build time, and the field is given the same watcher
            // setup as a tap, bound to sub item index 0.
            if (i == 0) {
                /*默认选中第一个*/
                mtab.setSelected(true);
                searchedit.clearFocus();
                if (searchedit.getTag() instanceof TextWatcher) {
                    searchedit.removeTextChangedListener((TextWatcher) (searchedit.getTag()));
                }
                searchedit.setText(dataBean.getSubList().get(i).getValue());
                TextWatcher mTextWatcher= new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        searchedit.setSelection(s.length());
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        searchedit.setSelection(s.length());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        searchedit.setSelection(s.length());
                        dataBean.getSubList().get(0).setValue(String.valueOf(s));
                        if (mRecdValueBeans.size() > 0) {
                            boolean istrue = true;
                            for (int i = 0; i < mRecdValueBeans.size(); i++) {
                                if (mRecdValueBeans.get(i).getId().equals(dataBean.getSubList().get(0).getId())) {
                                    istrue = false;
                                    mRecdValueBeans.get(i).setValue(s + "");
                                    break;
                                }
                            }
                            if (istrue) {
                                RecdValueBean recdValueBean = new RecdValueBean();
                                recdValueBean.setId(dataBean.getSubList().get(0).getId());
                                recdValueBean.setValue(s + "");
                                mRecdValueBeans.add(recdValueBean);
                            }
                        } else {
                            RecdValueBean recdValueBean = new RecdValueBean();
                            recdValueBean.setId(dataBean.getSubList().get(0).getId());
                            recdValueBean.setValue(s + "");
                            mRecdValueBeans.add(recdValueBean);
                        }
                    }
                };
                searchedit.addTextChangedListener(mTextWatcher);
                searchedit.setTag(mTextWatcher);
            }
        }

    }

    /**
     * Deselects every child of the container before the tapped tab is selected. Each child is cast
     * to TextView, so the row must hold only the inflated tabs.
     */
    public void setTabView(LinearLayout llTabContainer) {
        /*遍历容器取出全部tab对象的引用，取消选中状态*/
        int chlidcount = llTabContainer.getChildCount();
        for (int i = 0; i < chlidcount; i++) {
            TextView mtab = (TextView) llTabContainer.getChildAt(i);
            mtab.setSelected(false);
        }
    }




    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_recdview;
    }

    /**
     * Receives the JSON object text of id-to-value pairs that the confirm handler builds.
     */
    public  interface Tenceinterface{
        void mTenceinterface(String json);
    }
}
