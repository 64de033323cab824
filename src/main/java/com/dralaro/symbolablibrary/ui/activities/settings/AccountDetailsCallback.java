package com.dralaro.symbolablibrary.ui.activities.settings;

import com.dralaro.symbolablibrary.interfaces.IApplication;

import g2.g_2;
import g2.m_2;

/**
 * Routes a g_2 result to one of two AccountDetailsActivity handlers. Action 0 picks the first
 * handler, and any other value picks the second.
 */
public final class AccountDetailsCallback implements g_2 {
    public final int action;
    public final IApplication application;

    public AccountDetailsCallback(IApplication iApplication, int action) {
        this.action = action;
        this.application = iApplication;
    }

    @Override
    public final Object a(m_2 result) {
        switch (this.action) {
            case 0:
                return AccountDetailsActivity.handleFirstResult(this.application, result);
            default:
                return AccountDetailsActivity.handleSecondResult(this.application, result);
        }
    }
}
