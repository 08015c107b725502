// Stand-in for MobileIMSDK's (net.openmob, a jar no registry serves) datagram. The stand-in client
// and the IM server exchange one UTF-8 JSON object per UDP datagram:
//   {"type": int, "from": String, "to": String, "dataContent": String, "fp": String,
//    "typeu": int, "qos": boolean}
// Client to server: LOGIN (from = user id; dataContent = {"loginToken": ..., "appKey": ...}),
//   KEEP_ALIVE, COMMON_DATA (to = receiver, fp = fingerprint, qos = true), LOGOUT,
//   RECEIVED (acknowledges the server's COMMON_DATA whose fingerprint is fp).
// Server to client: LOGIN_RESPONSE (dataContent = {"code": int}, 0 = success),
//   KEEP_ALIVE_RESPONSE (answers each KEEP_ALIVE; a client that hears nothing for three
//   keep-alive intervals counts the link as lost),
//   COMMON_DATA (from = sender; when qos is true the client answers RECEIVED), RECEIVED
//   (acknowledges the client's COMMON_DATA whose fingerprint is fp),
//   ERROR (dataContent = {"errorCode": int, "errorMsg": String}).
package net.openmob.mobileimsdk.server.protocal;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocal {

    public static final int LOGIN = 0;
    public static final int KEEP_ALIVE = 1;
    public static final int COMMON_DATA = 2;
    public static final int LOGOUT = 3;
    public static final int RECEIVED = 4;
    public static final int LOGIN_RESPONSE = 50;
    public static final int KEEP_ALIVE_RESPONSE = 51;
    public static final int ERROR = 52;

    private final int type;
    private final String from;
    private final String to;
    private final String dataContent;
    private final String fp;
    private final int typeu;
    private final boolean qos;

    public Protocal(int type, String from, String to, String dataContent, String fp, int typeu, boolean qos) {
        this.type = type;
        this.from = from;
        this.to = to;
        this.dataContent = dataContent;
        this.fp = fp;
        this.typeu = typeu;
        this.qos = qos;
    }

    public int getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getDataContent() {
        return dataContent;
    }

    public String getFp() {
        return fp;
    }

    public int getTypeu() {
        return typeu;
    }

    public boolean isQoS() {
        return qos;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("from", from);
            json.put("to", to);
            json.put("dataContent", dataContent);
            json.put("fp", fp);
            json.put("typeu", typeu);
            json.put("qos", qos);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a datagram's text; missing fields are null, 0 or false. */
    public static Protocal fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        return new Protocal(json.getInt("type"), json.optString("from", null), json.optString("to", null),
                json.optString("dataContent", null), json.optString("fp", null), json.optInt("typeu"),
                json.optBoolean("qos"));
    }
}
