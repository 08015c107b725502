/*
 * Stores an instant-messaging client's chat data in a local SQLite database with three tables: one
 * row per message, one per conversation, and one per user's name and portrait. Message and
 * conversation payloads are written as JSON and read back by asking GMIMClient for the content
 * class registered under the row's objectName, so a row's objectName and its JSON must be written
 * together. Two-party queries match both directions by binding the peer and the current IM user id
 * into both targetId and senderUserId. History reads are paged by the instance fields
 * pageNumMessage and newestCountMessage, and the newest-message loader shifts that paging. Neither
 * counter is reset in this class, so paging state lasts as long as the instance.
 */
package com.lanlavel.gmimlib.uikit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.Message;
import com.lanlavel.gmimlib.sdk.model.MessageContent;
import com.lanlavel.gmimlib.sdk.model.UserInfo;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.DateMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.model.UIMessage;
import com.lanlavel.gmimlib.utils.GMIMJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageHandlerDb extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gmim_message.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases instead of
     * onCreate; the tables are created only when the database file does not yet exist.
     */
    private static final int DATABASE_VERSION = 6;

    private Context mContext;
    /**
     * Zero-based page index for history paging, advanced by the history loader.
     */
    private int pageNumMessage = 0;
    /**
     * Rows per history page, used both as the LIMIT count and as the step of the paging offset.
     */
    private int pageSizeMessage = 15;
    /**
     * Rows the newest-message loader has added since, which push the history offset on by as many.
     */
    private int newestCountMessage = 0;

    //消息表
    public static final String MESSAGE_TBL_NAME = "messageInfoTb";
    /**
     * messageId is an INTEGER PRIMARY KEY AUTOINCREMENT, so it is the SQLite rowid that insert
     * returns and that delete and update later match as text. Enum-like fields are stored as their
     * integer values, and messageInfo holds the JSON of the message content.
     */
    public static final String CREATE_MESSAGE_TBL = "create table "
            + MESSAGE_TBL_NAME + "("
            + "messageId"           + " integer primary key autoincrement,"
            + "conversationType"    + " integer,"
            + "targetId"            + " text,"
            + "messageDirection"    + " integer,"
            + "senderUserId"        + " text,"
            + "receivedStatus"      + " integer,"
            + "sentStatus"          + " integer,"
            + "receivedTime"        + " long,"
            + "sentTime"            + " long,"
            + "messageInfo"         + " text,"
            + "extra"               + " text,"
            + "objectName"          + " text,"
            + "isChecked"           + " integer"
            + ")";

    //会话信息表
    public static final String CONVERSATION_TBL_NAME = "conversationInfoTb";
    /**
     * Each conversation is keyed by conversationId; insertTime is rewritten on every insert and
     * update and drives the list order, while reOrSentTime comes from the Conversation object
     * itself.
     */
    public static final String CREATE_CONVERSATION_TBL = "create table "
            + CONVERSATION_TBL_NAME + "("
            + "conversationId"            + " integer primary key autoincrement,"
            + "conversationType"          + " integer,"
            + "targetId"                  + " text,"
            + "senderUserId"              + " text,"
            + "conversationTitle"         + " text,"
            + "portraitUrl"               + " text,"
            + "objectName"                + " text,"
            + "latestMessageInfo"         + " text,"
            + "isTop"                     + " integer,"
            + "unreadMessageCount"        + " integer,"
            + "receivedStatus"            + " integer,"
            + "sentStatus"                + " integer,"
            + "reOrSentTime"              + " long,"
            + "draft"                     + " text,"
            + "insertTime"                  + " long)";

    //用户信息表
    public static final String USERINFO_TBL_NAME = "userinfoInfoTb";
    /**
     * uid is not declared unique here, so one row per user holds only when callers write through
     * isHaveThisUser.
     */
    public static final String CREATE_USERINFO_TBL = "create table "
            + USERINFO_TBL_NAME + "("
            + "userinfoId" + " integer primary key autoincrement,"
            + "uid" + " text,"
            + "name" + " text,"
            + "portrait" + " text"
            + ")";


    public MessageHandlerDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so all three tables always come into
        // being together.
        db.execSQL(CREATE_MESSAGE_TBL);
        db.execSQL(CREATE_CONVERSATION_TBL);
        db.execSQL(CREATE_USERINFO_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Whatever the old and new versions are, this one statement is the whole upgrade: no table
        // is created or rebuilt, so columns added to the CREATE strings reach only freshly created
        // databases.
        String sql = "alter table " + MESSAGE_TBL_NAME+" drop column senderUId";
        // A failure here is printed and swallowed so the database still opens.
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new messageId, or -1 when the row does not go in.
     */
    public  long add(UIMessage mMessage) {
        ContentValues values = getContentValues(mMessage);
        return insert(values);
    }

    /**
     * Converts every message first, then writes them all inside one transaction.
     */
    public boolean add(List<UIMessage> uiMessages) {
        List<ContentValues> contentValues = new ArrayList<>();
        for (UIMessage MMessage : uiMessages) {
            contentValues.add(getContentValues(MMessage));
        }
        return insert(contentValues);
    }

    /**
     * 批量插入数据
     */
    private boolean insert(List<ContentValues> contentValues) {

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, and
            // that result is not checked, so the loop goes on, the other rows are committed and
            // true is returned.
            for (ContentValues values : contentValues) {
                db.insert(MESSAGE_TBL_NAME, null, values);
            }
            // Marking success before the finally block is what makes endTransaction commit;
            // reaching finally without it rolls everything back.
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }


    }

    /**
     * 单条消息插入数据
     */
    private long insert(ContentValues contentValues) {

        long result = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            result = db.insert(MESSAGE_TBL_NAME, null, contentValues);
            // The transaction is marked successful only when insert returned a row id, so a -1
            // result leaves nothing committed and is passed back to the caller.
            if (result == -1) {
            } else {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {

            e.printStackTrace();

        } finally {
            db.endTransaction();

        }
        return result;
    }

    /**
     * 将数据转换为contentValues
     */
    private ContentValues getContentValues(UIMessage message) {
        // Returns null when either the wrapper or its inner Message is null; otherwise values for
        // every message column except messageId, which SQLite assigns.
        ContentValues values = null;
        if (message != null&&message.getMessage()!=null) {
            //基本信息
            values = new ContentValues();
            {
                values.put("conversationType", message.getConversationType().getValue());
                values.put("targetId", message.getTargetId());
                values.put("messageDirection", message.getMessageDirection().getValue());
                // An empty sender, extra or objectName, and null statuses, are left out instead of
                // written as null: an insert leaves those columns NULL, and an update leaves their
                // stored values unchanged.
                if (!TextUtils.isEmpty(message.getSenderUserId()))
                    values.put("senderUserId", message.getSenderUserId());
                if (message.getReceivedStatus()!=null)
                    values.put("receivedStatus", message.getReceivedStatus().getValue());
                if (message.getSentStatus()!=null)
                    values.put("sentStatus", message.getSentStatus().getValue());
                values.put("receivedTime", message.getReceivedTime());
                values.put("sentTime", message.getSentTime());
                if (!TextUtils.isEmpty(message.getExtra()))
                    values.put("extra", message.getExtra());
                // The content is stored as JSON; the readers choose the class to parse it into
                // from objectName.
                values.put("messageInfo", GMIMJsonUtil.serialize(message.getContent()));
                if (!TextUtils.isEmpty(message.getObjectName()))
                    values.put("objectName", message.getObjectName());
                // Stored as 1 or 0; the history reader turns only 1 back into true.
                values.put("isChecked", message.isChecked() ? 1 : 0);
            }
        }
        return values;
    }

    public void delete(String messageId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // messageId is the rowid returned by add, passed as text. Failures are printed, not
            // raised.
            db.delete(MESSAGE_TBL_NAME, "messageId=?", new String[]{messageId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteMessages(String targetId,String senderUserId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Removes the whole exchange between the two ids: rows from senderUserId to targetId
            // and rows going the other way. Failures are printed, not raised.
            db.delete(MESSAGE_TBL_NAME, "(targetId=? and senderUserId=?) or (senderUserId=? and targetId=?)", new String[]{targetId,senderUserId,targetId,senderUserId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(String messageId, UIMessage message) {
        SQLiteDatabase db = getReadableDatabase();
        // Only the columns present in the new values change, so fields that getContentValues skips
        // keep their stored values, and messageId is never overwritten.
        db.update(MESSAGE_TBL_NAME, getContentValues(message), "messageId=?", new String[]{messageId});
    }

    //加载历史消息
    public List<UIMessage> getPrivateHistoryMessage(String targetId) {
        List<UIMessage> uiMessages = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String imUserId = String.valueOf(GMIMClient.getImUserid());
        // Binding the peer and the current user in both orders returns the sent and received
        // messages of this chat together, newest received first. Offset example: with
        // pageNumMessage at 2 and 3 newer rows already loaded, it skips 2*15+3 = 33 rows and
        // returns rows 34 to 48.
        String sql = "select * from "+MESSAGE_TBL_NAME+" where " +
                "(targetId=? and senderUserId=?) or (targetId=? and senderUserId=?) " +
                "order by receivedTime desc limit " + (pageNumMessage * pageSizeMessage + newestCountMessage) + "," + pageSizeMessage;
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(targetId), imUserId, imUserId, String.valueOf(targetId)});
        while (c.moveToNext()) {
            UIMessage uIMessages = new UIMessage();
            Message message= new Message();

            // The integer rowid becomes the string messageId that delete and update expect.
            message.setMessageId(c.getInt(c.getColumnIndex("messageId")) + "");
            message.setTargetId(c.getString(c.getColumnIndex("targetId")));
            message.setConversationType(Conversation.ConversationType.setValue(c.getInt(c.getColumnIndex("conversationType"))));

            String objectName = c.getString(c.getColumnIndex("objectName"));
            String messageInfo = c.getString(c.getColumnIndex("messageInfo"));
            // objectName picks the MessageContent class registered in GMIMClient, and the stored
            // JSON is parsed into that class.
            Class<? extends MessageContent> messageClass = GMIMClient.getMessageClass(objectName);
            message.setContent(GMIMJsonUtil.deserialize(messageInfo, messageClass));
            message.setSentTime(c.getLong(c.getColumnIndex("sentTime")));
            message.setReceivedTime(c.getLong(c.getColumnIndex("receivedTime")));
            message.setMessageDirection(Message.MessageDirection.setValue(c.getInt(c.getColumnIndex("messageDirection"))));
            message.setSenderUserId(c.getString(c.getColumnIndex("senderUserId")));
            message.setExtra(c.getString(c.getColumnIndex("extra")));
            message.setObjectName(c.getString(c.getColumnIndex("objectName")));
            message.setSentStatus(Message.SentStatus.setValue(c.getInt(c.getColumnIndex("sentStatus"))));
            message.setReceivedStatus(Message.ReceivedStatus.setValue(c.getInt(c.getColumnIndex("receivedStatus"))));

            uIMessages.setMessage(message);
            uIMessages.setChecked(c.getInt(c.getColumnIndex("isChecked")) == 1);

            uiMessages.add(uIMessages);
        }
        c.close();
        // The page advances only when rows came back, so once history runs out further calls
        // repeat the same offset and return empty lists.
        if (uiMessages.size()>0) {
            pageNumMessage++;
        }
        // Insert a date separator wherever two neighbouring messages are 30 minutes or more apart
        for (int i = 0; i < uiMessages.size(); i++) {
            // The list is newest first by receivedTime, but the gap is measured in sentTime, and
            // only within this page, so no separator falls between pages. Minutes come from
            // integer division: 29 min 59 s gives 29 and no separator, and a negative gap never
            // adds one. Example: sentTimes of 10:40 and 10:05 give 35, so a DateMessage carrying
            // 10:40 goes between them.
            if ((i + 1) < uiMessages.size()) {
                long FSTime = uiMessages.get(i).getSentTime() - uiMessages.get(i + 1).getSentTime();//时间差(毫秒)
                if ((FSTime/1000/60)>=30) {
                    DateMessage dateMessage = DateMessage.obtain(uiMessages.get(i).getSentTime());
                    Message message=new Message();
                    message.setContent(dateMessage);
                    message.setObjectName("DateMessage");
                    UIMessage uiMessage=new UIMessage();
                    uiMessage.setMessage(message);
                    // The separator goes right after item i. Incrementing i here and again in the
                    // loop header moves past it to the older message, so a separator is never
                    // compared itself.
                    uiMessages.add(i + 1, uiMessage);
                    i++;
                }
            }
        }
        return uiMessages;
    }

    //加载最新的消息
    public List<UIMessage> getPrivateNewestMessage(String targetId, Long lastReceivedTime) {
        List<UIMessage> uiMessages = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String imUserId = String.valueOf(GMIMClient.getImUserid());
        // Returns only rows received strictly after lastReceivedTime, oldest first, for the same
        // two-way match as the history query. A row received at exactly that time is not returned
        // again.
        String sql = "select * from "+MESSAGE_TBL_NAME+
                " where " +
            "(" +
                "(targetId=? and senderUserId=?) " +
                "or (targetId=? and senderUserId=?)" +
            ") " +
                "and receivedTime > " + lastReceivedTime + " order by receivedTime asc";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(targetId), imUserId, imUserId, String.valueOf(targetId)});
        while (c.moveToNext()) {
            UIMessage uIMessages = new UIMessage();
            Message message= new Message();

            message.setMessageId(c.getInt(c.getColumnIndex("messageId")) + "");
            message.setTargetId(c.getString(c.getColumnIndex("targetId")));
            message.setConversationType(Conversation.ConversationType.setValue(c.getInt(c.getColumnIndex("conversationType"))));

            String objectName = c.getString(c.getColumnIndex("objectName"));
            String messageInfo = c.getString(c.getColumnIndex("messageInfo"));
            Class<? extends MessageContent> messageClass = GMIMClient.getMessageClass(objectName);
            message.setContent(GMIMJsonUtil.deserialize(messageInfo, messageClass));
            message.setSentTime(c.getLong(c.getColumnIndex("sentTime")));
            message.setReceivedTime(c.getLong(c.getColumnIndex("receivedTime")));
            message.setMessageDirection(Message.MessageDirection.setValue(c.getInt(c.getColumnIndex("messageDirection"))));
            message.setSenderUserId(c.getString(c.getColumnIndex("senderUserId")));
            message.setExtra(c.getString(c.getColumnIndex("extra")));
            message.setObjectName(c.getString(c.getColumnIndex("objectName")));
            message.setSentStatus(Message.SentStatus.setValue(c.getInt(c.getColumnIndex("sentStatus"))));
            message.setReceivedStatus(Message.ReceivedStatus.setValue(c.getInt(c.getColumnIndex("receivedStatus"))));

            // Unlike the history reader, this one does not read isChecked into the messages.
            uIMessages.setMessage(message);
            uiMessages.add(uIMessages);
        }
        c.close();
        // These rows are newer than the history already loaded, so its offset moves on by their count.
        newestCountMessage += uiMessages.size();
        return uiMessages;
    }

    private ContentValues getConversationContentValues(Conversation con){
        // Returns null for a null conversation. Sender, title, portrait and draft are written even
        // when null, while an empty objectName and null statuses are left out.
        ContentValues values = null;
        if (con != null) {
            values = new ContentValues();
            {
                values.put("conversationType", con.getConversationType().getValue());
                values.put("targetId", con.getTargetId());
                values.put("senderUserId", con.getSenderUserId());
                values.put("conversationTitle", con.getConversationTitle());
                values.put("portraitUrl", con.getPortraitUrl());
                if (!TextUtils.isEmpty(con.getObjectName()))
                    values.put("objectName", con.getObjectName());
                // The latest message content is stored as JSON and read back in cursor2Con through
                // the class registered for objectName.
                values.put("latestMessageInfo", GMIMJsonUtil.serialize(con.getLatestMessage()));
                values.put("isTop", con.isTop());
                values.put("unreadMessageCount", con.getUnreadMessageCount());
                if (con.getReceivedStatus()!=null)
                    values.put("receivedStatus", con.getReceivedStatus().getValue());
                if (con.getSentStatus()!=null)
                    values.put("sentStatus", con.getSentStatus().getValue());
                values.put("reOrSentTime", con.getReOrSentTime());
                values.put("draft", con.getDraft());
                // insertTime is set to the current time on every insert and every update, so
                // updating a conversation moves it to the top of the insertTime-descending list in
                // getHistoryConversation.
                values.put("insertTime", System.currentTimeMillis());
            }
        }
        return values;
    }

    private long insertCon(ContentValues contentValues) {

        long result = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            result = db.insert(CONVERSATION_TBL_NAME, null, contentValues);
            // Commits only when the row went in; returns the new conversationId or -1.
            if (result == -1) {
            } else {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {

            e.printStackTrace();

        } finally {
            db.endTransaction();

        }
        return result;
    }

    public long addConversation(Conversation con) {
        ContentValues values = getConversationContentValues(con);
        return insertCon(values);
    }

    public void deleteConversation(String conversationId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // conversationId is the integer key passed as text. Failures are printed, not raised.
            db.delete(CONVERSATION_TBL_NAME, "conversationId=?", new String[]{conversationId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateConversation(String conversationId, Conversation con) {
        SQLiteDatabase db = getReadableDatabase();
        // This also rewrites the row's insertTime, because getConversationContentValues always
        // sets it.
        db.update(CONVERSATION_TBL_NAME, getConversationContentValues(con), "conversationId=?", new String[]{conversationId});
    }

    public List<Conversation> getHistoryConversation(){
        List<Conversation> conversations = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Lists only conversations whose senderUserId is the current IM user, most recently
        // inserted or updated first.
        String sql = "select * from "+CONVERSATION_TBL_NAME+" where senderUserId=? order by insertTime desc";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(GMIMClient.getImUserid())});
        while (c.moveToNext()) {
            conversations.add(cursor2Con(c));
        }
        c.close();
        return conversations;
    }

    public int getUnreadAll(){
        int unreadMsgCount=0;
        SQLiteDatabase db = getReadableDatabase();
        String imUserId = String.valueOf(GMIMClient.getImUserid());
        // Sums the unread counts over every conversation that has the current user on either side.
        // The aggregate always yields one row, and with no matching conversations its sum is SQL
        // NULL.
        String sql = "select sum(unreadMessageCount) as unreadMessageCount from "+CONVERSATION_TBL_NAME+" where senderUserId=? or targetId=?";
        Cursor c = db.rawQuery(sql, new String[]{imUserId, imUserId});
        if (c.moveToNext()) {
            unreadMsgCount = c.getInt(c.getColumnIndex("unreadMessageCount"));
            c.close();
        }
        return unreadMsgCount;
    }

    public boolean isHaveThisCon(Conversation con){
        boolean isHave = false;
        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf turns a null id into the text "null", which is then matched literally.
        String senderUserId = String.valueOf(con.getSenderUserId());
        String targetId = String.valueOf(con.getTargetId());
        String sql = "select * from "+CONVERSATION_TBL_NAME+"" +
                " where " +
                "(senderUserId=? and targetId=?) " +
                "or (senderUserId=? and targetId=?) " +
                "order by insertTime desc";
        // Matches the pair in either direction. When a row exists, the one with the latest
        // insertTime is overwritten with con, so this check is also an update. Nothing is inserted
        // when no row is found; false is returned instead.
        Cursor c = db.rawQuery(sql, new String[]{senderUserId, targetId, targetId, senderUserId});
        if (c.moveToNext()) {
            isHave = true;
            updateConversation(c.getString(c.getColumnIndex("conversationId")),con);
        }
        c.close();
        return isHave;
    }

    public Conversation getCon(String targetId,String senderUserId){
        Conversation conversation = null;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from "+CONVERSATION_TBL_NAME+" " +
                "where " +
                "(senderUserId=? and targetId=?) or (senderUserId=? and targetId=?)";
        // Returns the first row for the pair in either direction, with no ordering, or null when
        // none exists.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(senderUserId), String.valueOf(targetId), String.valueOf(targetId), String.valueOf(senderUserId)});
        if (c.moveToNext()) {
            conversation = cursor2Con(c);
        }
        c.close();
        return conversation;
    }

    /**
     * Reads the row the cursor currently points at; the caller positions the cursor and closes it.
     */
    private Conversation cursor2Con(Cursor c) {
        Conversation  conversation = new Conversation();
        conversation.setConversationId(c.getString(c.getColumnIndex("conversationId")));
        conversation.setConversationType(Conversation.ConversationType.setValue(c.getInt(c.getColumnIndex("conversationType"))));
        conversation.setTargetId(c.getString(c.getColumnIndex("targetId")));
        conversation.setSenderUserId(c.getString(c.getColumnIndex("senderUserId")));
        conversation.setConversationTitle(c.getString(c.getColumnIndex("conversationTitle")));
        conversation.setPortraitUrl(c.getString(c.getColumnIndex("portraitUrl")));

        String objectName = c.getString(c.getColumnIndex("objectName"));
        String messageInfo = c.getString(c.getColumnIndex("latestMessageInfo"));

        Class<? extends MessageContent> messageClass = GMIMClient.getMessageClass(objectName);
        conversation.setLatestMessage(GMIMJsonUtil.deserialize(messageInfo, messageClass));
        conversation.setObjectName(objectName);
        conversation.setTop(c.getInt(c.getColumnIndex("isTop")));
        conversation.setUnreadMessageCount(c.getInt(c.getColumnIndex("unreadMessageCount")));
        conversation.setSentStatus(Message.SentStatus.setValue(c.getInt(c.getColumnIndex("sentStatus"))));
        conversation.setReceivedStatus(Message.ReceivedStatus.setValue(c.getInt(c.getColumnIndex("receivedStatus"))));
        conversation.setReOrSentTime(c.getLong(c.getColumnIndex("reOrSentTime")));
        conversation.setDraft(c.getString(c.getColumnIndex("draft")));

        return conversation;
    }

    /**
     * Returns the first stored row for uid, or null when there is none.
     */
    public UserInfo getUserInfo(String uid){
        UserInfo userInfo = null;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from "+USERINFO_TBL_NAME+" where uid=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(uid)});
        if (c.moveToNext()) {
            userInfo=cursor2UserInfo(c);
        }
        c.close();
        return userInfo;
    }

    private ContentValues getUserInfoValues(UserInfo userInfo) {
        ContentValues values = null;
        if (userInfo != null) {
            values = new ContentValues();
            {
                values.put("uid", userInfo.getUserId());
                values.put("name", userInfo.getName());
                values.put("portrait", userInfo.getPortrait());
            }
        }
        return values;
    }

    private UserInfo cursor2UserInfo(Cursor c){
        UserInfo  userInfo = new UserInfo(
                c.getString(c.getColumnIndex("uid")),
                c.getString(c.getColumnIndex("name")),
                c.getString(c.getColumnIndex("portrait"))
        );
        return userInfo;
    }

    private long insertUserInfo(ContentValues contentValues) {

        long result = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            result = db.insert(USERINFO_TBL_NAME, null, contentValues);
            if (result == -1) {
            } else {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {

            e.printStackTrace();

        } finally {
            db.endTransaction();

        }
        return result;
    }

    /**
     * Returns the new userinfoId or -1; an existing row with the same uid is not checked for here.
     */
    public long addUserInfo(UserInfo userInfo) {
        ContentValues values = getUserInfoValues(userInfo);
        return insertUserInfo(values);
    }

    public void updateUserinfo(UserInfo userInfo) {
        SQLiteDatabase db = getReadableDatabase();
        // Updates every row with this uid.
        db.update(USERINFO_TBL_NAME, getUserInfoValues(userInfo), "uid=?", new String[]{userInfo.getUserId()});
    }

    /**
     * Update-or-insert by uid: an existing row is overwritten, otherwise a new one is added. The
     * result tells whether the user was already stored before this call, not whether the write
     * succeeded.
     */
    public boolean isHaveThisUser(UserInfo userInfo){
        boolean isHave = false;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from "+USERINFO_TBL_NAME+" where uid=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userInfo.getUserId())});
        if (c.moveToNext()) {
            isHave = true;
            updateUserinfo(userInfo);
        }else {
            addUserInfo(userInfo);
        }
        c.close();
        return isHave;
    }

}
