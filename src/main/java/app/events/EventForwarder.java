/*
 * Turns each event into a work-constraint state and pushes it to a producer channel. If the
 * matcher reports the value as constrained, the state is "not met" and carries the matcher's
 * scheduler limit; otherwise the shared "met" instance is sent.
 */
package app.events;

import androidx.work.impl.constraints.ConstraintsState;

import kotlinx.coroutines.channels.ProducerScope;

public final class EventForwarder {

    public final ProducerScope sink;
    public final ConstraintController matcher;

    public EventForwarder(ConstraintController matcher, ProducerScope sink) {
        this.matcher = matcher;
        this.sink = sink;
    }

    /**
     * Every event produces exactly one call on the sink.
     */
    public void dispatch(Object event) {

        ConstraintController matcher = this.matcher;
        ConstraintsState result = matcher.isValueConstrained(event)
                ? new ConstraintsState.ConstraintsNotMet(matcher.schedulerLimit())
                : ConstraintsState.ConstraintsMet.INSTANCE;

        sink.offer(result);
    }
}
