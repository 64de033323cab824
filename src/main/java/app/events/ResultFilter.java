package app.events;

import c2.o_2;

import androidx.work.Constraints;

import kotlinx.coroutines.flow.Flow;

/**
 * Nothing here requires isBlocked and accepts to return opposite values for one flag.
 */
public interface ResultFilter {

    Flow toResult(Constraints request);

    boolean isBlocked(o_2 flag);

    boolean accepts(o_2 flag);
}
