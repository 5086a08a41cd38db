/*
 * Renders delivery artifacts for induction sets in one of two ways: the standard renderer takes an
 * XML Source, and the PDFBox renderer takes a PDFBoxArtifact. Both are fetched from the artifact
 * source DAO for the current workgroup. The batch methods loop over the ids with reprint false,
 * while the reprint methods take the customer from the client state and pass reprint true. The two
 * private methods hold the shared steps: fetch, render, and turn a printer-configuration failure
 * into a DRPRINT notification instead of an exception. All collaborators are injected through
 * setters and must be set before any render call.
 */
package cpdt.client.recon.service.impl;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.print.PrintConfigException;
import cpdt.artifact.rendering.ArtifactRenderException;
import cpdt.artifact.rendering.ArtifactRenderer;
import cpdt.artifact.rendering.PDFBoxArtifactRenderer;
import cpdt.client.artifact.dao.InductionArtifactSourceDao;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.recon.service.ArtifactClientService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CustomerId;
import cpdt.domain.recon.InductionSetId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.Source;

import org.springframework.dao.DataRetrievalFailureException;

public class ArtifactClientServiceImpl implements ArtifactClientService {
	private ClientState clientState;
	private InductionArtifactSourceDao artifactSourceDao;
	private ArtifactRenderer artifactRenderer;
	private PDFBoxArtifactRenderer pdfBoxArtifactRenderer;
	private NotificationService notificationService;

	@Override
	public void renderArtifact(CustomerId mobo, Collection<InductionSetId> csids)
		throws DataRetrievalFailureException, ArtifactRenderException {
		boolean reprint = false;
		// Ids are rendered one at a time in the collection's iteration order. A data-retrieval or
		// render exception stops the loop and leaves later ids unrendered, while a
		// printer-configuration error is only notified and the loop goes on.
		for (InductionSetId csid : csids) {
			renderArtifact(mobo, csid, reprint);
		}
	}

	@Override
	public void renderPdfboxArtifact(CustomerId mobo, Collection<InductionSetId> csids)
		throws DataRetrievalFailureException, ArtifactRenderException {
		boolean reprint = false;
		for (InductionSetId csid : csids) {
			renderPdfboxArtifact(mobo, csid, reprint);
		}
	}

	@Override
	public void reprintArtifact(InductionSetId csid)
		throws DataRetrievalFailureException, ArtifactRenderException {
		boolean reprint = true;
		// The customer comes from the client state rather than a parameter, so a reprint targets
		// whichever customer the client state currently holds.
		renderArtifact(clientState.getMoboCustomer(), csid, reprint);
	}

	@Override
	public void reprintPDFBoxArtifact(InductionSetId csid) {
		boolean reprint = true;
		renderPdfboxArtifact(clientState.getMoboCustomer(), csid, reprint);
	}

	@Override
	public Source getReprintArtifactSource(InductionSetId csid)
		throws DataRetrievalFailureException {
		boolean reprint = true;
		// Only reads the reprint source and renders nothing; the caller decides what to do with
		// it.
		return artifactSourceDao
				.getArtifactSource(clientState.getMoboCustomer(), clientState
						.getWorkgroup(), csid, reprint);
	}

	private void renderPdfboxArtifact(CustomerId mobo, InductionSetId csid, boolean reprint)
		throws DataRetrievalFailureException, ArtifactRenderException {
		PDFBoxArtifact source = artifactSourceDao.getPdfboxArtifact(mobo,
				clientState.getWorkgroup(), csid, reprint);
		try {
			// The PDFBox renderer takes a list, so the single artifact is wrapped in a one-element
			// list.
			List<PDFBoxArtifact> sourceSet = new ArrayList<PDFBoxArtifact>();
			sourceSet.add(source);
			pdfBoxArtifactRenderer.render(sourceSet);
		} catch (PrintConfigException pce) {
			// The printer name from the exception is carried into a PRINTER_CONFIG_ERROR
			// ClientCommonException sent to listeners. The method then returns normally, so
			// callers cannot tell from the return that nothing printed.
			notificationService.notifyListeners(new ClientNotification(
					NotificationCategory.DRPRINT, new ClientCommonException(
							ClientCommonExceptionId.PRINTER_CONFIG_ERROR, pce
									.getPrinterName())));
		}
	}

	private void renderArtifact(CustomerId mobo, InductionSetId csid, boolean reprint)
		throws DataRetrievalFailureException, ArtifactRenderException {
		Source source = artifactSourceDao.getArtifactSource(mobo, clientState
				.getWorkgroup(), csid, reprint);
		try {
			artifactRenderer.render(source);
		} catch (PrintConfigException pce) {
			notificationService.notifyListeners(new ClientNotification(
					NotificationCategory.DRPRINT, new ClientCommonException(
							ClientCommonExceptionId.PRINTER_CONFIG_ERROR, pce
									.getPrinterName())));
		}
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setArtifactSourceDao(InductionArtifactSourceDao artifactSourceDao) {
		this.artifactSourceDao = artifactSourceDao;
	}

	public void setArtifactRenderer(ArtifactRenderer artifactRenderer) {
		this.artifactRenderer = artifactRenderer;
	}

	public void setPdfBoxArtifactRenderer(PDFBoxArtifactRenderer pdfBoxArtifactRenderer) {
		this.pdfBoxArtifactRenderer = pdfBoxArtifactRenderer;
	}

	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}
}
