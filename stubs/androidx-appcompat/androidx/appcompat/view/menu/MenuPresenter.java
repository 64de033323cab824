// Stand-in for AppCompat's MenuPresenter: only the callback told when a menu closes or a submenu
// opens.
package androidx.appcompat.view.menu;

public interface MenuPresenter {
    interface Callback {
        void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

        boolean onOpenSubMenu(MenuBuilder subMenu);
    }
}
