/*
 * Base for units of work that carry a fixed priority and limit and are run with a PipelineConfig.
 */
package work;

import pipeline.PipelineConfig;

public abstract class Job {

    public final int limit;


    public final int priority;

    public Job(int priority, int limit) {
        this.priority = priority;
        this.limit = limit;
    }

    public abstract void run(PipelineConfig pipelineConfig);
}
