/*
 * Schedule entry that also exposes title and subtitle strings.
 */
package com.pritelor.library.feature.schedule.view.model

interface TitledViewModel : ScheduleViewModel {
    val title: String
    val subtitle: String
}
