package com.bytedance.sdk.openadsdk.core.a;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.e.k;
import com.lanlavel.douhua.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** A tap on a Pangle ad view is reported as a "click" event with where it was pressed and released. */
public class ClickReportTest extends AppTestBase {

    @Test
    public void tapsAreReportedUnlessTheAdSaysNotToReportUnhandledClicks() {
        List<Integer> callbacks = new ArrayList<>();
        k feedAd = new k();
        b handler = new b(RuntimeEnvironment.getApplication(), feedAd, "embeded_ad", 5);
        handler.a((view, actionType) -> callbacks.add(actionType));
        View adView = new View(RuntimeEnvironment.getApplication());
        adView.setOnTouchListener(handler);
        adView.setOnClickListener(handler);

        tap(adView, 10, 20, 12, 22);
        tap(adView, 300, 40, 301, 41);
        assertEquals(List.of("click tag=embeded_ad handled=false down=(10,20) up=(12,22)",
                "click tag=embeded_ad handled=false down=(300,40) up=(301,41)"), events());

        // an ad whose click mode is 2: a click the SDK did not handle is not reported
        ShadowLog.clear();
        feedAd.set(true, 2);
        tap(adView, 50, 60, 50, 60);
        assertEquals(List.of(), events());
        assertEquals(List.of(-1, -1, -1), callbacks);
    }

    private static void tap(View v, int downX, int downY, int upX, int upY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, downY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, upX, upY, 0));
        // the view's own click comes after the release
        v.performClick();
    }

    private static List<String> events() {
        return ShadowLog.getLogsForTag("TTAdEvent").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
