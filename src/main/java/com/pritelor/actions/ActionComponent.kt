package com.pritelor.actions

/** The actions' app component, under the package name the schedule views import. */
typealias ActionComponent = app.actions.ActionComponent
