// Stands in for the WeChat SDK's request base (sign-in, payment and share service; not served).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
