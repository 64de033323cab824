package app.events;

import e4.q_2;
import e4.r_2;

public final class EventForwarder {

    public final r_2 sink;
    public final Z1.c_2 matcher;

    public EventForwarder(Z1.c_2 matcher, r_2 sink) {
        this.matcher = matcher;
        this.sink = sink;
    }

    /**
     * Every event produces exactly one call on the sink. The cast requires sink to also be a q_2,
     * else ClassCastException.
     */
    public void dispatch(Object event) {

        Z1.c_2 matcher = this.matcher;
        Y1.c_2 result = matcher.e(event)
                ? new Y1.b_2(matcher.d())
                : Y1.a_2.a;

        ((q_2) sink).m(result);
    }
}
