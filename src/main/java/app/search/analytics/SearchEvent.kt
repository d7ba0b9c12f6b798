/*
 * Describes a search for analytics under the key search.v1.
 */
package app.search.analytics

import app.analytics.usecase.ScreenParams

class SearchEvent(
  private val searchKeyword: String,
  private val searchType: String,
  private val resultCount: Int,
) : ScreenParams {
  override val key: String
    get() = "search.v1"

  /**
   * Builds a new map on each read. For example, type "text", keyword "cafe" and 3 results give
   * search "text: cafe".
   */
  override val extras: MutableMap<String, Any>
    get() = mutableMapOf(
      "search" to "$searchType: $searchKeyword",
      "keyword" to searchKeyword,
      "search_type" to searchType,
      "search_result" to resultCount,
    )
}
