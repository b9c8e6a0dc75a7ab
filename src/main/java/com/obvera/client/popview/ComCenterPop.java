/*
 * A centered confirmation dialog shows a title, a message and a confirm label. All three come from
 * the five-argument constructor and are written into the layout in onCreate. The cancel view only
 * closes the dialog. The confirm view closes it and then calls the single method of
 * ComPopInterLisnter, so the caller's action runs once dismissal has begun.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.obvera.client.R;
import com.obvera.client.utils.CommonUtil;

public class ComCenterPop extends CenterPopupView {

     private Context mContext;

    /**
     * Leaves the title, message, button text and listener unset, so onCreate would write null into
     * the three text views.
     */
    public ComCenterPop(@NonNull Context context) {
        super(context);
        mContext = context;


    }

    private ComCenterPop.ComPopInterLisnter mComPopInterLisnter;
    private String titlestr, contentstr,okstr;

    public ComCenterPop(@NonNull Context context, String titlestr, String contentstr, String okstr, ComPopInterLisnter mComPopInterLisnter) {
        super(context);
        mContext = context;
        this.titlestr = titlestr;
        this.contentstr = contentstr;
        this.okstr = okstr;
        this.mComPopInterLisnter = mComPopInterLisnter;


    }

        @Override
        protected int getImplLayoutId() {
            return R.layout.layout_reupimg;
        }

        TextView tipsname, texttips;
        private TextView mCancle,oktxt;


    @Override
    protected void onCreate() {
        super.onCreate();
        tipsname = findViewById(R.id.tipsname);
        texttips = findViewById(R.id.texttips);
        mCancle = findViewById(R.id.mCancle);
        oktxt = findViewById(R.id.oktxt);
        setFocusableInTouchMode(false);
        tipsname.setText(titlestr);
        texttips.setText(contentstr);
        oktxt.setText(okstr);
        // Sizes the popup content to the full screen width from CommonUtil and keeps the library's
        // maximum height, instead of the default centered width.
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), CommonUtil.getScreenWidth(mContext), getMaxHeight(), 0, 0, null);
        mCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        oktxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs while the dialog is closing;
                // the listener must be non-null by this point.
                dismiss();
                mComPopInterLisnter.mComPopInterLisnter();
            }
        });
    }

    public interface ComPopInterLisnter {
        void mComPopInterLisnter();
    }

    ;

}
