/*
 * Shows a bottom popup where the user types a value for each sub item of one managed entry, then
 * hands the filled values back as a JSON string. onCreate builds one tab per sub item in the
 * idRecord row, and all tabs share a single EditText. Selecting a tab swaps the EditText's text
 * watcher, so typing updates that sub item's valueTxt and its entry in mRecdValueBeans. Confirm
 * turns mRecdValueBeans into a JSON object mapping id to value and passes it to mTenceinterface,
 * which has to be set before confirm is pressed. dismiss blanks every sub item's valueTxt, so the
 * next popup over the same dataBean starts empty.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.bean.CusManBean;
import com.obvera.client.bean.RecdValueBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecdPopwindow extends BottomPopupView {
    /**
     * Index of the tab last clicked. It starts at 0 to match the first tab, which onCreate
     * selects, and this class only writes it.
     */
    public int position = 0;
    /**
     * Holds one entry per sub item id the user has typed into, with the latest text. Entries are
     * added on the first edit and updated after that, and nothing here removes them, so clearing a
     * field leaves an entry whose value is empty.
     */
    public List<RecdValueBean> mRecdValueBeans = new ArrayList<>();
    public Context mContext;
    /**
     * Supplies the tabs and their stored text; onCreate reads it and mContext, and only the
     * two-argument constructor sets them.
     */
    public CusManBean.DataBean.ManageListBean dataBean;
    public Tenceinterface mTenceinterface;

    /**
     * Receives the JSON built when confirm is pressed.
     */
    public interface Tenceinterface {
        void mTenceinterface(String json);
    }

    public RecdPopwindow(Context context) {
        super(context);
    }

    public RecdPopwindow(Context context, CusManBean.DataBean.ManageListBean dataBean) {
        super(context);
        mContext = context;
        this.dataBean = dataBean;
    }

    public Tenceinterface getmTenceinterface() {
        return mTenceinterface;
    }

    public void setmTenceinterface(Tenceinterface mTenceinterface) {
        this.mTenceinterface = mTenceinterface;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout idRecord = (LinearLayout) findViewById(R.id.idRecord);
        EditText searchedit = (EditText) findViewById(R.id.searchedit);
        TextView mCanelTxt = (TextView) findViewById(R.id.cancelnav);
        TextView mConfirmTxt = (TextView) findViewById(R.id.oknav);

        mCanelTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: sub items with ids a and b; the user types 5 under a, switches tabs and
                // types 7 under b, so the list holds {a,5} and {b,7} and the callback gets an
                // object with a mapped to 5 and b mapped to 7. An entry cleared back to empty is
                // skipped here.
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < mRecdValueBeans.size(); i++) {
                        if (!mRecdValueBeans.get(i).getValue().equals(""))
                            jsonObject.put(mRecdValueBeans.get(i).getId(), mRecdValueBeans.get(i).getValue());
                    }
                    // When no entry has a non-empty value, the object prints as {}. The user then
                    // gets a toast and the popup stays open.
                    if (TextUtils.isEmpty(jsonObject.toString()) || TextUtils.equals(jsonObject.toString(), "{}")) {
                        ToastUtil.toastShortMessage("请选择需要记录的指标值");
                        return;
                    }
                    mTenceinterface.mTenceinterface(jsonObject.toString());
                } catch (Exception e) {
                }
                // Runs after the callback. It also runs when building the JSON or the callback
                // throws, because the catch above swallows the exception.
                dismiss();
            }
        });

        // One tab per sub item; each tab's click handler captures its index as finalI.
        for (int i = 0; i < dataBean.getSubList().size(); i++) {

            TextView mText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_record_type, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 10dp right margin spaces the tabs apart in the row.
            layoutParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 10), 0);
            mText.setText(dataBean.getSubList().get(i).getName());
            idRecord.addView(mText, layoutParams);
            final int finalI = i;
            mText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deselecting every tab first leaves only this one selected.
                    setTabView(idRecord);
                    position = finalI;
                    mText.setSelected(true);
                    // The previous tab's watcher must come off before setText. Otherwise loading
                    // this tab's stored text would fire that watcher and write the text into the
                    // previous sub item's valueTxt and record entry. The tag is where the current
                    // watcher is kept so it can be found here.
                    if (searchedit.getTag() instanceof TextWatcher) {
                        searchedit.removeTextChangedListener((TextWatcher) searchedit.getTag());
                    }
                    searchedit.setText(dataBean.getSubList().get(finalI).getValueTxt());
                    // Puts the cursor after the loaded text; it is skipped for empty text.
                    if (!TextUtils.isEmpty(dataBean.getSubList().get(finalI).getValueTxt()))
                        searchedit.setSelection(dataBean.getSubList().get(finalI).getValueTxt().length());
                    // This watcher is bound to finalI, so edits go only to the clicked sub item.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Both the before and during callbacks keep the cursor pinned to the
                            // end of the text.
                            searchedit.setSelection(charSequence.length());
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            searchedit.setSelection(charSequence.length());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            searchedit.setSelection(editable.length());
                            // Mirrors the text into the sub item so that reselecting this tab
                            // restores it.
                            dataBean.getSubList().get(finalI).setValueTxt(String.valueOf(editable));
                            // Updates the entry if this id already has one. The return stops the
                            // method before the append below, so an id never gets two entries.
                            if (mRecdValueBeans.size() > 0) {
                                //遍历当前记录集合判断当前指标ID是否已经存在，如果存在就修改下当前指标值，如果不存在就添加
                                for (int a = 0; a < mRecdValueBeans.size(); a++) {
                                    if (mRecdValueBeans.get(a).getId().equals(dataBean.getSubList().get(finalI).getId())) {
                                        mRecdValueBeans.get(a).setValue(editable + "");
                                        return;
                                    }
                                }
                            }
                                // Reached only on the first edit for this id, when no entry
                                // matched.
                                RecdValueBean bean = new RecdValueBean();
                                bean.setId(dataBean.getSubList().get(finalI).getId());
                                bean.setValue(editable + "");
                                mRecdValueBeans.add(bean);

                        }
                    };
                    searchedit.addTextChangedListener(textWatcher);
                    searchedit.setTag(textWatcher);
                }
            });

            // The first tab is preselected and wired the same way a click would wire it, but
            // without setTabView or moving the cursor.
            if (i == 0) {
                mText.setSelected(true);
                if (searchedit.getTag() instanceof TextWatcher) {
                    searchedit.removeTextChangedListener((TextWatcher) searchedit.getTag());
                }
                // The text is set before the watcher is attached, so the stored initial value is
                // not added to mRecdValueBeans.
                searchedit.setText(dataBean.getSubList().get(i).getValueTxt());
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        searchedit.setSelection(charSequence.length());
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        searchedit.setSelection(charSequence.length());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        searchedit.setSelection(editable.length());
                        // Index 0 is fixed here because this watcher only ever serves the first
                        // tab.
                        dataBean.getSubList().get(0).setValueTxt(String.valueOf(editable));
                        if (mRecdValueBeans.size() > 0) {
                            //遍历当前记录集合判断当前指标ID是否已经存在，如果存在就修改下当前指标值，如果不存在就添加
                            for (int a = 0; a < mRecdValueBeans.size(); a++) {
                                if (mRecdValueBeans.get(a).getId().equals(dataBean.getSubList().get(0).getId())) {
                                    mRecdValueBeans.get(a).setValue(editable + "");
                                    return;
                                }
                            }
                        }
                            RecdValueBean bean = new RecdValueBean();
                            bean.setId(dataBean.getSubList().get(0).getId());
                            bean.setValue(editable + "");
                            mRecdValueBeans.add(bean);
                    }
                };
                searchedit.addTextChangedListener(textWatcher);
                searchedit.setTag(textWatcher);
            }
        }
    }

    /**
     * 关闭弹窗并清空已输入的指标值
     */
    @Override
    public void dismiss() {
        // Runs from cancel and after confirm. It blanks each sub item's valueTxt but leaves
        // mRecdValueBeans as it is.
        super.dismiss();
        if (dataBean != null) {
            if (dataBean.getSubList().size() > 0) {
                for (int i = 0; i < dataBean.getSubList().size(); i++) {
                    dataBean.getSubList().get(i).setValueTxt("");
                }
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        // This layout has to contain idRecord, searchedit, cancelnav and oknav, which onCreate
        // looks up.
        return R.layout.layout_recdview;
    }

    /**
     * Clears the selected state on every child of the row, casting each to TextView, so the row
     * must hold only TextView tabs.
     */
    public void setTabView(LinearLayout linearlayout) {
        int size = linearlayout.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) linearlayout.getChildAt(i);
            textView.setSelected(false);
        }

    }
}
