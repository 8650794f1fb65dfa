/*
 * Persists one conversation summary row in the ActiveAndroid nofication table. set fills it from a
 * JSONObject: top-level keys map straight to columns, lesson_info is kept as its JSON text, and
 * the nested last_message object supplies the sender, the type code and the display text via
 * AppUtil.getTalkContent. userid comes from AppContext.getUid() each time an instance is created.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;
import com.tallelio.util.AppUtil;

import org.json.JSONObject;

@Table(name = "nofication")
public class NoficationModel extends Model {
    @Column(name = "userid")
    public String userid = AppContext.getUid();
    @Column(name = "sender_uid")
    public String sender_uid;
    @Column(name = "bookingTime")
    public String bookingTime;
    @Column(name = "bookingInfo")
    public String bookingInfo;
    @Column(name = "uid")
    public String uid;
    @Column(name = "tel")
    public String tel;
    @Column(name = "country_code")
    public int country_code;
    @Column(name = "profile_image_url")
    public String profile_image_url;
    @Column(name = "name")
    public String name;
    @Column(name = "is_online")
    public int is_online;
    @Column(name = "unread_count")
    public int unread_count;
    @Column(name = "last_message_time")
    public String last_message_time;
    @Column(name = "last_message_timestamp")
    public long last_message_timestamp;
    /**
     * lesson_info 的 JSON 文本
     */
    @Column(name = "class_type")
    public String class_type;
    /**
     * 最后聊天内容
     */
    @Column(name = "last_message")
    public String last_message;
    @Column(name = "msg_type")
    public String msg_type;

    /**
     * Missing keys fall back to the org.json defaults: "" for strings and 0 for ints and longs, so
     * tel becomes "" and country_code 0.
     */
    public void set(JSONObject jsonObject) {

        // Each of these top-level fields is overwritten on every call, even when its key is
        // absent.
        bookingTime = jsonObject.optString("booking_time");
        bookingInfo = jsonObject.optString("booking_info");
        uid = jsonObject.optString("uid");
        tel = jsonObject.optString("tel");
        country_code = jsonObject.optInt("country_code");
        profile_image_url = jsonObject.optString("profile_image_url");
        name = jsonObject.optString("name");
        is_online = jsonObject.optInt("is_online");
        unread_count = jsonObject.optInt("unread_count");

        last_message_timestamp = jsonObject.optLong("last_message_timestamp");
        last_message_time = jsonObject.optString("last_message_time");

        // optJSONObject returns null both when the key is missing and when its value is not a JSON
        // object.
        JSONObject msgObject = jsonObject.optJSONObject("last_message");
        JSONObject lessonInfo = jsonObject.optJSONObject("lesson_info");
        // When lesson_info is absent, class_type keeps its previous value instead of being
        // cleared.
        if (lessonInfo != null) {
            class_type = lessonInfo.toString();
        }
        // Without a last_message object, only last_message is reset to "". sender_uid and msg_type
        // keep whatever values they held before.
        if (msgObject != null) {
            String msg = msgObject.optString("content");
            sender_uid = msgObject.optString("sender_uid");
            int msgType = msgObject.optInt("type");
            // The type is stored as text; for example, type 1001 becomes "1001", and a missing
            // type gives "0".
            msg_type = msgType + "";
            // This is the same conversion MessageModel.getContentText applies, but here it runs
            // once and the result is stored.
            last_message = (AppUtil.getTalkContent(msg, msgType));
        } else
            last_message = "";
    }
}
