/*
 * Binds the today header layout: a ConstraintLayout holding a carousel RecyclerView, a greeting
 * text, a ScreenRatioSpace spacer and an image. bind looks up all four children in a fixed order
 * and throws if any one is missing. The carousel, greeting and image are kept as public fields for
 * callers to fill. inflate builds today_header and passes it to bind.
 */
package i.f.o.a.h.today;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pritelor.library.feature.today.view.ScreenRatioSpace;

import app.resources2.LayoutRes;
import app.resources2.ViewIds;

public final class TodayHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView carousel;

  @NonNull
  public final TextView greeting;

  @NonNull
  public final ImageView todayImage;

  /**
   * Reached only from bind, after all four lookups have found their views.
   */
  private TodayHeaderBinding(@NonNull ConstraintLayout rootView1,
      @NonNull RecyclerView carousel, @NonNull TextView greeting,
      @NonNull ScreenRatioSpace spacer, @NonNull ImageView todayImage) {
    this.rootView = rootView1;
    this.carousel = carousel;
    this.greeting = greeting;
    this.todayImage = todayImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent can supply layout params; attaching needs a non-null
    // parent.
    View root = inflater.inflate(LayoutRes.today_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go carousel, greeting, spacer, today_image; id is set before each one, so a break
    // leaves id at the first missing view.
    missingId: {
      id = ViewIds.carousel;
      RecyclerView carousel = rootView.findViewById(id);
      if (carousel == null) {
        break missingId;
      }

      id = ViewIds.greeting;
      TextView greeting = rootView.findViewById(id);
      if (greeting == null) {
        break missingId;
      }

      // The spacer must also be present in the layout; if it is absent, bind throws just as it
      // does for the other views.
      id = ViewIds.spacer;
      ScreenRatioSpace spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.today_image;
      ImageView todayImage = rootView.findViewById(id);
      if (todayImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new TodayHeaderBinding((ConstraintLayout) rootView, carousel, greeting, spacer,
          todayImage);
    }
    // Converts the failing id into its resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
