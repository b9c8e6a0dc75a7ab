/*
 * Bottom sheet with a text box for a message, a link that opens the review-rules page saved in
 * preferences, and two buttons whose roles depend on type. With any type other than 1, okbtn
 * requires non-empty text, passes it to the callback and then hides the sheet and keyboard, while
 * cancleid only hides them. With type 1 the labels are swapped, so cancleid becomes the send
 * action that requires text, calls the callback and dismisses, and okbtn only hides. Type is fixed
 * at construction and is read both when the views are set up and in each click.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;

public class ButtomPendContentPopwindow extends BottomPopupView {
    public TextView okbtn;
    public TextView cancleid;
    public TextView catguifan;
    public EditText edit;
    public TextView tipstv;

    /**
     * Defaults to 0 through the two-argument constructor. Only the value 1 changes texts and
     * button roles.
     */
    public int type = 0;
    public ClickImlMethod mClickImlMethod;
    public ButtomPendContentPopwindow(@NonNull Context context,   ClickImlMethod mClickImlMethod) {
        super(context);
        this.mClickImlMethod=mClickImlMethod;
    }

    public ButtomPendContentPopwindow(@NonNull Context context, int type, ClickImlMethod mClickImlMethod) {
        super(context);
        this.mClickImlMethod=mClickImlMethod;
        this.type = type;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
         tipstv=findViewById(R.id.tipstv);
        edit=findViewById(R.id.edit);
        okbtn=findViewById(R.id.okbtn);
        cancleid=findViewById(R.id.cancleid);
        catguifan=findViewById(R.id.catguifan);
        // Type 1 replaces the tip, hint and button texts: okbtn now shows a cancel label and
        // cancleid a send label, matching the swapped click handling below.
        if (type==1){
            tipstv.setText("完成交流并发起终审请求");
            okbtn.setText("取消");
            cancleid.setText("发送");
            edit.setHint("请编辑您与审核医生的沟通交流结论，发起通过终审请求");
        }
        SpannableString spannableStr = new SpannableString("查看会诊审核规范 >");
        // The underline span covers the whole label, from index 0 to its length.
        spannableStr.setSpan(new UnderlineSpan(), 0, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        catguifan.setText(spannableStr);
        catguifan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the auditRuleUrl preference at click time, with an empty
                // default. Appending "" turns the stored value into a String, and the page opens
                // with an empty title.
                String url=SPUtils.get(getContext(),"auditRuleUrl","")+"";
                Intent intent =new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title","");
                getContext().startActivity(intent);


            }
        });
        cancleid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // In type 1 this is the send action. Empty text shows a toast and keeps the sheet
                // open. Otherwise the text goes to the callback and the sheet is dismissed.
                if (type==1){
                    if (TextUtils.isEmpty(edit.getText().toString())){
                        ToastUtil.toastShortMessage("请输入内容");
                    }else {
                        mClickImlMethod.mClickImlMethod(edit.getText().toString());
                        dismiss();
                    }
                }else {
                    // For other types this view only closes: it calls dismissOrHideSoftInput and
                    // then also hides the keyboard for the root view.
                    dismissOrHideSoftInput();
                    KeyboardUtils.hideSoftInput(getRootView());
                }
            }
        });

        okbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // For any type but 1, okbtn is the submit action, and empty text returns early
                // with a toast, leaving the sheet open. In type 1 it skips the callback and only
                // closes.
                if (type!=1) {
                    if (TextUtils.isEmpty(edit.getText().toString())){
                        ToastUtil.toastShortMessage("请输入内容");
                        return;
                    }else {
                        mClickImlMethod.mClickImlMethod(edit.getText().toString());
                    }
                }
                dismissOrHideSoftInput();
                KeyboardUtils.hideSoftInput(getRootView());
            }
        });



    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_buttom_pend;
    }

    /**
     * Receives the entered text from whichever button acts as submit for the current type.
     */
    public interface ClickImlMethod {
        void mClickImlMethod(String msg);
    }

}
