/*
 * TextView that ellipsizes at the end and switches between foldLine lines and no limit on each
 * click. Until setFoldLine is called, foldLine is Integer.MAX_VALUE, so clicks make no visible
 * change.
 */
package com.syriria.fenqi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可折叠的TextView：默认只显示foldLine行，点击展开/收起
 */
public class FolderTextView extends TextView {
    private int foldLine = Integer.MAX_VALUE;
    private boolean folded = true;

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                folded = !folded;
                setMaxLines(folded ? foldLine : Integer.MAX_VALUE);
            }
        });
    }

    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
        // Resets to folded so the new limit applies at once, whatever the previous toggle state
        // was.
        folded = true;
        setMaxLines(foldLine);
    }
}
