/*
 * A LinearLayout that writes a debug log line, tagged "zx", from each measure, layout, draw and
 * size-change callback, and otherwise leaves the work to LinearLayout.
 */
package com.dalvatec.elantrapie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalvatec.elantrapie.util.LogUtil;

public class CommentLinearLayout extends LinearLayout {

    public CommentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.debug("zx","我是commentlinearlayout的onDraw,我执行了flag");
    }

    @Override
    protected void onLayout(boolean flag, int oldheight, int oldWidth, int i2, int i3) {
        // The log is written before the superclass lays out the children, and the value it records
        // is the changed flag.
        LogUtil.debug("zx","我是commentlinearlayout的onLayout,我执行了oldheight:"+flag);
        super.onLayout(flag, oldheight, oldWidth, i2, i3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.debug("zx","我是commentlinearlayout的onMeasure,我执行了");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int i, int i2, int oldheight, int oldWidth) {
        LogUtil.debug("zx","我是commentlinearlayout的onsizechanged,我执行了");
        // Every size change schedules another layout pass here before the superclass is told of
        // the change.
        requestLayout();
        super.onSizeChanged(i, 300, oldheight, oldWidth);
    }
    

}
