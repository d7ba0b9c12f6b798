/*
 * Registers the survey component under the /proxy_surveys path and creates its repository lazily,
 * once, on first access.
 */
package app.survey.proxy

import app.weltera.WelteRaComponent

open class ProxyBraroRaComponent : WelteRaComponent {

    private val repositoryLazy = lazy { ProxyBraroRaRepository() }

    override val repository: ProxyBraroRaRepository
            by repositoryLazy

    override fun getPath(): String = "/proxy_surveys"

    override fun init() { }
}
