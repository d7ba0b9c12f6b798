/*
 * Stand-in for the section title indicator of danoz's RecyclerView fast scroller
 * (xyz.danoz.recyclerviewfastscroller, served only outside Maven Central): a bubble beside the
 * fast scroll handle that shows a title for the section being scrolled through. Only what the
 * app uses: the View constructors, setSection and setTitleText.
 */
package xyz.danoz.recyclerviewfastscroller.sectionindicator.title;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Here the indicator is itself a text view that setTitleText writes to, while the library's
 * indicator is a layout holding a separate title view.
 */
public abstract class SectionTitleIndicator<T> extends AppCompatTextView {

    public SectionTitleIndicator(Context context) {
        super(context);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the indicator for the section being scrolled through.
     */
    public abstract void setSection(T section);

    public void setTitleText(String text) {
        setText(text);
    }
}
