package app.worker

import com.selbero.azimov.agenda.navigation.ReplaceInfo
import com.selbero.azimov.fragments.EmptyStateFragment
import com.selbero.azimov.model.FragmentMode

/**
 * Replace info for an independent screen showing an empty state fragment.
 */
class IndependentTask : ReplaceInfo(EmptyStateFragment(), FragmentMode.INDEPENDENT)
