/*
 * Connects the session carousel card layout to typed references for its action row, body text and
 * time text. inflate builds today_carousel_session and hands the result to bind. bind checks the
 * three child ids one after another and fails on the first one that is absent. A successful bind
 * returns an object that holds the MaterialCardView root and all three children.
 */
package i.f.o.a.h.today;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pritelor.actions.integration.view.ActionViewRow;
import com.google.android.material.card.MaterialCardView;

import app.resources2.LayoutRes;
import app.resources2.ViewIds;

public final class TodayCarouselSessionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ActionViewRow actionRow;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView time;

  /**
   * Only bind calls this, so every field is non-null once an instance exists.
   */
  private TodayCarouselSessionBinding(@NonNull MaterialCardView rootView1,
      @NonNull ActionViewRow actionRow, @NonNull TextView body, @NonNull TextView time) {
    this.rootView = rootView1;
    this.actionRow = actionRow;
    this.body = body;
    this.time = time;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayCarouselSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so parent can still supply layout params; whether it is
    // attached depends on attachToParent.
    View root = inflater.inflate(LayoutRes.today_carousel_session, parent, false);
    // Attaching requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayCarouselSessionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in order: action_row, then body, then time. id is updated before each
    // lookup, so after a break it names the view that was not found.
    missingId: {
      id = ViewIds.action_row;
      ActionViewRow actionRow = rootView.findViewById(id);
      if (actionRow == null) {
        break missingId;
      }

      id = ViewIds.body;
      TextView body = rootView.findViewById(id);
      if (body == null) {
        break missingId;
      }

      id = ViewIds.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // Casting requires the layout root to be a MaterialCardView; any other type throws
      // ClassCastException.
      return new TodayCarouselSessionBinding((MaterialCardView) rootView, actionRow, body, time);
    }
    // The resource name, not the raw int, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
