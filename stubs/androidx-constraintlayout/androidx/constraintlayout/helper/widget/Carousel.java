// Stand-in for ConstraintLayout's Carousel helper (androidx.constraintlayout:constraintlayout): the
// MotionLayout it drives, the current and target item indices, and the states for moving back or
// forward.
package androidx.constraintlayout.helper.widget;

import androidx.constraintlayout.motion.widget.MotionLayout;

public class Carousel {
    public MotionLayout mMotionLayout;
    public int mAnimateTargetDelay = 200;
    public int mTargetIndex = -1;
    public int mIndex;
    public int mPreviousState = -1;
    public int mNextState = -1;
}
