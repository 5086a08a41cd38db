package cpdt.client.util;

public interface Prefetchable {

    /**
     * Loads data ahead of use for the event that triggered it.
     */
    public void prefetch(final FetchedOnEvent event);

    /**
     * Events used to label when data should be retrieved before hand. Can add any other applicable values from then on.
     *
     *
     */
    public enum FetchedOnEvent {
        ON_SUCCESSFUL_LOGIN, ON_CATEGORY_GROUP_CHANGED;
    }
}
