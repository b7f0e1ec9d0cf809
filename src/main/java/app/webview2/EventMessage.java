package app.webview2;

/** The code posted on the EventBus. */
public final class EventMessage {
    public final int code;

    public EventMessage(int code) {
        this.code = code;
    }
}
