// Stand-in for the Pangle (bytedance openadsdk) ad SDK's "not interested" dialog, which no
// registry serves: only its callback type is used.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
