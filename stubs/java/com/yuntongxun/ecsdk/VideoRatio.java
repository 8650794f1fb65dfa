// Stands in for the messaging cloud SDK's video size report; voice calls never send one.
package com.yuntongxun.ecsdk;

public class VideoRatio {
}
