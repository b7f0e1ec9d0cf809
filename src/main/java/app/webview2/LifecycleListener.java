package app.webview2;

/** Marks a screen whose lifecycle the camera code follows. */
public interface LifecycleListener {
}
