// Backend stand-in for the app's IM server (the MobileIMSDK server, which can't be had): a UDP relay
// on the address the app configures (GMIMSdk: im.server.example:7901). It speaks the datagram
// format described in stubs/sdk/net/openmob/mobileimsdk/server/protocal/Protocal.java: logs users in
// by the IM token that /api/imchat/chat/token issued, answers keep-alives, acknowledges each data
// message and forwards it to the recipient, holding it until the recipient is online.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImRelay {
    public static final String HOST = "im.server.example";
    public static final int PORT = 7901;
    static final int LOGIN = 0, KEEP_ALIVE = 1, COMMON_DATA = 2, LOGOUT = 3, RECEIVED = 4,
            LOGIN_RESPONSE = 50, KEEP_ALIVE_RESPONSE = 51, ERROR = 52;
    static final int BAD_TOKEN = 1025, NOT_LOGGED_IN = 301;

    /** A data message the relay accepted: sender, recipient, content, and whether it was handed over. */
    public static final class Relayed {
        public final String from, to, dataContent, fp;
        public volatile boolean delivered, acknowledged;

        Relayed(String from, String to, String dataContent, String fp) {
            this.from = from;
            this.to = to;
            this.dataContent = dataContent;
            this.fp = fp;
        }
    }

    private volatile Store s;
    private final DatagramSocket socket;
    /** Logged-in IM accounts and where their datagrams come from. */
    public final Map<String, SocketAddress> online = new LinkedHashMap<>();
    /** Every data message accepted, oldest first. */
    public final List<Relayed> messages = new ArrayList<>();

    ImRelay(Store s, int port) throws IOException {
        this.s = s;
        socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::run, "stub-im-relay");
        t.setDaemon(true);
        t.start();
    }

    /** Serves a fresh store: nobody is logged in and nothing is held. */
    synchronized void reset(Store fresh) {
        s = fresh;
        online.clear();
        messages.clear();
    }

    void stop() {
        socket.close();
    }

    private void run() {
        byte[] buf = new byte[64 * 1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                JsonObject d = new JsonParser().parse(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (s) {
                    handle(d, p.getSocketAddress());
                }
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            } catch (RuntimeException e) {
                System.out.println("[stub-im] bad datagram: " + e);
            }
        }
    }

    private void handle(JsonObject d, SocketAddress from) throws IOException {
        int type = d.get("type").getAsInt();
        String user = str(d, "from");
        System.out.println("[stub-im] " + type + " from " + user + " to " + str(d, "to"));
        switch (type) {
            case LOGIN: {
                Store.User u = user == null ? null : s.userByImAccount(user);
                String token = str(new JsonParser().parse(str(d, "dataContent")).getAsJsonObject(), "loginToken");
                boolean ok = u != null && u.imtoken != null && u.imtoken.equals(token);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", ok ? 0 : BAD_TOKEN);
                send(from, datagram(LOGIN_RESPONSE, null, user, answer.toString(), null, false));
                if (ok) {
                    online.put(user, from);
                    for (Relayed m : messages) if (!m.acknowledged && user.equals(m.to)) forward(m);
                }
                break;
            }
            case KEEP_ALIVE:
                if (from.equals(online.get(user))) send(from, datagram(KEEP_ALIVE_RESPONSE, null, user, null, null, false));
                break;
            case LOGOUT:
                if (from.equals(online.get(user))) online.remove(user);
                break;
            case COMMON_DATA: {
                if (user == null || !from.equals(online.get(user))) {
                    JsonObject error = new JsonObject();
                    error.addProperty("errorCode", NOT_LOGGED_IN);
                    error.addProperty("errorMsg", "未登录");
                    send(from, datagram(ERROR, null, user, error.toString(), null, false));
                    break;
                }
                String fp = str(d, "fp");
                if (d.has("qos") && d.get("qos").getAsBoolean()) send(from, datagram(RECEIVED, null, user, null, fp, false));
                for (Relayed m : messages) if (fp != null && fp.equals(m.fp) && user.equals(m.from)) return; // a resend
                Relayed m = new Relayed(user, str(d, "to"), str(d, "dataContent"), fp);
                messages.add(m);
                forward(m);
                break;
            }
            case RECEIVED:
                for (Relayed m : messages) if (m.fp != null && m.fp.equals(str(d, "fp")) && user != null && user.equals(m.to)) m.acknowledged = true;
                break;
            default:
                break;
        }
    }

    private void forward(Relayed m) throws IOException {
        SocketAddress to = online.get(m.to);
        if (to == null) return;
        // The relay builds a new datagram rather than passing on the sender's, so a forwarded
        // message always has typeu 1 and qos true, whatever typeu and qos the sender set. The
        // MobileIMSDK server forwards the sender's packet as it came.
        send(to, datagram(COMMON_DATA, m.from, m.to, m.dataContent, m.fp, true));
        m.delivered = true;
    }

    private static JsonObject datagram(int type, String from, String to, String content, String fp, boolean qos) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        if (from != null) o.addProperty("from", from);
        if (to != null) o.addProperty("to", to);
        if (content != null) o.addProperty("dataContent", content);
        if (fp != null) o.addProperty("fp", fp);
        o.addProperty("typeu", type == COMMON_DATA ? 1 : 0);
        o.addProperty("qos", qos);
        return o;
    }

    private void send(SocketAddress to, JsonObject d) throws IOException {
        byte[] b = d.toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, to));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
}
