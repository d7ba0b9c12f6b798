/*
 * Supplies the surveys screen pieces: a new SurveyFragment on each call, the fixed path
 * "/surveys", the screen strings, and a menu row factory. Each row it creates is a
 * MenuTabViewHolder bound to the product passed in at construction.
 */
package app.surveys

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.drawer.menu.holder.MenuItemViewHolder
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.core.model.Product
import app.survey.view.MenuTabViewHolder
import app.survey.view.SurveyFragment
import com.selbero.azimov.Controller
import com.selbero.azimov.LayoutIds

/**
 * The default surveys component.
 */
open class DefaultSurveysComponent(
    private val product: Product
) : SurveysComponent {
    override fun init() {
        // empty
    }

    override fun getFragment(): Fragment {
        return SurveyFragment()
    }

    override fun getPath(): String {
        return "/surveys"
    }

    /**
     * A new DefaultSurveysStrings is built on every access, using the Controller context rather
     * than the product.
     */
    override val config: SurveyScreenConfig
        get() = DefaultSurveysStrings(Controller.getContext())

    override fun getDetails(): MenuItemViewHolderFactory {
        return object : MenuItemViewHolderFactory {
            override fun create(inflater: LayoutInflater, group: ViewGroup?): MenuItemViewHolder {
                return MenuTabViewHolder(inflater.inflate(LayoutIds.row_menudrawer, group, false), product)
            }
        }
    }

    companion object
}
