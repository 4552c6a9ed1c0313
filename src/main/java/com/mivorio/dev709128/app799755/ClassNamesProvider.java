/*
 * Interface with one method that returns an array of class names for a given Context.
 */
package com.mivorio.dev709128.app799755;

import android.content.Context;

public interface ClassNamesProvider {
	String[] getClassNamesArray(Context context);
}
