// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which is not served: a
// request handed to IWXAPI.sendReq. Billing stand-in: no WeChat app ever sees it.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    /** The kind of request; a pay request is 5. */
    public abstract int getType();

    /** Whether the fields the request needs are set. */
    public abstract boolean checkArgs();

    /** Writes the request's fields into the extras sendReq carries. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseResp.EXTRA_TYPE, getType());
    }
}
