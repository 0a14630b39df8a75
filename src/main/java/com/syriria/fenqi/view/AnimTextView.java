/*
 * TextView whose int progress property is shown as its text, so an ObjectAnimator on "progress"
 * animates the number through this getter and setter.
 */
package com.syriria.fenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示动画进度数字的TextView（ObjectAnimator属性 "progress"）
 */
public class AnimTextView extends TextView {
    private int progress;

    public AnimTextView(Context context) {
        super(context);
    }

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setText(String.valueOf(progress));
    }
}
