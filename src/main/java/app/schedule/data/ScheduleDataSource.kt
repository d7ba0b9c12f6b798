/*
 * Declares the reads the schedule feature needs: sessions, all or filtered by SessionsFilter;
 * categories as a flat list or a tree; links between categories and sessions, all or root only;
 * and data extensions selected by keys and object identifiers.
 */
package app.schedule.data

import app.info.ObjectIdentifier
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import io.reactivex.Flowable

/**
 * Read access to schedule data; each call returns its result as a Flowable.
 */
interface ScheduleDataSource {
    fun getAllSessions(): Flowable<List<Session>>

    fun getSessions(filter: SessionsFilter): Flowable<List<Session>>

    fun getCategories(): Flowable<List<Category>>

    fun getCategoryTree(): Flowable<List<Category>>

    fun getRootCategoryLinks(): Flowable<List<CategoryLink>>

    fun getCategoryLinks(): Flowable<List<CategoryLink>>

    fun getDataExtensions(keys: List<String>, dataObjectIds: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>>
}
