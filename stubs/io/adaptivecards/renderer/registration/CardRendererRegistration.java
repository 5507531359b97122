/*
 * Stand-in for io.adaptivecards.renderer.registration.CardRendererRegistration of the Adaptive Cards Android SDK
 * (not served): the process-wide renderer registry, keeping the feature registration and the image loader.
 */
package io.adaptivecards.renderer.registration;

import io.adaptivecards.objectmodel.FeatureRegistration;
import io.adaptivecards.renderer.IOnlineImageLoader;

public class CardRendererRegistration {

    private static final CardRendererRegistration INSTANCE = new CardRendererRegistration();

    private FeatureRegistration featureRegistration;
    private IOnlineImageLoader onlineImageLoader;

    public static CardRendererRegistration getInstance() {
        return INSTANCE;
    }

    public void registerFeatureRegistration(FeatureRegistration featureRegistration) {
        this.featureRegistration = featureRegistration;
    }

    /**
     * This stub only stores the loader and never calls it; the SDK's renderer asks it for card
     * images.
     */
    public void registerOnlineImageLoader(IOnlineImageLoader onlineImageLoader) {
        this.onlineImageLoader = onlineImageLoader;
    }
}
