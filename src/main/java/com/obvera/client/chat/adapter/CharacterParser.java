package com.obvera.client.chat.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Coloured text parts: the characters start (inclusive) to end (exclusive) of a text in a colour.
 */
public class CharacterParser {

    /** The colour used when none is given. */
    private static final String DEFAULT_COLOR = "#B94B56";

    /** text with characters start to end in the default colour. */
    public static SpannableString getSpannable(String text, int start, int end) {
        return getSpannable(text, start, end, DEFAULT_COLOR);
    }

    /** text with characters start to end in color, a "#RRGGBB" (or "#AARRGGBB") string. */
    public static SpannableString getSpannable(String text, int start, int end, String color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
