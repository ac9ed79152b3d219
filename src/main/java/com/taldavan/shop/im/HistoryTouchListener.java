/*
 * Hides the soft keyboard through the fragment on every touch of the history list, returning false
 * so the list still handles the touch.
 */
package com.taldavan.shop.im;

import android.view.MotionEvent;
import android.view.View;

/**
 * touch事件, 点击后隐藏输入法
 *
 */
class HistoryTouchListener implements View.OnTouchListener {

    final ConversationHistoryFragment fragment;
    
    HistoryTouchListener(ConversationHistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard();
        return false;
    }
    
}
