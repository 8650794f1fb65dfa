// Stands in for the WeChat SDK's sign-in request and answer (sign-in service; not served).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        /** Reads an answer handed back in an intent's extras; none come here, so a null bundle is no answer. */
        public Resp(Bundle bundle) {
            if (bundle != null) {
                errCode = bundle.getInt("errCode", errCode);
                errStr = bundle.getString("errStr");
                code = bundle.getString("code");
                state = bundle.getString("state");
            }
        }

        @Override
        public int getType() {
            return 1;
        }
    }
}
