/*
 * Lets the user type a reason and submit a contact request, then shows a loading overlay, a
 * success toast or an error dialog. onViewCreated binds the views, takes their labels from
 * semantics and config, and wires the click streams. A submit click checks connectivity, then
 * sends a SubmitContactMe intent to the view model, which is built from the app component's
 * repository. The view model emits ContactMeState to render, which first toggles the overlay from
 * viewScreen and then reacts to successful. All view fields are lateinit, so the overlay and
 * dialog helpers must run only after onViewCreated has assigned them.
 */
package app.contactme.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import app.contactme.ContactMeAppComponent
import app.contactme.R
import app.contactme.config.ContactMeConfig
import app.contactme.config.ContactMeSemantics
import contactme.view.intent.MviContactMeIntent
import contactme.view.model.DefaultMviContactMeViewModel
import contactme.view.model.MviContactMeViewModel
import contactme.view.state.ContactMeState
import contactme.view.state.PartialContactMeViewState
import app.info.ProductBase
import app.mvi.viewmodel.MviViewModel
import com.jakewharton.rxbinding3.view.clicks
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.fragments.DetailsFragment
import com.selbero.azimov.util.ConnectionChecker
import com.selbero.azimov.util.Navigator
import com.selbero.azimov.view.AzimovEditText
import com.selbero.azimov.view.AzimovTextView

