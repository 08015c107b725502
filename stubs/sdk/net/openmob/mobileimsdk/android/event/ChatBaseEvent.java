// Stand-in for MobileIMSDK's (net.openmob, a jar no registry serves) connection events, called on
// the main thread by the stand-in UDP client (see LocalUDPDataSender).
package net.openmob.mobileimsdk.android.event;

public interface ChatBaseEvent {

    /** The server's answer to a login: 0 is success, anything else an error code. */
    void onLoginMessage(int dwErrorCode);

    /** The server stopped answering (no datagram for three keep-alive intervals). */
    void onLinkCloseMessage(int dwErrorCode);
}
