/*
 * Bottom sheet listing the card numbers of ChangeIDNumBean entries, with the entry whose isSelect
 * is "1" shown in blue with a check mark. Tapping that current entry shows a toast and closes the
 * popup; tapping any other entry passes it to PeopleInterface and then closes. The listener must
 * be set through setmPeopleInterface before a non-current row can be tapped.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;
import com.obvera.client.adapters.CommAdapter;
import com.obvera.client.adapters.ViewHolder;
import com.obvera.client.bean.ChangeIDNumBean;
import com.obvera.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PeopleChangePopwindow extends BottomPopupView {


    private List<ChangeIDNumBean.DataBean> dataBeanList = new ArrayList<>();
    private PeopleInterface mPeopleInterface;

    public PeopleInterface getmPeopleInterface() {
        return mPeopleInterface;
    }

    public void setmPeopleInterface(PeopleInterface mPeopleInterface) {
        this.mPeopleInterface = mPeopleInterface;
    }

    /**
     * Only the two-argument constructor sets this and the list; convert reads colours through it.
     */
    private Context mContext;

    public PeopleChangePopwindow(@NonNull Context context) {
        super(context);

    }


    public PeopleChangePopwindow(@NonNull Context context, List<ChangeIDNumBean.DataBean> dataBeanList) {
        super(context);
        this.mContext  = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ListView listView = (ListView) findViewById(R.id.listView);
        TextView mCancle = (TextView) findViewById(R.id.mCancle);

        mCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each row uses layout_people_pop and is bound from dataBeanList in list order.
        CommAdapter commAdapter = new CommAdapter<ChangeIDNumBean.DataBean>(dataBeanList,mContext, R.layout.layout_people_pop) {
            @Override
            protected void convert(ViewHolder holder, ChangeIDNumBean.DataBean dataBean, int position) {
                TextView mTxtId = holder.getView(R.id.mTxtId);
                // equals is called on getIsSelect(), so every entry needs a non-null value; "1"
                // marks the current card, anything else is treated as not selected.
                if(dataBean.getIsSelect().equals("1")){
                    mTxtId.setText(dataBean.getCardNumber()+"   √");
                    mTxtId.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                }else {
                    mTxtId.setText(dataBean.getCardNumber());
                    mTxtId.setTextColor(mContext.getResources().getColor(R.color.authorCodeText));
                }
                mTxtId.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking the card that is already current makes no callback and only
                        // shows the success toast.
                        if(dataBean.getIsSelect().equals("1")){
                            ToastUtil.toastShortMessage("切换成功");
                        }else {
                            // Any other card is handed to the listener, which is called without a
                            // null check.
                            mPeopleInterface.mPeopleInterface(dataBean);
                        }

                        // Runs for both branches, so the popup always closes after a row tap.
                        dismiss();
                    }
                });
            }
        };

        listView.setAdapter(commAdapter);
    }



    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_user_list;
    }


    public interface PeopleInterface {
        void mPeopleInterface(ChangeIDNumBean.DataBean dataBean);
    }
}
