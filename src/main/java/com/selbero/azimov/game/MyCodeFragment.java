/*
 * Shows the player's game code as a QR image and as text, taken from a MyCodeGameTab in the
 * fragment arguments. newInstance puts the tab in the bundle, onCreate reads it back, and
 * onViewCreated binds both views. When a GameTabEvent with the same tab key arrives while the view
 * exists, the held tab is replaced and both views are bound again. usesEventBus returns true to
 * opt this fragment into those events.
 */
package com.selbero.azimov.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.fragments.BaseEventFragment;
import com.selbero.azimov.util.ImageLoader;

import com.squareup.otto.Subscribe;

/**
 * @class MyCodeFragment
 */
public class MyCodeFragment extends BaseEventFragment {

    /**
     * The game tab
     */
    private MyCodeGameTab gameTab;

    /**
     * Binds the numeric code
     */
    private void bindNumericCode(View view) {

        final TextView numericCode = view.findViewById(ResourceIds.game_my_code_numeric_code);
        // A tab whose JSON had no "code" shows an empty string here.
        numericCode.setText(gameTab.getCode());
    }

    /**
     * Binds the qr code
     */
    private void bindQrCode(View view) {

        final ImageView qrCodeView = view.findViewById(ResourceIds.game_my_code_qr_code);
        // One themed dimension gives both width and height, so the QR image is square.
        final ThemeResources.FloatBuilder fb = ThemeResources.FloatBuilder.of(Controller.getAppContext());
        fb.withResource(DimenRes.game_my_code_qr_code_size);

        // get size
        int qrSize = fb.getInt();

        // get qr code
        final Drawable qrCode = ImageLoader.createQrCode(gameTab.getCode(), qrSize, qrSize);
        // If no QR drawable can be made, the image view is hidden, and the numeric code bound next
        // still shows.
        if (qrCode != null) {
            qrCodeView.setImageDrawable(qrCode);
        } else {
            qrCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Bind the views
     */
    private void bindViews(View view) {

        bindQrCode(view);
        bindNumericCode(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This only works for fragments built through newInstance. Otherwise there are no
        // arguments to read the tab from.
        gameTab = getArguments().getParcelable(MyCodeGameTab.ARG_GAME_TAB_MY_CODE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.fragment_game_my_code, container, false);
    }

    /**
     * Game tab update
     */
    @Subscribe
    public void onGameTabUpdated(GameTabEvent event) {

        // check for the root view
        if (getView() == null) {
            // Events that arrive before the view exists, or after it is gone, are ignored.
            // onViewCreated binds from the tab held at that time.
            return;
        }

        // Matching is by tab key, so only updates for this tab apply. The cast relies on a
        // matching key meaning a MyCodeGameTab.
        if (gameTab.getKey().equals(event.getTab().getKey())) {
            gameTab = (MyCodeGameTab) event.getTab();
            bindViews(getView());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bind the views
        bindViews(view);
    }

    /**
     * Creates a new my code fragment
     *
     * @param tab the game tab
     */
    public static MyCodeFragment newInstance(MyCodeGameTab tab) {

        final MyCodeFragment myCodeFragment = new MyCodeFragment();
        final Bundle args = new Bundle();
        // This uses the same key that onCreate reads, which ties the two steps together.
        args.putParcelable(MyCodeGameTab.ARG_GAME_TAB_MY_CODE, tab);
        myCodeFragment.setArguments(args);
        return myCodeFragment;
    }

}
