/*
 * Non-instantiable helper whose only static method wraps a customer id and a workgroup id in a
 * RemoteEntityUri.
 */
package cpdt.client.address.dao.http;

import cpdt.client.remote.RemoteEntityUri;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.WorkgroupId;

public class AddressUri {

    private AddressUri() {
    }

    public static RemoteEntityUri getBaseUri(CustomerId mobo, WorkgroupId workgroupId) {
        return new RemoteEntityUri(mobo, workgroupId);
    }

}
