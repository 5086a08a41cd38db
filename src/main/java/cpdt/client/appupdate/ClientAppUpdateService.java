/*
 * Returns update details for the running client application.
 */
package cpdt.client.appupdate;

import cpdt.domain.update.ClientAppUpdate;

public interface ClientAppUpdateService {

	ClientAppUpdate getNewVersionInformation();
	
}
