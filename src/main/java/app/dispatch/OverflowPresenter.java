package app.dispatch;

import menu.MenuModel;

public final class OverflowPresenter {
    public MenuModel menu;
    public Object menuView;
    public OverflowPopup openPopup;
    public Object pendingOpen;
}
