/*
 * Looks up update details for a given current client version.
 */
package cpdt.client.appupdate.dao;

import cpdt.domain.update.ClientAppUpdate;

public interface AppUpdateDao {
	
	ClientAppUpdate getNewVersionInformation(String currentVer);

}
