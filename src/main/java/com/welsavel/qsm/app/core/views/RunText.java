/*
 * Shows a single line of text that scrolls as a marquee with no repeat limit. isFocused always
 * returns true because a TextView marquee only runs while focused, so it scrolls without real
 * focus.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class RunText extends TextView {

    public RunText(Context context, AttributeSet attrs) {  
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 is the marquee-forever value.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }  
    
    @Override  
    protected void onFocusChanged(boolean focused,int direction,Rect previouslyFocusedRect){  
        super.onFocusChanged(focused,direction,previouslyFocusedRect);  
    }  
    @Override  
    public void onWindowFocusChanged(boolean focused){  
        super.onWindowFocusChanged(focused);  
    }  
    @Override  
    public boolean isFocused() {  
        return true;  
    }  
}
