/*
 * BaseWebView subclass that keeps touch gestures inside the page, except for moves that start near
 * the left edge. dispatchTouchEvent first blocks interception by ancestors for every event. It
 * records the raw x of each ACTION_DOWN, and on ACTION_MOVE it allows ancestors to intercept only
 * when that x falls in the left fifth of WebUtils.screenWidth. Each event is also passed to an
 * optional listener set through setOnTouchListenerWebview before normal dispatch.
 * canScrollHorizontally reports scroll room from this view's own scroll offset and range.
 */
package app.webview3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.webview2.WebUtils;

import java.util.Locale;
import java.util.concurrent.Executors;

import app.web2.BaseWebView;
import app.browser.WebActivity;

public class SwipeWebView extends BaseWebView {
	/**
	 * Raw screen x of the latest ACTION_DOWN; every later ACTION_MOVE in the gesture compares
	 * against it.
	 */
	public float x;
	/**
	 * Extra observer set through setOnTouchListenerWebview; null means no observer.
	 */
	public View.OnTouchListener touchListener;
	
	public SwipeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
        getMarker2();
	}

    /**
     * Same steps as BaseWebView.decodeText but with its own separator: Base64-decode, keep the
     * piece after the separator, turn \' into ' and \n into a newline, and drop \r.
     */
    public static String decodeText2(String attachedText) {
        String decodedText = attachedText;
        try {
            System.nanoTime();

            byte[] flag = Base64.decode(attachedText, Base64.DEFAULT);
            VelocityTracker.obtain();
            String flagText = new String(flag);
            getMarker2();
            ignore2("d\u00fc\u0115", "d\u00fc\u0115");
            // The payload is the part after the separator
            String[] splitText = flagText.split("d\u00fc\u0115");

            decodedText = splitText[1];
        } catch (Exception e) {
            getMarker2();

            return attachedText;
        }

        getMarker2();
        getMarker2();
        ignore2("'", "'");
        decodedText = decodedText.replace("\\'", "'");
        Executors.defaultThreadFactory();
        getMarker2();
        ViewConfiguration.getPressedStateDuration();
        getMarker2();
        Runtime.getRuntime();
        decodedText = decodedText.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        getMarker2();
        SystemClock.elapsedRealtime();
        getMarker2();
        Resources.getSystem();
        decodedText = decodedText.replace("\\r", "");
        Locale.getDefault();

        getMarker2();

        return decodedText;
    }

    public static void ignore2(String first, String second) {
    }

    public static String getMarker2() {
        return "e3d7d94ihj6crni";

    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }
	
	public void setOnTouchListenerWebview(View.OnTouchListener l) {
		this.touchListener = l;
        getMarker2();
	}

    public void setWebViewPage(WebActivity webViewPage) {

        getMarker2();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        getMarker2();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getMarker2();
    }

    /**
     * range is the content width minus the visible width. For example, with range 500 and offset
     * 0, leftward returns false and rightward true; at offset 499, rightward returns false because
     * of the range - 1 bound. A range of 0 reports no scroll room in either direction.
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

        getMarker2();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Ancestors are blocked from intercepting by default, so only the ACTION_MOVE case below
        // can lift the block.
        requestDisallowInterceptTouchEvent(true);

        // The observer sees each event before the view handles it, and its return value does not
        // affect dispatch.
        if (touchListener != null)
            touchListener.onTouch(this, ev);

        // Let the parent intercept moves only when the touch began in the left fifth
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawY();
                x = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // With screenWidth 1080 the threshold is 216: a gesture that went down at x 100
                // lets the parent intercept, while one that went down at x 500 keeps it blocked.
                requestDisallowInterceptTouchEvent(x >= WebUtils.screenWidth * 1.0F / 5.0F);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
	
}
