package com.prisaza.dm.android.mapsdk;

import android.text.TextUtils;
import android.util.Log;

import com.prisaza.dm.android.utils.TelroLin;
import com.prisaza.dm.android.utils.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HDMVersion {

    public static final String sdkVersion = "2.3.6";
    public static final String TAG = "sdk::HDMVersion";

    /**
     * Compares two semver versions.
     * @return -1 if a is greater than b, 1 if smaller and 0 if they are equal
     */
    public static int compareSemvers(String a, String b) {
        // Each part must be a plain integer; "1.2.3-beta" throws NumberFormatException, which
        // callers catch.
        String [] aArray = a.split("\\.");
        String [] bArray = b.split("\\.");

        int result = 0;

        // Only major, minor and patch count; missing parts are 0, so "2.3" equals "2.3.0", and a
        // fourth part is ignored.
        int nbCmp = 3;
        for(int i = 0; i < nbCmp; ++i) {
            int aInt = aArray.length > i ? Integer.valueOf(aArray[i]) : 0;
            int bInt = bArray.length > i ? Integer.valueOf(bArray[i]) : 0;

            if (aInt > bInt) {
                // Inverted sign: -1 means a is newer, e.g. compareSemvers("2.4.0", "2.3.9") is -1.
                result = -1;
                break;
            }

            if (aInt < bInt) {
                result = 1;
                break;
            }
        }

        return result;
    }

    /**
     * Is the SDK compatible with a map with a certain target SDK version?
     * @return True if the map is compatible else false.
     */
    public static boolean isSDKCompatible(TelroLin map) {
        // Null or empty target means incompatible.
        if(TextUtils.isEmpty(map.targetSDKVersion)){
            return false;
        }

        // Special case for '>' '=' '<' SDK versions condition.
        String[] parts = map.targetSDKVersion.split(" ");

        List<String> _parts = new ArrayList<>(Arrays.asList(parts));

        // If composition of 1, we do a basic comparison based on "=" sign.
        // If composition of 2, we do a basic comparison based on the operator.
        // In all other cases, the target is invalid.
        if(_parts.size() > 2 || _parts.size() == 0) {
            // Splitting on single spaces: "2.3.6" gives one part, ">= 2.3.0" two; a double space
            // yields an empty part and the target fails parsing.
            Log.d(TAG, "Invalid map data target SDK " + map.targetSDKVersion);
            return false;
        }

        int comp;
        try {
            // The last part is always the version; a bad number rejects the map instead of
            // crashing.
            comp = compareSemvers(sdkVersion, Lists.getLast(_parts));
        } catch (NumberFormatException ex) {
            return false;
        }
        if(_parts.size() == 1) {
            return comp == 0;
        }

        // Construct a new range with max version.
        String op = Lists.getFirst(_parts);
        // Pessimistic operator: "~> 2.3" becomes "< 2.2147483647", so any 2.x from 2.3 up matches;
        // the lower bound is not checked.
        if("~>".equals(op)) {
            String [] tmp = Lists.getLast(_parts).split("\\.");
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < tmp.length - 1; ++i) {
                sb.append(tmp[i]);
                sb.append(".");
            }
            // Integer.MAX_VALUE in the last kept position acts as an open upper bound for that
            // component.
            sb.append(Integer.MAX_VALUE);
            _parts.remove(_parts.size() - 1);
            _parts.add(sb.toString());
            try {
                comp = compareSemvers(sdkVersion, Lists.getLast(_parts));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return false;
            }

            op = "<";
        }

        if(">".equals(op)) {
            // Because of the inverted sign, -1 means the SDK is newer than the target.
            return comp == -1;
        } else if("<".equals(op)) {
            return comp == 1;
        } else if(">=".equals(op)) {
            return comp == -1 || comp == 0;
        } else if("<=".equals(op)) {
            return comp == 1 || comp == 0;
        } else {
            // Unknown operators, including "=", make the map incompatible.
            return false;
        }
    }
}
