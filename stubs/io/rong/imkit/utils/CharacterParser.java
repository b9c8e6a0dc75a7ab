/*
 * Stand-in for RongCloud IMKit's pinyin helper (not served): Chinese characters become their
 * toneless lower-case pinyin (ICU's Han-Latin), other characters are kept; "张三a" gives
 * "zhangsana".
 */
package io.rong.imkit.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Spells each Han code point on its own through an ICU transliterator built on first use, keeps
 * only the letters, and keeps the original character when ICU throws.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public synchronized String getSelling(String chs) {
        if (chs == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < chs.length(); ) {
            int codePoint = chs.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                out.append(spell(ch));
            } else {
                out.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    private String spell(String ch) {
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(ch).replaceAll("[^A-Za-z]", "").toLowerCase(Locale.US);
        } catch (RuntimeException e) {
            return ch;
        }
    }
}
