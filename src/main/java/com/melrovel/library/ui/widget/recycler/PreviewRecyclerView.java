/*
 * A RecyclerView that stops taking over touch gestures from its children while more than one
 * finger is down, so a child gets the whole multi-finger gesture. dispatchTouchEvent runs first
 * for each event and updates the shared flag. onInterceptTouchEvent then reads that flag and,
 * while it is set, declines to intercept.
 */
package com.melrovel.library.ui.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class PreviewRecyclerView extends RecyclerView {
    /**
     * Shared by both overrides. It is true from the first extra pointer until the gesture ends.
     */
    private boolean multiTouchActive;

    public PreviewRecyclerView(Context context) {
        super(context);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The flag is set on any extra pointer and cleared when the last pointer
                // lifts, the gesture is cancelled or a new gesture starts.
                this.multiTouchActive = true;
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.multiTouchActive = false;
                break;
        }
        // Every event is still passed on. The flag only changes whether the list intercepts.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN and ACTION_CANCEL need no reset here, because dispatchTouchEvent has already
        // cleared the flag before this runs.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                this.multiTouchActive = true;
                break;
            case MotionEvent.ACTION_UP:
                this.multiTouchActive = false;
                break;
        }

        // Once the list has intercepted a gesture, the framework stops asking this method, so a
        // list that is already scrolling keeps the gesture.
        if (this.multiTouchActive) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

}
