package actions

/** The actions' app component, under the package name its users import. */
typealias ActionComponent = app.actions.ActionComponent
