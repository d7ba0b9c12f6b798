package com.prisaza.dm.android.mapsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * An individual feature of the map.
 */
public class HDMFeature {

    /**
     * Mutable and public; HDMMapCamera-style copies are not made, so callers share this instance.
     */
    public HDMVec3 _center;
    public long _featureId;
    public String _featureType;
    public HashMap<String, String> _attributes;

    /**
     * The three doubles become the center vector in order, so top is x (longitude), left is y
     * (latitude) and bottom is z (altitude) in HDMVec3 terms.
     */
    public HDMFeature(double top, double left, double bottom, long id, String type, HashMap<String, String> attributes) {
        this._center = new HDMVec3(top, left, bottom);
        this._featureId = id;
        this._featureType = type;
        // The map is stored as given, not copied; a null map makes every name lookup below throw.
        this._attributes = attributes;
    }

    /**
     * Placeholder feature: zero center, empty attributes and the literal type "Null", so name
     * lookups return null rather than throw.
     */
    public HDMFeature(long id) {
        this._center = new HDMVec3(0.0, 0.0, 0.0);
        this._featureId = id;
        this._attributes = new HashMap<>();
        this._featureType = "Null";
    }

    /**
     * Center and attributes are stored by reference; either may be null, as HDMRoutingPathFeature
     * passes a null center.
     */
    public HDMFeature(HDMVec3 center, long id, String type, HashMap<String, String> attributes) {
        this._center = center;
        this._featureId = id;
        this._attributes = attributes;
        this._featureType = type;
    }

    /**
     * Gets a feature's default display name.
     * @return A default name for the feature, or null.
     */
    public String defaultDisplayName() {
        return _attributes.get("name");
    }

    /**
     * Gets the default localized display name.
     * @param locale Two-letter locale string to use.
     * @return Name in the provided locale, or null if there is none. Falls back to the default name if the locale is null or not two letters long.
     */
    public String defaultDisplayNameWithLocale(String locale) {
        // Only exact two-letter codes form a localized key, e.g. "de" looks up "name:de"; "de-AT"
        // falls back to "name".
        if(locale == null || locale.length() != 2) {
            return defaultDisplayName();
        }
        // No fallback here: a valid locale with no localized entry returns null even when a plain
        // "name" exists.
        return _attributes.get("name:"+locale);
    }

    /**
     * Gets the dictionary of attributes describing this feature.
     * @return Map of all the feature's attributes.
     */
    public Map<String, String> getAttributes() { return _attributes; }

    /**
     * Gets the center of the feature.
     * @return The center point of the feature.
     */
    public HDMVec3 getCenter() { return _center; }

    /**
     * Gets the id of the feature.
     * @return The feature's id.
     */
    public long getFeatureId() { return _featureId; }

    /**
     * Gets the type of the feature.
     * @return The feature's type.
     */
    public String getFeatureType() { return _featureType; }

    /**
     * Gets the original serial of this feature.
     * @return Serial or null.
     */
    public String getOriginalSerial() {
        return _attributes.get("original_serial");
    }

    /**
     * Sets the feature id of the feature.
     * @param id New feature id.
     */
    public void setFeatureId(long id) {
        this._featureId = id;
    }
}
