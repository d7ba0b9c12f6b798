/*
 * Connects the generic carousel card layout to typed references for its action button, body text
 * and header text. inflate builds the layout and passes it to bind. bind finds each required child
 * by id and stops at the first one that is missing. The card root and the three children are kept
 * in final fields, so callers reach them without calling findViewById again.
 */
package i.f.o.a.h.today;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.resources2.LayoutRes;
import app.resources2.ViewIds;

public final class TodayCarouselGenericBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton action;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView header;

  /**
   * Private, so every instance comes from bind, which has already checked that each view exists.
   */
  private TodayCarouselGenericBinding(@NonNull MaterialCardView rootView1,
      @NonNull MaterialButton action, @NonNull TextView body, @NonNull TextView header) {
    this.rootView = rootView1;
    this.action = action;
    this.body = body;
    this.header = header;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayCarouselGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the layout get layout params from parent without attaching it
    // yet; attaching is decided just below.
    View root = inflater.inflate(LayoutRes.today_carousel_generic, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayCarouselGenericBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before checking it, so breaking out of this block leaves id
    // holding the first view that was missing.
    missingId: {
      id = ViewIds.action;
      MaterialButton action = rootView.findViewById(id);
      if (action == null) {
        break missingId;
      }

      id = ViewIds.body;
      TextView body = rootView.findViewById(id);
      if (body == null) {
        break missingId;
      }

      id = ViewIds.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MaterialCardView; any other root type throws
      // ClassCastException.
      return new TodayCarouselGenericBinding((MaterialCardView) rootView, action, body, header);
    }
    // Turns the missing id into its resource name, so the exception names the missing view instead
    // of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
