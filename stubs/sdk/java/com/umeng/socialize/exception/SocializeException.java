// Stand-in for the Umeng social SDK: the error handed to a sign-in listener.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
