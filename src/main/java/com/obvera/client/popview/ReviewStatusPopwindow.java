/*
 * Shows a bottom popup with two status choices and a cancel button. Each choice sends its own
 * button text and a code to ReviewPopListener and then closes: 0 for nofinsh and 1 for mfinsh.
 * Cancel only closes.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;

public class ReviewStatusPopwindow  extends BottomPopupView {
    private TextView nofinsh, mfinsh, cancel;
    /**
     * Must be set before a choice is tapped, since both handlers call it directly.
     */
    private ReviewPopListener mReviewPopListener;

    public ReviewPopListener getmReviewPopListener() {
        return mReviewPopListener;
    }

    public void setmReviewPopListener(ReviewPopListener mReviewPopListener) {
        this.mReviewPopListener = mReviewPopListener;
    }

    public interface ReviewPopListener {
        void mReviewPopListener(String strType, int type);
    }

    public ReviewStatusPopwindow(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_reviewpop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        nofinsh = (TextView) findViewById(R.id.nofinsh);
        mfinsh = (TextView) findViewById(R.id.mfinsh);
        cancel = (TextView) findViewById(R.id.cancel);


        nofinsh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read from the view at click time, so the caller receives whatever
                // text the layout shows.
                mReviewPopListener.mReviewPopListener(nofinsh.getText().toString(), 0);
                dismiss();
            }
        });
        mfinsh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mReviewPopListener.mReviewPopListener(mfinsh.getText().toString(), 1);
                dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
