package app.webview2;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;

import androidx.fragment.app.FragmentItem;
import events.Event;

/** Keeps lists of items by key and a bounded queue of events. */
public final class ClientWrapper {
    public final HashMap<String, LinkedList> entries = new HashMap<>();
    public final int capacity;
    public final ArrayDeque<Event> events = new ArrayDeque<>();

    public ClientWrapper(int capacity) {
        this.capacity = capacity;
    }

    public static void deliver(LinkedList list, FragmentItem item) {
        list.add(item);
    }

    /** The next queued event, or null. */
    public Event next() {
        return events.poll();
    }
}
