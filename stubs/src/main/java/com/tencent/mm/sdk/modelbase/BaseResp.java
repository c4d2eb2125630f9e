// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which is not served: the
// answer IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp. Billing stand-in: errCode 0 means
// paid, and only a test's WXAPIFactory.answerPaidForTest(true) makes it so.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** Extra naming the request's type in the intent sendReq starts. */
    public static final String EXTRA_TYPE = "wx_stand_in_type";

    /** 0 when done; -2 when the user cancelled. */
    public int errCode;
    public String errStr;

    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    /** The kind of request answered; a pay request is 5. */
    public int getType() {
        return type;
    }
}
