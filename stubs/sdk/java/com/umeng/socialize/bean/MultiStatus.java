// Stand-in for the Umeng social SDK: the result of a request on several accounts (follow).
package com.umeng.socialize.bean;

public class MultiStatus {
}
