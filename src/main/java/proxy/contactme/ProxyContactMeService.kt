/*
 * Submits a contact-me request to the proxy backend and reports only whether it succeeded.
 * contactMe builds the payload from its arguments and the stored external user id and token. It
 * posts that payload for the current event code through a Retrofit client that is built once, on
 * first use. Both responses and errors are mapped to a ContactMeResult.
 */
package proxy.contactme

import app.info.AppInfoProvider
import app.user.UserManager
import app.theme.MultiEventComponent
import app.sync.endpoint.HttpClientConfig
import com.selbero.azimov.services.SyncPrefs
import contactme.ContactMeResult
import contactme.data.ContactMeService
import io.reactivex.Observable
import com.app.proxy.config.ProxyConfig
import proxy.contactme.data.ContactMeInterestData
import proxy.contactme.data.ProxyContactMeData
import proxy.contactme.data.ProxySubmitContactMeRequest
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ProxyContactMeService(
  private val appInfoProvider: AppInfoProvider,
  private val userManager: UserManager,
  private val megComponent: MultiEventComponent,
  private val config: ProxyConfig = ProxyConfig(),
) : ContactMeService {
  
  override fun contactMe(
    objId: String?,
    subtype: String?,
    contactMeReason: String?,
  ): Observable<ContactMeResult> {
    
    // Null ids and subtypes become empty strings, but the reason stays nullable. Gson omits null
    // fields by default, so a null reason leaves "message" out of the JSON.
    val contactMeData = ProxyContactMeData(
      objectId = objId.orEmpty(),
      subtype = subtype.orEmpty(),
      interestdata = ContactMeInterestData(contactMeReason = contactMeReason)
    )
    
    val submitContactMeRequest = ProxySubmitContactMeRequest(
      ssoId = SyncPrefs.getExternalUserId().orEmpty(),
      ssoToken = SyncPrefs.getExternalToken().orEmpty(),
      data = contactMeData,
    )
    
    // A fresh API proxy is created on each call while the Retrofit instance is shared. Because of
    // onErrorReturn, network or parse failures reach subscribers as a failed result rather than as
    // an error.
    return getRetrofit()
      .create(ProxyContactMeApi::class.java)
      .contactMe(
        request = submitContactMeRequest,
        eventCode = appInfoProvider.getAppInfo().eventCode.orEmpty(),
      )
      .map(ContactMeSuccessMapper)
      .onErrorReturn(ContactMeErrorMapper)
  }
  
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls build only one client.
   */
  private val retrofitDelegate = lazy { provideRetrofit() }
  
  private fun getRetrofit(): Retrofit = retrofitDelegate.value
  
  private fun provideRetrofit(): Retrofit =
    Retrofit.Builder()
      .client(
        HttpClientConfig(
          appInfoProvider = appInfoProvider,
          userManager = userManager,
          megComponent = megComponent,
        ).createClient()
      )
      .baseUrl(config.getBaseUrl())
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()
}
