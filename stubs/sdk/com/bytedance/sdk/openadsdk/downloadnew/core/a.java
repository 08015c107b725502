// Stand-in for an internal type of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: an ad's app download handler. The app's patched
// core.a.b only stores one and passes it to core.y.
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface a {
}
