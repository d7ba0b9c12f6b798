/*
 * Keeps one child view per state number in a SparseArray, and setState makes exactly one of them
 * visible. Views come into being lazily: Builder.build calls obtainStateView, which inflates a
 * layout the first time a state needs one and adds it through addStateView. setState itself makes
 * a progress wheel for loading when no view exists for it. Builder only collects texts, picture
 * and button settings and touches the views when build runs, so settings made after a build wait
 * for the next one. EmptyViewBuilder adds a login button on top of Builder.
 */
package com.selbero.azimov.view.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.services.AttendeeManager;

/**
 * Shown in place of a list that has nothing to show. It holds one view per state (a number): state
 * 0 is "nothing here", state 1 is loading, others are what the screen defines, such as an error
 * or a login prompt. A state's view is a picture, a title, a subtitle and a button, set up with
 * a {@link Builder}; {@link #setState} shows one state and hides the others.
 */
public class EmptyView extends FrameLayout {

    /**
     * State numbers are keys into stateViews; any int works, and these two have built-in meaning
     * in setState.
     */
    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;

    /**
     * Holds every child this view adds for a state, at most one per state; addStateView removes
     * the previous child when a state's view is replaced.
     */
    private final SparseArray<View> stateViews = new SparseArray<>();
    /**
     * Starts as empty, so before any setState call a newly added view shows only if it belongs to
     * state 0.
     */
    private int state = STATE_EMPTY;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the view of the state and hides the others. The loading state shows a progress wheel
     * unless a view was set up for it; another state without a view of its own shows the one built
     * without a state (a login prompt builds it and shows state 2).
     */
    public void setState(int state) {
        // Stored first because addStateView below reads it, which makes a freshly made progress
        // wheel start out visible.
        this.state = state;
        View shown = getViewForState(state);
        // Fallback example: state 5 with no view of its own shows state 0's view. If state 0 has
        // none either, shown stays null and the loop hides everything.
        if (shown == null && state != STATE_LOADING) {
            shown = getViewForState(STATE_EMPTY);
        }
        // Loading never falls back to state 0. The wheel made here is stored, so later loading
        // calls reuse it instead of making another.
        if (shown == null && state == STATE_LOADING) {
            ProgressBar progress = new ProgressBar(getContext());
            addStateView(STATE_LOADING, progress,
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            shown = progress;
        }
        // Walks every stored view, so switching from state 2 to 0 hides the view of state 2 even
        // though only state 0's view was looked up.
        for (int i = 0; i < stateViews.size(); i++) {
            View view = stateViews.valueAt(i);
            view.setVisibility(view == shown ? VISIBLE : GONE);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * @return the view of the state, or null when the state has none
     */
    public View getViewForState(int state) {
        // Plain lookup with no fallback and no creation, unlike setState and obtainStateView.
        return stateViews.get(state);
    }

    /**
     * The same lookup under a second name.
     */
    public View getStateView(int state) {
        return getViewForState(state);
    }

    /**
     * @return the view of the state, made from the empty message layout if it has none yet
     */
    View obtainStateView(int state) {
        return obtainStateView(state, 0);
    }

    /**
     * @param layoutRes the layout a new state view is made from, or 0 for the empty message layout
     */
    View obtainStateView(int state, int layoutRes) {
        // An existing view wins over layoutRes: once a state has a view, a later call with another
        // layout returns the old view unchanged.
        View view = stateViews.get(state);
        if (view == null) {
            // Inflating with this view as parent, without attaching, lets the layout's root
            // attributes produce FrameLayout params, which addStateView then uses.
            view = LayoutInflater.from(getContext()).inflate(layoutRes != 0 ? layoutRes : LayoutIds.empty_message, this, false);
            addStateView(state, view, view.getLayoutParams());
        }
        return view;
    }

    private void addStateView(int state, View view, android.view.ViewGroup.LayoutParams params) {
        // The old child is removed before the new one is added, so the frame never holds two views
        // for one state.
        View old = stateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        stateViews.put(state, view);
        // A view added for a state other than the current one starts hidden and appears only once
        // setState picks that state.
        view.setVisibility(state == this.state ? VISIBLE : GONE);
        addView(view, params);
    }

    /**
     * Sets up the view of one state (0 unless {@link #setState} says otherwise) of an empty view.
     * Text left unset is hidden, and so is the button while it has no title.
     */
    public static class Builder {

        /**
         * The view whose state views build fills; setTopMargin changes this view directly.
         */
        private final EmptyView emptyView;
        /**
         * Defaults to the empty state, so a builder with no setState call fills the view of state
         * 0.
         */
        private int state = STATE_EMPTY;
        /**
         * Each text and its resource id are kept as a pair, and every setter clears the other
         * half, so the last call wins. build uses the resource whenever its id is nonzero.
         */
        private CharSequence title;
        private int titleRes;
        private CharSequence message;
        private int messageRes;
        private Drawable image;
        private int imageRes;
        private CharSequence buttonTitle;
        private OnClickListener buttonListener;
        /**
         * Null keeps the text views' current color; build applies a set color only to text it
         * shows.
         */
        private Integer textColor;
        private int layoutRes;
        /**
         * Null means no explicit choice, which build treats as visible when the button has a
         * title.
         */
        private Integer buttonVisibility;

        protected Builder(EmptyView emptyView) {
            this.emptyView = emptyView;
        }

        public static Builder forView(EmptyView emptyView) {
            return new Builder(emptyView);
        }

        public static Builder of(EmptyView emptyView) {
            return forView(emptyView);
        }

        public static Builder with(EmptyView emptyView) {
            return forView(emptyView);
        }

        public static Builder setEmptyView(EmptyView emptyView) {
            return forView(emptyView);
        }

        public Builder setState(int state) {
            this.state = state;
            return this;
        }

        public Builder state(int state) {
            return setState(state);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            this.titleRes = 0;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            this.title = null;
            return this;
        }

        public Builder title(CharSequence title) {
            return setTitle(title);
        }

        public Builder title(int titleRes) {
            return setTitle(titleRes);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            this.messageRes = 0;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            this.message = null;
            return this;
        }

        public Builder message(CharSequence message) {
            return setMessage(message);
        }

        public Builder setSubtitle(CharSequence subtitle) {
            return setMessage(subtitle);
        }

        public Builder subtitle(CharSequence subtitle) {
            return setMessage(subtitle);
        }

        public Builder setImage(Drawable image) {
            this.image = image;
            this.imageRes = 0;
            return this;
        }

        public Builder image(Drawable image) {
            return setImage(image);
        }

        public Builder setIcon(Drawable icon) {
            return setImage(icon);
        }

        /**
         * @param iconRes the picture, or 0 or less for none
         */
        public Builder setIconRes(int iconRes) {
            // Clamps to 0 so a negative id counts as no picture; build shows a resource picture
            // only when the id is above 0.
            this.imageRes = Math.max(iconRes, 0);
            // The drawable has to be cleared because build checks it before the resource id.
            this.image = null;
            return this;
        }

        /**
         * Sets the listener and title together; a null or empty title keeps the button hidden
         * whatever the listener.
         */
        public Builder setButton(OnClickListener listener, CharSequence title) {
            this.buttonListener = listener;
            this.buttonTitle = title;
            return this;
        }

        public Builder button(OnClickListener listener, CharSequence title) {
            return setButton(listener, title);
        }

        public Builder setAction(OnClickListener listener, CharSequence title) {
            return setButton(listener, title);
        }

        /**
         * Changes only the title and keeps any listener set earlier.
         */
        public Builder actionBtnText(CharSequence title) {
            this.buttonTitle = title;
            return this;
        }

        /**
         * @param visibility the button's visibility (VISIBLE, INVISIBLE or GONE; any other value
         *                   hides it); a button without a title stays hidden
         */
        public Builder actionButtonVisibility(int visibility) {
            this.buttonVisibility = visibility;
            return this;
        }

        /**
         * Changes only the listener; without a title from setButton or actionBtnText, the button
         * stays hidden.
         */
        public Builder setButtonListener(OnClickListener listener) {
            this.buttonListener = listener;
            return this;
        }

        /**
         * @param layoutRes the layout the state's view is made from (it has the empty message's
         *                  ids), or 0 for the empty message layout
         */
        public Builder setLayout(int layoutRes) {
            // Used only when build has to create the state's view; a state that already has a view
            // keeps its layout.
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Sets the empty view's top margin at once, where its layout params have margins.
         */
        public Builder setTopMargin(int topMargin) {
            // Applied at once rather than in build. With null params, or params without margins,
            // nothing changes. Setting the params back makes the view lay out again with the new
            // margin.
            android.view.ViewGroup.LayoutParams params = emptyView.getLayoutParams();
            if (params instanceof android.view.ViewGroup.MarginLayoutParams) {
                ((android.view.ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
                emptyView.setLayoutParams(params);
            }
            return this;
        }

        /**
         * Fills in the view of the state.
         *
         * @return the view of the state
         */
        public View build() {
            // Gets or makes the view of the builder's state. Each part below is found by id and
            // skipped when the layout lacks it, so a custom layout may leave parts out.
            View view = emptyView.obtainStateView(state, layoutRes);
            ImageView picture = view.findViewById(ResourceIds.empty_picture);
            TextView titleView = view.findViewById(ResourceIds.empty_title);
            TextView messageView = view.findViewById(ResourceIds.empty_subtitle);
            Button button = view.findViewById(ResourceIds.btn_utility);

            if (picture != null) {
                // A drawable wins over a resource id. With neither, the picture is hidden, so a
                // rebuild without a picture clears an earlier one.
                if (image != null) {
                    picture.setImageDrawable(image);
                    picture.setVisibility(VISIBLE);
                } else if (imageRes > 0) {
                    picture.setImageResource(imageRes);
                    picture.setVisibility(VISIBLE);
                } else {
                    picture.setVisibility(GONE);
                }
            }
            // getText keeps any styling the string resource carries.
            bindText(titleView, titleRes != 0 ? emptyView.getContext().getText(titleRes) : title);
            bindText(messageView, messageRes != 0 ? emptyView.getContext().getText(messageRes) : message);
            if (button != null) {
                // An empty title hides the button even when actionButtonVisibility asked for
                // VISIBLE, and leaves its earlier text and listener in place.
                if (TextUtils.isEmpty(buttonTitle)) {
                    button.setVisibility(GONE);
                } else {
                    button.setText(buttonTitle);
                    button.setOnClickListener(buttonListener);
                    // Example: no visibility set gives VISIBLE, INVISIBLE is kept, and a value
                    // such as 5 gives GONE.
                    button.setVisibility(buttonVisibility == null ? VISIBLE
                            : buttonVisibility == VISIBLE || buttonVisibility == INVISIBLE ? buttonVisibility
                            : GONE);
                }
            }
            // build never calls setState, so the returned view shows only if its state is, or
            // later becomes, the current one.
            return view;
        }

        /**
         * apply and done are further names for build.
         */
        public View apply() {
            return build();
        }

        public View done() {
            return build();
        }

        /**
         * A null view means the layout has no such part. Visibility is set on every call, so a
         * rebuild with empty text hides text that was shown earlier.
         */
        private void bindText(TextView view, CharSequence text) {
            if (view == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(GONE);
                return;
            }
            view.setText(text);
            if (textColor != null) {
                view.setTextColor(textColor);
            }
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * The builder under the name some screens use.
     */
    public static class EmptyViewBuilder extends Builder {

        /**
         * Protected like Builder's constructor, so instances come from the static factories below.
         */
        protected EmptyViewBuilder(EmptyView emptyView) {
            super(emptyView);
        }

        /**
         * Hides Builder.forView so a chain starts typed as EmptyViewBuilder and can reach
         * setLoginAction. Builder's with and setEmptyView, called through this class, still return
         * a plain Builder.
         */
        public static EmptyViewBuilder forView(EmptyView emptyView) {
            return new EmptyViewBuilder(emptyView);
        }

        public static EmptyViewBuilder of(EmptyView emptyView) {
            return forView(emptyView);
        }

        public static EmptyViewBuilder from(EmptyView emptyView) {
            return forView(emptyView);
        }

        public static EmptyViewBuilder wrap(EmptyView emptyView) {
            return forView(emptyView);
        }

        public static EmptyViewBuilder builderFor(EmptyView emptyView) {
            return forView(emptyView);
        }

        /**
         * The button starts the attendee's login, titled "Login".
         */
        public EmptyViewBuilder setLoginAction(FragmentActivity activity) {
            // Takes the button title from the activity's strings and passes no callback.
            return setLoginAction(activity, activity.getString(StringResourceIds.login), null);
        }

        /**
         * The button, titled with the text, starts the attendee's login and reports its outcome to
         * the callback (which may be null).
         */
        public EmptyViewBuilder setLoginAction(FragmentActivity activity, CharSequence title,
                                               AttendeeManager.LoginCallback callback) {
            // The manager is looked up when the button is tapped, not when this runs. setButton's
            // return value is dropped so the chain keeps this class's type.
            setButton(v -> AttendeeManager.getInstance().startLogin(activity, callback), title);
            return this;
        }
    }
}
