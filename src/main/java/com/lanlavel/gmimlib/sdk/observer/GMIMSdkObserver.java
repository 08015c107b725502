/*
 * Combines three MobileIMSDK event interfaces into one abstract class. Each interface callback
 * passes its arguments, unchanged, to a matching abstract method whose name ends in "Obser", so a
 * subclass only has to implement those methods. The class holds no state. The callbacks run
 * whenever the SDK calls them, in whatever order it calls them.
 */
package com.lanlavel.gmimlib.sdk.observer;

import java.util.ArrayList;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * IM消息回调以及连接数据类
 *
 */
public abstract class GMIMSdkObserver implements ChatBaseEvent
        , ChatTransDataEvent
        , MessageQoSEvent
        {

    /**
     * 收到自己已发出消息的应答包的处理方法（目前仅用于"QoS"机制的"至少送达一次"的质量保证时callback回来的消息发送成功为前提哟）。
     *
     * @param theFingerPrint
     */
    public abstract void messagesBeReceivedObser(String theFingerPrint);
    @Override
    public void messagesBeReceived(String theFingerPrint){
        messagesBeReceivedObser(theFingerPrint);
    }

    /**
     * 本地消息发送失败的处理方法。
     *
     * @param lostMessages
     */
    public abstract void messagesLostObser(ArrayList<Protocal> lostMessages);
    @Override
    public void messagesLost(ArrayList<Protocal> lostMessages){
        messagesLostObser(lostMessages);
    }


    /**
     * SDK完成登录/注销时回调方法。
     *
     * @param dwErrorCode 服务器返回的错误代码，0表示操作成功，大于0是都表示错误
     */
    public abstract void onLoginMessageObser(int dwErrorCode);
    @Override
    public void onLoginMessage(int dwErrorCode){
        onLoginMessageObser(dwErrorCode);
    }

    /**
     * 与服务器的socket连接断开时的回调方法。
     *
     * @param dwErrorCode
     */
    public abstract void onLinkCloseMessageObser(int dwErrorCode);
    @Override
    public void onLinkCloseMessage(int dwErrorCode){
        onLinkCloseMessageObser(dwErrorCode);
    }

    /**
     * 收到消息的处理方法。
     *
     * @param fingerPrintOfProtocal
     * @param userid
     * @param message
     * @param typeu
     */
    public abstract void onTransBufferObser(String fingerPrintOfProtocal, String userid, String message, int typeu);
    @Override
    public void onTransBuffer(String fingerPrintOfProtocal,String userid,String dataContent, int typeu){
        onTransBufferObser(fingerPrintOfProtocal,userid,dataContent,typeu);
    }

    /**
     * 服务器返回错误报文时
     *
     * @param errorCode
     * @param errorMsg
     */
    public abstract void onErrorResponseObser(int errorCode, String errorMsg);
    @Override
    public void onErrorResponse(int errorCode, String errorMsg){
        onErrorResponseObser(errorCode,errorMsg);
    }
}
