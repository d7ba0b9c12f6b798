package actions.api

/**
 * An action of an object, as the schedule and its items call their action models.
 */
typealias Action = ActionModel
