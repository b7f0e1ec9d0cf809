package jobs;

import java.util.HashSet;
import java.util.Set;

public final class JobTracker {
    public final Owner owner = new Owner();
    public final Set<Integer> pendingIds = new HashSet<>();

    public static final class Owner {
        public JobRunner runner;
    }
}
