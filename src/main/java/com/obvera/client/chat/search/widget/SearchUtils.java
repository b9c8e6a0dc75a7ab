package com.obvera.client.chat.search.widget;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imkit.utils.CharacterParser;

import java.util.Locale;

/**
 * Keyword matching for the chat search screens. A keyword matches a name when the name contains
 * it (ignoring case), or when it spells part of the name in pinyin: whole syllables of
 * consecutive characters, the last one possibly cut short ("zhangs" matches "张三"), or their
 * initials ("zs" matches "张三").
 */
public class SearchUtils {

    /**
     * Runs the pinyin conversion once on a background thread, so that its tables are loaded before
     * the first search. Called by IMManager.init.
     */
    public static void init(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CharacterParser.getInstance().getSelling("搜索");
            }
        }, "SearchUtils-init").start();
    }

    /** The name in lower-case pinyin, e.g. "张三" gives "zhangsan"; null stays null. */
    public static String fullSearchableString(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String spelling : spellings(name)) {
            builder.append(spelling);
        }
        return builder.toString();
    }

    /** The first letters of the name's pinyin, e.g. "张三" gives "zs"; null stays null. */
    public static String initialSearchableString(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String spelling : spellings(name)) {
            if (spelling.length() > 0) {
                builder.append(spelling.charAt(0));
            }
        }
        return builder.toString();
    }

    /**
     * Where keyword matches in content, as character positions of content, or null when it does
     * not match (or either is empty).
     */
    public static Range rangeOfKeyword(String content, String keyword) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        for (int i = 0; i + keyword.length() <= content.length(); i++) {
            if (content.regionMatches(true, i, keyword, 0, keyword.length())) {
                return new Range(i, i + keyword.length());
            }
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        String[] spellings = spellings(content);
        Range range = rangeOfSpelling(spellings, key);
        if (range == null) {
            range = rangeOfInitials(spellings, key);
        }
        return range;
    }

    /** Each character of text as lower-case pinyin; characters without pinyin stay themselves. */
    private static String[] spellings(String text) {
        String[] spellings = new String[text.length()];
        CharacterParser parser = CharacterParser.getInstance();
        for (int i = 0; i < text.length(); i++) {
            String spelling = parser.getSelling(String.valueOf(text.charAt(i)));
            spellings[i] = spelling == null ? "" : spelling.toLowerCase(Locale.ROOT);
        }
        return spellings;
    }

    /** key as the joined syllables of consecutive characters, the last one possibly cut short. */
    private static Range rangeOfSpelling(String[] spellings, String key) {
        for (int start = 0; start < spellings.length; start++) {
            int position = 0;
            for (int i = start; i < spellings.length; i++) {
                String spelling = spellings[i];
                if (spelling.isEmpty()) {
                    break;
                }
                int rest = key.length() - position;
                if (rest <= spelling.length()) {
                    if (spelling.startsWith(key.substring(position))) {
                        return new Range(start, i + 1);
                    }
                    break;
                }
                if (!key.startsWith(spelling, position)) {
                    break;
                }
                position += spelling.length();
            }
        }
        return null;
    }

    /** key as the initials of consecutive characters. */
    private static Range rangeOfInitials(String[] spellings, String key) {
        StringBuilder initials = new StringBuilder();
        for (String spelling : spellings) {
            // a placeholder keeps positions aligned for characters without a spelling
            initials.append(spelling.isEmpty() ? '\u0000' : spelling.charAt(0));
        }
        int index = initials.indexOf(key);
        return index < 0 ? null : new Range(index, index + key.length());
    }

    /** A matched part of a text: characters start (inclusive) to end (exclusive). */
    public static class Range {
        private final int start;
        private final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
