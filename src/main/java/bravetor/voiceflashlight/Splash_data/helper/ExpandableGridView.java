package bravetor.voiceflashlight.Splash_data.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// A GridView that, expanded, takes the full height of all its rows (for use inside a scrolling layout)
public class ExpandableGridView extends GridView {

    private boolean expanded = false;

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // MEASURED_SIZE_MASK is the largest size a spec can carry, so AT_MOST with it lets
            // GridView measure every row instead of only the visible height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
