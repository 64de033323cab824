// Stand-in for androidx.appcompat's SearchView: the framework SearchView, taking AppCompat's query
// text and close listeners.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the framework SearchView here, whereas AppCompat's SearchView is its own layout class.
 */
public class SearchView extends android.widget.SearchView {
    /**
     * onQueryTextSubmit has a default here, but in AppCompat both methods must be implemented.
     */
    public interface OnQueryTextListener {
        // A submitted query is left to the SearchView where the listener does not take it.
        default boolean onQueryTextSubmit(String query) {
            return false;
        }

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(listener == null ? null : new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
    }

    public void setOnCloseListener(final OnCloseListener listener) {
        super.setOnCloseListener(listener == null ? null : new android.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return listener.onClose();
            }
        });
    }
}
