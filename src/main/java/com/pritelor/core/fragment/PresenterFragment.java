/*
 * Base fragment that owns one presenter per instance: onCreate builds it through createPresenter
 * and throws PresenterNotImplementedException if that returns null, onActivityCreated attaches a
 * newly created view from createView, and onDestroy detaches it. Subclasses supply both factories.
 */
package com.pritelor.core.fragment;

import android.os.Bundle;

import com.selbero.azimov.fragments.BaseFragment2;

import app.core.presenter.BasePresenter;
import app.core.view.BaseFragment;

public abstract class PresenterFragment<V extends BaseFragment,
        P extends BasePresenter<V>>
        extends BaseFragment2 {

    protected P presenter;

    protected abstract P createPresenter();

    protected abstract V createView();

    /**
     * Null only before onCreate has run, because onCreate throws rather than leave the field null.
     */
    protected P getPresenter() {
        if ( presenter == null ) {
            throw new PresenterNotImplementedException();
        }
        
        return presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.attachView( createView() );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();

        if ( presenter == null ) {
            throw new PresenterNotImplementedException();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    public static class PresenterNotImplementedException
            extends RuntimeException {

        public PresenterNotImplementedException() {
            super("Presenter not implemented");
        }
    }
}
