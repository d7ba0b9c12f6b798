/*
 * Builds and shows a confirmation dialog that previews a post and lets the user add a message
 * before sharing it. show builds the Post, fills in the title, description and an optional
 * picture, and wires cancel to dismiss and submit to SubmitClickListener. On submit, a chain logs
 * in through the LoginManager and passes only a true result on to the send step. That step shares
 * the post with the trimmed message through the ConnectionMessenger on the io scheduler. Back on
 * the main thread, the chain either dismisses the dialog with a success message or logs the error
 * and shows a failure message.
 */
package com.pritelor.integration.linkedin.view

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pritelor.integration.linkedin.LoginManager
import com.pritelor.integration.linkedin.R
import com.pritelor.integration.linkedin.usecase.ConnectionMessenger
import com.selbero.azimov.util.ImageLoader
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.MessageFactory
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SharePostDialog(private val postBuilder: Post.Builder) {

    fun show(activity: Activity, loginManager: LoginManager, sharePostUseCase: ConnectionMessenger) {
        // One Post is built per show call, and the preview and the submit listener both use this
        // same instance.
        val post = postBuilder.build(activity)
        val layout = View.inflate(activity, R.layout.linkedin_share_post_dialog, null)
        layout.findViewById<TextView>(R.id.title)!!.text = post.title
        layout.findViewById<TextView>(R.id.description)!!.text = post.description

        val pictureUri = post.pictureUrl
        val picture = layout.findViewById<ImageView>(R.id.picture)!!

        // A null or empty picture URL hides the image view; otherwise the picture is loaded with a
        // generic placeholder shown meanwhile.
        if (pictureUri.isNullOrEmpty()) {
            picture.visibility = View.GONE
        } else {
            val request = ImageLoader.ImageRequest.create(picture, post.pictureUrl)
            request.placeholder(R.drawable.placeholder_generic)
            request.load()
        }

        val cancelButton = layout.findViewById<View>(R.id.btn_cancel)!!
        val submitButton = layout.findViewById<View>(R.id.btn_submit)!!

        // The dialog is created before the listeners are set so both listeners can hold it and
        // dismiss it.
        val alertDialog = AlertDialog.Builder(activity).setView(layout).create()

        cancelButton.setOnClickListener(DismissClickListener(alertDialog))
        submitButton.setOnClickListener(
                SubmitClickListener(
                        layout,
                        loginManager,
                        sharePostUseCase,
                        post,
                        alertDialog
                )
        )

        alertDialog.show()
    }

    private class SubmitClickListener(
        private val view: View,
        private val loginManager: LoginManager,
        private val sharePostUseCase: ConnectionMessenger,
        private val post: Post,
        private val dialog: AlertDialog
    ) : View.OnClickListener {

        override fun onClick(v: View?) {

            // The text is read at click time, so it includes every edit made before submitting;
            // trimming turns "  hello " into "hello".
            val messageText = view.findViewById<EditText>(R.id.edit_message)!!.text.toString()
            val message = messageText.trim()

            // filter lets only a true login value reach flatMapCompletable; subscribeOn runs the
            // login on the io scheduler and the last observeOn moves the outcome to the main
            // thread for the dialog and message calls.
            val sharePostObservable: Completable = loginManager.login()
                    .filter(BooleanPredicate)
                    .observeOn(Schedulers.io())
                    .flatMapCompletable(
                            Function<Boolean, CompletableSource> {
                                val title = post.title
                                val description = post.description
                                val url = post.url
                                val pictureUrl = post.pictureUrl

                                // A blank picture URL is sent as no picture
                                val picture: String? = when (pictureUrl) {
                                    null -> null
                                    else -> if (pictureUrl.isBlank()) null else pictureUrl
                                }

                                // The message may be empty after trimming; whether sharing
                                // succeeds is decided by the Completable that sendMessage returns.
                                sharePostUseCase.sendMessage(
                                        title,
                                        description,
                                        url,
                                        picture,
                                        message
                                )
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            // The error handler runs for a failure anywhere in the chain, in login or in sending;
            // the completion block runs on the main thread because of the preceding observeOn.
            sharePostObservable.subscribeBy(
                    ShareErrorHandler
            ) {
                dialog.dismiss()
                MessageFactory.create().setMessage(R.string.share_my_sched_post_success)
                        .show()
            }
        }

        /**
         * Passes each Boolean through as its own test result, so a false login value is filtered
         * out.
         */
        private object BooleanPredicate : Predicate<Boolean> {
            override fun test(t: Boolean): Boolean {
                return t
            }
        }

        /**
         * Logs only the throwable's message, not its stack trace, then shows the failure message;
         * the dialog is not dismissed here, so it stays open.
         */
        private object ShareErrorHandler : Function1<Throwable, Unit> {
            override fun invoke(e: Throwable) {
                Logger.error("SharePostDialog", e.message)
                MessageFactory.create().setMessage(R.string.share_my_sched_post_fail).show()
            }
        }
    }

    /**
     * Closes the dialog without logging in or sharing anything.
     */
    private class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

}
