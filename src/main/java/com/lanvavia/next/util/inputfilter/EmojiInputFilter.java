package com.lanvavia.next.util.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from input: every character outside the Basic Multilingual Plane (surrogate pairs)
 * and the BMP symbol blocks that emoji keyboards use, with their variation selectors and joiners.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isEmojiChar(c)) {
                if (kept == null) {
                    kept = new StringBuilder(end - start);
                    kept.append(source, start, i);
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // null keeps the input unchanged when nothing was dropped.
        return kept;
    }

    private static boolean isEmojiChar(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2300 && c <= 0x23FF)   // Miscellaneous Technical: ⌚ ⏰ ...
                || (c >= 0x2600 && c <= 0x27BF)   // Miscellaneous Symbols, Dingbats: ☀ ✈ ...
                || (c >= 0x2B00 && c <= 0x2BFF)   // Miscellaneous Symbols and Arrows: ⭐ ⬆ ...
                || c == 0x200D                    // zero width joiner
                || c == 0x20E3                    // combining enclosing keycap
                || c == 0xFE0E || c == 0xFE0F     // variation selectors
                || c == 0x3030 || c == 0x303D
                || c == 0x3297 || c == 0x3299;
    }
}
