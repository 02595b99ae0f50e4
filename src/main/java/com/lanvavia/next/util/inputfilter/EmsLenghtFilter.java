package com.lanvavia.next.util.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits text to maxEms "ems": an ASCII character counts half, any other character counts one.
 * So EmsLenghtFilter(100) allows 100 Chinese characters or 200 Latin letters. Input past the
 * limit is cut off silently, like InputFilter.LengthFilter.
 */
public class EmsLenghtFilter implements InputFilter {

    /**
     * The limit in half-ems, so that every character weighs a whole number.
     */
    private final int maxHalfEms;

    public EmsLenghtFilter(int maxEms) {
        this.maxHalfEms = maxEms * 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The part of dest being replaced does not count.
        int room = maxHalfEms - halfEms(dest, 0, dstart) - halfEms(dest, dend, dest.length());
        if (room <= 0) {
            return "";
        }

        int used = 0;
        int keep = start;
        while (keep < end) {
            int weight = halfEms(source.charAt(keep));
            if (used + weight > room) {
                break;
            }
            used += weight;
            keep++;
        }
        if (keep == end) {
            // Everything fits; the input is kept as it is.
            return null;
        }
        // A surrogate pair is never split.
        if (keep > start && Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
        }
        return source.subSequence(start, keep);
    }

    private static int halfEms(CharSequence text, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            sum += halfEms(text.charAt(i));
        }
        return sum;
    }

    private static int halfEms(char c) {
        return c < 0x80 ? 1 : 2;
    }
}
