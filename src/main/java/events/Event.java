package events;

public final class Event {
}
