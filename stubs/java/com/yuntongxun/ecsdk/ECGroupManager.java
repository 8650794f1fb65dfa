// Stands in for the messaging cloud SDK's group manager; the app only hands it on.
package com.yuntongxun.ecsdk;

public class ECGroupManager {
}
