/*
 * Centered popup that asks for a new group name or announcement and hands a changed, non-empty
 * entry back to the caller. The constructor stores the listener, the type and the current text.
 * onCreate binds the views, picks the title from the type and wires both buttons. Confirming with
 * empty input only shows a toast and keeps the popup open. Input equal to the stored content
 * closes with a success toast. Any other text goes to the listener together with the type, and
 * then the popup is dismissed.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.obvera.client.R;
import com.obvera.client.utils.ToastUtil;

public class CententViewPopWindow extends CenterPopupView {

    public TextView tipsname;
    public EditText texttips;
    public TextView mCancle;
    private Context mContext;
    public TextView oktxt;
    /**
     * A value of 1 selects the group-name title and any other value selects the announcement
     * title; the same value is passed back to the listener unchanged.
     */
    public int type;
    public ComPopInterLisnter mComPopInterLisnter;
    /**
     * Reference text for the confirm check; the comparison uses TextUtils.equals, so a null
     * content never matches the non-empty text that reaches that check.
     */
    public String content;

    public CententViewPopWindow(Context context,ComPopInterLisnter mComPopInterLisnter,int type,String content) {
        super(context);
        this.mContext=context;
        this.mComPopInterLisnter=mComPopInterLisnter;
        this.type=type;
        this.content=content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tipsname=(TextView) findViewById(R.id.tipsname);
        texttips=(EditText)findViewById(R.id.texttips);
        mCancle=(TextView)findViewById(R.id.mCancle);
        oktxt=(TextView)findViewById(R.id.oktxt);
        if(type==1){
            tipsname.setText("修改群名称");
        }else{
            tipsname.setText("修改群公告");
        }
        oktxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(texttips.getText().toString())){
                    ToastUtil.toastShortMessage("内容不能为空");
                }else{
                    // Unchanged content: nothing to submit, just close
                    if(TextUtils.equals(content,texttips.getText().toString())){
                        dismiss();
                        ToastUtil.toastShortMessage("修改成功");
                    }else{
                        mComPopInterLisnter.mComPopInterLisnter(texttips.getText().toString(),type);
                        dismiss();
                    }
                }
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface ComPopInterLisnter{
        /**
         * Called only with non-empty text that differs from content, before the popup is
         * dismissed.
         */
        void mComPopInterLisnter(String content,int type);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_changegroup;
    }
}
