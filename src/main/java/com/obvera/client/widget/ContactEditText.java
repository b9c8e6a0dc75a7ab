package com.obvera.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * An EditText holding "@name" mentions as whole pieces. addSpan inserts a mention (and a space)
 * at the cursor, deleteSpans takes every mention with that text out again. A mention the user
 * breaks by editing (one backspace into it, say) is removed whole; whenever the user's editing
 * changes the mentions, the DelTxtIml hears the mentions left, in text order.
 */
public class ContactEditText extends EditText {

    public interface DelTxtIml {
        void mDelMethod(List<String> delIdList);
    }

    private static final int MENTION_COLOR = Color.parseColor("#0A51A1");

    private DelTxtIml mDelTxtIml;
    private List<String> mKnownMentions = new ArrayList<>();
    private boolean mSelfEditing;

    public ContactEditText(Context context) {
        this(context, null);
    }

    public ContactEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContactEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mSelfEditing) {
                    checkMentions(s);
                }
            }
        });
    }

    public void setsDelTxtIml(DelTxtIml delTxtIml) {
        this.mDelTxtIml = delTxtIml;
    }

    /** Inserts the mention and a space at the cursor (at the end without one). */
    public void addSpan(String mention) {
        Editable text = getText();
        int start = getSelectionStart();
        if (start < 0 || start > text.length()) {
            start = text.length();
        }
        mSelfEditing = true;
        try {
            text.insert(start, mention + " ");
            text.setSpan(new MentionSpan(mention), start, start + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } finally {
            mSelfEditing = false;
        }
        mKnownMentions = mentions(text);
        setSelection(Math.min(start + mention.length() + 1, text.length()));
    }

    /** Removes every mention with this text, each with the space after it. */
    public void deleteSpans(String mention) {
        Editable text = getText();
        mSelfEditing = true;
        try {
            for (MentionSpan span : sortedSpans(text)) {
                if (span.mention.equals(mention)) {
                    removeMention(text, span);
                }
            }
        } finally {
            mSelfEditing = false;
        }
        mKnownMentions = mentions(text);
    }

    private void checkMentions(Editable text) {
        mSelfEditing = true;
        try {
            for (MentionSpan span : sortedSpans(text)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                if (start >= 0 && !text.subSequence(start, end).toString().equals(span.mention)) {
                    removeMention(text, span);
                }
            }
        } finally {
            mSelfEditing = false;
        }
        List<String> now = mentions(text);
        if (!now.equals(mKnownMentions)) {
            mKnownMentions = now;
            if (mDelTxtIml != null) {
                mDelTxtIml.mDelMethod(new ArrayList<>(now));
            }
        }
    }

    /** Takes out the span's text (and one space after it), last spans first so offsets hold. */
    private void removeMention(Editable text, MentionSpan span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        text.removeSpan(span);
        if (start < 0) {
            return;
        }
        if (end < text.length() && text.charAt(end) == ' ') {
            end++;
        }
        text.delete(start, end);
    }

    /** The spans from the last one in the text to the first. */
    private static MentionSpan[] sortedSpans(final Editable text) {
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        Arrays.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return text.getSpanStart(b) - text.getSpanStart(a);
            }
        });
        return spans;
    }

    private static List<String> mentions(Editable text) {
        MentionSpan[] spans = sortedSpans(text);
        List<String> result = new ArrayList<>();
        for (int i = spans.length - 1; i >= 0; i--) {
            result.add(spans[i].mention);
        }
        return result;
    }

    private static class MentionSpan extends ForegroundColorSpan {

        final String mention;

        MentionSpan(String mention) {
            super(MENTION_COLOR);
            this.mention = mention;
        }
    }
}
