package com.prisaza.dm.android.mapsdk;

import android.util.Log;

import com.prisaza.dm.android.mapsdk.jni.NativeAPIProvider;

/**
 * Converts coordinates between API space and render space by calling the native provider, three
 * doubles per vector.
 */
public class ProjectDisplayUtil {

    public final static String TAG = "sdk::ProjectDisplayUtil";

    /**
     * Projects an API coordinate into its representation in render frame projection.
     * @param coord API coordinate
     * @return a 3D vector
     */
    public HDMVec3 projectApiToDisplayCoordinate(HDMVec3 coord) {
        HDMVec3[] coords = new HDMVec3[1];
        coords[0] = coord;
        projectApiToDisplayCoordinate(coords);
        return coords[0];
    }

    /**
     * Projects multiple coordinates at once - please use this function if you need more than one conversion.
     * Projects multiple API coordinates into their representation in render frame projection. The
     * order of coordinates with positions is unchanged. Items in parameters are going to be
     * replaced by the result projections.
     *
     * @param coords (in: list of API coordinates, out: converted values)
     */
    public void projectApiToDisplayCoordinate(HDMVec3[] coords) {

        // A null array returns at once; with an empty array only a warning is logged.
        if (coords == null) return;

        String message = "projectApiToDisplayCoordinate no coordinates given!!! ";

        int count = coords.length;

        if (count != 0) {

            // Interleaved x,y,z layout, e.g. 2 coords give 6 doubles, with coords[1].y at index 4.
            // The native call converts the buffer in place.
            double[] doubleInput = new double[3 * count];
            for (int i = 0; i < coords.length; i++) {
                // Any null element aborts the whole batch before the native call, so no entry is
                // converted.
                if (coords[i] == null) {
                    message = "projectApiToDisplayCoordinate no/invalid coordinates given!!! ";
                    Log.w(TAG, message);
                    return;
                }

                doubleInput[3 * i]     = coords[i].getX();
                doubleInput[3 * i + 1] = coords[i].getY();
                doubleInput[3 * i + 2] = coords[i].getZ();
            }

            NativeAPIProvider.getInstance().projectionApiToDisplay(doubleInput, count);

            // Each entry is replaced with a new HDMVec3, so callers holding the old objects see no
            // change.
            for (int i = 0; i < count; i++) {
                coords[i] = new HDMVec3(doubleInput[3 * i],
                                            doubleInput[3 * i + 1],
                                            doubleInput[3 * i + 2]);
            }

        } else {
            Log.w(TAG, message);
        }
    }

    /**
     * Projects a 3D point in rendering space which is the result of
     * projection done e.g. for markers back to an API coordinate.
     * This is inverse method to [projectApiToDisplayCoordinate].
     * @param coord HDMVec3 3D coordinates from render space
     * @return HDMVec3 a 3D vector
     */
    public HDMVec3 projectDisplayToApiCoordinate(HDMVec3 coord) {
        HDMVec3[] coords = new HDMVec3[1];
        coords[0] = coord;
        projectDisplayToApiCoordinate(coords);
        return coords[0];
    }

    /**
     * Projects multiple coordinates at once - please use this function if you need more than one conversion.
     * Projects multiple 3D points in rendering space which are the results of
     * projection done e.g. for markers, back to API coordinates.
     * This is the inverse method to [projectApiToDisplayCoordinate]. The
     * order of coordinates with positions is unchanged. Items in parameters are going to be
     * replaced by the result projections.
     *
     * @param coords (in: list of positions in rendering space, out: converted values)
     */
    public void projectDisplayToApiCoordinate(HDMVec3[] coords) {
        if (coords == null) return;

        // Unlike the forward direction, an empty array still reaches the native call with count 0,
        // and a null element throws NullPointerException.
        int count = coords.length;
        double[] doubleInput = new double[3 * count];

        for (int i = 0; i < coords.length; i++) {
            HDMVec3 v = coords[i];
            doubleInput[3 * i]     = v._x;
            doubleInput[3 * i + 1] = v._y;
            doubleInput[3 * i + 2] = v._z;
        }

        NativeAPIProvider.getInstance().projectionDisplayToApi(doubleInput, count);

        for (int i = 0; i < count; i++) {
            coords[i] = new HDMVec3(doubleInput[3 * i],
                                        doubleInput[3 * i + 1],
                                        doubleInput[3 * i + 2]);
        }
    }

}
