// Stands in for the messaging cloud SDK's caller info (nickname and number).
package com.yuntongxun.ecsdk;

public class VoIPCallUserInfo {

    final String nickName;
    final String phoneNumber;

    public VoIPCallUserInfo(String nickName, String phoneNumber) {
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
    }
}
