/*
 * Callback that receives the new selection value as an int.
 */
package com.lanlavel.gmimlib.uikit.viewholder.listener;

public interface SelectionListener {
    void onSelectionChanged(int selection);
}
