/*
 * Handles a click on an ad view, working with the touch tracking in c. Setters called before the
 * click store the download info, ad objects, video controller, callback, extra parameters and two
 * weakly held views. On click, the touch data that c recorded goes into a click-info object. The
 * callback is then notified, the ad data is passed to y.a, and a "click" event is reported with
 * y.a's result unless a model-specific case excludes it.
 */
package com.bytedance.sdk.openadsdk.core.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.e.k;
import com.bytedance.sdk.openadsdk.core.n;
import com.bytedance.sdk.openadsdk.core.y;
import com.bytedance.sdk.openadsdk.utils.ah;
import com.bytedance.sdk.openadsdk.utils.ai;

import java.lang.ref.WeakReference;
import java.util.Map;

public class b extends c {

   protected final k c;
   protected final String d_3;
   protected final int e;
   protected com.bytedance.sdk.openadsdk.downloadnew.core.a m;
   protected Context b;
   protected boolean l = false;
   protected a i;

   protected TTNativeAd j;
   protected TTNativeExpressAd o;
   protected com.bytedance.sdk.openadsdk.core.e.e h;

   /**
    * The views are held weakly, so they can be collected; each get() at click time may return
    * null.
    */
   protected WeakReference<View> f;
   protected WeakReference<View> g;

   protected com.bytedance.sdk.openadsdk.core.video.nativevideo.c k;

   protected Map<String, Object> n_2;

   public b(@NonNull Context context, @NonNull k model, @NonNull String tag, int adType) {
      b = context;
      c = model;
      d_3 = tag;
      e = adType;
   }

   public void a(com.bytedance.sdk.openadsdk.downloadnew.core.a downloadInfo) {
      m = downloadInfo;
   }

   public void a(TTNativeAd ad) {
      j = ad;
   }

   public void a(TTNativeExpressAd ad) {
      o = ad;
   }

   public void c(boolean enabled) {
      l = enabled;
   }

   public void a(com.bytedance.sdk.openadsdk.core.video.nativevideo.c nativeVideoController) {
      k = nativeVideoController;
   }

   public void a(a clickCallback) {
      i = clickCallback;
   }

   public void a(View view) {
      f = new WeakReference<>(view);
   }

   public void b(View view) {
      g = new WeakReference<>(view);
   }

   public void a(Map<String, Object> extraParams) {
      n_2 = extraParams;
   }

   @Override
   public void a(View view, int downX, int downY, int upX, int upY) {
      // If the context is missing it falls back to n.a(). If that is also null, the click is
      // dropped entirely: no click info, callback or report.
      if (b == null) {
         b = n.a();
      }
      if (b == null) {
         return;
      }
      // Stored in the field h, not a local, so the last click info remains on the object after the
      // call.
      h = a(downX, downY, upX, upY, t_2, u, f == null ? null : f.get(), g == null ? null : g.get());
      if (i != null) {
         // The callback is told about the click before y.a runs, always with action type -1.
         i.a(view, -1);
      }
      boolean checkAdTag = c.o();
      // When c.o() is true, the tag given to the constructor is used. Otherwise a tag is derived
      // from the ad type through ah.a. The same flag is also passed to y.a.
      String adTag = checkAdTag ? d_3 : ah.a(e);
      boolean clickHandler = y.a(b, c, e, j, o, adTag, m, checkAdTag);
      // The report is skipped only when y.a returned false and c.L() is non-null with c() equal to
      // 2. Every other combination reports.
      if (!clickHandler && c != null && c.L() != null &&
              c.L().c() == 2) {
         // do nothing
      } else {
         com.bytedance.sdk.openadsdk.c.d.a(b, "click", c, h, d_3, clickHandler, n_2);
      }
   }

   /**
    * Combines the press and release points with the times t_2 and u. It adds two values from ai.a
    * and ai.b for each view, plus the tool type, device id and source that c captured on the last
    * ACTION_DOWN.
    */
   protected com.bytedance.sdk.openadsdk.core.e.e a(int downX, int downY, int upX, int upY, long downTime,
                                                    long upTime, View firstClickView, View secondClickView) {
      return new com.bytedance.sdk.openadsdk.core.e.e.a().d(downX).c(downY).b(upX)
              .a(upY).b(downTime).a(upTime)
              .b(ai.a(firstClickView))
              .a(ai.a(secondClickView))
              .c(ai.b(firstClickView))
              .d(ai.b(secondClickView))
              .e(v).f(w_3).g(x).a();
   }

   /**
    * Receives the clicked view and an action type. The only call in b passes -1.
    */
   public interface a {
      void a(View view, int actionType);
   }

}
