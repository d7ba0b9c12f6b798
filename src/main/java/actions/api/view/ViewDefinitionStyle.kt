/*
 * Action appearance: icon, label and optional colors; enabled and not active by default.
 */
package actions.api.view

data class ViewDefinitionStyle(
        val icon: Int,
        val label: String,
        val primaryColor: Int? = null,
        val onPrimaryColor: Int? = null,
        val enabled: Boolean = true,
        val active: Boolean = false
)
