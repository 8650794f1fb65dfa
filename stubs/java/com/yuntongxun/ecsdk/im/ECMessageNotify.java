// Stands in for the messaging cloud SDK's message notice (the relay sends none).
package com.yuntongxun.ecsdk.im;

public class ECMessageNotify {
}
