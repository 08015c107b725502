/*
 * Binds a date separator row: onBind applies the style and, when the message has content, sets the
 * text view to DateFormatter.getFriendlyTime of the DateMessage's date. Unlike the other holders,
 * it does not call super.onBind.
 */
package com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.custom;

import android.view.View;
import android.widget.TextView;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.DateMessage;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.uikit.styles.MessagesListStyle;
import com.lanlavel.gmimlib.uikit.utils.DateFormatter;
import com.lanlavel.gmimlib.uikit.viewholder.messageViewHolder.BaseMessageViewHolder;

/**
 * 时间消息Viholder
 */
public class DateMessageViewHolder extends BaseMessageViewHolder {
    protected String dateFormat;
    protected TextView dataMessageText;

    private MessagesListStyle mMessagesListStyle;

    @Deprecated
    public DateMessageViewHolder(View itemView, MessagesListStyle style) {
        super(itemView);
        init(itemView);
        mMessagesListStyle = style;
    }


    @Override
    public void onBind(UIMessage message) {
        applyStyle(mMessagesListStyle,message);
        // With null content, the text view keeps whatever a previous bind put there.
        if (null != message.getContent()) {
            DateMessage dateMessage = (DateMessage) message.getContent();
            dataMessageText.setText(DateFormatter.getFriendlyTime(dateMessage.getDate()));
        }
    }

    public void applyStyle(MessagesListStyle style,UIMessage message) {
        dateFormat = style.getDateHeaderFormat();
        // A null header format from the style falls back to the STRING_DAY_MONTH_YEAR template.
        dateFormat = dateFormat == null ? DateFormatter.Template.STRING_DAY_MONTH_YEAR.get() : dateFormat;
    }


    private void init(View itemView) {
        dataMessageText = (TextView) itemView.findViewById(R.id.dataMessageText);
    }
}
