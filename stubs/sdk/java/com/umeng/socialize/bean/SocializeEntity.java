// Stand-in for the Umeng social SDK: the entity a service reports with its callbacks.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }

    /** The descriptor of the service that made the callback. */
    public String getDescriptor() {
        return mDescriptor;
    }
}
