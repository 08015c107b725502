package com.lanlavel.douhua.ui.message;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ImRelay;

/**
 * The other user of a chat, played by the test: a bare datagram client of the IM relay that logs in
 * with its IM token, sends chat messages as the app's MessageProxyModel JSON and collects what the
 * relay hands it.
 */
final class ImPeer implements AutoCloseable {
    final String user;
    final List<JSONObject> received = new CopyOnWriteArrayList<>();
    volatile Integer loginCode;
    private final DatagramSocket socket;

    ImPeer(String user, String imToken) throws Exception {
        this.user = user;
        socket = new DatagramSocket();
        socket.setSoTimeout(200);
        Thread t = new Thread(this::read, "peer-" + user);
        t.setDaemon(true);
        t.start();
        send(new JSONObject().put("type", 0).put("from", user)
                .put("dataContent", new JSONObject().put("loginToken", imToken).toString()));
    }

    /** Sends a chat message of the given type and body to the app's user; with or without the sender's card. */
    void say(String to, String msgtype, JSONObject body, String name) throws Exception {
        JSONObject proxy = new JSONObject().put("targetid", to).put("fromid", user).put("conversationtype", "Private")
                .put("msgtype", msgtype).put("msgbody", body).put("msgtime", System.currentTimeMillis());
        if (name != null) proxy.put("userInfo", new JSONObject().put("userId", user).put("name", name));
        send(new JSONObject().put("type", 2).put("from", user).put("to", to).put("dataContent", proxy.toString())
                .put("fp", UUID.randomUUID().toString()).put("qos", true));
    }

    /** The bodies (MessageProxyModel JSON) of the chat messages received so far. */
    JSONObject lastMessage() throws Exception {
        return new JSONObject(received.get(received.size() - 1).getString("dataContent"));
    }

    private void send(JSONObject d) throws Exception {
        byte[] b = d.toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), ImRelay.PORT));
    }

    private void read() {
        byte[] buf = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                JSONObject d = new JSONObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                if (d.getInt("type") == 50) loginCode = new JSONObject(d.getString("dataContent")).getInt("code");
                if (d.getInt("type") == 2) {
                    received.add(d);
                    send(new JSONObject().put("type", 4).put("from", user).put("fp", d.getString("fp")));
                }
            } catch (SocketTimeoutException e) {
                // nothing this time
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
