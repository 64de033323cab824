/*
 * Holds a target, an argument and a boolean flag until run. It then casts the target and argument
 * to the types the stored action expects and passes them, with the flag, to a single call. Actions
 * 0 and 1 come from the general constructor, while the two typed constructors fix the action at 2
 * and 3. A target or argument of the wrong type for its action is only detected when run casts it,
 * as a ClassCastException.
 */
package com.dralaro.symbolablibrary.ui.activities.settings;

import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.app.Activity;

import com.dralaro.symbolablibrary.utils.SolutionLinker;

import java.util.HashSet;

import app.practice.config.Z_2;
import app.practice.config.b0_2;
import app.practice.config.m0_2;

// Runs one of several unrelated deferred actions, chosen by the action index.
public final class ActionRunnable implements Runnable {
    public final int action;
    public final boolean flag;
    public final Object target;
    public final Object argument;

    public ActionRunnable(int action, Object target, Object argument, boolean flag) {
        this.action = action;
        this.flag = flag;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Cases 0 and 1 pass the flag first, then the cast target and argument, to a static method
        // of the target's class.
        switch (this.action) {
            case 0:
                {
                    String text = (String) this.argument;
                    ManageSubscriptionsActivity.handleResult(this.flag, (ManageSubscriptionsActivity) this.target, text);
                    return;
                }
            case 1:
                {
                    Activity activity = (Activity) this.argument;
                    SolutionLinker.completeLink(this.flag, (SolutionLinker) this.target, activity);
                    return;
                }
            case 2:
                // For action 2 the target must be a b0_2 and the argument a CallbackToFutureAdapter.Completer, or the casts
                // throw.
                b0_2 controller = (b0_2) this.target;
                boolean value = this.flag;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.argument;
                w.i_2 control = controller.a;
                Z_2 callback = controller.u;
                ((HashSet) control.b.b).remove(callback);
                controller.t = value;
                // When controller.d is false, the completer fails with OperationCanceledException
                // and no new callback is registered.
                if (!controller.d) {
                    completer.setException(new CameraControl.OperationCanceledException("Camera is not active."));
                    return;
                }
                // When d is true, a new Z_2 built from the controller, the value returned by w()
                // and the completer replaces u and is passed to l; on this path the completer is
                // not completed inside this method.
                long token = controller.a.w();
                Z_2 newCallback = new Z_2(controller, token, completer);
                controller.u = newCallback;
                controller.a.l(newCallback);
                return;
            default:
                ((m0_2) this.target).a((CallbackToFutureAdapter.Completer) this.argument, this.flag);
                return;
        }
    }

    /**
     * Fixes the action at 2 and stores the completer as the argument; no cast or check happens
     * until run.
     */
    public ActionRunnable(b0_2 controller, boolean flag, CallbackToFutureAdapter.Completer completer) {
        this.action = 2;
        this.target = controller;
        this.flag = flag;
        this.argument = completer;
    }

    /**
     * Fixes the action at 3, so run takes the default branch and calls a on the m0_2 target.
     */
    public ActionRunnable(m0_2 control, CallbackToFutureAdapter.Completer completer, boolean flag) {
        this.action = 3;
        this.target = control;
        this.argument = completer;
        this.flag = flag;
    }
}
