/*
 * Reports the start and end of a touch to a listener, then passes every event on to normal
 * dispatch so wrapped child views keep working.
 */
package com.selrinia.oyicabpartner.other;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {


    private OnTouchListener onTouchListener;

    public interface OnTouchListener {
        void onTouch();
        void onRelease();
    }

    public void setTouchListener(OnTouchListener onTouchListener){
     this.onTouchListener = onTouchListener;
    }


    public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Compares the raw action value, so only a plain down or up matches. Moves and
        // multi-pointer actions pass straight through.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchListener != null)
                    onTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_UP:
                if (onTouchListener != null)
                    onTouchListener.onRelease();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
