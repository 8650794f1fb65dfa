/*
 * Persists chat messages for the current user in the ActiveAndroid message table and defines the
 * type and state codes stored with them. The six-argument constructor stamps each message with the
 * current uid and the device time. isSend compares that uid with the sender. getContentText turns
 * the stored content into display text with AppUtil.getTalkContent, keyed by the type code.
 * transVisible has no column, so it lives only in memory.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;
import com.tallelio.util.AppUtil;

@Table(name = "message")
public class MessageModel extends Model {

    /**
     * 消息类型 1001文字,1002照片,1003语音
     */
    public static final int MSG_TYPE_TEXT = 1001,
            MSG_TYPE_PHOTO = 1002,
            MSG_TYPE_SOUND = 1003,//语音
            MSG_TYPE_FILE = 1004,
            MSG_TYPE_TEACHLIB = 1007,
            MSG_TYPE_CHARING_ISSTART = 1008,
            MSG_TYPE_CHARING_START = 1009,
            MSG_TYPE_CHARING_END = 1010,
            MSG_TYPE_KEY_MATCH = 1011,
            MSG_TYPE_ACCOUNT = 1013,//账户消息
            MSG_TYPE_SYSTEM = 1014,
            MSG_TYPE_CHARING_DISABLE = 1015,
            MSG_TYPE_LOGIN_FAILED = 1016,
            MSG_TYPE_RealVoice_Open = 1017,
            MSG_TYPE_RealVoice_Agree = 1018,
            MSG_TYPE_RealVoice_Close = 1019,
            MSG_TYPE_REWARD = 1026,//打赏
            MSG_TYPE_TRANSFER = 1025,//转让
            MSG_TYPE_EVALUTION = 1023,//评价
            MSG_TYPE_LEARNHISTORY = 1024//学习历史
    ;
    /**
     * These are the values for the state column, kept separate from the type codes above.
     */
    public static final int MSG_STATE_SUCCESS = 1, MSG_STATE_FAIL = 2, MSG_STATE_SENDING = 3;
    /**
     * A further type code declared on its own line; it does not clash with any value in the list
     * above.
     */
    public static final int MSG_TYPE_RECALL = 1029;
    @Column(name = "userid")
    public String userid;
    @Column(name = "sender_uid")
    public String sender_uid;
    @Column(name = "receiver_uid")
    public String receiver_uid;
    @Column(name = "type")
    public int type;
    @Column(name = "content")
    public String content;
    @Column(name = "state")
    public int state;
    /**
     * created_at holds the time the caller passed in. local_create_at, below, holds this device's
     * clock, so the two can differ.
     */
    @Column(name = "created_at")
    public long created_at;
    @Column(name = "local_create_at")
    public long local_create_at;
    @Column(name = "chatid")
    public String chatId;
    @Column(name = "trans_text")
    public String transText = "";
    @Column(name = "sound_unread")
    public boolean sound_unread;
    //翻译是否可见，不写入数据库
    public boolean transVisible = false;

    /**
     * ActiveAndroid needs this no-argument form. userid stays null here, so isSend throws
     * NullPointerException until userid is set or loaded.
     */
    public MessageModel() {
    }

    public MessageModel(String sender_uid, String receiver_uid, int type, int state, String content, long createdTime) {
        this.userid = AppContext.getUid();
        this.sender_uid = sender_uid;
        this.receiver_uid = receiver_uid;
        this.type = type;
        this.content = content;
        this.state = state;
        created_at = createdTime;
        transVisible = false;
        // Milliseconds at construction time. A message built now but saved later keeps this value
        // unless setLocal_create_at replaces it.
        local_create_at = System.currentTimeMillis();
        sound_unread = false;
    }

    /**
     * True when userid, the user recorded at construction, equals the sender. A null sender_uid
     * gives false, and userid must not be null.
     */
    public boolean isSend() {
        return userid.equals(sender_uid);
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Computed on every call from content and type, with nothing cached, so changing type changes
     * the returned text.
     */
    public String getContentText() {
        return (AppUtil.getTalkContent(content, type));
    }

    public void setLocal_create_at(long time) {
        this.local_create_at = time;
    }
}
