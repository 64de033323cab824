package app.events;

import c2.o_2;

import androidx.work.Constraints;

import f4.c_2;

/**
 * Nothing here requires isBlocked and accepts to return opposite values for one flag.
 */
public interface ResultFilter {

    c_2 toResult(Constraints request);

    boolean isBlocked(o_2 flag);

    boolean accepts(o_2 flag);
}
