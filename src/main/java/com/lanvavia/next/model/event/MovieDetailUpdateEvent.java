package com.lanvavia.next.model.event;

/**
 * Posted when a movie's stages changed (a stage was blocked), so a movie detail page can reload.
 */
public class MovieDetailUpdateEvent {
}
