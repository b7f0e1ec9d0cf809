package menu;

public final class MenuModel {
    public Callback callback;

    public interface Callback {
        void onModeChanged(MenuModel menu);
    }
}
