/*
 * Marks a fragment type as the sessions view, adding no members.
 */
package com.pritelor.library.feature.schedule.view

import com.pritelor.core.ui.BaseFragment

interface SessionsViewMarker : BaseFragment
