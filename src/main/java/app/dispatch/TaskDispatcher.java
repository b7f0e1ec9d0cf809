/*
 * Runs one deferred task picked by kind, casting target and payload to whatever that task needs.
 * The tasks include opening an overflow popup, updating or unregistering a lifecycle watcher, and
 * calling a reflected activity method. Others deliver a fragment item to listeners, finish a job,
 * post an EventBus event, load or handle a URL in a WebActivity, answer web permission requests,
 * or announce a saved file; the default shows a toast. Fields are final, so each instance carries
 * one fixed task. Any throwable a task raises leaves run() unwrapped.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.R;

import app.web.WebChromeHandler;
import app.web.WebChromeHandler2;
import app.webview2.ClientWrapper;
import compat.ActivityMethods;
import compat.LifecycleWatcher;
import app.compat.DeviceCompat;
import events.Event;
import org.greenrobot.eventbus.EventBus;
import jobs.Job;
import jobs.JobTracker;
import listeners.DialogButtonListener;
import menu.MenuModel;
import ui.CallbackHolder;
import ui.DialogBuilder;
import ui.DialogParams;
import app.util.ToastUtils;
import app.browser.TextDecoder;
import app.browser.WebActivity;
import webclient.PageClient;

public final class TaskDispatcher implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    /**
     * Main object the task acts on; its type depends on kind, for example an OverflowPresenter for
     * kind 0, a File for kind 12 and the toast text for the default branch.
     */
    public final Object target;
    /**
     * Second object for the task; for kind 12 and the default branch it is the Context, and for
     * kinds 10 and 11 it is the permission request.
     */
    public final Object payload;

    public TaskDispatcher(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        empty();
    }

    /**
     * Sets the same fields as the other constructor but takes them in payload, target, kind order,
     * so swapping the two Object arguments at a call site only shows up as a ClassCastException
     * inside run().
     */
    public TaskDispatcher(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        empty();
    }

    /**
     * Fixes kind 6 with a fresh ClientWrapper(10) as payload; run() then takes that wrapper's next
     * event and posts it to this bus, throwing IllegalStateException when next() returns null.
     */
    public TaskDispatcher(EventBus eventBus) {
        this.kind = 6;
        this.target = eventBus;
        this.payload = new ClientWrapper(10);
        empty();
    }

    public static void ignore(String first, String second) {}

    public static String empty() {
        return "";
    }

    // Decodes a Base64 string and rewrites its escapes; returns the input unchanged when decoding fails.
    public static String decodeText(String text) {
        String str;
        // Base64.decode with flags 0 uses the default alphabet. Malformed input raises
        // IllegalArgumentException, and decoded text that splits into fewer than two parts fails
        // at parts[1]; both land in the catch and return the argument unchanged.
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] decoded = Base64.decode(text, 0);
            Executors.defaultThreadFactory();
            String decodedText = new String(decoded);
            empty();
            Thread.currentThread();
            String[] parts = decodedText.split("");
            Collections.emptySet();
            str = parts[1];
        } catch (Exception ignored) {
            empty();
            return text;
        }
        empty();
        ignore("\\'", "\\'");
        empty();
        ignore("'", "'");
        // The three replacements run in a fixed order, each on the previous result, so reordering
        // them can change the output wherever their patterns overlap.
        String firstPass = str.replace("\\'", "'");
        empty();
        ignore("", "");
        empty();
        Looper.getMainLooper();
        String secondPass = firstPass.replace("", "\n");
        Looper.getMainLooper();
        empty();
        ignore("", "");
        empty();
        ignore("", "");
        String thirdPass = secondPass.replace("", "");
        ViewConfiguration.getLongPressTimeout();
        empty();
        return thirdPass;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                // Tells the menu's callback about the mode change first, then touches the popup
                // only if the menu view is still attached, which a non-null window token shows.
                case 0:
                    OverflowPresenter presenter = (OverflowPresenter) this.target;
                    if (presenter.menu != null) {
                        MenuModel menuModel = presenter.menu;
                        if (menuModel.callback != null) {
                            menuModel.callback.onModeChanged(menuModel);
                        }
                    }
                    View menuView = presenter.menuView;
                    if (menuView != null && menuView.getWindowToken() != null) {
                        OverflowPopup popup = (OverflowPopup) this.payload;
                        boolean shown = true;
                        // A popup that is already showing counts as shown. A hidden one is shown
                        // at offset 0,0 only when it has an anchor; without one it is not recorded
                        // as the open popup.
                        if (!popup.isShowing()) {
                            if (popup.anchor != null) {
                                popup.show(0, 0, false, false);
                            } else {
                                shown = false;
                            }
                        }
                        if (shown) {
                            presenter.openPopup = popup;
                        }
                    }
                    // pendingOpen is cleared on every path, whether or not the popup ended up
                    // shown.
                    presenter.pendingOpen = null;
                    empty();
                    return;
                case 1:
                    ((LifecycleWatcher) this.payload).token = this.target;
                    empty();
                    return;
                case 2:
                    // Removes the watcher from the application's activity lifecycle callbacks.
                    Application application = (Application) this.payload;
                    LifecycleWatcher watcher = (LifecycleWatcher) this.target;
                    Parcel.obtain();
                    application.unregisterActivityLifecycleCallbacks(watcher);
                    empty();
                    return;
                case 3:
                    // Calls a reflected method on payload with target first and false second. The
                    // three-argument form is used when ActivityMethods resolved it; otherwise the
                    // two-argument form is used.
                    try {
                        Method threeArgMethod = ActivityMethods.threeArgMethod;
                        Object token = this.target;
                        Object receiver = this.payload;
                        if (threeArgMethod != null) {
                            Object[] arguments = new Object[3];
                            arguments[0] = token;
                            arguments[1] = Boolean.FALSE;
                            empty();
                            VelocityTracker.obtain();
                            arguments[2] = TextDecoder.decodeBase64Text(decodeText(""));
                            Collections.emptyList();
                            threeArgMethod.invoke(receiver, arguments);
                        } else {
                            Method method = ActivityMethods.twoArgMethod;
                            Object[] shortArguments = new Object[2];
                            shortArguments[0] = token;
                            shortArguments[1] = Boolean.FALSE;
                            VelocityTracker.obtain();
                            method.invoke(receiver, shortArguments);
                        }
                    } catch (RuntimeException e) {
                        if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                            String message = e.getMessage();
                            empty();
                            ignore("", "");
                            if (message.startsWith(TextDecoder.decodeBase64Text(decodeText("")))) {
                                throw e;
                            }
                        }
                    } catch (Throwable cause) {
                        empty();
                        Thread.yield();
                        String tag = TextDecoder.decodeBase64Text(decodeText(""));
                        empty();
                        ignore("", "");
                        Log.e(tag, TextDecoder.decodeBase64Text(decodeText("")), cause);
                    }
                    empty();
                    return;
                case 4:
                    // Requires a non-null fragment item, then looks up the listener list stored
                    // under a decoded key and delivers the item only if a list exists.
                    ClientWrapper clientWrapper = (ClientWrapper) this.target;
                    androidx.fragment.app.FragmentItem fragmentItem = (androidx.fragment.app.FragmentItem) this.payload;
                    if (fragmentItem == null) {
                        empty();
                        ignore("", "");
                        String errorMessage = TextDecoder.decodeBase64Text(decodeText(""));
                        throw new IllegalArgumentException(errorMessage);
                    }
                    empty();
                    ignore("", "");
                    String key = TextDecoder.decodeBase64Text(decodeText(""));
                    LinkedList linkedList = clientWrapper.entries.get(key);
                    if (linkedList == null) {
                        // On a miss the map is read again while holding the interned key's
                        // monitor; interning makes every equal key string share one lock object.
                        synchronized (key.intern()) {
                            linkedList = clientWrapper.entries.get(key);
                        }
                    }
                    if (linkedList != null) {
                        ClientWrapper.deliver(linkedList, fragmentItem);
                    }
                    empty();
                    return;
                case 5:
                    // Tells the owner's runner the job is done, then drops its id from pendingIds.
                    // Boxing with Integer.valueOf selects remove(Object): for job.id 3 on a List,
                    // it removes the value 3 rather than the element at position 3.
                    JobTracker tracker = (JobTracker) this.target;
                    Job job = (Job) this.payload;
                    tracker.owner.runner.finish(job);
                    tracker.pendingIds.remove(Integer.valueOf(job.id));
                    empty();
                    return;
                case 6:
                    // Takes the wrapper's next event; null means nothing was queued, which is
                    // reported as an IllegalStateException.
                    Event event = ((ClientWrapper) this.payload).next();
                    if (event == null) {
                        empty();
                        Collections.emptyList();
                        String stateMessage = TextDecoder.decodeBase64Text(decodeText(""));
                        throw new IllegalStateException(stateMessage);
                    } else {
                        ((EventBus) this.target).post(event);
                        empty();
                        return;
                    }
                case 7:
                    ((WebActivity) this.target).loadUrl((String) this.payload);
                    empty();
                    return;
                case 8:
                    // If the activity does not handle the payload URL on its current view, a
                    // DeferredTask of kind 10 wrapping this dispatcher is posted to the activity's
                    // handler, so the follow-up runs on a later pass of that handler's looper.
                    CallbackHolder callbackHolder = (CallbackHolder) this.target;
                    WebActivity webActivity = callbackHolder.activity;
                    if (!webActivity.handle(webActivity.currentView, (String) this.payload)) {
                        webActivity.handler.post(new androidx.activity.DeferredTask(10, this));
                    }
                    empty();
                    return;
                case 9:
                    // Same as kind 8, reached through a PageClient, and the posted DeferredTask
                    // uses kind 11.
                    PageClient pageClient = (PageClient) this.target;
                    WebActivity clientActivity = pageClient.activity;
                    if (!clientActivity.handle(clientActivity.currentView, (String) this.payload)) {
                        pageClient.activity.handler.post(new androidx.activity.DeferredTask(11, this));
                    }
                    empty();
                    return;
                case 10:
                    // Maps the requested web resources to a single Android permission. Each
                    // resource is tested against decoded markers and a later match overwrites an
                    // earlier one, so a request for two resources ends up checking only the
                    // permission of the last match.
                    WebChromeHandler webChromeHandler = (WebChromeHandler) this.target;
                    PermissionRequest permissionRequest = (PermissionRequest) this.payload;
                    String[] resources = permissionRequest.getResources();
                    int mode = WebChromeHandler.FLAG;
                    int length = resources.length;
                    empty();
                    ignore("", "");
                    int index = 0;
                    String permission = "";
                    while (index < length) {
                        String resource = resources[index];
                        empty();
                        if (resource.contains(TextDecoder.decodeBase64Text(decodeText("")))) {
                            empty();
                            ignore("", "");
                            permission = TextDecoder.decodeBase64Text(decodeText(""));
                        } else {
                            empty();
                            ignore("", "");
                            if (resource.contains(TextDecoder.decodeBase64Text(decodeText("")))) {
                                empty();
                                ignore("", "");
                                permission = TextDecoder.decodeBase64Text(decodeText(""));
                            }
                        }
                        empty();
                        Locale.getDefault();
                        // A resource matching neither of these two markers moves straight on to
                        // the next resource; a match sets permission regardless of what the
                        // earlier tests chose.
                        if (!resource.contains(TextDecoder.decodeBase64Text(decodeText("")))) {
                            empty();
                            SystemClock.elapsedRealtime();
                            if (!resource.contains(TextDecoder.decodeBase64Text(decodeText("")))) {
                                index++;
                                continue;
                            }
                        }
                        empty();
                        ignore("", "");
                        permission = TextDecoder.decodeBase64Text(decodeText(""));
                        index++;
                    }
                    // With no matched permission, or with no context on the host, the code falls
                    // through and grants the request as is.
                    if (!"".equals(permission)) {
                        Context context = webChromeHandler.host.context;
                        if (context != null) {
                            boolean allowed;
                            Boolean granted;
                            String[] permissions = new String[]{permission};
                            // Runtime permission checks exist only from API 23 (M); on older
                            // devices the permission is treated as granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int count = permissions.length;
                                int permissionIndex = 0;
                                boolean missing;
                                // Finds the first permission not yet granted. missing stays true
                                // when the loop breaks early and becomes false only after every
                                // entry passes; with the single-entry array this is one check.
                                while (true) {
                                    missing = true;
                                    if (permissionIndex < count) {
                                        if (DeviceCompat.checkPermission(context, permissions[permissionIndex]) != PackageManager.PERMISSION_GRANTED) {
                                            break;
                                        }
                                        permissionIndex++;
                                    } else {
                                        missing = false;
                                        break;
                                    }
                                }
                                if (missing) {
                                    allowed = false;
                                    // Starts the system permission prompt but denies the current
                                    // web request. context is cast to WebActivity, so any other
                                    // Context type throws ClassCastException, which run passes on.
                                    DeviceCompat.requestPermissions((WebActivity) context, permissions);
                                } else {
                                    allowed = true;
                                }
                                granted = Boolean.valueOf(allowed);
                            } else {
                                granted = Boolean.TRUE;
                            }
                            // When the permission is missing, the user sees a toast and the web
                            // request is denied, ending the task.
                            if (!granted.booleanValue()) {
                                context = webChromeHandler.host.context;
                                empty();
                                ignore("", "");
                                ToastUtils.show(context, TextDecoder.decodeBase64Text(decodeText("")));
                                permissionRequest.deny();
                                empty();
                                return;
                            }
                        }
                    }
                    // Grants every resource the page asked for, not only the one that matched a
                    // permission.
                    permissionRequest.grant(permissionRequest.getResources());
                    empty();
                    return;
                case 11:
                    // Follows kind 10 for the other web engine's permission request. Each resource
                    // is tested against two pairs of markers and is never skipped, so the last
                    // match in array order wins. The context comes from the handler's state.
                    WebChromeHandler2 webChromeHandler2 = (WebChromeHandler2) this.target;
                    com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest2 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.payload;
                    String[] resources2 = permissionRequest2.getResources();
                    int length2 = resources2.length;
                    empty();
                    ignore("", "");
                    int index2 = 0;
                    String permission2 = "";
                    while (index2 < length2) {
                        String resource2 = resources2[index2];
                        empty();
                        SystemClock.elapsedRealtime();
                        if (resource2.contains(TextDecoder.decodeBase64Text(decodeText("")))) {
                            empty();
                            SystemClock.uptimeMillis();
                            permission2 = TextDecoder.decodeBase64Text(decodeText(""));
                        } else {
                            empty();
                            ignore("", "");
                            if (resource2.contains(TextDecoder.decodeBase64Text(decodeText("")))) {
                                empty();
                                SystemClock.uptimeMillis();
                                permission2 = TextDecoder.decodeBase64Text(decodeText(""));
                            }
                        }
                        empty();
                        Collections.emptySet();
                        if (resource2.contains(TextDecoder.decodeBase64Text(decodeText("")))) {
                            empty();
                            ignore("", "");
                            permission2 = TextDecoder.decodeBase64Text(decodeText(""));
                        } else {
                            empty();
                            ignore("", "");
                            if (resource2.contains(TextDecoder.decodeBase64Text(decodeText("")))) {
                                empty();
                                ignore("", "");
                                permission2 = TextDecoder.decodeBase64Text(decodeText(""));
                            }
                        }
                        index2++;
                    }
                    if (!"".equals(permission2)) {
                        Context context2 = webChromeHandler2.state.context;
                        if (context2 != null) {
                            boolean allowed2;
                            Boolean granted2;
                            String[] permissions2 = new String[]{permission2};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int count2 = permissions2.length;
                                int permissionIndex2 = 0;
                                boolean missing2;
                                while (true) {
                                    missing2 = true;
                                    if (permissionIndex2 < count2) {
                                        if (DeviceCompat.checkPermission(context2, permissions2[permissionIndex2]) != PackageManager.PERMISSION_GRANTED) {
                                            break;
                                        }
                                        permissionIndex2++;
                                    } else {
                                        missing2 = false;
                                        break;
                                    }
                                }
                                if (missing2) {
                                    allowed2 = false;
                                    DeviceCompat.requestPermissions((WebActivity) context2, permissions2);
                                } else {
                                    allowed2 = true;
                                }
                                granted2 = Boolean.valueOf(allowed2);
                            } else {
                                granted2 = Boolean.TRUE;
                            }
                            // A missing permission shows the toast and denies the request,
                            // mirroring kind 10.
                            if (!granted2.booleanValue()) {
                                context2 = webChromeHandler2.state.context;
                                empty();
                                ignore("", "");
                                ToastUtils.show(context2, TextDecoder.decodeBase64Text(decodeText("")));
                                permissionRequest2.deny();
                                empty();
                                return;
                            }
                        }
                    }
                    // Grants all requested resources, as kind 10 does.
                    permissionRequest2.grant(permissionRequest2.getResources());
                    empty();
                    return;
                case 12:
                    // Broadcasts an intent about the file, then asks the user through a dialog
                    // that names the file.
                    Context fileContext = (Context) this.payload;
                    File file = (File) this.target;
                    Uri fileUri = Uri.parse(file.getAbsolutePath());
                    empty();
                    ignore("", "");
                    String action = TextDecoder.decodeBase64Text(decodeText(""));
                    fileContext.sendBroadcast(new Intent(action, fileUri));
                    DialogBuilder builder = new DialogBuilder(fileContext);
                    builder.params.title = builder.params.context.getText(R.string.b6);
                    // String.format inserts the File through its toString, which is the path the
                    // File was built with.
                    builder.params.message = String.format(fileContext.getString(R.string.ap), file);
                    // Both buttons get a DialogButtonListener wrapping this dispatcher, with 1 for
                    // the positive button and 0 for the negative one, so those listeners receive
                    // this task's target and payload.
                    DialogButtonListener positiveListener = new DialogButtonListener(this, 1);
                    DialogParams params = builder.params;
                    params.positiveText = params.context.getText(R.string.ai);
                    builder.params.positiveListener = positiveListener;
                    builder.setNegativeListener(new DialogButtonListener(this, 0));
                    Dialog dialog = builder.create();
                    // Not cancelable: the back key cannot dismiss the dialog, so the user must
                    // pick one of the buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                    empty();
                    return;
                default:
                    // Any other kind shows a long toast with target as the text and payload as the
                    // context; a non-String target or non-Context payload throws
                    // ClassCastException.
                    Toast.makeText((Context) this.payload, (String) this.target, Toast.LENGTH_LONG).show();
                    empty();
                    return;
            }
        } catch (Throwable th) {
            // rethrow never returns; writing throw here just ends the catch, and the original
            // throwable propagates with its own type and stack trace.
            throw rethrow(th);
        }
    }

    /**
     * The cast to the type variable T is erased at run time, so whatever Throwable arrives is
     * thrown as it is, checked or not, without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }
}
