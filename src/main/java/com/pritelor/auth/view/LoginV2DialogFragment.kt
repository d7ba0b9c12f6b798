/*
 * Shows the login dialog and drives it through an MVI loop. Button clicks and debounced text edits
 * become login intents, which are merged and sent to the view model on a computation thread. Each
 * state the view model renders is queued on a coroutine actor, so states are drawn one at a time
 * and in order, and each waits for its panel animations to finish. A separate theme stream
 * restyles every view and fetches the title, background and sponsor logos. Rendering stores the
 * latest config and in-progress flag, which the forgot-password launcher, the recaptcha web view
 * and onDismiss read later.
 */
package com.pritelor.auth.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsComponent
import app.login.LoginComponent
import app.login.config.LoginSemantics
import app.auth.model.AuthConfig
import i.f.e.h.login.LoginIntent as MviLoginIntent
import app.login.viewmodel.DefaultMviLoginViewModel
import app.login.viewmodel.MviLoginViewModel
import app.auth.view.state.LoginViewScreen
import app.auth.view.state.LoginViewState
import app.auth.view.state.PartialLoginViewState
import app.auth.view.state.TextInputState
import app.login.view.AttendeeLookup
import app.login.view.EventTitleMapper
import app.login.view.InsetsCutoutListener
import app.login.view.LoginViewComponent
import app.login.view.NonEmptyPredicate
import app.login.view.PasswordMapper
import app.login.view.ProductComponentLookup
import app.login.view.ProductDataLookup
import app.login.view.PasswordlessEmailMapper
import app.login.view.SponsorLogoBinder
import app.login.view.TextInputTextReader
import app.login.view.ThemingComponentLookup
import app.login.view.UsernameMapper
import app.login.view.UsernamePasswordScreenMapper
import app.login.view.hideWithAnimation
import app.login.view.showWithAnimation
import com.pritelor.auth.view.theme.LoginScreenTheme
import com.pritelor.auth.view.theme.ResolvedSponsorTheme
import app.info.AppInfoProvider
import app.mvi.viewmodel.MviViewModel
import com.pritelor.mvi.view.MviDialogFragment
import com.pritelor.ui.CenterCropVideoPlayer
import com.pritelor.ui.GlideApp
import com.pritelor.ui.theming.ThemingComponent
import com.pritelor.ui.theming.setButtonTint
import com.pritelor.ui.theming.setHintTextColor
import com.pritelor.ui.theme.ResourceThemeResolver
import com.pritelor.ui.theme.ThemeResolver
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.selbero.azimov.DrawableRes
import com.selbero.azimov.LayoutIds
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.StyleResourceIds
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.MessageFactory
import com.selbero.azimov.util.SnackbarBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.plusAssign
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import java.util.concurrent.TimeUnit

/**
 * Serves as the MVI view for MviLoginViewModel. The four lazily built components below are open
 * and protected, so a subclass can supply its own before the view model first reads them.
 */
