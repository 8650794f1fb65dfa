// Stands in for the messaging cloud SDK's message.
package com.yuntongxun.ecsdk;

import java.util.UUID;

public class ECMessage {

    /**
     * TXT is the only kind here. The SDK's chat manager also downloads media and thumbnails, so
     * its messages come in more kinds than text.
     */
    public enum Type { TXT }

    public enum Direction { SEND, RECEIVE }

    private final Type type;
    String msgId = UUID.randomUUID().toString();
    String to;
    long msgTime;
    private ECMessageBody body;
    Direction direction;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() {
        return type;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
