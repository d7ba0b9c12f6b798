/*
 * Renders a details section with a contact button whose label shows whether a contact request for
 * this data object is already recorded in the sync preferences. initView inflates the layout and
 * must run before setContactMeButton, which writes into views it assigns. onRefresh recomputes the
 * label, so a request recorded since the view was built appears on refresh. A tap navigates to the
 * path of the registered ContactMeScreenComponent, but only once AttendeeManager reports a
 * download; otherwise it attaches first and navigates only on a true callback.
 */
package app.contactme.view

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.app.contactme.R
import app.contactme.config.ContactMeSemantics
import app.info.PrefsProvider
import app.core.model.Product
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.pojo.sections.DetailsSectionImpl
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Navigator
import com.selbero.azimov.view.AzimovTextView

class ContactMeSection(
    sectionInfo: Cursor,
    view: DetailsView,
    dataObject: DataObject
) : DetailsSectionImpl(sectionInfo, view, dataObject) {

    private val contactMeSemantics = ContactMeSemantics()

    /**
     * Both views are assigned in initView; setContactMeButton reads them, so calling it before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var layout: View
    private lateinit var textView: AzimovTextView

    // A request is remembered by the data object's category followed by its serial
    private fun contactRequestSubmitted(): Boolean {
        // With no stored set the result is null, which the next line turns into false instead of
        // throwing.
        val contactRequests: Set<String>? = PrefsProvider().getSyncPrefs().getStringSet("contactRequests", null)
        // The key is the type string with the serial appended, so a type of "event" and a serial
        // of 7 would look up "event7".
        return contactRequests?.contains(dataObject.type + dataObject.serial()) ?: false
    }

    override fun initView(parent: ViewGroup?): View {
        layout = LayoutInflater.from(
            context
        ).inflate(R.layout.section_contact_me, parent, false)

        textView = layout.findViewById<View>(R.id.btn_contact_me) as AzimovTextView
        setContactMeButton()
        val icon = layout.findViewById<View>(R.id.icon_contact_me) as ImageView
        // Only when style options exist does the icon receive the drawable named under
        // thumb-android and become visible; otherwise it keeps its inflated visibility.
        styleOptions?.let { style_options ->
            style_options.optString("thumb-android")?.let {
                icon.setImageDrawable(ThemeResources.getDrawableByName(it, true))
                icon.visibility = View.VISIBLE
            }
        }

        return layout
    }

    override fun onRefresh() {
        // The label is recomputed before the base refresh, and the click listener is set again.
        setContactMeButton()
        super.onRefresh()
    }

    private fun navigateToContactRequest() {
        // getComponent throws if the product has no component registered for this type.
        val contactMeContract: ContactMeScreenComponent = Product.getInstance().getComponent(ContactMeScreenComponent::class.java)
        val url = contactMeContract.getPath()

        // The target screen receives this object's serial as a string and its type as the
        // category, with the semantic title.
        val n = Nav(url)
        n.originalSerial = dataObject.serial().toString()
        n.title = contactMeSemantics.title
        n.category = dataObject.type

        Navigator.navigate(n)
    }

    private fun setContactMeButton() {
        // The submitted label is used when the preference set holds this object's key; otherwise
        // the normal button text is used.
        val buttonText = if (contactRequestSubmitted()) {
            // A style-option label overrides the default semantic text; with no style options the
            // default semantic text is used.
            styleOptions?.optString("submitted_button_text", contactMeSemantics.submittedButtonText)
                ?: contactMeSemantics.submittedButtonText
        } else {
            styleOptions?.optString("button_text", contactMeSemantics.buttonText)
                ?: contactMeSemantics.buttonText
        }

        textView.text = buttonText

        // The listener is on the whole layout rather than only the text view, and each call
        // replaces the previous one.
        layout.setOnClickListener {
            if (AttendeeManager.getInstance().hasDownloaded()) {
                navigateToContactRequest()
            } else {
                // Attaching is posted to the main thread; a callback of false or null leaves the
                // user on this screen.
                AppUtils.runOnMainThread {
                    AttendeeManager.getInstance().onAttach(
                        activity,
                        object : BooleanCallback {
                            override fun onChanged(b: Boolean?) {
                                if (b == true) {
                                    navigateToContactRequest()
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    companion object
}
