// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry): colours and
// sizes (sp) a tab's TextView between its unselected (0) and selected (1) look.
package com.shizhefei.view.indicator.transition;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor = Color.BLACK, unSelectColor = Color.GRAY;
    private float selectSize, unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public void onTransition(View tab, int position, float selectPercent) {
        if (!(tab instanceof TextView)) return;
        TextView text = (TextView) tab;
        text.setTextColor((Integer) new ArgbEvaluator().evaluate(selectPercent, unSelectColor, selectColor));
        if (selectSize > 0) text.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
    }
}
