package app.dispatch;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public final class OverflowPopup extends PopupWindow {
    public View anchor;

    public OverflowPopup(Context context) {
        super(context);
    }

    public void show(int x, int y, boolean modal, boolean focusable) {
        setFocusable(focusable);
        showAsDropDown(anchor, x, y);
    }
}
