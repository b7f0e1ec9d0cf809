/*
 * Platform android.webkit.WebView that keeps touch gestures inside the page, except for moves that
 * start near the left edge. The constructor makes the view clickable and attaches a TouchHandler
 * created with mode 2 as its own touch listener. dispatchTouchEvent blocks interception by
 * ancestors and forwards each event to an optional observer. It then stores the raw x of
 * ACTION_DOWN and, on ACTION_MOVE, lets ancestors intercept only when that x lies in the left
 * fifth of WebUtils.screenWidth. A static decodeText3 recovers text stored as Base64 followed by a
 * separator.
 */
package app.webview3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.webview2.WebUtils;

import app.dispatch.TouchHandler;

import java.util.Calendar;
import java.util.Collections;

import app.browser.WebActivity;

public class TouchWebView extends WebView {
	/**
	 * Raw screen x where the current gesture went down; it is compared on every ACTION_MOVE.
	 */
	public float x;
	/**
	 * Optional observer of every dispatched event, set through setOnTouchListenerWebview.
	 */
	public View.OnTouchListener touchListener;

    /**
     * Base64-decodes the argument, keeps the piece after this class's separator, then turns \'
     * into ', \n into a newline and drops \r.
     */
    public static String decodeText3(String attachedText) {
        String decodedText = attachedText;
        try {
            ViewConfiguration.getPressedStateDuration();

            byte[] flag = Base64.decode(attachedText, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String flagText = new String(flag);
            getMarker3();
            ignore2("\ue7c8\u00f9\u0101", "\ue7c8\u00f9\u0101");
            // The payload is the part after the separator
            String[] splitText = flagText.split("\ue7c8\u00f9\u0101");

            decodedText = splitText[1];
        } catch (Exception e) {
            getMarker3();

            return attachedText;
        }

        ViewConfiguration.getPressedStateDuration();
        getMarker3();
        Resources.getSystem();
        getMarker3();
        ignore2("'", "'");
        decodedText = decodedText.replace("\\'", "'");
        Collections.emptySet();
        getMarker3();
        getMarker3();
        ignore2("\n", "\n");
        decodedText = decodedText.replace("\\n", "\n");
        getMarker3();
        getMarker3();
        Calendar.getInstance();
        decodedText = decodedText.replace("\\r", "");
        Collections.emptySet();

        getMarker3();

        return decodedText;
    }

    public static String getMarker3() {
        return "goyibv3vl566em4vbv4xjew7788hg95xhkj05m79c";

    }

    public static void ignore2(String first, String second) {
    }

    public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// The listener is attached to this view itself, with TouchHandler mode 2.
		setOnTouchListener(new TouchHandler(2, this));
        getMarker3();
	}

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }
	
	public void setOnTouchListenerWebview(View.OnTouchListener l) {
		this.touchListener = l;
        getMarker3();
	}

    public void setWebViewPage(WebActivity webViewPage) {

        getMarker3();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        getMarker3();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getMarker3();
    }

    /**
     * For example, with a scroll range of 300: at offset 0 only rightward scrolling is reported;
     * at offset 299 only leftward. A range of 0 makes both directions return false.
     */
    @Override
    public final boolean canScrollHorizontally(int direction) {

        int offset = computeHorizontalScrollOffset();

        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public void setParent(int parent) {

        getMarker3();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Interception is blocked up front for every event, and only the ACTION_MOVE branch can
        // reopen it.
        requestDisallowInterceptTouchEvent(true);

        // The observer runs before the view's own handling, and its result is ignored.
        if (touchListener != null)
            touchListener.onTouch(this, ev);

        // Let the parent intercept moves only when the touch began in the left fifth
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawY();
                x = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // With screenWidth 720 the threshold is 144: a touch that went down at x 50 lets
                // ancestors take the move, while one at x 400 keeps the move in the page.
                requestDisallowInterceptTouchEvent(x >= WebUtils.screenWidth * 1.0F / 5.0F);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
	
}
