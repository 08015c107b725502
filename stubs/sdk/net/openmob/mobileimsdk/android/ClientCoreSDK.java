// Stand-in for MobileIMSDK's (net.openmob, a jar no registry serves) core: whether the client is
// set up, and the listeners that the stand-in UDP client (LocalUDPDataSender) reports to.
package net.openmob.mobileimsdk.android;

import android.content.Context;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;

public class ClientCoreSDK {

    /** Log each datagram sent and received. */
    public static boolean DEBUG = true;

    private static final ClientCoreSDK INSTANCE = new ClientCoreSDK();

    private volatile boolean initialed;
    private volatile ChatBaseEvent chatBaseEvent;
    private volatile ChatTransDataEvent chatTransDataEvent;
    private volatile MessageQoSEvent messageQoSEvent;

    public static ClientCoreSDK getInstance() {
        return INSTANCE;
    }

    /** Reads nothing yet: the server address in ConfigEntity is taken when the first datagram goes out. */
    public void init(Context context) {
        initialed = true;
    }

    public boolean isInitialed() {
        return initialed;
    }

    public void setChatBaseEvent(ChatBaseEvent event) {
        chatBaseEvent = event;
    }

    public ChatBaseEvent getChatBaseEvent() {
        return chatBaseEvent;
    }

    public void setChatTransDataEvent(ChatTransDataEvent event) {
        chatTransDataEvent = event;
    }

    public ChatTransDataEvent getChatTransDataEvent() {
        return chatTransDataEvent;
    }

    public void setMessageQoSEvent(MessageQoSEvent event) {
        messageQoSEvent = event;
    }

    public MessageQoSEvent getMessageQoSEvent() {
        return messageQoSEvent;
    }
}
