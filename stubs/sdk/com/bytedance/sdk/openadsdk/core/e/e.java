// Stand-in for an internal class of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: one click's record, built by the nested builder a in
// the app's patched core.a.b (positions and times of the press and release, where the two clicked
// views are and how big, and the input tool, device and source).
package com.bytedance.sdk.openadsdk.core.e;

public class e {

    private final int downX;
    private final int downY;
    private final int upX;
    private final int upY;
    private final long downTime;
    private final long upTime;
    private final int[] firstViewLocation;
    private final int[] secondViewLocation;
    private final int[] firstViewSize;
    private final int[] secondViewSize;
    private final int toolType;
    private final int deviceId;
    private final int source;

    private e(a builder) {
        downX = builder.downX;
        downY = builder.downY;
        upX = builder.upX;
        upY = builder.upY;
        downTime = builder.downTime;
        upTime = builder.upTime;
        firstViewLocation = builder.firstViewLocation;
        secondViewLocation = builder.secondViewLocation;
        firstViewSize = builder.firstViewSize;
        secondViewSize = builder.secondViewSize;
        toolType = builder.toolType;
        deviceId = builder.deviceId;
        source = builder.source;
    }

    public static class a {
        private int downX;
        private int downY;
        private int upX;
        private int upY;
        private long downTime;
        private long upTime;
        private int[] firstViewLocation;
        private int[] secondViewLocation;
        private int[] firstViewSize;
        private int[] secondViewSize;
        private int toolType;
        private int deviceId;
        private int source;

        public a d(int downX) {
            this.downX = downX;
            return this;
        }

        public a c(int downY) {
            this.downY = downY;
            return this;
        }

        public a b(int upX) {
            this.upX = upX;
            return this;
        }

        public a a(int upY) {
            this.upY = upY;
            return this;
        }

        public a b(long downTime) {
            this.downTime = downTime;
            return this;
        }

        public a a(long upTime) {
            this.upTime = upTime;
            return this;
        }

        public a b(int[] firstViewLocation) {
            this.firstViewLocation = firstViewLocation;
            return this;
        }

        public a a(int[] secondViewLocation) {
            this.secondViewLocation = secondViewLocation;
            return this;
        }

        public a c(int[] firstViewSize) {
            this.firstViewSize = firstViewSize;
            return this;
        }

        public a d(int[] secondViewSize) {
            this.secondViewSize = secondViewSize;
            return this;
        }

        public a e(int toolType) {
            this.toolType = toolType;
            return this;
        }

        public a f(int deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public a g(int source) {
            this.source = source;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }

    /** The positions of press and release, as the event log shows them. */
    @Override
    public String toString() {
        return "down=(" + downX + "," + downY + ") up=(" + upX + "," + upY + ")";
    }
}
