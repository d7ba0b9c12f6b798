/*
 * Singleton key used as the stable id of the login-prompt carousel card.
 */
package com.pritelor.library.feature.today.view

object GenericCardKey
