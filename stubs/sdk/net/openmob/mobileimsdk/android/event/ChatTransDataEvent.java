// Stand-in for MobileIMSDK's (net.openmob, a jar no registry serves) data events, called on the
// main thread by the stand-in UDP client (see LocalUDPDataSender).
package net.openmob.mobileimsdk.android.event;

public interface ChatTransDataEvent {

    /** A data message from userid arrived. */
    void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent, int typeu);

    /** The server answered with an error. */
    void onErrorResponse(int errorCode, String errorMsg);
}
