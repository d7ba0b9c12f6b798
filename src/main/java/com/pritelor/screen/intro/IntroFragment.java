/*
 * Shows one intro page with an image, title, description and up to two buttons, all read from a
 * DbMigration held by a BeaconDelegateManager presenter. newInstance stores the page in the
 * arguments bundle, and createPresenter reads it back from there. onViewCreated looks up the
 * views, then onActivityCreated binds the presenter's current intro to them, so binding needs both
 * steps done first. Button clicks and permission results are passed on to the presenter. A
 * {:user_full_name:} token in the title is replaced with the current profile name or a fallback
 * string.
 */
package com.pritelor.screen.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.core.fragment.PresenterFragment;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.DbMigration;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.NavArgs;

import app.info.ProductBase;
import app.user.UserKt;
import app.user.UserManager;
import app.user.UserProfile;
import app.core.view.BaseFragment;
import app.config.AppConfig;

public class IntroFragment extends PresenterFragment implements IntroFragmentView {
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;

    private Button positiveButton;
    private Button negativeButton;

    private void bindIntro(DbMigration migration) {
        ImageLoader.ImageRequest.load(imageView, migration.getImage()).start();

        titleView.setText(migration.name());
        // The name token is only replaced once attendee data has been downloaded; replaceUserName
        // is part of the view interface, so it can also be called again later.
        if (AttendeeManager.getInstance().hasDownloaded()) {
            replaceUserName();
        }

        descView.setText(migration.getDescription());

        positiveButton.setText(migration.getPositiveLabel());
        positiveButton.setOnClickListener(v -> {
            BeaconDelegateManager presenter = (BeaconDelegateManager) getPresenter();
            // The click reads the presenter's current intro at click time rather than using the
            // migration bound here, and does nothing when there is none.
            DbMigration intro = presenter.getCurrentIntro();
            if (intro != null) {
                presenter.onPositiveClick(IntroFragment.this, intro);
            }
        });

        // Hiding negative button.
        if (migration.getDisplayMode() == DbMigration.DisplayMode.PLAIN || AppConfig.isIntroEnableBottomBarNegativeButton() ||
            migration.isLast()) {
            // Hidden for PLAIN pages, for the last page, or when config enables the bottom-bar
            // negative button, which IntroPagerFragment then shows in place of this one.
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(migration.getNegativeLabel());
            negativeButton.setOnClickListener(v -> {
                BeaconDelegateManager presenter = (BeaconDelegateManager) getPresenter();
                presenter.onNegativeClick();
            });
        }
    }

    private static Bundle createArguments(DbMigration intro) {
        Bundle args = new Bundle();
        // The ARG_INTRO key must match the one createPresenter reads back.
        args.putSerializable("ARG_INTRO", intro);
        return args;
    }

    public static IntroFragment newInstance(DbMigration intro) {
        Bundle args = createArguments(intro);
        // The same bundle is also registered for the /intro nav through NavArgs.
        NavArgs.putArgs(new Nav("/intro"), args);

        IntroFragment introFragment = new IntroFragment();
        introFragment.setArguments(args);
        return introFragment;
    }

    @Override
    protected BaseFragment createView() {
        return getIntroView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page comes from the presenter rather than the arguments; when it returns null the
        // views are left unbound.
        final DbMigration migration = ((BeaconDelegateManager) getPresenter()).getCurrentIntro();
        if (migration != null) {
            bindIntro(migration);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_intro, container, false);
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCodeResult,
        String[] permissions,
        int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCodeResult, permissions, grantResults);
        ((BeaconDelegateManager) getPresenter()).onPermissionResult(requestCodeResult, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.imageView = (ImageView) view.findViewById(ResourceIds.image);
        this.titleView = (TextView) view.findViewById(ResourceIds.title);
        this.descView = (TextView) view.findViewById(ResourceIds.desc);
        this.positiveButton = (Button) view.findViewById(ResourceIds.action_positive);
        this.negativeButton = (Button) view.findViewById(ResourceIds.action_negative);
    }

    @Override
    public void replaceUserName() {
        TextView textView = this.titleView;
        // Returns early when called before onViewCreated has found the title view.
        if (textView == null) {
            return;
        }

        String titleText = textView.getText().toString();
        // Titles without the token are left untouched.
        if (!titleText.contains("{:user_full_name:}")) {
            return;
        }

        String userName = null;

        UserManager manager = ProductBase.getInstance().getModule(UserManager.class);
        UserProfile profile = UserKt.getCurrentProfile(manager);
        if (profile != null) {
            userName = profile.getProfileName();
        }

        // For example 'Hello {:user_full_name:}' becomes 'Hello ' followed by the profile name;
        // with no profile or a null name, the StringResourceIds.user string is used.
        titleText = titleText.replace(
            "{:user_full_name:}",
            userName == null ? getAppResources().getString(StringResourceIds.user) : userName
        );

        // set the view texts again once the user name has been replaced
        this.titleView.setText(titleText);
    }

    @Override
    protected BeaconDelegateManager createPresenter() {
        Bundle args = getArguments();
        // Requires the arguments bundle that newInstance sets.
        DbMigration intro = (DbMigration) args.getSerializable("ARG_INTRO");
        return new BeaconDelegateManager(intro);
    }

    @Override
    protected boolean shouldRegisterBus() {
        // This fragment does not register with the event bus.
        return false;
    }

    /**
     * Overridable hook that returns the view object handed to the presenter.
     */
    protected IntroFragmentView getIntroView() {
        return this;
    }
}
