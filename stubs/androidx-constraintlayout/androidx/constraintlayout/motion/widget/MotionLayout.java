// Stand-in for ConstraintLayout's MotionLayout (androidx.constraintlayout:constraintlayout): a
// layout that moves between constraint states. There are no animations on this host, so a
// transition lands on its end state at once.
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;

public class MotionLayout extends ConstraintLayout {
    public StateCache mStateCache;
    private int mTransitionDuration;
    private int mCurrentState = -1;

    public MotionLayout(Context context) {
        super(context);
    }

    public void setTransitionDuration(int milliseconds) {
        mTransitionDuration = milliseconds;
    }

    public void transitionToState(int id, int screenWidth, int screenHeight, int duration) {
        mCurrentState = id;
        requestLayout();
    }

    /** The state to reach once the layout is attached. */
    public class StateCache {
        int mEndState = -1;

        public void setEndState(int endState) {
            mEndState = endState;
        }
    }
}
