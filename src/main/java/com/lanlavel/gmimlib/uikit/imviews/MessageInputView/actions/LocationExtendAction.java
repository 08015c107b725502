/*
 * A panel action that shows the location icon and title; its click handler does nothing.
 */
package com.lanlavel.gmimlib.uikit.imviews.MessageInputView.actions;

import com.lanlavel.gmimlib.R;

public class LocationExtendAction extends BaseExtendAction {

    public LocationExtendAction() {
        super(R.drawable.extend_loc, R.string.input_extend_action_location);
    }


    @Override
    public void onClick() {
    }

}
