package jobs;

public final class Job {
    public final int id;

    public Job(int id) {
        this.id = id;
    }
}
