/*
 * Stores one like notice as nine strings set once by the constructor; only five have getters, so
 * uid, imageUrl, topicId and type cannot be read through this class.
 */
package com.tallelio.db;

/**
 * One "like" notice of the circle, kept as the raw strings of the response. Not persisted.
 */
public class LikeModel {
    private String uid;
    private String name;
    /**
     * imageUrl and profileImageUrl are distinct fields; only profileImageUrl is exposed.
     */
    private String imageUrl;
    private String createdAt;
    private String comment;
    private String topicId;
    private String type;
    private String profileImageUrl;
    private String topicTitle;

    /**
     * Nine positional strings with no checks; imageUrl is third and profileImageUrl eighth, so
     * mixing them up still compiles.
     */
    public LikeModel(String uid, String name, String imageUrl, String createdAt, String comment, String topicId,
                     String type, String profileImageUrl, String topicTitle) {
        this.uid = uid;
        this.name = name;
        this.imageUrl = imageUrl;
        this.createdAt = createdAt;
        this.comment = comment;
        this.topicId = topicId;
        this.type = type;
        this.profileImageUrl = profileImageUrl;
        this.topicTitle = topicTitle;
    }

    /**
     * The user_name of the response.
     */
    public String getName() {
        return name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getComment() {
        return comment;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getTopicTitle() {
        return topicTitle;
    }
}
