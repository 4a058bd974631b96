/*
 * Playback states of a media player: playing, paused, stopped or resumed.
 */
package com.galsano.letchat.enums;

public enum PlayerState {
    PLAYING,PAUSED,STOP,RESUME
}
