/*
 * Keeps a multi-line text field on the keyboard's Done key. When building the input connection,
 * any editor action that shares bits with Done is replaced by Done. The flag that tells the
 * keyboard to ignore its action key is also cleared, so Enter fires the action instead of
 * inserting a newline.
 */
package com.lanvavia.next.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class MultiDoneEditText extends EditText {
    public MultiDoneEditText(Context context) {
        super(context);
    }

    public MultiDoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiDoneEditText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Only the action bits are kept here; the flags are handled separately below.
        final int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // The test is on shared bits, not equality. For example, Next (5) shares a bit with Done
        // (6), so it becomes Done, while None (1) does not.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR with the bits just read clears the whole action field before Done is set.
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }

        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // Multi-line fields carry this flag; without clearing it the keyboard would show Enter
            // rather than the action.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        // The connection from super is returned unchanged; only outAttrs are edited.
        return ic;
    }
}
