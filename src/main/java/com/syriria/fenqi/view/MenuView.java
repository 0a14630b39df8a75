/*
 * Vertical LinearLayout that builds its own children in code. A FrameLayout holds an icon, with a
 * small red badge in the icon's top end corner, and a title sits below it. The badge starts
 * hidden. One setNew shows a count, and the other shows an empty dot at least 8 dp square.
 */
package com.syriria.fenqi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部菜单项：图标、标题，图标右上角有未读标记
 */
public class MenuView extends LinearLayout {
    private ImageView icon;
    private TextView title;
    private TextView badge;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout frame = new FrameLayout(context);
        icon = new ImageView(context);
        frame.addView(icon);
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setBackgroundColor(Color.RED);
        badge.setGravity(Gravity.CENTER);
        // The minimum width and height keep the badge a visible square even when its text is
        // empty.
        int dot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        badge.setMinWidth(dot);
        badge.setMinHeight(dot);
        badge.setVisibility(GONE);
        frame.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(frame);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(title);
    }

    public void setIcon(int res) {
        icon.setImageResource(res);
    }

    public void setTitle(int res) {
        title.setText(res);
    }

    /**
     * 显示未读数
     */
    public void setNew(int count) {
        badge.setText(String.valueOf(count));
        // Zero or a negative count hides the badge, but its text is still set.
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * 显示/隐藏红点
     */
    public void setNew(boolean isNew) {
        // The text is cleared so an earlier count does not show inside the dot.
        badge.setText("");
        badge.setVisibility(isNew ? VISIBLE : GONE);
    }
}
