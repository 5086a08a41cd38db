/*
 * Looks up printable label artifacts, either for a delivery request or for a registered mail item
 * label. Each lookup goes to one of two injected finders and passes the locale from the shared
 * client state. All three collaborators arrive through setters and must be set before either
 * lookup is called.
 */
package cpdt.client.artifact.dao.local;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.payload.DeliveryArtifactFinder;
import cpdt.artifact.payload.RegisteredMailItemArtifactFinder;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.state.ClientState;
import cpdt.domain.addressed.lettermail.RegisteredMailItemLabel;
import cpdt.domain.dr.DeliveryRequest;

import java.util.List;

import javax.xml.transform.Source;

public class LocalLabelArtifactSourceDao {

	private DeliveryArtifactFinder deliveryArtifactFinder;

	private RegisteredMailItemArtifactFinder rmiArtifactFinder;

	private ClientState clientState;

	public List<PDFBoxArtifact> getArtifactSource(DeliveryRequest dr)
		throws ClientCommonException {
        // dr must not contains messages
		if (!dr.getMessages().isEmpty()) {
			// A delivery request that still carries any messages is rejected with the
			// print-invalid-state error, which holds the request, and no finder is consulted.
			throw new ClientCommonException(ClientCommonExceptionId.DELIVERY_REQUEST_PRINT_INVALID_STATE, dr);
		}
		
		// Returns whatever the delivery finder yields for this request in the client's current
		// locale.
		return deliveryArtifactFinder.getAllArtifactSetPDFBoxArtifacts(dr, clientState.getLocale());
	}

	public Source getArtifactSource(RegisteredMailItemLabel rmItemLabel)
		throws ClientCommonException {
		// Unlike the delivery-request overload, this one checks no precondition on the label
		// before delegating.
		return rmiArtifactFinder.getAllArtifactSetSource(rmItemLabel,
			clientState.getLocale());
	}

	/**
	 * @param deliveryArtifactFinder
	 *            the deliveryArtifactFinder to set
	 */
	public void setDeliveryArtifactFinder(DeliveryArtifactFinder deliveryArtifactFinder) {
		this.deliveryArtifactFinder = deliveryArtifactFinder;
	}

	/**
	 * @param rmiArtifactFinder
	 *            the rmiArtifactFinder to set
	 */
	public void setRmiArtifactFinder(
		RegisteredMailItemArtifactFinder rmiArtifactFinder) {
		this.rmiArtifactFinder = rmiArtifactFinder;
	}

	/**
	 * @param clientState the clientState to set
	 */
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}
}
