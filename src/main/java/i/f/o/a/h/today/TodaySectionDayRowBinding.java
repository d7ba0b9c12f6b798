/*
 * Binds a day section row: a LinearLayout root holding a section date and a section title, both
 * AzimovTextView. bind casts the root first, then looks up the two children in order and throws on
 * the first one missing. inflate builds today_section_day_row and delegates to bind. The date and
 * title are public final fields for callers to fill.
 */
package i.f.o.a.h.today;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbero.azimov.view.AzimovTextView;

import app.resources2.LayoutRes;
import app.resources2.ViewIds;

public final class TodaySectionDayRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AzimovTextView sectionDate;

  @NonNull
  public final AzimovTextView sectionTitle;

  private TodaySectionDayRowBinding(@NonNull LinearLayout rootView1,
      @NonNull LinearLayout rowLayout, @NonNull AzimovTextView sectionDate,
      @NonNull AzimovTextView sectionTitle) {
    this.rootView = rootView1;
    this.sectionDate = sectionDate;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodaySectionDayRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching; attachToParent true needs a non-null
    // parent, or addView throws a NullPointerException.
    View root = inflater.inflate(LayoutRes.today_section_day_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodaySectionDayRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing child could be reported.
      LinearLayout rootView1 = (LinearLayout) rootView;

      // id is set before each lookup, so a break leaves it naming the view that was not found.
      id = ViewIds.section_date;
      AzimovTextView sectionDate = rootView.findViewById(id);
      if (sectionDate == null) {
        break missingId;
      }

      id = ViewIds.section_title;
      AzimovTextView sectionTitle = rootView.findViewById(id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new TodaySectionDayRowBinding((LinearLayout) rootView, rootView1, sectionDate,
          sectionTitle);
    }
    // The message carries the resource name of the missing view, for example the name for
    // section_title if only the date was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
