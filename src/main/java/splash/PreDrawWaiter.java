/*
 * Holds back drawing of a view until the holder's ReadyCheck allows it. While isReady returns
 * true, onPreDraw returns false, so the frame is skipped and the listener stays registered. Once
 * isReady returns false, the listener removes itself and returns true so the draw goes ahead. With
 * kind 0 the check is read from a plain SplashHolder; any other kind casts the holder to
 * ExtendedSplashHolder first.
 */
package splash;

import android.view.View;
import android.view.ViewTreeObserver;

import common.SplashHolder;

public final class PreDrawWaiter implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final SplashHolder holder;
    /**
     * Chooses the holder branch in onPreDraw: 0, or any other value.
     */
    public final int kind;

    public PreDrawWaiter(SplashHolder holder, View view, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.view = view;
    }

    @Override public final boolean onPreDraw() {
        switch (kind) {
            case 0: {
                PreDrawWaiter waiter =  this;
                SplashHolder h =  waiter.holder;
                ReadyCheck c = (ReadyCheck) h.readyCheck;
                boolean ready =  c.isReady();
                boolean canProceed =  !ready;

                if(ready){
                    return false;
                }

                View v =  waiter.view;
                ViewTreeObserver o =  v.getViewTreeObserver();

                // Removal stops the check from running before every later frame; canProceed is
                // true at this point.
                o.removeOnPreDrawListener(waiter);


                return canProceed;
            }

            default :{
                    SplashHolder h = holder;
                    // Fails with a ClassCastException if a nonzero kind is paired with a holder
                    // that is not an ExtendedSplashHolder.
                    ExtendedSplashHolder ih = (ExtendedSplashHolder) h;
                    ReadyCheck c = (ReadyCheck) ih.readyCheck;
                    boolean ready = c.isReady();
                    boolean canProceed = !ready;

                    if (ready) {
                        return false;
                    }

                    View v = view;
                    ViewTreeObserver o = v.getViewTreeObserver();

                    o.removeOnPreDrawListener(this);

                    return canProceed;


            }
        }
    }
}
