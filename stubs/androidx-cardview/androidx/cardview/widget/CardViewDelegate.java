// Stand-in for androidx.cardview's CardViewDelegate: what a CardView implementation reads from and
// sets on the card it draws.
package androidx.cardview.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CardViewDelegate {
    Drawable getCardBackground();

    View getCardView();

    void setShadowPadding(int left, int top, int right, int bottom);
}
