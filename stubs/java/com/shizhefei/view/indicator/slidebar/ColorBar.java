// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator, not served by any registry): the coloured
// bar that ScrollIndicatorView keeps under the selected tab (height in px).
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;

public class ColorBar extends View {
    public final int barHeight;

    public ColorBar(Context context, int color, int height) {
        super(context);
        setBackgroundColor(color);
        barHeight = height;
    }
}
