/*
 * Implements DataSource by forwarding each query unchanged to the ScheduleDataSource it is given.
 * No caching or mapping happens here, so threading and re-emission come entirely from
 * localDataSource. The field is protected open so subclasses can supply their own source.
 */
package app.cache.schedule

import app.info.ObjectIdentifier
import app.schedule.data.ScheduleDataSource
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import io.reactivex.Flowable

/**
 *
 * LocalDataRepository
 *
 */
open class LocalDataRepository(protected open val localDataSource: ScheduleDataSource) : DataSource {
    override fun queryEvents(filter: SessionsFilter): Flowable<List<Session>> {
        return localDataSource.getSessions(filter)
    }

    override fun queryAllEvents(): Flowable<List<Session>> = localDataSource.getAllSessions()

    /**
     * The two venue queries differ: this one asks for root category links only, while
     * queryAllVenues asks for every category link.
     */
    override fun queryVenues(): Flowable<List<CategoryLink>> = localDataSource.getRootCategoryLinks()

    override fun queryCategories(): Flowable<List<Category>> = localDataSource.getCategories()

    /**
     * Returns Category items, not CategoryLink, because it forwards to the category tree query.
     */
    override fun queryCategoryLinks(): Flowable<List<Category>> = localDataSource.getCategoryTree()

    override fun queryAllVenues(): Flowable<List<CategoryLink>> = localDataSource.getCategoryLinks()

    override fun queryByKeys(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>> {
        return localDataSource.getDataExtensions(keys, ids)
    }
}
