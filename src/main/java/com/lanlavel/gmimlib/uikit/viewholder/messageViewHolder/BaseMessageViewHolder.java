/*
 * Base for view holders that bind a UIMessage, keeping an image loader, a selection flag and an
 * optional constructor payload for subclasses. configureLinksBehavior lets links in a message's
 * text react to taps while the row still receives the whole touch gesture.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlavel.gmimlib.uikit.common.BaseViewHolder;
import com.lanlavel.gmimlib.uikit.common.ImageLoader;
import com.lanlavel.gmimlib.uikit.model.UIMessage;

/**
 * 所有消息ViewHolder的基类。列表适配器在绑定前设置图片加载器和选中状态。
 */
public abstract class BaseMessageViewHolder extends BaseViewHolder<UIMessage> {

    protected ImageLoader imageLoader;
    protected Object payload;
    boolean isSelected;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    public BaseMessageViewHolder(View itemView, Object payload) {
        super(itemView);
        this.payload = payload;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * 文字里的链接可以点击打开；长按时不触发链接，交给外层的长按监听
     */
    protected void configureLinksBehavior(final TextView text) {
        text.setLinksClickable(false);
        text.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                boolean result = false;
                // A release that arrives while the row is pressed skips link handling, so it opens
                // no link; every other event goes to it.
                if (!itemView.isPressed() || event.getAction() != MotionEvent.ACTION_UP) {
                    result = super.onTouchEvent(widget, buffer, event);
                }
                // Every event is also fed to the row itself so its own press and long-press
                // handling runs; only the link handling's answer is returned.
                itemView.onTouchEvent(event);
                return result;
            }
        });
    }
}
