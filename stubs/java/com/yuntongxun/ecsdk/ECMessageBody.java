// Stands in for the messaging cloud SDK's message body type.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
