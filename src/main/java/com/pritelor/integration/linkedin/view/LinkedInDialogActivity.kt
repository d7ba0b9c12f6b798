/*
 * Runs authentication with the component fetched for the current product, passes whether the
 * result was a success to that component's login status listener, and then closes itself.
 */
package com.pritelor.integration.linkedin.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.model.Product
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.login.LinkedInAuthRequest
import com.pritelor.integration.linkedin.login.LoginResult

class LinkedInDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component = app.core.ext.ProductComponents.getAppComponent(
                Product.getInstance(),
                LinkedInComponent::class
        )

        val authRequest = LinkedInAuthRequest(component)

        authRequest.authenticate(this) { result: LoginResult ->
            component.loginStatusListener().updateLoginStatus(result is LoginResult.Success)
            // The activity is finished only inside the callback, so it stays open until
            // authentication returns a result, whether success or failure.
            finish()
        }
    }

}
