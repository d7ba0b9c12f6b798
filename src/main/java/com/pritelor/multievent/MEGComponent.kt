/*
 * Declares the dependencies the multi-event use cases draw on: sort comparators, grouping
 * pipelines and the event repository.
 */
package com.pritelor.multievent

import app.events.domain.ComparatorFactory
import app.events.domain.EventPipelineFactory
import com.pritelor.multievent.data.EventRepository

/**
 * What the multi-event use cases are built from: the event catalog, the comparators of the sort
 * options, and the pipelines that group a sorted event stream into sections.
 */
interface MEGComponent {
    val eventSortFactory: ComparatorFactory

    val eventGroupFactory: EventPipelineFactory

    fun getCatalog(): EventRepository
}
