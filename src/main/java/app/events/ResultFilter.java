package app.events;

import androidx.work.impl.model.WorkSpec;

import androidx.work.Constraints;

import kotlinx.coroutines.flow.Flow;

/**
 * Nothing here requires blocked and accepts to return opposite values for one flag.
 */
public interface ResultFilter {

    Flow toResult(Constraints request);

    boolean blocked(WorkSpec flag);

    boolean accepts(WorkSpec flag);
}
