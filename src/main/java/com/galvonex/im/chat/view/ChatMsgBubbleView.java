/*
 * Frame container for a chat message bubble that, while merge mode is on, intercepts every touch
 * so its children get none and the bubble handles the gesture itself; otherwise touches dispatch
 * normally.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

//消息气泡 负责控制点击事件的拦截等
public class ChatMsgBubbleView extends FrameLayout {

    /**
     * Starts false, so children receive touches until setIsMergeMode(true) is called.
     */
    private boolean mergeMode = false;

    public ChatMsgBubbleView(Context context) {
        super(context);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mergeMode){
            //合并模式下拦截所有触摸事件
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setIsMergeMode(boolean isMergeMode){
        this.mergeMode = isMergeMode;
    }
}
