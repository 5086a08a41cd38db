/*
 * Decides whether a named feature is usable; SCALE names one such feature.
 */
package cpdt.client.config.service;

public interface FeatureAuthorizationService{
    String SCALE = "scale";
    boolean isAllowed(String featureName);
}
