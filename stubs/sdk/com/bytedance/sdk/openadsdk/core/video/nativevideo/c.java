// Stand-in for an internal type of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: an ad's video player controller. The app's patched
// core.a.b only stores one.
package com.bytedance.sdk.openadsdk.core.video.nativevideo;

public interface c {
}
