package com.obvera.client.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A clickable piece of text (the agreement links of the consent popup): a tap runs the DomoIml.
 * The text keeps the colour other spans give it and is underlined when asked for.
 */
public class TextClick extends ClickableSpan {

    private final DomoIml mDomoIml;
    private final boolean mUnderline;

    public TextClick(DomoIml domoIml, boolean underline) {
        this.mDomoIml = domoIml;
        this.mUnderline = underline;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (mDomoIml != null) {
            mDomoIml.clickToast();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(mUnderline);
    }
}
