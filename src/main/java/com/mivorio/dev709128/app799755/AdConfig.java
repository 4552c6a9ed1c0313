/*
 * Ad placement names, which AdBanner.load passes to each banner view.
 */
package com.mivorio.dev709128.app799755;

public final class AdConfig {

    public enum AdPlacementType {
        CONTENT
    }
}
