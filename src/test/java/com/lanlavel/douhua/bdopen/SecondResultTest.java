package com.lanlavel.douhua.bdopen;

import android.content.Intent;

import com.lanlavel.douhua.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Douyin open SDK's callback screen. Every hook of it is empty: whatever the Douyin app
 * sends back (no extras are read), it opens, reads nothing and goes nowhere. (The Douyin shares of
 * LookResultActivity and OrderDetailActivity are checked in OrderResultTest.)
 */
public class SecondResultTest extends AppTestBase {

    @Test
    public void theCallbackScreenOpensAndGoesNowhere() {
        SecondResultActivity screen = Robolectric.buildActivity(SecondResultActivity.class, new Intent()).setup().get();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
