/*
 * Wraps a given view in a dialog that is styled by the NoFrameDialog theme, stretched to the
 * display width, fades in and out, and closes on a touch outside. The window attributes are edited
 * after the content is set, placing the window at x 0 with its y offset at the display height. The
 * two setters return the dialog so that they can be chained after construction.
 */
package com.lanvavia.next.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanvavia.next.R;

public class NoFrameDialog extends Dialog {
    public NoFrameDialog(Context context, View view) {
        // No dismiss listener is registered in this case.
        this(context, view, null);
    }

    public NoFrameDialog(Context context, View view,
            DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.NoFrameDialog);
        // The content fills the width and wraps its height.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        setOnDismissListener(dismissListener);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // This is the default animation; setDialogAnimation can replace it later.
        window.setWindowAnimations(R.style.FadeAnimation);

        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // Uses the deprecated Display size getters to offset the window by the full display
        // height.
        lp.y = display.getHeight();
        onWindowAttributesChanged(lp);
        lp.width = display.getWidth(); // 设置Dialog的宽度是屏幕的宽度
        // The edited attributes take effect only when written back here.
        window.setAttributes(lp);
    }

    public NoFrameDialog setDialogAnimation(@StyleRes int resId) {
        // Overrides the fade set in the constructor.
        getWindow().setWindowAnimations(resId);
        return this;
    }

    public NoFrameDialog setWindowBackgroundColorId(@ColorRes int colorId) {
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(colorId)));
        return this;
    }
}
