/*
 * Presenter for an intro page that communicates over the Otto bus. It holds the page's DbMigration
 * and posts NextIntroPageEvent when the page is acted on, passed over or a permission is answered.
 * While a view is attached it listens for AttendeeManager's profile event to refresh the user
 * name. Bus registration follows attachView and detachView, so events reach it only while a view
 * is attached.
 */
package com.pritelor.screen.intro;

import com.selbero.azimov.content.DbMigration;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.AttendeeManager;

import com.squareup.otto.Subscribe;

import app.core.presenter.BasePresenter;

/**
 * Presenter of one intro page (IntroFragment): holds the page and reports on the event bus when
 * the user is done with it, so IntroPresenter moves the pager on.
 */
class BeaconDelegateManager extends BasePresenter<IntroFragmentView> {

    /**
     * The page this presenter belongs to, fixed at construction.
     */
    private final DbMigration intro;

    BeaconDelegateManager(DbMigration intro) {
        this.intro = intro;
    }

    DbMigration getCurrentIntro() {
        return intro;
    }

    /**
     * The page's action was taken: the pages are filtered again, since the action may enable
     * further pages.
     */
    void onPositiveClick(IntroFragment fragment, DbMigration intro) {
        EventBus.instance.post(new NextIntroPageEvent(false));
    }

    /**
     * The page was passed over: moves on within the pages shown.
     */
    void onNegativeClick() {
        EventBus.instance.post(new NextIntroPageEvent(true));
    }

    /**
     * A permission the page asked for was answered, granted or not: the pages are filtered
     * again and the intro moves on.
     */
    void onPermissionResult(int requestCode, int[] grantResults) {
        EventBus.instance.post(new NextIntroPageEvent(false));
    }

    /**
     * The attendee data arrived: the page title can show the user's name now.
     */
    @Subscribe
    public void onProfileVisible(AttendeeManager.ProfileVisibleEvent event) {
        // The view may be gone when the event arrives; the event is then ignored.
        IntroFragmentView view = getView();
        if (view != null) {
            view.replaceUserName();
        }
    }

    @Override
    public void attachView(IntroFragmentView view) {
        super.attachView(view);
        // Registered after the view is attached, so a delivered profile event finds a view.
        EventBus.instance.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistered so the bus stops calling this presenter once its view is gone.
        EventBus.instance.unregister(this);
    }
}
