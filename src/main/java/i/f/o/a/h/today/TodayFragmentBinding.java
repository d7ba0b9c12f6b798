/*
 * Binds the fragment_today layout, whose root is a RecyclerView that also serves as todayList.
 * Because the list is the root, bind only checks for null and casts the view, with no child
 * lookup. inflate builds the layout and can attach it to a parent.
 */
package i.f.o.a.h.today;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutRes;

public final class TodayFragmentBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView todayList;

  private TodayFragmentBinding(@NonNull RecyclerView rootView1,
      @NonNull RecyclerView todayList) {
    this.rootView = rootView1;
    this.todayList = todayList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent still supplies layout params; attachToParent with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(LayoutRes.fragment_today, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayFragmentBinding bind(@NonNull View rootView) {
    // A null root throws with the message "rootView" before the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RecyclerView or this cast throws ClassCastException; root and todayList
    // are the same object.
    RecyclerView todayList = (RecyclerView) rootView;

    return new TodayFragmentBinding((RecyclerView) rootView, todayList);
  }
}
