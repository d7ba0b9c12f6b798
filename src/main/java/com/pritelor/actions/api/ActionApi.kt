/*
 * Only type aliases: each name is the same type as its target, not a wrapper.
 */
package com.pritelor.actions.api

/*
 * The action API of actions.api, under the package name the schedule and today views use.
 */

typealias ActionModel = actions.api.ActionModel

typealias Action = actions.api.ActionModel

typealias ActionRegistry = actions.api.ActionProviderRegistry

typealias ActionActivePredicate = actions.api.ActionFilter
