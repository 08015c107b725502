// Stand-in for Android-PickerView's (com.bigkoo.pickerview, not served by any registry) selection
// callback: the chosen index in each of the (up to) three columns, and the view that confirmed it.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
