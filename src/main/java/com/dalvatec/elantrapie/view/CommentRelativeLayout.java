/*
 * A RelativeLayout that logs a debug line, tagged "zx", on measure, layout and size changes;
 * onDraw only calls the superclass, and unlike CommentLinearLayout a size change requests no extra
 * layout.
 */
package com.dalvatec.elantrapie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalvatec.elantrapie.util.LogUtil;

public class CommentRelativeLayout extends RelativeLayout {

    public CommentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean flag, int oldheight, int oldWidth, int i2, int i3) {
        // Logs before the children are laid out; the value recorded is the changed flag.
        LogUtil.debug("zx","我是CommentRelativeLayout的onLayout,我执行了oldheight:"+flag);
        super.onLayout(flag, oldheight, oldWidth, i2, i3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.debug("zx","我是CommentRelativeLayout的onMeasure,我执行了");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int i, int i2, int oldheight, int oldWidth) {
        LogUtil.debug("zx","我是CommentRelativeLayout的onsizechanged,我执行了");
        super.onSizeChanged(i, 300, oldheight, oldWidth);
    }
    
}
