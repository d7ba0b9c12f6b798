package app.login.view

import com.google.android.material.textfield.TextInputLayout

/**
 * Method reference extracting the text from a text input layout.
 */
internal object TextInputTextReader : (TextInputLayout) -> String {
    /**
     * A missing editText gives the string "null" here, because toString() is called on a null
     * value.
     */
    override fun invoke(view: TextInputLayout): String =
        view.editText?.text.toString().trim()
}
