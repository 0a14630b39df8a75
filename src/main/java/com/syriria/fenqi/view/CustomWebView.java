/*
 * WebView that passes each scroll position change, after the normal handling, to one optional
 * ScrollInterface with the new and old left and top offsets.
 */
package com.syriria.fenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class CustomWebView extends WebView {

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollInterface scrollInterface;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null stops the forwarding, and a later call replaces the earlier listener.
     */
    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }
}
