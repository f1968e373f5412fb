package com.otaliastudios.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CameraView camera preview, a device that is not here (the served 2.x needs
 * AndroidX artifacts that are not served): a plain view, so that CameraFragment's layout inflates.
 */
public class CameraView extends View {
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
