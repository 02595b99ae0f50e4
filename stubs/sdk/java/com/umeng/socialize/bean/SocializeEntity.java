// Stand-in for the Umeng social SDK: the entity a service reports with its callbacks.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
