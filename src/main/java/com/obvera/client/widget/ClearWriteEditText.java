package com.obvera.client.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search box of the chat search screens: a ClearEditText (clear icon while focused and not
 * empty).
 */
public class ClearWriteEditText extends ClearEditText {

    public ClearWriteEditText(Context context) {
        super(context);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
