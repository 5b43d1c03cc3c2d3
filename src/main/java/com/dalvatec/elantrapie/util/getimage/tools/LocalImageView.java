package com.dalvatec.elantrapie.util.getimage.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cell image of the local gallery grid: as high as it is wide.
 */
public class LocalImageView extends ImageView {

    public LocalImageView(Context context) {
        super(context);
    }

    public LocalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
