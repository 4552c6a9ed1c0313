package com.mivorio.dev709128.app799755;

public final class FlagUtils {
	// Helper methods for bit flag handling

	public static boolean isFlagSet(int flags) {
		// True when the bit with value 8 is set; e.g. 12 gives true, 7 false.
		return (flags & 8) != 0;
	}
}
