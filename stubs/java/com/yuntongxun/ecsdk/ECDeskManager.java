// Stands in for the messaging cloud SDK's customer-desk manager; the app only hands it on.
package com.yuntongxun.ecsdk;

public class ECDeskManager {
}
