/*
 * Carries one learning record and its author's details as strings, plus a mutable isPlay flag for
 * list display. The eight-argument constructor passes an empty unread_count to the nine-argument
 * one, which stores every value as given.
 */
package com.tallelio.db;

/**
 * One learning record entry with its author, kept as the raw strings of the response. Not
 * persisted. isPlay marks the row whose sound is playing.
 */
public class LearningRecordModel {
    private String uid;
    private String name;
    private String profile_image_url;
    /**
     * Empty when the shorter constructor was used; this class offers no getter for it.
     */
    private String unread_count;
    private String updated_at;
    private String record_id;
    private String type;
    private String title;
    private String content;
    /**
     * Starts false because neither constructor sets it; only setIsPlay changes it afterwards.
     */
    private boolean isPlay;

    /**
     * Rows of the record details list, which carry no unread count.
     */
    public LearningRecordModel(String uid, String name, String profile_image_url, String updated_at,
                               String record_id, String type, String title, String content) {
        // The empty string goes fourth, between profile_image_url and updated_at, matching the
        // longer constructor's parameter order.
        this(uid, name, profile_image_url, "", updated_at, record_id, type, title, content);
    }

    public LearningRecordModel(String uid, String name, String profile_image_url, String unread_count,
                               String updated_at, String record_id, String type, String title, String content) {
        this.uid = uid;
        this.name = name;
        this.profile_image_url = profile_image_url;
        this.unread_count = unread_count;
        this.updated_at = updated_at;
        this.record_id = record_id;
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
