/*
 * A vertical A to Z index strip that reports the letter under the user's finger. onSizeChanged
 * splits the middle half of the view's height into 26 equal slots, and onDraw centres one letter
 * in each. onTouchEvent maps the touch y back to a slot, tells the LetterListener when the letter
 * changes and when the finger lifts, and redraws so the selected letter shows in its own colour.
 */
package com.dalvatec.elantrapie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.LogUtil;

public class QuickIndexBar extends View
{
    private static final String[] LETTERS =
        {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
        };

    /**
     * -1 means no letter is selected; it is set back on ACTION_UP.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float viewWidth;
    /**
     * Half the view height; the letters fill the band from a quarter to three quarters of the
     * height.
     */
    private float halfHeight;
    private float letterHeight;
    private LetterListener letterListener;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) 
    {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#313131"));
        paint.setTextSize(DensityUtils.spToPx(12.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        for(int i=0; i<LETTERS.length; i++)
        {
            String str = LETTERS[i];
            float x = viewWidth*0.5f - paint.measureText(str)*0.5f;
            Rect rect = new Rect();
            paint.getTextBounds(str, 0, str.length(), rect);
            // The baseline is the slot centre plus half the text height, which centres the glyph
            // in its slot; box then shifts every slot down by a quarter of the view height.
            float y = rect.height()*0.5f + letterHeight*0.5f + i*letterHeight;

            float box = halfHeight / 2;

            float drawY = box + y;
            if(selectedIndex == i)
                paint.setColor(Color.parseColor("#000000"));
            else
                paint.setColor(Color.parseColor("#565656"));
            canvas.drawText(str, x, drawY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        halfHeight = getMeasuredHeight()*1.0f/2;
        // Example: a height of 520 gives halfHeight 260 and letterHeight 10, so the letter band
        // runs from y 130 to 390.
        letterHeight = halfHeight/LETTERS.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Removing the quarter-height offset and dividing by the slot height gives the
                // slot: at y 155 that is (155 - 130) / 10 = 2.5, truncated to 2, letter C. The
                // cast truncates toward zero, so y 125 gives -0.5 and also maps to index 0.
                int index = (int)((event.getY() - halfHeight/2)/letterHeight);
                // Touches outside the band are ignored, and moving within the same letter reports
                // nothing again.
                if(index != selectedIndex && index >= 0  && index < LETTERS.length)
                {
                    LogUtil.debug(this, "letter: " + LETTERS[index]);
                    if(letterListener != null)
                        letterListener.onLetterChanged(LETTERS[index]);
                    selectedIndex = index;
                }
                break;

            // Only ACTION_UP clears the selection; ACTION_CANCEL matches no case.
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                if(letterListener != null)
                    letterListener.onTouchUp();
                break;
        }
        invalidate();
        // Every touch is consumed, and the strip is redrawn after each one.
        return true;
    }

    public void setLetterUpdateListener(LetterListener listener)
    {
        this.letterListener = listener;
    }

    public interface LetterListener
    {
        void onLetterChanged(String letter);
        void onTouchUp();
    }
}
