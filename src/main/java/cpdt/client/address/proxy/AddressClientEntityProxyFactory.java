/*
 * Builds AddressClientEntityProxy instances for the lazy list, either carrying only an id or
 * already holding the given client.
 */
package cpdt.client.address.proxy;

import cpdt.client.lazylist.EntityProxy;
import cpdt.client.lazylist.EntityProxyFactory;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;

public class AddressClientEntityProxyFactory implements EntityProxyFactory<AddressClient,AddressClientId> {
  public EntityProxy<AddressClient, AddressClientId> createProxyForID(AddressClientId id) {
    return new AddressClientEntityProxy(id);
  }

  /**
   * Null is rejected because the proxy's id is read from the client before the client is stored as
   * its value.
   */
  public EntityProxy<AddressClient, AddressClientId> createProxyPopulated(AddressClient dr) {
    if (dr == null)
      throw new IllegalArgumentException("Null dr for proxy");
    AddressClientEntityProxy proxy = new AddressClientEntityProxy(dr.getId());
    proxy.setValue(dr);
    return proxy;
  }
}
