/*
 * Marker interface with no methods, parameterized by a Fragment subtype.
 */
package com.selbero.azimov.agenda.navigation;

import androidx.fragment.app.Fragment;

public interface FragmentContainer<T extends Fragment> {

}
