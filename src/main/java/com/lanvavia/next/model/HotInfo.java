package com.lanvavia.next.model;

/**
 * A stage in the hot or the recent list.
 */
public class HotInfo {
    private StageInfo stage;

    public StageInfo getStage() {
        return stage;
    }
}
