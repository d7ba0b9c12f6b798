package com.pritelor.core.ui

/**
 * The view side of a presenter, under the name its callers in this package use.
 */
typealias BaseFragment = app.core.view.BaseFragment