open class LoginV2DialogFragment :
    MviDialogFragment<MviLoginViewModel, MviLoginIntent, LoginViewState, PartialLoginViewState>(),
    LoginViewComponent {

    // -------------------------------------------------------------------------
    // Properties
    // -------------------------------------------------------------------------

    private lateinit var rootView: ConstraintLayout
    private lateinit var loadingContainer: FrameLayout
    private lateinit var webviewContainer: FrameLayout
    private lateinit var logoContainer: ConstraintLayout
    private lateinit var inputContainer: FrameLayout
    private lateinit var sponsorContainer: ConstraintLayout
    private lateinit var magicLinkContainer: ConstraintLayout
    private lateinit var usernamePasswordContainer: ConstraintLayout
    private lateinit var emailSentContainer: ConstraintLayout
    private lateinit var inputLoadingContainer: FrameLayout
    private lateinit var sponsorLogoContainer: ConstraintLayout
    private lateinit var recaptchaWebView: WebView
    private lateinit var backgroundVideo: CenterCropVideoPlayer
    private lateinit var backgroundImage: ImageView
    private lateinit var loginLogo: ImageView
    private lateinit var loginHeaderText: TextView
    private lateinit var sponsorsHeaderText: TextView
    private lateinit var signInButton: Button
    private lateinit var requestMagicLinkButton: Button
    private lateinit var loginButton: Button
    private lateinit var didNotReceiveButton: Button
    private lateinit var forgotPasswordButton: Button
    private lateinit var tilPasswordlessUsername: TextInputLayout
    private lateinit var tilUsername: TextInputLayout
    private lateinit var tilPassword: TextInputLayout
    private lateinit var passwordlessUsernameInput: EditText
    private lateinit var usernameInput: EditText
    private lateinit var passwordInput: EditText
    /**
     * Nullable because getDrawable can return null. A null icon just leaves the end slot of the
     * field empty when the validation renderers set it.
     */
    private var warningIcon: Drawable? = null
    private var checkmarkIcon: Drawable? = null
    private lateinit var emailSentText: TextView
    private lateinit var userEmailAddressText: TextView
    private lateinit var sponsorLogoOneView: ImageView
    private lateinit var sponsorLogoTwoView: ImageView
    private lateinit var sponsorLogoThreeView: ImageView

    /**
     * Copied from every rendered state. onDismiss reads it to decide whether closing the dialog
     * counts as the user cancelling.
     */
    private var authenticationAttemptInProgress: Boolean = false

    /**
     * Assigned at the start of each renderAsync. showWebview and openForgotPassword read it, so at
     * least one state must be rendered before either runs, because reading an unassigned lateinit
     * throws.
     */
    private lateinit var config: AuthConfig

    /**
     * Each lookup runs only on first access. The view model reads three of these components, so an
     * override must be in place before viewModel is first touched.
     */
    protected open val authAppComponent: LoginComponent by lazy {
        AttendeeLookup()
    }
    protected open val appInfoProvider: AppInfoProvider by lazy {
        ProductDataLookup()
    }
    protected open val analyticsComponent: AnalyticsComponent by lazy {
        ProductComponentLookup()
    }

    protected open val themeComponent: ThemingComponent by lazy {
        ThemingComponentLookup()
    }

    /**
     * Built on first access from the settings, analytics and app-info components. A missing event
     * code is passed on as an empty string rather than null.
     */
    override val viewModel: MviLoginViewModel by lazy {
        DefaultMviLoginViewModel(
            authAppComponent.settingsComponent,
            analyticsComponent.analyticsTrackUseCase,
            appInfoProvider.getAppInfo().eventCode ?: ""
        )
    }

    // -------------------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes. onDestroyView checks this flag before
        // clearing the dialog's dismiss message.
        retainInstance = true
        // Must be called before the dialog is created, which is why it sits in onCreate rather
        // than later in the lifecycle.
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            StyleResourceIds.LoginScreen_Dialog
        )
    }

    /**
     * Only inflates the layout. All view lookups and wiring happen in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(LayoutIds.fragment_login_v2, container)

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every lookup ends with !!, so a layout missing any of these ids fails at once with a
        // NullPointerException instead of at first use.
        rootView = view.findViewById(ResourceIds.root_view)!!
        loadingContainer = view.findViewById(ResourceIds.loading_container)!!
        webviewContainer = view.findViewById(ResourceIds.webview_container)!!
        logoContainer = view.findViewById(ResourceIds.logo_container)!!
        inputContainer = view.findViewById(ResourceIds.input_container)!!
        sponsorContainer = view.findViewById(ResourceIds.sponsor_container)!!
        magicLinkContainer = view.findViewById(ResourceIds.magic_link_container)!!
        usernamePasswordContainer = view.findViewById(ResourceIds.username_password_container)!!
        emailSentContainer = view.findViewById(ResourceIds.email_sent_container)!!
        inputLoadingContainer = view.findViewById(ResourceIds.input_loading_container)!!
        sponsorLogoContainer = view.findViewById(ResourceIds.sponsor_logo_container)!!
        recaptchaWebView = view.findViewById(ResourceIds.webview_recaptcha)!!
        // The recaptcha page that showWebview loads needs script to run, and
        // RecaptchaWebViewClient then watches for its token redirect.
        recaptchaWebView.settings.javaScriptEnabled = true
        backgroundVideo = view.findViewById(ResourceIds.background_video)!!
        backgroundImage = view.findViewById(ResourceIds.background_image)!!
        // The video player is a lifecycle observer, so its playback follows this fragment's
        // lifecycle events.
        lifecycle.addObserver(backgroundVideo)
        loginLogo = view.findViewById(ResourceIds.login_logo)!!
        loginHeaderText = view.findViewById(ResourceIds.login_header_text)!!
        sponsorsHeaderText = view.findViewById(ResourceIds.sponsor_text)!!
        signInButton = view.findViewById(ResourceIds.sign_in_button)!!
        requestMagicLinkButton = view.findViewById(ResourceIds.request_magic_link_button)!!
        loginButton = view.findViewById(ResourceIds.login_button)!!
        didNotReceiveButton = view.findViewById(ResourceIds.did_not_receive_button)!!
        forgotPasswordButton = view.findViewById(ResourceIds.forgot_password_button)!!
        tilPasswordlessUsername = view.findViewById(ResourceIds.til_passwordless_username)!!
        tilUsername = view.findViewById(ResourceIds.til_username)!!
        tilPassword = view.findViewById(ResourceIds.til_password)!!
        passwordlessUsernameInput = view.findViewById(ResourceIds.passwordless_username)!!
        usernameInput = view.findViewById(ResourceIds.username)!!
        passwordInput = view.findViewById(ResourceIds.password)!!

        // Set drawables
        val drawableModifier = Rect().apply {
            set(0, 0, 64, 64)
        }
        warningIcon = requireContext().getDrawable(DrawableRes.validation_warning)
        warningIcon?.bounds = drawableModifier
        checkmarkIcon = requireContext().getDrawable(DrawableRes.validation_checkmark)
        checkmarkIcon?.bounds = drawableModifier
        emailSentText = view.findViewById(ResourceIds.email_sent_text)!!
        userEmailAddressText = view.findViewById(ResourceIds.user_email_address)!!
        sponsorLogoOneView = view.findViewById(ResourceIds.sponsor_logo_1)!!
        sponsorLogoTwoView = view.findViewById(ResourceIds.sponsor_logo_2)!!
        sponsorLogoThreeView = view.findViewById(ResourceIds.sponsor_logo_3)!!

        // These panels start invisible so the first matching show call passes its "already
        // visible" guard and animates the panel in.
        magicLinkContainer.visibility = View.INVISIBLE
        usernamePasswordContainer.visibility = View.INVISIBLE
        emailSentContainer.visibility = View.INVISIBLE

        applyWindowStyle()
        // The three guideline offsets are read before the insets listener is installed, so they
        // are the values from the layout. They are handed to InsetsCutoutListener together with
        // each guideline.
        var topMargin = view.findViewById<Guideline>(ResourceIds.page_top_margin)!!
        var leftMargin = view.findViewById<Guideline>(ResourceIds.page_left_margin)!!
        var rightMargin = view.findViewById<Guideline>(ResourceIds.page_right_margin)!!
        val initTopMargin = (topMargin.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        val initLeftMargin = (leftMargin.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        val initRightMargin = (rightMargin.layoutParams as ConstraintLayout.LayoutParams).guideEnd
        ViewCompat.setOnApplyWindowInsetsListener(
            rootView,
            InsetsCutoutListener(
                leftMargin,
                initLeftMargin,
                topMargin,
                initTopMargin,
                rightMargin,
                initRightMargin
            )
        )

        // Each click maps to an intent. The magic-link and "did not receive" intents differ only
        // in the resend flag. Intents carry a TextInputTextReader over the input layout rather
        // than a copy of its text.
        val signInIntentObservable = signInButton.clicks().map(UsernamePasswordScreenMapper)
        val magicLinkIntentObservable =
            requestMagicLinkButton.clicks().map {
                MviLoginIntent.SendPasswordlessLoginEmail(
                    TextInputTextReader(tilPasswordlessUsername),
                    false
                )
            }
        val didNotReceiveIntentObservable =
            didNotReceiveButton.clicks().map {
                MviLoginIntent.SendPasswordlessLoginEmail(
                    TextInputTextReader(tilPasswordlessUsername),
                    resend = true
                )
            }
        val loginIntentObservable =
            loginButton.clicks().map {
                MviLoginIntent.Login(
                    TextInputTextReader(tilUsername),
                    TextInputTextReader(tilPassword)
                )
            }
        // Every text stream ignores the value present at subscription and waits for a 300 ms
        // pause. For example, keys typed at 0, 100 and 250 ms produce one emission at about 550
        // ms. debounce emits on RxJava's computation scheduler by default, so these mappers run
        // off the main thread even where no observeOn is written.
        val emailReadObservable = passwordlessUsernameInput.textChanges()
            .skipInitialValue()
            .debounce(300, TimeUnit.MILLISECONDS)
            .map(PasswordlessEmailMapper)
        val usernameReadObservable = usernameInput.textChanges()
            .skipInitialValue()
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .map(UsernameMapper)
        val passwordReadObservable = passwordInput.textChanges()
            .skipInitialValue()
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .map(PasswordMapper)

        // All seven intent sources feed one subscription. observeOn moves onIntent off the main
        // thread, where the click streams emit.
        Observable.mergeArray(
            signInIntentObservable,
            magicLinkIntentObservable,
            didNotReceiveIntentObservable,
            loginIntentObservable,
            emailReadObservable,
            usernameReadObservable,
            passwordReadObservable
        ).observeOn(Schedulers.computation())
            .subscribe {
                viewModel.onIntent(it)
            }

        // Forgot-password clicks skip the view model entirely. The map is used only for its side
        // effect of launching the URL.
        forgotPasswordButton.clicks().map {
            openForgotPassword()
        }.subscribe()

        // Added to compositeDisposable, which onStop and onDismiss clear. After that, theme
        // changes stop reaching the views until onViewCreated subscribes again. The theme is
        // applied on the main thread.
        compositeDisposable += viewThemeObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { theme ->
                applyTheme(ResolvedSponsorTheme(view.context, theme))
            }
    }

    override fun onDestroyView() {
        // For a retained instance, the dialog's dismiss message is cleared before the view is torn
        // down, so destroying the dialog does not reach onDismiss and send UserCancelled.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Closing the dialog counts as a cancel only when no authentication attempt is running.
        // While an attempt is running, no intent is sent.
        if (!authenticationAttemptInProgress) {
            viewModel.onIntent(MviLoginIntent.UserCancelled())
        }
        // Ends the theme and title subscriptions that this fragment keeps.
        compositeDisposable.clear()
    }

    override fun onStop() {
        super.onStop()
        compositeDisposable.clear()
    }

    /**
     * Runs on lifecycleScope and takes one state at a time. Because renderAsync suspends on
     * awaitAll, a state's animations finish before the next state is drawn. The unlimited buffer
     * means states are queued rather than dropped while an animation runs. The actor stops when
     * the lifecycle scope is cancelled.
     */
    private val renderActor = lifecycleScope.actor<LoginViewState>(capacity = Channel.UNLIMITED) {
        for (viewState in channel) {
            renderAsync(viewState)
        }
    }

    // -------------------------------------------------------------------------
    // Rendering
    // -------------------------------------------------------------------------

    override fun render(viewState: LoginViewState) {
        // With an unlimited channel, trySend never suspends. It fails only once the actor's
        // channel is closed, and that result is ignored.
        renderActor.trySend(viewState)
    }

    private suspend fun renderAsync(viewState: LoginViewState) {
        // Config and the in-progress flag are stored first, so the screen renderers below and
        // later callbacks see this state's values.
        config = viewState.config

        authenticationAttemptInProgress = viewState.authenticationAttemptInProgress

        if (viewState.inputDisabled) {
            // The input-loading panel swaps in with 10 ms animations before the screen-specific
            // renderer runs.
            showInputLoading()
        }

        // Each screen value selects exactly one renderer. The panel renderers return early if
        // their panel is already visible, so repeated states for the same screen do not restart
        // animations.
        when (viewState.viewScreen) {
            LoginViewScreen.Loading -> {
                showLoading()
            }
            LoginViewScreen.EmailSent -> {
                showWebview(
                    viewState.sentEmail,
                    viewState.emailResent
                )
            }
            LoginViewScreen.ForgotPassword -> {
                showEmailSent(
                    viewState.sentEmail,
                    viewState.emailResent
                )
            }
            LoginViewScreen.MagicLink -> {
                showMagicLinkInput()
            }
            LoginViewScreen.UsernamePassword -> {
                showUsernamePasswordInput()
            }
            LoginViewScreen.RecaptchaChallenge -> {
                dismissIfShowing()
            }
        }

        // The snackbar appears on every state that carries an error. Two consecutive states with
        // the same error show it twice.
        viewState.error?.let { showError(it) }

        // Validation is redrawn for both forms on every state, whichever screen is showing. This
        // keeps hidden panels consistent for when they return.
        renderEmailValidation(
            viewState.emailInputState,
            viewState.inputDisabled
        )

        renderUsernameAndPasswordValidation(
            viewState.usernameInputState,
            viewState.passwordInputState,
            viewState.inputDisabled
        )
    }

    // -------------------------------------------------------------------------
    // Renderers
    // -------------------------------------------------------------------------

    private fun renderSponsors(sponsorTheme: LoginScreenTheme) {
        // renderSponsors runs last in applyTheme and reads the container's current size.
        val contentColor = sponsorTheme.primaryColor
        // Each logo may be at most a third of the container's width, capped at its height. For
        // example, 900 by 200 gives min(300, 200) = 200. If the container has not been laid out
        // yet, both sizes are 0 and the cap is 0.
        val maxSponsorLogoHeight = sponsorLogoContainer.width / 3
        val sponsorLogoBinder =
            SponsorLogoBinder(maxSponsorLogoHeight.coerceAtMost(sponsorLogoContainer.height))
        val sponsorLogoTheme = sponsorTheme.logoTheme

        // The sponsors header is shown only when the logo theme has entries. The three logo views
        // are bound either way.
        if (sponsorLogoTheme.isEmpty()) {
            sponsorsHeaderText.visibility = View.GONE
        } else {
            sponsorsHeaderText.visibility = View.VISIBLE
            sponsorsHeaderText.text = sponsorTheme.fontName
            sponsorsHeaderText.setTextColor(contentColor)
        }

        sponsorLogoBinder.bindSponsorLogo(
            sponsorLogoOneView,
            sponsorLogoTheme.firstSponsorLogo
        )
        sponsorLogoBinder.bindSponsorLogo(
            sponsorLogoTwoView,
            sponsorLogoTheme.secondSponsorLogo
        )
        sponsorLogoBinder.bindSponsorLogo(
            sponsorLogoThreeView,
            sponsorLogoTheme.thirdSponsorLogo
        )
    }

    private suspend fun showMagicLinkInput() {
        // A repeated MagicLink state ends here, so focus and animations are not redone.
        if (magicLinkContainer.visibility == View.VISIBLE) {
            return
        }

        // Focus moves to the container and the keyboard hides before the outer sections reappear.
        focusInput()
        showLoginForm()

        // All four animations start together, each lasting the default 500 ms. The actor resumes
        // only after the slowest one finishes, and a failure in any of them is rethrown here.
        awaitAll(
            hideWithAnimationAsync(inputLoadingContainer),
            hideWithAnimationAsync(usernamePasswordContainer),
            hideWithAnimationAsync(emailSentContainer),
            showWithAnimationAsync(magicLinkContainer)
        )
    }

    private fun renderBackground(sponsorTheme: LoginScreenTheme) {
        // The same gradient becomes the root background and the video's placeholder, so it shows
        // while the video loads.
        val gradient = GradientDrawable(
            sponsorTheme.gradientOrientation,
            listOf(sponsorTheme.cornerRadius, sponsorTheme.textColor).toIntArray()
        )
        rootView.background = gradient
        val videoUri = sponsorTheme.logoUri
        val backgroundImage = sponsorTheme.backgroundProvider

        // A video takes precedence over an image. On tablets both branches are skipped and only
        // the gradient remains. Neither branch hides media shown by an earlier theme.
        if (videoUri != null && !AppUtils.isTablet()) {
            backgroundVideo.videoSrc = videoUri
            backgroundVideo.videoPlaceholderBackground = gradient
            backgroundVideo.visibility = View.VISIBLE
        } else if (backgroundImage != null && !AppUtils.isTablet()) {
            // Glide.with(this) ties the request to this fragment's lifecycle.
            GlideApp.with(this)
                .load(backgroundImage.uri)
                .into(this.backgroundImage)
                .waitForLayout()
            this.backgroundImage.visibility = View.VISIBLE
        }
    }

    private suspend fun showUsernamePasswordInput() {
        if (usernamePasswordContainer.visibility == View.VISIBLE) {
            return
        }

        focusInput()
        showLoginForm()

        awaitAll(
            hideWithAnimationAsync(inputLoadingContainer),
            hideWithAnimationAsync(magicLinkContainer),
            hideWithAnimationAsync(emailSentContainer),
            showWithAnimationAsync(usernamePasswordContainer)
        )
    }

    /**
     * Every other section is hidden outright, not animated, and the keyboard is dismissed.
     */
    private fun showWebview(emailAddress: String, resendEmail: Boolean) {
        webviewContainer.visibility = View.VISIBLE
        loadingContainer.visibility = View.GONE
        logoContainer.visibility = View.GONE
        inputContainer.visibility = View.GONE
        sponsorContainer.visibility = View.GONE

        AppUtils.hideFragmentKeyboard(this)

        // A fresh client holding this email address and resend flag is installed before loadUrl.
        // That way the token redirect from this page load is sent with the matching values.
        recaptchaWebView.webViewClient =
            RecaptchaWebViewClient(viewModel, emailAddress, resendEmail)
        recaptchaWebView.loadUrl(config.passwordlessLoginRecaptchaUri)
    }

    /**
     * Guarded like the other panel renderers. The 10 ms durations make the swap to the spinner
     * almost instant.
     */
    private suspend fun showInputLoading() {
        if (inputLoadingContainer.visibility == View.VISIBLE) {
            return
        }

        awaitAll(
            hideWithAnimationAsync(magicLinkContainer, 10),
            hideWithAnimationAsync(usernamePasswordContainer, 10),
            hideWithAnimationAsync(emailSentContainer, 10),
            showWithAnimationAsync(inputLoadingContainer, 10)
        )
    }

    /**
     * Shows the full-screen loader and hides every other section at once, with no animation.
     */
    private fun showLoading() {
        loadingContainer.visibility = View.VISIBLE
        webviewContainer.visibility = View.GONE
        logoContainer.visibility = View.GONE
        inputContainer.visibility = View.GONE
        sponsorContainer.visibility = View.GONE
    }

    private suspend fun showEmailSent(emailAddress: String, resendEmail: Boolean) {
        // The snackbar below is reached only when this panel becomes visible. A later state with
        // emailResent set while the panel is already showing produces no message.
        if (emailSentContainer.visibility == View.VISIBLE) {
            return
        }

        focusInput()
        showLoginForm()

        // The address is set before the panel animates in, so it never appears empty.
        userEmailAddressText.text = emailAddress

        awaitAll(
            hideWithAnimationAsync(inputLoadingContainer),
            hideWithAnimationAsync(magicLinkContainer),
            hideWithAnimationAsync(usernamePasswordContainer),
            showWithAnimationAsync(emailSentContainer)
        )

        val sentToastText = LoginSemantics.getSentToastMessage()
        // Picks the "resent" message when resendEmail is true, otherwise the "sent" message.
        val toastText = if (resendEmail) {
            LoginSemantics.getResentToastMessage()
        } else {
            sentToastText
        }

        MessageFactory.create().setMessage(toastText).setDuration(SnackbarBuilder.SnackbarDuration.LONG)
            .show()
    }

    private fun renderUsernameAndPasswordValidation(
        usernameInputState: TextInputState,
        passwordInputState: TextInputState,
        authenticationInputDisabled: Boolean
    ) {
        // Login is enabled only when both fields are Valid and input is not disabled. For example,
        // a Valid username with an Unentered password leaves the button disabled.
        loginButton.isEnabled = usernameInputState == TextInputState.Valid &&
                passwordInputState == TextInputState.Valid && !authenticationInputDisabled

        // An Unentered state leaves the field's error text and icon exactly as the previous state
        // left them.
        when (usernameInputState) {
            is TextInputState.Invalid -> {
                tilUsername.error = usernameInputState.reason
                usernameInput.setCompoundDrawablesRelative(null, null, warningIcon, null)
            }
            TextInputState.Valid -> {
                tilUsername.error = null
                usernameInput.setCompoundDrawablesRelative(null, null, checkmarkIcon, null)
            }
            TextInputState.Unentered -> Unit
        }
        when (passwordInputState) {
            is TextInputState.Invalid -> {
                tilPassword.error = passwordInputState.reason
                passwordInput.setCompoundDrawablesRelative(null, null, warningIcon, null)
            }
            TextInputState.Valid -> {
                tilPassword.error = null
                passwordInput.setCompoundDrawablesRelative(null, null, checkmarkIcon, null)
            }
            TextInputState.Unentered -> Unit
        }
    }

    private fun renderEmailValidation(
        emailInputState: TextInputState,
        authenticationInputDisabled: Boolean
    ) {
        // The magic-link button stays disabled unless the email is Valid. Unentered leaves any
        // earlier error and icon untouched.
        when (emailInputState) {
            TextInputState.Unentered ->
                requestMagicLinkButton.isEnabled = false
            is TextInputState.Invalid -> {
                requestMagicLinkButton.isEnabled = false
                passwordlessUsernameInput.setCompoundDrawablesRelative(
                    null,
                    null,
                    warningIcon,
                    null
                )
                tilPasswordlessUsername.error = emailInputState.reason
            }
            TextInputState.Valid -> {
                // Even a valid email cannot be submitted while input is disabled.
                requestMagicLinkButton.isEnabled = !authenticationInputDisabled
                passwordlessUsernameInput.setCompoundDrawablesRelative(
                    null,
                    null,
                    checkmarkIcon,
                    null
                )
                tilPasswordlessUsername.error = null
            }
        }
    }

    private fun showError(error: Throwable) {
        // The user always sees the same generic message. The actual error message, which may be
        // null, goes only to the log under this class's tag.
        MessageFactory.create().setMessage(
            StringResourceIds.generic_error_msg
        ).setDuration(SnackbarBuilder.SnackbarDuration.LONG).show()
        Logger.log("LoginV2DialogFragment", error.message)
    }

    // -------------------------------------------------------------------------
    // Utility functions
    // -------------------------------------------------------------------------

    private fun applyWindowStyle() {
        // These flags lay the root out behind the system bars. The insets listener set up in
        // onViewCreated then receives the bar and cutout sizes.
        rootView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        rootView.fitsSystemWindows = true
    }

    private fun focusInput() {
        // Moving focus to the container takes it away from any text field before the keyboard is
        // hidden.
        inputContainer.requestFocus()
        AppUtils.hideFragmentKeyboard(this)
    }

    private fun dismissIfShowing() {
        // Dismissal happens only while the dialog is showing, so a repeated RecaptchaChallenge
        // render does nothing. Shown in place (no dialog), the form is left as the back key does.
        if (this.dialog?.isShowing == true) {
            AppUtils.hideFragmentKeyboard(this)
            this.dismiss()
        } else if (!showsDialog) {
            AppUtils.hideFragmentKeyboard(this)
            activity?.onBackPressed()
        }
    }

    /**
     * Called once for each theme the theme stream emits.
     */
    private fun applyTheme(sponsorTheme: LoginScreenTheme) {
        val colorAccent = sponsorTheme.secondaryColor
        val textColor = sponsorTheme.elevation
        val buttonSize = sponsorTheme.paddingSize
        val headerTextColor = sponsorTheme.titleColor

        // Bind and apply title logo and app title.
        compositeDisposable += appInfoProvider.getAppInfoObservable()
            .map(EventTitleMapper)
            .filter(NonEmptyPredicate)
            .startWith(LoginSemantics.getHeaderTitle())
            .onErrorReturnItem(LoginSemantics.getHeaderTitle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { eventName ->
                loginHeaderText.text = String.format(
                    sponsorTheme.buttonText,
                    eventName
                )
            }
        loginHeaderText.setTextColor(sponsorTheme.marginSize)

        // The background is redrawn for each theme: a new gradient, then video or image.
        renderBackground(sponsorTheme)

        val logoTheme = sponsorTheme.accentProvider
        // With no logo theme, both the description and the image URI are null.
        loginLogo.contentDescription = logoTheme?.altText
        GlideApp.with(this)
            .load(logoTheme?.uri)
            .into(loginLogo)
            .waitForLayout()

        // Apply theme to magic link button.
        requestMagicLinkButton.text = sponsorTheme.iconName
        // Both action buttons get the same tint and text color.
        requestMagicLinkButton.setButtonTint(requireContext(), buttonSize)
        requestMagicLinkButton.setTextColor(headerTextColor)

        // Apply theme to login button.
        loginButton.text = sponsorTheme.footerText
        loginButton.setButtonTint(requireContext(), buttonSize)
        loginButton.setTextColor(headerTextColor)

        // Apply theme to input fields.
        tilPasswordlessUsername.hint = sponsorTheme.descriptionText
        // Each input layout gets the theme hint, its hint colors, an accent tint on the field and
        // the theme text color.
        tilPasswordlessUsername.setHintTextColor(colorAccent, textColor)
        passwordlessUsernameInput.backgroundTintList = ColorStateList.valueOf(colorAccent)
        passwordlessUsernameInput.setTextColor(textColor)
        signInButton.text = sponsorTheme.titleText
        signInButton.setTextColor(colorAccent)

        tilUsername.hint = sponsorTheme.headerText
        tilUsername.setHintTextColor(colorAccent, textColor)
        usernameInput.backgroundTintList = ColorStateList.valueOf(colorAccent)
        usernameInput.setTextColor(textColor)

        tilPassword.hint = sponsorTheme.imageName
        tilPassword.setHintTextColor(colorAccent, textColor)
        passwordInput.backgroundTintList = ColorStateList.valueOf(colorAccent)
        passwordInput.setTextColor(textColor)

        forgotPasswordButton.text = sponsorTheme.linkText
        forgotPasswordButton.setTextColor(colorAccent)

        emailSentText.setTextColor(textColor)
        userEmailAddressText.setTextColor(textColor)
        didNotReceiveButton.setTextColor(colorAccent)

        // Sponsor logos are laid out last, using the container's size as it is at this moment.
        renderSponsors(sponsorTheme)
    }

    private fun openForgotPassword() {
        // Reads the forgot-password URI from the config stored by the most recent render.
        val webTabUrlLauncher =
            AppUtils.UrlLauncher.forUrl(activity, config.forgotPasswordUri)
        webTabUrlLauncher.hideNavigation()

        // The config flag decides whether the page opens in an external app or in a dialog.
        if (config.forgotPasswordOpenExternal) {
            webTabUrlLauncher.forceExternal()
        } else {
            webTabUrlLauncher.showAsDialog()
        }

        webTabUrlLauncher.launch()
    }

    private fun showLoginForm() {
        // Reveals the logo, input and sponsor sections and hides the web view and loader, with no
        // animation. The panel animations run after this.
        webviewContainer.visibility = View.GONE
        loadingContainer.visibility = View.GONE
        logoContainer.visibility = View.VISIBLE
        inputContainer.visibility = View.VISIBLE
        sponsorContainer.visibility = View.VISIBLE
    }

    /**
     * Started on lifecycleScope, so the animation is cancelled together with the fragment's
     * lifecycle. The default lasts 500 ms.
     */
    private fun showWithAnimationAsync(
        view: View,
        duration: Long = 500L
    ): Deferred<Unit> = lifecycleScope.async {
        view.showWithAnimation(duration)
    }

    private fun hideWithAnimationAsync(
        view: View,
        duration: Long = 500L
    ): Deferred<Unit> = lifecycleScope.async {
        view.hideWithAnimation(duration)
    }

    /**
     * Built on first subscription. An empty result falls back to ResourceThemeResolver, and a
     * failure is retried once before the error reaches the subscriber.
     */
    private val viewThemeObservable: Observable<ThemeResolver> by lazy {
        themeComponent
            .viewThemeComponent()
            .viewTheme("loginscreen")
            .defaultIfEmpty(ResourceThemeResolver())
            .retry(1)
            .toObservable()
    }

    companion object

    // Region: class - RecaptchaWebViewClient

    class RecaptchaWebViewClient(
        private val viewModel: MviViewModel<MviLoginIntent, LoginViewState, PartialLoginViewState>,
        private val email: String,
        private val resend: Boolean
    ) : WebViewClient() {

        /**
         * The email address and resend flag were fixed when the client was built in showWebview.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // A "token" query parameter carries the recaptcha result; pass it on with the
            // passwordless login request.
            val uri = Uri.parse(url)

            // A URL with a token parameter, even one without a value, is consumed. Returning true
            // stops the WebView from loading it and sends the intent instead. Any other URL loads
            // normally.
            return if (uri.queryParameterNames.contains("token")) {
                val token = uri.getQueryParameter("token")
                viewModel.onIntent(MviLoginIntent.SendPasswordlessLoginEmail(email, resend, token))
                true
            } else {
                false
            }
        }

        companion object
    }
}
