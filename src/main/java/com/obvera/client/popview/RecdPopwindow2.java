/*
 * Offers the same bottom popup as RecdPopwindow for a ManageListBean from ManagerInfoBean, except
 * that each sub item's text is read from and written back to its value field. onCreate adds one
 * tab per sub item and routes a single EditText to the selected tab by swapping which TextWatcher
 * is attached. Each watcher writes the typed text to its sub item and upserts an id-to-value entry
 * in mRecdValueBeans. Confirm serializes the non-empty entries to JSON for mTenceinterface, which
 * must already be set, and dismiss blanks every sub item's value.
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
import com.obvera.client.bean.ManagerInfoBean;
import com.obvera.client.bean.RecdValueBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecdPopwindow2 extends BottomPopupView {
    /**
     * Index of the most recently clicked tab, starting at 0 like the preselected first tab; only
     * written in this class.
     */
    public int position = 0;
    /**
     * Holds at most one entry per sub item id: the first edit appends, later edits overwrite, and
     * nothing here removes entries.
     */
    public List<RecdValueBean> mRecdValueBeans = new ArrayList<>();
    public String[] mstrData = new String[]{};
    public Context mContext;
    /**
     * Supplies tabs and initial text; only the two-argument constructor sets it and mContext, both
     * of which onCreate reads.
     */
    public ManagerInfoBean.DataBean.ManageListBean dataBean;
    public Tenceinterface mTenceinterface;

    /**
     * Receives the JSON object string when confirm succeeds.
     */
    public interface Tenceinterface {
        void mTenceinterface(String json);
    }

    public RecdPopwindow2(Context context) {
        super(context);
    }

    public RecdPopwindow2(Context context, ManagerInfoBean.DataBean.ManageListBean dataBean) {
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
                // Example: typing 3 under id x, then 8 under id y, then erasing x leaves the list
                // holding {x,""} and {y,8}. The JSON then holds only y mapped to 8, since empty
                // values are filtered out.
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < mRecdValueBeans.size(); i++) {
                        if (!mRecdValueBeans.get(i).getValue().equals(""))
                            jsonObject.put(mRecdValueBeans.get(i).getId(), mRecdValueBeans.get(i).getValue());
                    }
                    // With nothing non-empty the object prints as {}. The user then sees a toast,
                    // and the return keeps the popup open.
                    if (TextUtils.isEmpty(jsonObject.toString()) || TextUtils.equals(jsonObject.toString(), "{}")) {
                        ToastUtil.toastShortMessage("请选择需要记录的指标值");
                        return;
                    }
                    mTenceinterface.mTenceinterface(jsonObject.toString());
                } catch (Exception e) {
                }
                // Runs after the callback. It also runs if building the JSON or the callback
                // throws, because the catch discards the exception.
                dismiss();
            }
        });

        // Builds one tab view per sub item in order, adding each to the idRecord row with a 10dp
        // right margin.
        for (int i = 0; i < dataBean.getSubList().size(); i++) {

            TextView mText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_record_type, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 10), 0);
            mText.setText(dataBean.getSubList().get(i).getName());
            idRecord.addView(mText, layoutParams);
            final int finalI = i;
            mText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deselects all tabs so that only the clicked one shows as selected.
                    setTabView(idRecord);
                    position = finalI;
                    mText.setSelected(true);
                    // The old watcher must be detached first. Otherwise the setText below would
                    // trigger it and store this tab's text under the previously selected sub item.
                    if (searchedit.getTag() instanceof TextWatcher) {
                        searchedit.removeTextChangedListener((TextWatcher) searchedit.getTag());
                    }
                    // Loads this sub item's stored value and, when it is non-empty, places the
                    // cursor after it.
                    searchedit.setText(dataBean.getSubList().get(finalI).getValue());
                    if (!TextUtils.isEmpty(dataBean.getSubList().get(finalI).getValue()))
                        searchedit.setSelection(dataBean.getSubList().get(finalI).getValue().length());
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Both the before and during callbacks move the cursor to the end of
                            // the text.
                            searchedit.setSelection(charSequence.length());
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            searchedit.setSelection(charSequence.length());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            searchedit.setSelection(editable.length());
                            // Stores the text on the sub item, so switching back to this tab shows
                            // it again.
                            dataBean.getSubList().get(finalI).setValue(String.valueOf(editable));
                            // Upserts by id: the return after an update skips the append, so no id
                            // is added twice.
                            if (mRecdValueBeans.size() > 0) {
                                //遍历当前记录集合判断当前指标ID是否已经存在，如果存在就修改下当前指标值，如果不存在就添加
                                for (int a = 0; a < mRecdValueBeans.size(); a++) {
                                    if (mRecdValueBeans.get(a).getId().equals(dataBean.getSubList().get(finalI).getId())) {
                                        mRecdValueBeans.get(a).setValue(editable + "");
                                        return;
                                    }
                                }
                            }
                            // No entry for this id yet, so a new one is appended.
                            RecdValueBean bean = new RecdValueBean();
                            bean.setId(dataBean.getSubList().get(finalI).getId());
                            bean.setValue(editable + "");
                            mRecdValueBeans.add(bean);

                        }
                    };
                    // The watcher is attached after setText so that loading does not create a
                    // record. The tag keeps the watcher for the next tab switch to remove.
                    searchedit.addTextChangedListener(textWatcher);
                    searchedit.setTag(textWatcher);
                }
            });

            // The first tab starts selected and gets its own watcher, so typing works before any
            // tab is clicked.
            if (i == 0) {
                mText.setSelected(true);
                if (searchedit.getTag() instanceof TextWatcher) {
                    searchedit.removeTextChangedListener((TextWatcher) searchedit.getTag());
                }
                // The text is set before the watcher is attached, so the initial value is not
                // added to mRecdValueBeans.
                searchedit.setText(dataBean.getSubList().get(i).getValue());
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
                        // This watcher always targets sub item 0, the tab set up in this branch.
                        dataBean.getSubList().get(0).setValue(String.valueOf(editable));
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
        // Called by cancel and after confirm. It blanks each sub item's value but does not touch
        // mRecdValueBeans.
        super.dismiss();
        if (dataBean != null) {
            if (dataBean.getSubList().size() > 0) {
                for (int i = 0; i < dataBean.getSubList().size(); i++) {
                    dataBean.getSubList().get(i).setValue("");
                }
            }
        }
    }

    @Override
    protected int getImplLayoutId() {
        // This layout has to provide the idRecord, searchedit, cancelnav and oknav views that
        // onCreate looks up.
        return R.layout.layout_recdview;
    }

    /**
     * Casts every child of the row to TextView and deselects it, so the row must contain only the
     * tab TextViews.
     */
    public void setTabView(LinearLayout linearlayout) {
        int size = linearlayout.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) linearlayout.getChildAt(i);
            textView.setSelected(false);
        }

    }
}
