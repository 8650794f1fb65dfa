package com.tallelio.db;

import java.io.Serializable;

/**
 * One learning-record draft as the server lists it. Serializable so it can travel in an intent; not
 * persisted. isPlay marks the row whose sound is playing.
 */
public class DraftModel implements Serializable {
    private String content;
    private String created_at;
    private String title;
    private String type;
    private String record_id;
    private boolean isPlay;

    public DraftModel(String content, String created_at, String title, String type, String record_id) {
        this.content = content;
        this.created_at = created_at;
        this.title = title;
        this.type = type;
        this.record_id = record_id;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getRecord_id() {
        return record_id;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
