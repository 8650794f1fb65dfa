// Stands in for the WeChat SDK's answer base (sign-in, payment and share service; not served).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode = -1;
    public String errStr;

    public abstract int getType();
}
