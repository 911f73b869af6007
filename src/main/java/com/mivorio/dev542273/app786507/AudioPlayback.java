/*
 * Non-instantiable holder for a playback-state enum whose only constant is Paused.
 */
package com.mivorio.dev542273.app786507;

public final class AudioPlayback {

    public enum PlaybackState {
        Paused
    }

    private AudioPlayback() {
    }
}
