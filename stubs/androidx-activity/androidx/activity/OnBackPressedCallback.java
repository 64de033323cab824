// Stand-in for androidx.activity's OnBackPressedCallback: a back handler that can be enabled,
// disabled and removed from every dispatcher it was added to.
package androidx.activity;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OnBackPressedCallback {
    private boolean enabled;
    private final CopyOnWriteArrayList<Cancellable> cancellables = new CopyOnWriteArrayList<>();

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void remove() {
        for (Cancellable cancellable : cancellables) {
            cancellable.cancel();
        }
    }

    public abstract void handleOnBackPressed();

    void addCancellable(Cancellable cancellable) {
        cancellables.add(cancellable);
    }

    void removeCancellable(Cancellable cancellable) {
        cancellables.remove(cancellable);
    }
}
