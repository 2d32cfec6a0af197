package com.oblerix.android.simpletouchimageview;

import android.view.GestureDetector;

/**
 * Listener of a TouchGestureHandler: taps, double taps and scrolls, each ignored unless overridden.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
}
