/*
 * Replacement for the support library's CardView (stubs/): no reachable registry serves it.
 * A plain FrameLayout, which is all list_appstore_main needs.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
