package app.dispatch;

import android.view.View;

import menu.MenuModel;

public final class OverflowPresenter {
    public MenuModel menu;
    public View menuView;
    public OverflowPopup openPopup;
    public Object pendingOpen;
}
