/*
 * Bottom sheet that shows an editable field prefilled with the given text and passes the field's
 * current text to a callback on confirm. The callback is attached through the chained setter,
 * which returns the popup itself, and is read only when the confirm button is tapped, so it must
 * be set before then. Cancel dismisses the sheet. Confirm does not dismiss on its own, so closing
 * is left to the callback or the user.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;

public class ChangeAddressPopwindow extends BottomPopupView {
    private EditText searchedit;
    private TextView cancelnav;
    private TextView oknav;
    private ChangeAdressIml mChangeAdressIml;
    private String content;

    public ChangeAddressPopwindow(Context context,String content) {
        super(context);
        this.content=content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_address_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        searchedit=(EditText)findViewById(R.id.searchedit);
        cancelnav=(TextView)findViewById(R.id.cancelnav);
        oknav=(TextView)findViewById(R.id.oknav);
        searchedit.setText(content);
        cancelnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        oknav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text as it stands, including an empty string, because no check is made
                // here.
                mChangeAdressIml.mChangeAdressIml(searchedit.getText().toString());
            }
        });
    }

    public interface ChangeAdressIml{
        void  mChangeAdressIml(String pw);
    }


    public ChangeAdressIml getmChangeAdressIml() {
        return mChangeAdressIml;
    }

    public ChangeAddressPopwindow setmChangeAdressIml(ChangeAdressIml mChangeAdressIml) {
        this.mChangeAdressIml = mChangeAdressIml;
        return this;
    }
}
