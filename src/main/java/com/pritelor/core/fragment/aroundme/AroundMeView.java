package com.pritelor.core.fragment.aroundme;

import app.core.view.BaseView;

/**
 * The Around Me View
 */
public interface AroundMeView extends BaseView<AroundMeResult> {

}
