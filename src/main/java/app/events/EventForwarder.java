package app.events;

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
        Y1.c_2 result = matcher.isValueConstrained(event)
                ? new Y1.b_2(matcher.schedulerLimit())
                : Y1.a_2.a;

        sink.offer(result);
    }
}
