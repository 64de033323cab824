// Stand-in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry: keeps the owner's state and
// brings every observer (through lifecycle-common's Lifecycling adapters) to it, event by event.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private static final class ObserverWithState {
        State state;
        final LifecycleEventObserver observer;

        ObserverWithState(LifecycleObserver observer, State initial) {
            this.observer = Lifecycling.lifecycleEventObserver(observer);
            this.state = initial;
        }
    }

    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
        this.owner = provider;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        State initial = state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        ObserverWithState entry = new ObserverWithState(observer, initial);
        observers.put(observer, entry);
        bringTo(entry, state);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * Unlike lifecycle-runtime, no method here checks that it is called on the main thread.
     */
    public void setCurrentState(State next) {
        if (state == next) return;
        if (state == State.INITIALIZED && next == State.DESTROYED) {
            throw new IllegalStateException("no event down from INITIALIZED");
        }
        state = next;
        // When moving down, lifecycle-runtime reaches observers newest first; this stub always
        // brings them to the new state in the order they were added.
        for (ObserverWithState entry : new ArrayList<>(observers.values())) {
            if (observers.containsValue(entry)) bringTo(entry, state);
        }
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    private void bringTo(ObserverWithState entry, State target) {
        while (entry.state.compareTo(target) < 0 && observersHave(entry)) {
            Event up = Event.upFrom(entry.state);
            if (up == null) return;
            entry.state = up.getTargetState();
            entry.observer.onStateChanged(owner, up);
        }
        while (entry.state.compareTo(target) > 0 && observersHave(entry)) {
            Event down = Event.downFrom(entry.state);
            if (down == null) return;
            entry.state = down.getTargetState();
            entry.observer.onStateChanged(owner, down);
        }
    }

    private boolean observersHave(ObserverWithState entry) {
        return observers.containsValue(entry);
    }
}
