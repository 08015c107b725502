// Stand-in for MobileIMSDK's (net.openmob, a jar no registry serves) delivery events, called on the
// main thread by the stand-in UDP client (see LocalUDPDataSender).
package net.openmob.mobileimsdk.android.event;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.util.ArrayList;

public interface MessageQoSEvent {

    /** Data messages the server did not acknowledge in time. */
    void messagesLost(ArrayList<Protocal> lostMessages);

    /** The server acknowledged the data message with this fingerprint. */
    void messagesBeReceived(String theFingerPrint);
}
