/*
 * Shows a bottom sheet with an edit box prefilled with the constructor text. The cancel view only
 * dismisses. The confirm view passes the current edit text to the caller's callback and then
 * dismisses. Both the text and the callback are stored at construction and are read only in
 * onCreate and the confirm click.
 */
package com.obvera.client.popview;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvera.client.R;

public class ButtomModifyNotesPopwindow extends BottomPopupView {

    public TextView queren;
    public TextView cancle;
    public EditText edit;
    public String text;
    public onClickMethodIml sonClickMethodIml;


    public ButtomModifyNotesPopwindow(@NonNull Context context, String text, onClickMethodIml sonClickMethodIml) {
        super(context);
        this.text = text;
        this.sonClickMethodIml = sonClickMethodIml;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        edit = findViewById(R.id.edit);
        cancle = findViewById(R.id.cancle);
        queren = findViewById(R.id.queren);
        edit.setText(text);
        // Moving the cursor is posted so it runs after the text has been set and laid out, and it
        // places the cursor after the last character. An empty box skips the selection step.
        edit.post(new Runnable() {
            @Override
            public void run() {
                if (!edit.getText().toString().equals("")){
                    edit.setSelection(edit.getText().length());
                }

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, with the whole edit text as typed, which can
                // be an empty string.
                sonClickMethodIml.onClickMethod(edit.getText().toString());
                dismiss();

            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_modify_notes;
    }

    /**
     * Receives the confirmed text from the confirm click only.
     */
    public interface onClickMethodIml {
        void onClickMethod(String string);
    }


}
