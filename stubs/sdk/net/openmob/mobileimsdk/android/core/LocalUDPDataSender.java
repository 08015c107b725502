// Stand-in for MobileIMSDK's (net.openmob, a jar no registry serves) sender, with the rest of a
// small UDP client behind it. It sends the app's login, data and logout as JSON datagrams (format
// in Protocal) to ConfigEntity.serverIP:serverUDPPort from one local socket, and a daemon thread
// reads that socket: the server's answers go, on the main thread, to the listeners registered on
// ClientCoreSDK. While signed in it sends a keep-alive every ConfigEntity.getSenseMode() interval;
// after three silent intervals it reports onLinkCloseMessage and keeps sending the login until the
// server answers again. A data message the server does not acknowledge within three intervals is
// reported through messagesLost. Result codes: 0 sent, 201 ClientCoreSDK not initialised, 202 no
// server address, 203 send failed, 204 not signed in (sendLoginout: 0 means the logout was
// handed to a thread of its own). A login the server refuses (code other than 0) is not sent again.
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LocalUDPDataSender {

    private static final String TAG = "LocalUDPDataSender";
    private static final int NOT_INITIALISED = 201;
    private static final int NO_SERVER = 202;
    private static final int SEND_FAILED = 203;
    private static final int NOT_SIGNED_IN = 204;

    private static LocalUDPDataSender instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Data messages waiting for the server's RECEIVED, by fingerprint. */
    private final Map<String, Pending> unacknowledged = new LinkedHashMap<>();

    private DatagramSocket socket;
    private InetAddress serverAddress;
    private int serverPort;
    private String userId;
    private String token;
    private volatile boolean linkUp;
    private long lastSent;
    private long lastHeard;

    public static synchronized LocalUDPDataSender getInstance(Context context) {
        if (instance == null) {
            instance = new LocalUDPDataSender();
        }
        return instance;
    }

    /**
     * Sends the logout and closes the socket, on a thread of its own so that the caller may be the
     * main thread.
     */
    public synchronized int sendLoginout() {
        if (socket == null) {
            return NOT_SIGNED_IN;
        }
        final DatagramSocket closing = socket;
        final DatagramPacket logout = packet(new Protocal(Protocal.LOGOUT, userId, null, null,
                UUID.randomUUID().toString(), 0, false));
        socket = null;
        userId = null;
        token = null;
        linkUp = false;
        unacknowledged.clear();
        new Thread(() -> {
            try {
                closing.send(logout);
            } catch (IOException e) {
                Log.w(TAG, "logout not sent", e);
            } finally {
                closing.close();
            }
        }, "MobileIMSDK-logout").start();
        return 0;
    }

    synchronized int sendLogin(String loginUserId, String loginToken) {
        if (!ClientCoreSDK.getInstance().isInitialed()) {
            return NOT_INITIALISED;
        }
        if (socket == null) {
            int code = open();
            if (code != 0) {
                return code;
            }
        }
        userId = loginUserId;
        token = loginToken;
        return send(loginDatagram());
    }

    synchronized int sendCommonData(String dataContent, String toUserId, String fingerPrint, int typeu) {
        if (!ClientCoreSDK.getInstance().isInitialed()) {
            return NOT_INITIALISED;
        }
        if (socket == null || userId == null) {
            return NOT_SIGNED_IN;
        }
        String fp = fingerPrint == null || fingerPrint.isEmpty() ? UUID.randomUUID().toString() : fingerPrint;
        Protocal message = new Protocal(Protocal.COMMON_DATA, userId, toUserId, dataContent, fp, typeu, true);
        int code = send(message);
        if (code == 0) {
            unacknowledged.put(fp, new Pending(message, System.currentTimeMillis()));
        }
        return code;
    }

    private Protocal loginDatagram() {
        JSONObject content = new JSONObject();
        try {
            content.put("loginToken", token);
            content.put("appKey", ConfigEntity.appKey);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Protocal(Protocal.LOGIN, userId, null, content.toString(), UUID.randomUUID().toString(), 0, false);
    }

    /** Resolves the server, opens the local socket and starts the reading thread. */
    private int open() {
        if (ConfigEntity.serverIP == null || ConfigEntity.serverUDPPort <= 0) {
            return NO_SERVER;
        }
        try {
            serverAddress = InetAddress.getByName(ConfigEntity.serverIP);
            serverPort = ConfigEntity.serverUDPPort;
            socket = new DatagramSocket();
            socket.setSoTimeout(1000);
        } catch (IOException e) {
            Log.w(TAG, "cannot reach " + ConfigEntity.serverIP + ":" + ConfigEntity.serverUDPPort, e);
            return NO_SERVER;
        }
        lastHeard = System.currentTimeMillis();
        final DatagramSocket current = socket;
        Thread reader = new Thread(() -> read(current), "MobileIMSDK-UDP");
        reader.setDaemon(true);
        reader.start();
        return 0;
    }

    private synchronized int send(Protocal message) {
        if (socket == null) {
            return NOT_SIGNED_IN;
        }
        try {
            socket.send(packet(message));
        } catch (IOException e) {
            Log.w(TAG, "send failed", e);
            return SEND_FAILED;
        }
        lastSent = System.currentTimeMillis();
        if (ClientCoreSDK.DEBUG) {
            Log.d(TAG, "sent " + message.toJson());
        }
        return 0;
    }

    private DatagramPacket packet(Protocal message) {
        byte[] bytes = message.toJson().getBytes(StandardCharsets.UTF_8);
        return new DatagramPacket(bytes, bytes.length, serverAddress, serverPort);
    }

    /** Runs on the reading thread until the socket is closed. */
    private void read(DatagramSocket current) {
        byte[] buffer = new byte[64 * 1024];
        while (!current.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                current.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (ClientCoreSDK.DEBUG) {
                    Log.d(TAG, "received " + text);
                }
                handle(current, Protocal.fromJson(text));
            } catch (SocketTimeoutException e) {
                // no datagram this second
            } catch (JSONException e) {
                Log.w(TAG, "not a datagram of this protocol", e);
            } catch (IOException e) {
                if (!current.isClosed()) {
                    Log.w(TAG, "receive failed", e);
                }
            }
            if (!current.isClosed()) {
                tick(current);
            }
        }
    }

    private void handle(DatagramSocket current, final Protocal message) throws JSONException {
        final ClientCoreSDK core = ClientCoreSDK.getInstance();
        synchronized (this) {
            if (current != socket) {
                return;
            }
            lastHeard = System.currentTimeMillis();
        }
        switch (message.getType()) {
            case Protocal.LOGIN_RESPONSE:
                final int code = new JSONObject(message.getDataContent()).getInt("code");
                synchronized (this) {
                    linkUp = code == 0;
                    if (code != 0) {
                        // refused: stop offering the login again
                        userId = null;
                        token = null;
                    }
                }
                post(() -> {
                    ChatBaseEvent event = core.getChatBaseEvent();
                    if (event != null) {
                        event.onLoginMessage(code);
                    }
                });
                break;
            case Protocal.COMMON_DATA:
                if (message.isQoS()) {
                    send(new Protocal(Protocal.RECEIVED, userId, message.getFrom(), null, message.getFp(), 0, false));
                }
                post(() -> {
                    ChatTransDataEvent event = core.getChatTransDataEvent();
                    if (event != null) {
                        event.onTransBuffer(message.getFp(), message.getFrom(), message.getDataContent(), message.getTypeu());
                    }
                });
                break;
            case Protocal.RECEIVED:
                boolean waited;
                synchronized (this) {
                    waited = unacknowledged.remove(message.getFp()) != null;
                }
                if (!waited) {
                    break;
                }
                post(() -> {
                    MessageQoSEvent event = core.getMessageQoSEvent();
                    if (event != null) {
                        event.messagesBeReceived(message.getFp());
                    }
                });
                break;
            case Protocal.ERROR:
                JSONObject error = new JSONObject(message.getDataContent());
                final int errorCode = error.getInt("errorCode");
                final String errorMsg = error.optString("errorMsg");
                post(() -> {
                    ChatTransDataEvent event = core.getChatTransDataEvent();
                    if (event != null) {
                        event.onErrorResponse(errorCode, errorMsg);
                    }
                });
                break;
            default:
                break;
        }
    }

    /** Keep-alive, link watch and delivery timeouts; called about once a second. */
    private synchronized void tick(DatagramSocket current) {
        if (current != socket || userId == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long interval = ConfigEntity.getSenseMode().keepAliveIntervalMs;
        if (linkUp && now - lastHeard > 3 * interval) {
            linkUp = false;
            post(() -> {
                ChatBaseEvent event = ClientCoreSDK.getInstance().getChatBaseEvent();
                if (event != null) {
                    event.onLinkCloseMessage(-1);
                }
            });
        }
        if (now - lastSent >= interval) {
            send(linkUp ? new Protocal(Protocal.KEEP_ALIVE, userId, null, null, null, 0, false) : loginDatagram());
        }
        final ArrayList<Protocal> lost = new ArrayList<>();
        Iterator<Pending> waiting = unacknowledged.values().iterator();
        while (waiting.hasNext()) {
            Pending pending = waiting.next();
            if (now - pending.sentAt > 3 * interval) {
                lost.add(pending.message);
                waiting.remove();
            }
        }
        if (!lost.isEmpty()) {
            post(() -> {
                MessageQoSEvent event = ClientCoreSDK.getInstance().getMessageQoSEvent();
                if (event != null) {
                    event.messagesLost(lost);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static class Pending {
        final Protocal message;
        final long sentAt;

        Pending(Protocal message, long sentAt) {
            this.message = message;
            this.sentAt = sentAt;
        }
    }

    /** Sends the login off the main thread, then calls fireAfterSendLogin with the result code. */
    public static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
        private final Context context;
        private final String loginUserId;
        private final String loginToken;

        public SendLoginDataAsync(Context context, String loginUserId, String loginToken) {
            this.context = context;
            this.loginUserId = loginUserId;
            this.loginToken = loginToken;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return getInstance(context).sendLogin(loginUserId, loginToken);
        }

        @Override
        protected void onPostExecute(Integer code) {
            fireAfterSendLogin(code);
        }

        /** 0 when the login went out; the server's answer comes later through onLoginMessage. */
        protected void fireAfterSendLogin(int code) {
        }
    }

    /** Sends a data message off the main thread; onPostExecute gets the result code. */
    public static class SendCommonDataAsync extends AsyncTask<Object, Integer, Integer> {
        private final Context context;
        private final String dataContent;
        private final String toUserId;
        private final String fingerPrint;
        private final int typeu;

        public SendCommonDataAsync(Context context, String dataContent, String toUserId, String fingerPrint, int typeu) {
            this.context = context;
            this.dataContent = dataContent;
            this.toUserId = toUserId;
            this.fingerPrint = fingerPrint;
            this.typeu = typeu;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return getInstance(context).sendCommonData(dataContent, toUserId, fingerPrint, typeu);
        }
    }
}
