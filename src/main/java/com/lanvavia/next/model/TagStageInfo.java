package com.lanvavia.next.model;

/**
 * A stage listed under a tag.
 */
public class TagStageInfo {
    private StageInfo stage;

    public StageInfo getStage() {
        return stage;
    }
}
