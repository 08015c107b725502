/*
 * A base listener for both touch and click events. onTouch records raw screen positions and times
 * on press and release, plus the first pointer's tool type, device and source. onClick hands the
 * recorded positions to the subclass's a, but only when j.a() returns true.
 */
package com.bytedance.sdk.openadsdk.core.a;

import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.i.j;

public abstract class c implements View.OnClickListener, View.OnTouchListener {
    protected int p;
    protected int q;
    protected int r;
    protected int s;
    protected long t_2;
    protected long u;
    protected int v;
    protected int w_3;
    protected int x;

    /**
     * 点击事件监听
     **/
    @Override
    public void onClick(View v) {
        if (j.a()) {
            a(v, p, q, r, s);
        }
    }


    /**
     * 点击Touch事件监听
     **/
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative and truncated to int.
                p = (int) event.getRawX();
                q = (int) event.getRawY();
                t_2 = System.currentTimeMillis();
                this.v = event.getToolType(0);
                w_3 = event.getDeviceId();
                x = event.getSource();
                break;
            case MotionEvent.ACTION_UP:
                r = (int) event.getRawX();
                s = (int) event.getRawY();
                u = System.currentTimeMillis();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view still produces the click that
        // reaches onClick with these values.
        return false;
    }

    protected abstract void a(View v, int downX, int downY, int upX, int upY);
}
