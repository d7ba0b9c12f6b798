package app.beacon;

import android.os.Parcelable;

/**
 * Comparable, parcelable beacon signal reading exposed as an int strength.
 */
public interface SignalStrength extends Comparable<SignalStrength>, Parcelable {
    int getStrength();
}
