/*
 * Holds one appeal row as a plain value object: the constructor stores thirteen strings in a fixed
 * order, the getters return them unchanged, and only state can be replaced later.
 */
package com.tallelio.db;

/**
 * One appeal row of the appeal list, kept as the raw strings of the response. Not persisted.
 */
public class AppealModel {
    private String appealNo;
    private String orderNo;
    private String type;
    /**
     * amount stays text, so no parsing, rounding or currency handling happens here.
     */
    private String amount;
    private String courseName;
    private String nickName;
    private String profileImageUrl;
    private String content;
    /**
     * The three picture slots are separate fields rather than a list; each holds whatever string
     * the caller passed, including an empty one.
     */
    private String picUrl1;
    private String picUrl2;
    private String picUrl3;
    private String state;
    private String createAt;

    /**
     * Every parameter is a positional String, so swapping neighbours such as picUrl2 and picUrl3
     * compiles and silently stores them in the wrong fields; nothing is checked or converted.
     */
    public AppealModel(String appealNo, String orderNo, String type, String amount, String courseName,
                       String nickName, String profileImageUrl, String content, String picUrl1,
                       String picUrl2, String picUrl3, String state, String createAt) {
        this.appealNo = appealNo;
        this.orderNo = orderNo;
        this.type = type;
        this.amount = amount;
        this.courseName = courseName;
        this.nickName = nickName;
        this.profileImageUrl = profileImageUrl;
        this.content = content;
        this.picUrl1 = picUrl1;
        this.picUrl2 = picUrl2;
        this.picUrl3 = picUrl3;
        this.state = state;
        this.createAt = createAt;
    }

    public String getAppealNo() {
        return appealNo;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl1() {
        return picUrl1;
    }

    public String getPicUrl2() {
        return picUrl2;
    }

    public String getPicUrl3() {
        return picUrl3;
    }

    public String getState() {
        return state;
    }

    /**
     * state is the only field with a setter, so a caller can update a row in place; all other
     * fields keep what the constructor received.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getCreateAt() {
        return createAt;
    }
}
