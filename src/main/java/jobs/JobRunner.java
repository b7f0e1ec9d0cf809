package jobs;

import java.util.ArrayList;
import java.util.List;

public final class JobRunner {
    public final List<Job> finished = new ArrayList<>();

    public void finish(Job job) {
        finished.add(job);
    }
}