open class ContactMeFragment :
    MviFragment<MviContactMeViewModel, MviContactMeIntent, ContactMeState, PartialContactMeViewState>(),
    ContactMeScreen2 {

    private lateinit var textBoxHeader: AzimovTextView
    private lateinit var textBox: AzimovEditText
    private lateinit var termsOfUseText: AzimovTextView
    private lateinit var termsOfUseLink: AzimovTextView
    private lateinit var submitButton: Button
    private lateinit var loadingContainer: FrameLayout

    /**
     * Protected open so a subclass can supply another component; it is read lazily by viewModel,
     * so an override is honored.
     */
    protected open val appComponent = ProductBase.getInstance().getModule(ContactMeAppComponent::class.java)

    private val semantics = ContactMeSemantics()
    private val config = ContactMeConfig()

    /**
     * Lazy creation defers the repository lookup to first use, after construction has finished, so
     * a subclass's appComponent is already in place.
     */
    override val viewModel: MviViewModel<MviContactMeIntent, ContactMeState, PartialContactMeViewState> by lazy {
        DefaultMviContactMeViewModel(appComponent.contactMeRepository())
    }

    /**
     * Empty handler: pressing the button only dismisses the dialog, which AlertDialog does by
     * default.
     */
    private object NegativeClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {}
    }

    /**
     * Empty, like NegativeClickListener; dismissing the error dialog leaves the typed text for
     * another try.
     */
    private object SendErrorClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {}
    }

    /**
     * Empty as well; the user can retry submit once connectivity returns.
     */
    private object NoConnectivityClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {}
    }

    /**
     * Not cancelable, so back or an outside touch cannot close it; only the positive button
     * leaves, by finishing the host activity.
     */
    private fun showExitConfirmationDialog() {
        AlertDialog.Builder(requireActivity())
            .setTitle(semantics.getExitTitle())
            .setMessage(semantics.getExitMessage())
            .setNegativeButton(semantics.getExitNegativeText(), NegativeClickListener)
            .setPositiveButton(semantics.getExitPositiveText(), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, id: Int) {
                    activity?.finish()
                }
            })
            .setCancelable(false)
            .show()
    }

    protected open fun showSendingDialog() {
        loadingContainer.visibility = View.VISIBLE
    }

    /**
     * The toast is created before finish so context is still attached; activity?.finish() does
     * nothing when detached, but the refresh flag is still set.
     */
    protected open fun contactRequestSubmitted() {
        Toast.makeText(context, semantics.getRequestSentText(), Toast.LENGTH_LONG).show()
        activity?.finish()
        DetailsFragment.pendingRefresh = true
    }

    protected open fun showErrorDialog() {
        // The overlay is hidden first so the error dialog is not left over a spinner.
        loadingContainer.visibility = View.GONE
        AlertDialog.Builder(requireActivity())
            .setTitle(semantics.getSendErrorTitle())
            .setMessage(semantics.getSendErrorMessage())
            .setPositiveButton(semantics.getSendErrorButtonText(), SendErrorClickListener)
            .setCancelable(false)
            .show()
    }

    protected open fun dismissSendingDialog() {
        loadingContainer.visibility = View.GONE
    }

    protected open fun showNoConnectivityDialog() {
        // Hidden here because this dialog can appear without render ever running, when the submit
        // click is rejected offline.
        loadingContainer.visibility = View.GONE
        AlertDialog.Builder(requireActivity())
            .setTitle(semantics.getNoConnectivityTitle())
            .setMessage(semantics.getNoConnectivityMessage())
            .setPositiveButton(semantics.getNoConnectivityButtonText(), NoConnectivityClickListener)
            .setCancelable(false)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it the lazily created view model, across configuration
        // changes.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_contact_me, container, false)
    }

    /**
     * CheckResult is suppressed because the Disposables returned by both subscribe calls are not
     * kept.
     */
    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contactMeFragmentLayout = view.findViewById<RelativeLayout>(R.id.contact_me_fragment)

        textBoxHeader = view.findViewById(R.id.text_box_header)
        textBoxHeader.text = semantics.getTextBoxHeader()

        textBox = view.findViewById(R.id.text_box)
        textBox.hint = semantics.getTextBoxHint()

        termsOfUseText = view.findViewById(R.id.terms_of_use_text)
        termsOfUseText.text = semantics.getTermsOfUseText()

        termsOfUseLink = view.findViewById(R.id.terms_of_use_link)

        submitButton = view.findViewById(R.id.submit_button)
        submitButton.text = semantics.getSubmitButtonText()

        loadingContainer = view.findViewById(R.id.loading_container)

        if (config.isTermsOfUseEnabled()) {
            termsOfUseLink.text = semantics.getTermsOfUseTitle()
            termsOfUseLink.movementMethod = LinkMovementMethod.getInstance()
        } else {
            // With terms disabled the link is hidden, so its click stream below never fires.
            termsOfUseLink.visibility = View.GONE
        }

        // Each click opens the configured terms URL with the terms title as the page title.
        termsOfUseLink.clicks().subscribe {
            val nav = Nav(config.getTermsOfUseUrl())
            nav.title = semantics.getTermsOfUseTitle()
            Navigator.navigate(nav)
        }

        submitButton.clicks().subscribe {
            // An offline submit only shows the dialog, and no intent reaches the view model.
            if (!ConnectionChecker.isConnected()) {
                showNoConnectivityDialog()
            } else {
                // objId and subtype are null when nav is null; the reason is the raw text and may
                // be empty.
                viewModel.onIntent(
                    MviContactMeIntent.SubmitContactMe(
                        objId = nav?.originalSerial,
                        subtype = nav?.category,
                        contactMeReason = textBox.text.toString()
                    )
                )
            }
        }
    }

    override fun onBackPress(): Boolean {
        showExitConfirmationDialog()
        // Returning true consumes the back press, so leaving requires the dialog's positive
        // button.
        return true
    }

    override fun render(viewState: ContactMeState) {
        // The screen and the result are handled independently: a state with RequestSubmitted and
        // successful = true hides the overlay, then toasts and finishes.
        when (viewState.viewScreen) {
            ContactMeScreen.SendingRequest -> showSendingDialog()
            ContactMeScreen.RequestSubmitted -> dismissSendingDialog()
            else -> Unit
        }
        // A null successful means there is no result yet, so nothing more happens.
        viewState.successful?.let {
            if (it) {
                contactRequestSubmitted()
            } else {
                showErrorDialog()
            }
        }
    }
}
