/*
 * Stacks a full-size ClipZoomImageView under a BorderView and shares one horizontalPadding between
 * them. As a result, the square the border draws, the square the image is kept over and the square
 * clip() cuts out all have a side of width minus twice the padding and sit centred vertically.
 * clip() renders the zoom view as it currently looks into a bitmap of its own size and crops that
 * square, so the view must be laid out first.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The crop area of ClipActivity: a ClipZoomImageView under a square frame with the outside dimmed.
 * clip() returns the part of the image inside the square.
 */
public class ClipImageLayout extends RelativeLayout {

    private final ClipZoomImageView zoomImageView;
    private final int horizontalPadding;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp in pixels, e.g. 60 px at a density of 3.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        zoomImageView = new ClipZoomImageView(context);
        // Set before the first layout so that place() and coverSquare() use the same inset as the
        // border.
        zoomImageView.setHorizontalPadding(horizontalPadding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(zoomImageView, params);
        addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * Draws the image as it is shown and cuts out the square. Safe off the main thread: it only
     * reads the view.
     */
    public Bitmap clip() {
        int size = zoomImageView.clipSize();
        Bitmap shown = Bitmap.createBitmap(zoomImageView.getWidth(), zoomImageView.getHeight(),
                Bitmap.Config.ARGB_8888);
        zoomImageView.draw(new Canvas(shown));
        // Width 1080, height 1920 and padding 60 give size 960 and a crop from (60, 480) to (1020,
        // 1440).
        return Bitmap.createBitmap(shown, horizontalPadding, (zoomImageView.getHeight() - size) / 2, size, size);
    }

    private class BorderView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Same formula as ClipZoomImageView.clipSize(), so the frame lines up with the crop.
            int size = getWidth() - 2 * horizontalPadding;
            int top = (getHeight() - size) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xaa000000);
            canvas.drawRect(0, 0, getWidth(), top, paint);
            canvas.drawRect(0, top + size, getWidth(), getHeight(), paint);
            canvas.drawRect(0, top, horizontalPadding, top + size, paint);
            canvas.drawRect(getWidth() - horizontalPadding, top, getWidth(), top + size, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(horizontalPadding, top, getWidth() - horizontalPadding, top + size, paint);
        }
    }
}
