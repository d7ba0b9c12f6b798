package app.survey.proxy.nav

import app.core.model.Product
import app.navigation.NavigationComponent
import com.app.proxy.config.ProxyConfig
import app.weltera.WelteRaComponent

/**
 * Registers the survey badge row for the web surveys path when survey counts are enabled.
 */
class ProxySurveyBadgeItem : NavigationComponent() {

    private val config = ProxyConfig()

    override fun init() {

        // With the setting off, no badge factory is registered and the path keeps its default row.
        if (config.surveysCountEnabled()) {
            menuItemViewHolderFactory
                .registerPath(
                    Product
                        .getInstance()
                        .getComponent(WelteRaComponent::class.java)
                        .path,
                    ProxySurveyBadgeItemVH
                )
        }

        // Registration happens before the base initialisation so that the factory is already
        // present when it runs.
        super.init()
    }
}
