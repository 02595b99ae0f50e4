package com.lanvavia.next.util.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops line breaks, so the text stays on one paragraph.
 */
public class LinebreakInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == '\n') {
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
}
