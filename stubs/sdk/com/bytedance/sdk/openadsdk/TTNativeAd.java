// Stand-in for the Pangle (bytedance openadsdk) ad SDK's self-rendered ad, which no registry
// serves. Only the app's patched core.a.b names the type; the stand-in never makes one.
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
}
