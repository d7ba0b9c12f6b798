/*
 * Startable item that supplies a fragment, a path string and a menu view-holder factory.
 */
package app.ticket;

import androidx.fragment.app.Fragment;

import app.core.Startable;
import app.drawer.menu.holder.MenuItemViewHolderFactory;

public interface BarcodeContract extends Startable
{
    Fragment getFragment();

    String getPath();

    MenuItemViewHolderFactory getDetails();

}
