/*
 * Rotation that can freeze mid-turn: pause and resume only flip flags, and getTransformation,
 * called each frame, keeps the elapsed time fixed while paused by moving the start time forward.
 */
package com.QuaveVex.DanceMun.utils;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class PausableRotateAnimation extends RotateAnimation {

    private long mElapsedAtPause = 0;
    private boolean mPaused = false;

    public PausableRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // Zero means not yet captured; pause resets it, so the first paused frame records the
        // elapsed time. Example: start 1000, first paused frame at 3500 records 2500; a frame at
        // 4000 sets start to 1500, still 2500 elapsed.
        if (mPaused && mElapsedAtPause == 0) {
            mElapsedAtPause = currentTime - getStartTime();
        }
        if (mPaused)
            setStartTime(currentTime - mElapsedAtPause);
        return super.getTransformation(currentTime, outTransformation);
    }

    public void pause() {
        mElapsedAtPause = 0;
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }
}
