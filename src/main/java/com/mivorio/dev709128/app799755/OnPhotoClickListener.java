/*
 * Callback for a tap on a photo, given the photo's index.
 */
package com.mivorio.dev709128.app799755;

public interface OnPhotoClickListener {
    void onPhotoClicked(int index);
}
