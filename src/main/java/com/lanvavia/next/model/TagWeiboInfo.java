package com.lanvavia.next.model;

import java.io.Serializable;

/**
 * Links a tag to a weibo.
 */
public class TagWeiboInfo implements Serializable {
    private TagInfo tag;

    public TagInfo getTag() {
        return tag;
    }
}
