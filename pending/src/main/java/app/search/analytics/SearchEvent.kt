package app.search.analytics

import app.analytics.usecase.ScreenParams

class SearchEvent(
  private val searchKeyword: String,
  private val searchType: String,
  private val resultCount: Int,
) : ScreenParams {
  override fun getKey(): String {
    return "search.v1"
  }

  /**
   * For type "event" and keyword "expo", the "search" value is "event: expo".
   */
  override fun getExtras(): Map<String, Any> {
    return mapOf(
      "search" to "$searchType: $searchKeyword",
      "keyword" to searchKeyword,
      "search_type" to searchType,
      "search_result" to resultCount,
    )
  }
}
