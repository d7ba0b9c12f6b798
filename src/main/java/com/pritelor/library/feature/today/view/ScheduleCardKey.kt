/*
 * Singleton key used as the stable id of the schedule-link carousel card.
 */
package com.pritelor.library.feature.today.view

object ScheduleCardKey
