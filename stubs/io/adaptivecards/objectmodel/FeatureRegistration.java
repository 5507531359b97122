/*
 * Stand-in for io.adaptivecards.objectmodel.FeatureRegistration of the Adaptive Cards Android SDK (a native SWIG
 * wrapper, not served): the host features a card may require, by name and version.
 */
package io.adaptivecards.objectmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeatureRegistration {

    private final Map<String, String> features = new LinkedHashMap<>();

    public void AddFeature(String featureName, String featureVersion) {
        features.put(featureName, featureVersion);
    }

}
