/*
 * Holds only an enum of four playback states, Stopped to Paused.
 */
package com.mivorio.dev709128.app799755;

public final class Playback {

	enum PlaybackState {
		Stopped,
		Preparing,
		Playing,
		Paused
	}
}
