package com.lanvavia.next.model;

import java.io.Serializable;

/**
 * Links a tag to a weibo.
 */
public class TagWeiboInfo implements Serializable {
    private int tag_id;
    private int weibo_id;
    private TagInfo tag;

    public TagInfo getTag() {
        return tag;
    }
}
