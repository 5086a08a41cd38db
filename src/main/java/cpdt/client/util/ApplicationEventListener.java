package cpdt.client.util;

import cpdt.domain.common.CategoryGroupCode;

/**
 * Only onSuccesfulLogin must be implemented; the other two callbacks default to doing nothing.
 */
public interface ApplicationEventListener {

    default void setConnected(boolean isConnected) {
        // This is empty in case anybody wants to implement this applicationEventListener, but they don't use all 3 methods.
    }

    void onSuccesfulLogin();

    default void onCategoryGroupChanged(CategoryGroupCode categoryGroupCode) {
        // This is empty in case anybody wants to implement this applicationEventListener, but they don't use all 3 methods.
    }

}
