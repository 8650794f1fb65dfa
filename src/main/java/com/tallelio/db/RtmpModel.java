package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A private RTMP message kept until it is delivered. state: 1 delivered, 2 queued while offline,
 * 3 sent with no success seen yet.
 */
@Table(name = "rtmp_message")
public class RtmpModel extends Model {
    @Column(name = "userid")
    public String userid;
    @Column(name = "send_id")
    public String sendID;
    @Column(name = "send_name")
    public String sendName;
    @Column(name = "target_id")
    public String targetID;
    @Column(name = "type")
    public int type;
    @Column(name = "msg")
    public String msg;
    @Column(name = "time")
    public long time;
    @Column(name = "state")
    public int state;
}
