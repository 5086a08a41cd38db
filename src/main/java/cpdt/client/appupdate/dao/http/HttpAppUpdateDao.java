/*
 * Implements AppUpdateDao by asking the remote update service about the given version. It adds the
 * client's registration id from ClientState and OS info from ClientOsSupport. All three
 * collaborators are injected through setters and must be set before the first call.
 */
package cpdt.client.appupdate.dao.http;

import cpdt.client.appupdate.dao.AppUpdateDao;
import cpdt.client.state.ClientState;
import cpdt.client.util.ClientOsSupport;
import cpdt.domain.update.ClientAppUpdate;

import java.util.Objects;

public class HttpAppUpdateDao implements AppUpdateDao {

	private ClientState clientState;
	private ClientOsSupport clientOsSupport;
	private AppUpdateRemoteService appUpdateRemoteService;

	@Override
	public ClientAppUpdate getNewVersionInformation(String currentVer) {
		// Objects.toString(x, null) passes null through as null and otherwise sends the value's
		// toString() form.
		return appUpdateRemoteService.getAppUpdate(Objects.toString(clientState.getClientRegistrationId(), null), Objects.toString(currentVer, null), Objects.toString(clientOsSupport.getOsInfo(), null));
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setClientOsSupport(ClientOsSupport clientOsSupport) {
		this.clientOsSupport = clientOsSupport;
	}

	public void setAppUpdateRemoteService(AppUpdateRemoteService appUpdateRemoteService) {
		this.appUpdateRemoteService = appUpdateRemoteService;
	}

}
