/*
 * Centered consent popup that shows agreement text with two clickable ranges, each opening a web
 * page in `WebViewActivity`, and requires a checkbox before agreeing. Agreeing with the box ticked
 * stores "firstsec" = true through `SPUtils`, calls the `agree` callback and dismisses. Refusing
 * dismisses and ends the process with `System.exit(0)`.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.obvera.client.R;
import com.obvera.client.activity.WebViewActivity;
import com.obvera.client.utils.SPUtils;
import com.obvera.client.utils.ToastUtil;
import com.obvera.client.widget.DomoIml;
import com.obvera.client.widget.TextClick;

public class SecurityPopWindow extends CenterPopupView {

    private Context context;
    TextView refuse;
    TextView agree;
    TextView content;
    private onclickImL monclickImL;

    public SecurityPopWindow(@NonNull Context context, onclickImL monclickImL) {
        super(context);
        this.context = context;
        this.monclickImL = monclickImL;
    }

    private CheckBox checkbox;

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_security_pop;
    }

    protected void onCreate() {
        super.onCreate();
        refuse = (TextView) findViewById(R.id.refuse);
        agree = (TextView) findViewById(R.id.agree);
        content = (TextView) findViewById(R.id.content);
        checkbox = (CheckBox) findViewById(R.id.checkbox2);
        // Spans are applied to the text loaded from the layout at fixed character offsets. The
        // text must therefore be at least 105 characters long and keep the link words at these
        // positions, otherwise `setSpan` throws `IndexOutOfBoundsException`.
        String text = content.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_text));
        // Span ends are exclusive, so 92–98 colours six characters. The same range also receives
        // the click span below.
        spannableString.setSpan(foregroundColorSpan, 92, 98, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // `TextClick` forwards taps in this range to `clickToast`, which opens the first page.
        spannableString.setSpan(new TextClick(new DomoIml() {
            @Override
            public void clickToast() {
                // The page address and its title are passed as the "url" and "title" extras.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "http://portal.example/app/page/protocol");
                intent.putExtra("title", "用户协议");
                context.startActivity(intent);
            }
        }, true), 92, 98, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The second range, 99–105, gets the same colour-plus-click treatment for the other page.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_text)), 99, 105, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new TextClick(new DomoIml() {
            @Override
            public void clickToast() {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "http://portal.example/app/page/policy");
                intent.putExtra("title", "隐私政策");
                context.startActivity(intent);
            }
        }, true), 99, 105, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //去掉点击时的高亮背景
        content.setHighlightColor(0x00000000);
        // Without `LinkMovementMethod`, the click spans would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set only after every span is attached, so the view shows the finished
        // spannable.
        content.setText(spannableString);

        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Exits the whole process after dismissing, rather than just closing the popup.
                System.exit(0);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing is gated on the checkbox; an unticked box only shows a toast and keeps
                // the popup open.
                if (checkbox.isChecked()) {
                    // The flag is written before the callback runs, so code triggered by `agree`
                    // already sees it stored.
                    SPUtils.put(context, "firstsec", true);
                    monclickImL.agree();
                    dismiss();
                } else {
                    ToastUtil.toastShortMessage("请先勾选‘我已经阅读并同意上述条款’");
                }

            }
        });


    }

    public interface onclickImL {
        public void agree();
    }
}
