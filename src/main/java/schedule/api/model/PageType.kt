/*
 * Ties each page type to a URL string, with two default page types provided.
 */
package schedule.api.model

interface PageType {

    val urlType: String

    enum class DefaultPageType(override val urlType: String) : PageType {

        SCHEDULE("schedule"),
        MY_AGENDA("my_agenda")

    }

}
