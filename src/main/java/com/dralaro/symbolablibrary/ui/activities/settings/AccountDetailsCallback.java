package com.dralaro.symbolablibrary.ui.activities.settings;

import com.dralaro.symbolablibrary.interfaces.IApplication;

import bolts.Continuation;
import bolts.Task;

/**
 * Routes a Continuation result to one of two AccountDetailsActivity handlers. Action 0 picks the first
 * handler, and any other value picks the second.
 */
public final class AccountDetailsCallback<T> implements Continuation<T, Object> {
    public final int action;
    public final IApplication application;

    public AccountDetailsCallback(IApplication iApplication, int action) {
        this.action = action;
        this.application = iApplication;
    }

    @Override
    public final Object then(Task<T> result) {
        switch (this.action) {
            case 0:
                return AccountDetailsActivity.handleFirstResult(this.application, result);
            default:
                return AccountDetailsActivity.handleSecondResult(this.application, result);
        }
    }
}
