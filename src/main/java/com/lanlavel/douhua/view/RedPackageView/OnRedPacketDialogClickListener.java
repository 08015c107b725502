/*
 * Callback pair with no arguments, one for the dialog's open action and one for its close action.
 */
package com.lanlavel.douhua.view.RedPackageView;

public interface OnRedPacketDialogClickListener {
    void onOpenClick();
    void onCloseClick();
}
