package com.lanlavel.douhua.view.dailog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "watch an ad" dialog (no caller in the app) shows one of the ads it is given, once the
 * online config says this version is not under review.
 */
public class LookAdDialogTest extends AppTestBase {

    /** The preferences' holder outlives the test: leave no online config behind. */
    @After
    public void forgetTheOnlineConfig() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("check_version", "");
    }

    @Test
    public void showsOneOfTheAdsUntilClosedAndNoneWhenKeysAreLeftOrNoAdCame() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<NativeExpressADView> ads = Arrays.asList(new NativeExpressADView(host), new NativeExpressADView(host));
        // before the online config came, this version counts as under review: no ads
        SharedPreferencesUtil.getInstance(host).putString("check_version", "");
        LookAdDialog checking = show(host, ads, 0, "答案");
        assertEquals(View.GONE, checking.getView().findViewById(R.id.express_ad_container).getVisibility());
        checking.dismiss();

        OnlineConfigUtil.initOnlineConfig(); // the server's config doesn't name this version
        waitUntil("the online config", () -> !OnlineConfigUtil.checkModeVersion());
        LookAdDialog dialog = show(host, ads, 0, "看完广告<b>领取</b>答案");
        FrameLayout box = dialog.getView().findViewById(R.id.express_ad_container);
        assertEquals("看完广告领取答案", ((TextView) dialog.getView().findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(1, box.getChildCount());
        assertTrue(ads.contains(box.getChildAt(0)));
        assertEquals(-36, ((FrameLayout.LayoutParams) box.getChildAt(0).getLayoutParams()).leftMargin);
        dialog.getView().findViewById(R.id.close_bt).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, box.getChildCount());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("LookAdDialog"));

        // keys still left: the answer shows, no ad
        LookAdDialog withKeys = show(host, ads, 2, "答案");
        assertEquals(View.GONE, withKeys.getView().findViewById(R.id.express_ad_container).getVisibility());
        withKeys.getView().findViewById(R.id.close_bt).performClick();
        shadowOf(getMainLooper()).idle();

        // no ad came (the ad SDK answered "no ad"): the dialog closes itself
        show(host, Collections.emptyList(), 0, "答案");
        assertNull(host.getSupportFragmentManager().findFragmentByTag("LookAdDialog"));
    }

    private static LookAdDialog show(FragmentActivity host, List<NativeExpressADView> ads, int keys, String title) {
        LookAdDialog dialog = new LookAdDialog();
        dialog.setAdList(ads);
        dialog.setKeynums(keys);
        dialog.setTitle(title);
        dialog.show(host.getSupportFragmentManager(), "LookAdDialog");
        shadowOf(getMainLooper()).idle();
        return dialog;
    }
}
