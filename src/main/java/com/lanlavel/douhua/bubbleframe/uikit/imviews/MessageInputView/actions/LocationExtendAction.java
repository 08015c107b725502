/*
 * An extension-bar item with the location icon and title whose click handler does nothing.
 */
package com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView.actions;

import com.lanlavel.douhua.R;

/**
 * 发送位置
 */
public class LocationExtendAction extends BaseExtendAction {


    public LocationExtendAction() {
        super(R.drawable.extend_loc, R.string.input_extend_action_location);
    }

    @Override
    public void onClick() {

    }
}
