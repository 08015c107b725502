// Stand-in for MobileIMSDK's (net.openmob, a jar no registry serves) settings, which the app fills
// before ClientCoreSDK.init: the app key, the IM server's host and UDP port, and the keep-alive
// rhythm. The stand-in UDP client reads them when it opens its socket.
package net.openmob.mobileimsdk.android.conf;

public class ConfigEntity {

    public static String appKey;
    public static String serverIP;
    public static int serverUDPPort;

    private static SenseMode senseMode = SenseMode.MODE_3S;

    /** How often the client tells the server it is still there. */
    public enum SenseMode {
        MODE_3S(3000);

        public final int keepAliveIntervalMs;

        SenseMode(int keepAliveIntervalMs) {
            this.keepAliveIntervalMs = keepAliveIntervalMs;
        }
    }

    public static void setSenseMode(SenseMode mode) {
        senseMode = mode;
    }

    public static SenseMode getSenseMode() {
        return senseMode;
    }
}
