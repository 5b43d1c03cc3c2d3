/*
 * A PopupWindow subclass whose three constructors pass their arguments straight to the matching
 * PopupWindow constructors; it adds no behaviour of its own.
 */
package com.dalvatec.elantrapie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class FilterPopupWindow extends PopupWindow
{


    public FilterPopupWindow()
    {
        super();
    }

    public FilterPopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
