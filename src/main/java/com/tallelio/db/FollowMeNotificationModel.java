/*
 * Holds one notification's eight string values in memory alongside an isPaly flag. One constructor
 * sets only the flag and leaves every string null. The other fills all eight strings and leaves
 * isPaly false.
 */
package com.tallelio.db;

public class FollowMeNotificationModel {
    public String name,content,time,imaUrl,voice_time,voice_url,topicId,comments;
    public boolean isPaly;
    public boolean isPaly(){
        return isPaly;
    }
    public void setIsPaly(boolean is){
        this.isPaly=is;
    }

    /**
     * This flag-only form leaves every string field null, so the getters return null until the
     * setters or public fields are used.
     */
    public FollowMeNotificationModel(boolean isPaly ){this.isPaly=isPaly;}

    /**
     * The seventh argument is stored in topicId and the eighth in comments. isPaly keeps its
     * default of false.
     */
    public FollowMeNotificationModel(String name,String content,String time,String imaUrl,
                                     String voice_time,String voice_url,String pic,String comment){
        this.name=name;
        this.content=content;
        this.time=time;
        this.imaUrl=imaUrl;
        this.voice_time=voice_time;
        this.voice_url=voice_url;
        this.topicId=pic;
        this.comments=comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImaUrl() {
        return imaUrl;
    }

    public void setImaUrl(String imaUrl) {
        this.imaUrl = imaUrl;
    }

    /**
     * The accessor names drop the underscore of voice_time and voice_url, so the field names and
     * method names differ. topicId and comments have no accessors and are reached through the
     * public fields.
     */
    public String getVoiceTime() {
        return voice_time;
    }

    public void setVoiceTime(String voiceTime) {
        this.voice_time = voiceTime;
    }

    public String getVoiceUrl() {
        return voice_url;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voice_url = voiceUrl;
    }


}
