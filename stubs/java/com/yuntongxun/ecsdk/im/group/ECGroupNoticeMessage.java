// Stands in for the messaging cloud SDK's group notice (the relay sends none).
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {
}
