/*
 * Writes delivery requests as a single XML document on a background task, reporting progress and
 * stopping early on request. The IDs are walked in batches of drExportSize, each batch is fetched
 * through the service, and each request is turned into XML by the JavaXMLMapper. The XSLT
 * transformer then appends each request's output to the shared writer inside a delivery-requests
 * root. The stream, IDs, mapper, transformer and service must all be set before call runs, and the
 * writer is flushed and closed when call ends.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.client.task.TaskStatus;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.Option;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.shipping.ShippingConst;
import cpdt.util.xml.XsltXmlTransformer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Long delivery request processing with progress information and stop capability.
 * <br/>It retrieves delivery requests from server in batches based on a given size.
 *
 */
public class DeliveryRequestExporterTask extends SimpleThreadedTask<TaskResult> {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private DeliveryRequestService deliveryRequestService;
	private FileWriter stream;
	private Collection<DeliveryRequestId> drIds;
	private JavaXMLMapper javaXMLMapper;
	private XsltXmlTransformer exportXmlTransformer;
	/**
	 * This is the batch size, fixed at construction, that limits each service fetch.
	 */
	private final int drExportSize;
	
	public DeliveryRequestExporterTask(ClientState clientState, int drExportSize){
		super(clientState);
		this.drExportSize =drExportSize; 
		
	}
	
	
	@Override
	public TaskResult call() throws ClientCommonException{
		final TaskResult taskResult = new TaskResult();
		// Total and maximum progress both count the IDs, while success counts only the requests
		// actually transformed.
		taskResult.setTotalCount(drIds.size());
		setMaxProgress(drIds.size());
		try {
			int successCount = 0;
			setCurrentProgress(0);
			logger.debug("Write delivery request to export file");

			stream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><delivery-requests>");
			// One StreamResult wraps the writer for the whole run, so every transform appends
			// after the previous one.
			StreamResult sr = new StreamResult(stream);

			boolean done = false;
			Iterator<DeliveryRequestId> drIdIterator = drIds.iterator();
			while (!done) {
				List<DeliveryRequestId> requestDrIds = new ArrayList<DeliveryRequestId>();
				// Each pass fills a batch of up to drExportSize IDs, and an empty iterator or a
				// stop request sets done, so the outer loop ends after the current batch; with 250
				// IDs and size 100 the batches are 100, 100 and 50, while with 200 IDs a third
				// pass finds nothing and the empty check skips it.
				for (int i = 0; i < drExportSize && !done; i++) {
					if (!isStopRequested() && drIdIterator.hasNext()) {
						requestDrIds.add(drIdIterator.next());
					} else {
						done = true;
					}
				}
				if (!isStopRequested() && !requestDrIds.isEmpty()) {
					Collection<DeliveryRequest> requestDrs = deliveryRequestService.getDeliveryRequests(requestDrIds);
					for (DeliveryRequest dr : requestDrs) {
						// A stop request skips the rest of the batch instead of breaking, so no
						// more requests are transformed.
						if(isStopRequested()){
							continue;
						}
						boolean dcRemoved = false;
						// For the INT_IP_AIR and INT_IP_SURF products, the delivery confirmation
						// option is taken out before mapping so it does not appear in the exported
						// XML.
						if (dr.getDeliverySpec() != null && dr.getDeliverySpec().getProductId() != null
								&& (ShippingConst.INT_IP_AIR.equals(dr.getDeliverySpec().getProductId()) || ShippingConst.INT_IP_SURF.equals(dr
										.getDeliverySpec().getProductId()))) {
							Option dcOption = new Option(ShippingConst.DELIVERY_CONFIRMATION);
							dcRemoved = dr.getDeliverySpec().getOptions().remove(dcOption);
						}
						String xdrXML = javaXMLMapper.getXML(dr);
						StringReader reader = new StringReader(xdrXML);
						StreamSource source = new StreamSource(reader);

						exportXmlTransformer.transform(source, sr);
						successCount++;

						if (dcRemoved) {
							// The option is put back only if it was actually removed, which
							// restores the in-memory request after its XML has been written.
							dr.getDeliverySpec().getOptions().add(new Option(ShippingConst.DELIVERY_CONFIRMATION));
						}
					}
					// Progress counts the requests transformed, which can be fewer than the IDs
					// asked for.
					setCurrentProgress(successCount);
				}
			}

			// The closing root tag is written only on the success path.
			stream.write("</delivery-requests>");
			taskResult.setSuccessCount(successCount);
			taskResult.setStatus(TaskStatus.SUCCESSFUL.toString());
			
			return taskResult;
		} catch (Exception e) {
			// Any failure, including a failed fetch or transform, is reported as a file access
			// error, and the original exception is not passed on.
			throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR);

		} finally {
			try {
				// Whether call succeeds or fails, the writer is flushed and closed here, which
				// releases the file opened by the exporter.
				stream.flush();
				stream.close();
			} catch (IOException io) {
				throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR);
			}

		}
	}
	

	public JavaXMLMapper getJavaXMLMapper() {
		return javaXMLMapper;
	}

	public void setJavaXMLMapper(JavaXMLMapper javaXMLMapper) {
		this.javaXMLMapper = javaXMLMapper;
	}

	public DeliveryRequestService getDeliveryRequestService() {
		return deliveryRequestService;
	}

	public void setDeliveryRequestService(DeliveryRequestService deliveryRequestService) {
		this.deliveryRequestService = deliveryRequestService;
	}

	public FileWriter getStream() {
		return stream;
	}

	public void setStream(FileWriter stream) {
		this.stream = stream;
	}

	public XsltXmlTransformer getExportXmlTransformer() {
		return exportXmlTransformer;
	}

	public void setExportXmlTransformer(XsltXmlTransformer exportXmlTransformer) {
		this.exportXmlTransformer = exportXmlTransformer;
	}

	public Collection<DeliveryRequestId> getDrIds() {
		return drIds;
	}

	public void setDrIds(Collection<DeliveryRequestId> drIds) {
		this.drIds = drIds;
	}
}
