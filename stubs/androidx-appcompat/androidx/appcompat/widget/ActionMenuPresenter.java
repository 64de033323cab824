// Stand-in for AppCompat's ActionMenuPresenter: only its saved state (the open submenu's id).
package androidx.appcompat.widget;

public class ActionMenuPresenter {
    private ActionMenuPresenter() {
    }

    public static class SavedState {
        public int openSubMenuId;

        public SavedState() {
        }
    }
}
