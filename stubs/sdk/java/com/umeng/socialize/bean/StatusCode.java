// Stand-in for the Umeng social SDK: the status code its listeners report.
package com.umeng.socialize.bean;

public class StatusCode {
    /** A request that went through. */
    public static final int ST_CODE_SUCCESSED = 200;
}
