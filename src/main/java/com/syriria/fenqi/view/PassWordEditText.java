/*
 * Numeric password EditText that draws its own six-cell box instead of the normal text, and calls
 * back when the sixth digit is entered. The length filter caps input at six characters. onDraw
 * paints a grey frame, five dividers and one black dot for each entered character.
 */
package com.syriria.fenqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字支付密码输入框：画6个格子，已输入的格子显示圆点，输满6位时回调
 */
public class PassWordEditText extends EditText {
    private static final int LENGTH = 6;

    public interface OnTextEndListener {
        void onTextEndListener(String textString);
    }

    private OnTextEndListener onTextEndListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PassWordEditText(Context context) {
        this(context, null);
    }

    public PassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter applies to typed and set text, so the watcher and the dot loop never see
        // more than six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time an edit leaves exactly six characters, so deleting and retyping
                // the last digit fires again. With no listener set, nothing happens.
                if (s.length() == LENGTH && onTextEndListener != null) {
                    onTextEndListener.onTextEndListener(s.toString());
                }
            }
        });
    }

    public void setOnTextEndListener(OnTextEndListener onTextEndListener) {
        this.onTextEndListener = onTextEndListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division splits the width evenly. For example, 300 px gives 50 px cells, with dot
        // centers at x = 25, 75 and so on, and a radius of min(50, height) / 8.
        float cell = (float) getWidth() / LENGTH;
        float height = getHeight();
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(1, 1, getWidth() - 1, height - 1, paint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, height / 2, Math.min(cell, height) / 8, paint);
        }
    }
}
