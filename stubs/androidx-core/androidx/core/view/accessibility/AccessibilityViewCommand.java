// Stand-in for androidx.core's AccessibilityViewCommand: what an accessibility action does when
// performed on a view.
package androidx.core.view.accessibility;

import android.view.View;

public interface AccessibilityViewCommand {
    boolean perform(View view, CommandArguments arguments);

    /** The arguments an accessibility action was performed with. */
    abstract class CommandArguments {
    }
}
