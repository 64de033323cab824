// Stand-in for Material's AnimationUtils: linear interpolation between two values.
package com.google.android.material.animation;

public class AnimationUtils {
    private AnimationUtils() {
    }

    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + fraction * (endValue - startValue);
    }

    public static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
