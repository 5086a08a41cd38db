/*
 * Passes a proxy configuration on to every registered proxy-aware client. The clients are held
 * through weak references, so this list does not keep them reachable. Reading the configuration is
 * not supported at this level.
 */
package cpdt.client.remote.impl;

import cpdt.client.proxy.ProxyConfig;
import cpdt.client.remote.ProxyClientService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ProxyAllClientServiceImpl implements ProxyClientService {

    private final List<WeakReference<ProxyClientService>> remoteServiceClients = new ArrayList<>();

    @Override
    public ProxyConfig getProxyConfig() {
        throw new UnsupportedOperationException("Unapplicable at all client level.");
    }

    @Override
    public void setProxyConfig(ProxyConfig proxyConfig) {

        Iterator<WeakReference<ProxyClientService>> it = remoteServiceClients.iterator();

        while (it.hasNext()) {
            WeakReference<ProxyClientService> entry = it.next();
            ProxyClientService client = entry.get();
            if (client == null) {
                // Cleared references are removed through the iterator, which drops them mid-loop
                // without a ConcurrentModificationException.
                it.remove();
                continue;
            }
            client.setProxyConfig(proxyConfig);
        }

    }

    @Autowired
    public void setApplicationEventListeners(ProxyClientService[] remoteServiceClients) {
        // Spring calls this with the injected clients. Each one is appended, so calling it again
        // adds them a second time.
        for (ProxyClientService client : remoteServiceClients) {
            this.remoteServiceClients.add(new WeakReference<ProxyClientService>(client));
        }
    }

}
