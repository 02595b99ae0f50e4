// Stand-in for the Umeng social SDK: the result of a request on several accounts (follow).
package com.umeng.socialize.bean;

public class MultiStatus {
    private final int mStatusCode;

    public MultiStatus(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
