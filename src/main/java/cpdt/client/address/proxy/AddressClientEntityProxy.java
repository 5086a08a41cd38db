/*
 * Lazy-list proxy for an address client that starts with only the client id and supplies the id of
 * a loaded AddressClient to its AbstractEntityProxy base.
 */
package cpdt.client.address.proxy;

import cpdt.client.lazylist.impl.AbstractEntityProxy;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;

public class AddressClientEntityProxy extends AbstractEntityProxy<AddressClient,AddressClientId> {
  public AddressClientEntityProxy(AddressClientId addressClientId) {
    super(addressClientId);
  }

  @Override protected AddressClientId getIDFromEntity(AddressClient dr) {
    return dr.getId();
  }
}
