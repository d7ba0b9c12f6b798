/*
 * Binds the empty-row layout, whose root is the text view itself. The root and emptyText are the
 * same AzimovTextView, so no child lookup is needed. inflate builds today_empty_row and then calls
 * bind.
 */
package i.f.o.a.h.today;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbero.azimov.view.AzimovTextView;

import app.resources2.LayoutRes;

public final class TodayEmptyRowBinding implements ViewBinding {
  @NonNull
  private final AzimovTextView rootView;

  @NonNull
  public final AzimovTextView emptyText;

  private TodayEmptyRowBinding(@NonNull AzimovTextView rootView1,
      @NonNull AzimovTextView emptyText) {
    this.rootView = rootView1;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public AzimovTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; attaching depends on attachToParent, which needs a
    // non-null parent when true.
    View root = inflater.inflate(LayoutRes.today_empty_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayEmptyRowBinding bind(@NonNull View rootView) {
    // Throws at once with the parameter name rather than failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must itself be an AzimovTextView; any other view type throws ClassCastException
    // here.
    AzimovTextView emptyText = (AzimovTextView) rootView;

    return new TodayEmptyRowBinding((AzimovTextView) rootView, emptyText);
  }
}
