package com.garlalin.adapterpool;

/**
 * An adapter that connects an ad network to ZedoWatchAndEngage.
 */
public interface ZAdapter {
}
