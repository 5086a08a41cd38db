/*
 * Maps a delivery request id to LOCAL, REMOTE or IN_TRANSIT.
 */
package cpdt.client.dr.service;

import cpdt.domain.common.DeliveryRequestId;

public interface StorageStateService {
	StorageState getStorageState(final DeliveryRequestId id);
}
