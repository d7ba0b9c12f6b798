/*
 * Passes a list through unchanged, so flatMapIterable can emit each of its elements on its own.
 */
package app.schedule.actions.link.data

import io.reactivex.functions.Function

internal object ActionListIdentity : Function<List<LinkActionModel>, List<LinkActionModel>> {

    override fun apply(list: List<LinkActionModel>): List<LinkActionModel> = identity(list)

    private fun identity(list: List<LinkActionModel>): List<LinkActionModel> = list
}
