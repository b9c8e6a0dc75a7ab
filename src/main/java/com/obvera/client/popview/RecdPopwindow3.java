/*
 * Shows a bottom popup where the user enters a value for each sub item of an indicator record and
 * submits them as a JSON object. onCreate builds one tab per sub item. The selected tab decides
 * which item a single shared EditText edits, by swapping a TextWatcher that is kept in the
 * EditText's tag. Each watcher writes the text back to its sub item and to mRecdValueBeans, keyed
 * by the item's id. Pressing OK turns the non-empty values in mRecdValueBeans into JSON for the
 * Tenceinterface callback, and dismiss clears the sub items' stored text.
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
import com.obvera.client.bean.IndicatorRecordBean;
import com.obvera.client.bean.RecdValueBean;
import com.obvera.client.utils.CommonUtil;
import com.obvera.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecdPopwindow3 extends BottomPopupView {
    /**
     * Holds one id/value pair per sub item the user has typed into. The watchers update an
     * existing entry by id or else append a new one, so each id appears at most once. The OK
     * handler reads this list, and dismiss does not clear it.
     */
    public List<RecdValueBean> mRecdValueBeans = new ArrayList<>();

    public Tenceinterface mTenceinterface;
    /**
     * Set to the index of the last tapped tab; no other code shown here reads it.
     */
    public int position = 0;
    public Context mContext;
    public String[] mstrData = {};


    /**
     * Supplies the sub item list that drives the tabs. onCreate and dismiss both read it, so it
     * must come through the two-argument constructor, which also sets mContext for inflating the
     * tabs.
     */
    public IndicatorRecordBean.DataBean dataBean;

    public RecdPopwindow3(Context context) {
        super(context);
    }

    public RecdPopwindow3(Context context, IndicatorRecordBean.DataBean dataBean) {
        super(context);
        this.mContext = context;
        this.dataBean = dataBean;
    }


    public Tenceinterface getmTenceinterface() {

        return mTenceinterface;
    }

    public void setmTenceinterface(Tenceinterface mTenceinterface) {
        this.mTenceinterface = mTenceinterface;
    }


    /**
     * Receives the JSON string of entered values when OK finds at least one non-empty value.
     */
    public interface Tenceinterface {
        void mTenceinterface(String str);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_recdview;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout idRecord = findViewById(R.id.idRecord);
        EditText searchedit = findViewById(R.id.searchedit);
        TextView cancelnav = (TextView) findViewById(R.id.cancelnav);
        TextView oknav = (TextView) findViewById(R.id.oknav);


        cancelnav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        oknav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject obj = new JSONObject();
                    // Skips entries whose value is empty, so with ids a="5" and b="" the object
                    // becomes {"a":"5"}.
                    for (int i = 0; i < mRecdValueBeans.size(); i++) {
                        if (!mRecdValueBeans.get(i).getValue().equals("")) {
                            obj.put(mRecdValueBeans.get(i).getId(), mRecdValueBeans.get(i).getValue());
                        }
                    }
                    // An object with no entries prints as {}. In that case a toast is shown and
                    // the method returns before dismiss, so the popup stays open for input.
                    if (TextUtils.isEmpty(obj.toString()) || TextUtils.equals(obj.toString(), "{}")) {
                        ToastUtil.toastShortMessage("请选择需要记录的指标值");
                        return;
                    } else {
                        mTenceinterface.mTenceinterface(obj.toString());
                    }
                } catch (Exception e) {
                }
                // Any exception from building the JSON or from the callback is swallowed, and the
                // popup still closes.
                dismiss();
            }
        });
        // Builds one tab per sub item, in list order, inside idRecord.
        for (int i = 0; i < dataBean.getSetSubList().size(); i++) {
            // Inflated without a parent, so the layout params passed to addView decide its size:
            // wrap content with a 10dp right margin.
            final TextView mText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_record_type, null, false);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 10), 0);
            mText.setText(dataBean.getSetSubList().get(i).getName());
            idRecord.addView(mText, layoutParams);
            // Copied to a final local so each click listener and watcher keeps its own index.
            final int finalI = i;
            mText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears selection on every tab before marking this one, so only one tab shows
                    // as selected.
                    setTabView(idRecord);
                    position = finalI;
                    mText.setSelected(true);
                    // The watcher of the previously selected tab is kept in the EditText's tag.
                    // Removing it before setText stops the new item's stored text from being
                    // written back under the old item's id.
                    if (searchedit.getTag() instanceof TextWatcher) {
                        searchedit.removeTextChangedListener((TextWatcher) searchedit.getTag());
                    }
                    // Loaded before the new watcher is attached, so showing stored text does not
                    // by itself add an entry to mRecdValueBeans.
                    searchedit.setText(dataBean.getSetSubList().get(finalI).getValueTxt());
                    if (!TextUtils.isEmpty(dataBean.getSetSubList().get(finalI).getValueTxt())) {
                        // Places the cursor at the end of the loaded text; this step is skipped
                        // when the text is empty.
                        searchedit.setSelection(dataBean.getSetSubList().get(finalI).getValueTxt().length());
                    }
                    TextWatcher textWatcher = new TextWatcher() {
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
                            // Mirrors the text into the sub item, so switching back to this tab
                            // shows it again.
                            dataBean.getSetSubList().get(finalI).setValueTxt(String.valueOf(s));
                            if (mRecdValueBeans.size() > 0) {
                                // Updates the entry with this item's id and returns. Only when no
                                // entry matches does it fall through and append a new one.
                                for (int ilx = 0; ilx < mRecdValueBeans.size(); ilx++) {
                                    if (mRecdValueBeans.get(ilx).getId().equals(dataBean.getSetSubList().get(finalI).getId())) {
                                        mRecdValueBeans.get(ilx).setValue(s + "");
                                        return;
                                    }
                                }
                            }
                            RecdValueBean mRecdValueBean = new RecdValueBean();
                            mRecdValueBean.setId(dataBean.getSetSubList().get(finalI).getId());
                            mRecdValueBean.setValue(s + "");
                            mRecdValueBeans.add(mRecdValueBean);
                        }
                    };
                    searchedit.addTextChangedListener(textWatcher);
                    // Stored so the next tab switch can find and remove this watcher.
                    searchedit.setTag(textWatcher);
                }
            });

            // Preselects the first tab at build time with the same wiring as a click, bound to
            // index 0. Its stored text is loaded without moving the cursor.
            if (i == 0) {
                mText.setSelected(true);
                if (searchedit.getTag() instanceof TextWatcher) {
                    searchedit.removeTextChangedListener((TextWatcher) searchedit.getTag());
                }
                searchedit.setText(dataBean.getSetSubList().get(i).getValueTxt());
                TextWatcher textWatcher = new TextWatcher() {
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
                        dataBean.getSetSubList().get(0).setValueTxt(String.valueOf(s));
                        if (mRecdValueBeans.size() > 0) {
                            for (int ilx = 0; ilx < mRecdValueBeans.size(); ilx++) {
                                if (mRecdValueBeans.get(ilx).getId().equals(dataBean.getSetSubList().get(0).getId())) {
                                    mRecdValueBeans.get(ilx).setValue(s + "");
                                    return;
                                }
                            }

                        }
                        RecdValueBean mRecdValueBean = new RecdValueBean();
                        mRecdValueBean.setId(dataBean.getSetSubList().get(0).getId());
                        mRecdValueBean.setValue(s + "");
                        mRecdValueBeans.add(mRecdValueBean);

                    }
                };
                searchedit.addTextChangedListener(textWatcher);
                searchedit.setTag(textWatcher);
            }

        }

    }

    /**
     * Each child is cast to TextView, so the layout must hold only TextViews.
     */
    public void setTabView(LinearLayout mLinearLayout) {
        int childCount = mLinearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((TextView) mLinearLayout.getChildAt(i)).setSelected(false);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the typed text on every sub item after closing, so the next popup for the same
        // data starts empty; mRecdValueBeans is not reset here.
        if (dataBean != null && dataBean.getSetSubList().size() > 0) {
            for (int i = 0; i < dataBean.getSetSubList().size(); i++) {
                dataBean.getSetSubList().get(i).setValueTxt("");
            }
        }
    }
}
