/*
 * Builds the fragment for a navigation target by asking the resolver from
 * ProductBase.createBannerFactory for a search fragment, then copies the navigation state into its
 * arguments through NavArgs. It returns null when nothing resolves or when the result is not a
 * Fragment.
 */
package app.search.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.info.ProductBase;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.util.NavArgs;

public class SearchFragmentFactory
  implements Nav.FragmentFactory
{
  public SearchFragmentFactory() {}
  
  public Fragment createFragment(Nav nav)
  {
    SearchFragment searchFragment = ProductBase.getInstance().createBannerFactory().resolve(nav);
    if ((searchFragment != null) && ((searchFragment instanceof Fragment)))
    {
      Bundle args = new Bundle();
      NavArgs.save(nav, args);
      Fragment fragment = (Fragment)searchFragment;
      fragment.setArguments(args);
      return fragment;
    }
    return null;
  }
}
