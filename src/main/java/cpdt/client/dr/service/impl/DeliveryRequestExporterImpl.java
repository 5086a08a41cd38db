/*
 * Builds export tasks for delivery requests and order history without running them. For delivery
 * requests, it opens a UTF-8 writer on the target file, reads the batch size from configuration,
 * and fetches every matching ID through the query service's lazy list. It then hands the writer,
 * IDs, XML mapper, XSLT transformer and service to a DeliveryRequestExporterTask. Order history
 * export instead returns an OrderHistoryCSVExporterTask configured with two sizes from
 * configuration. The query service, config service and the other collaborators must be set through
 * the setters before any export method is called.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.config.service.ConfigService;
import cpdt.client.dr.service.DeliveryRequestExporter;
import cpdt.client.dr.service.DeliveryRequestQueryService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.history.dao.OrderHistoryDao;
import cpdt.client.lazylist.LazyListInternal;
import cpdt.client.state.ClientState;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.util.xml.XsltXmlTransformer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DeliveryRequestExporterImpl implements DeliveryRequestExporter {

	private DeliveryRequestService deliveryRequestService;
	private DeliveryRequestQueryService deliveryRequestQueryService;
	private OrderHistoryDao orderHistoryDao;
	private JavaXMLMapper javaXMLMapper;
	private XsltXmlTransformer exportXmlTransformer;
	private ClientState clientState;
	private ConfigService configService;

	@Override
	public Task<TaskResult> exportDRHistory(File destFile, Date fromDate, Date toDate, CustomerId moboCustomerId) throws ClientCommonException {
		// Opening the file here means an unwritable path fails at once with its absolute path,
		// before any query runs. Once the task is returned it owns the writer and closes it when it
		// finishes.
		FileWriter stream = null;
		try {
			stream = new FileWriter(destFile, StandardCharsets.UTF_8);
		} catch (IOException io) {
			// The IOException is replaced by a client exception that carries the file's absolute
			// path, and its own message is not passed on.
			throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, destFile.getAbsolutePath());
		}
		// The batch size limits how many IDs the task fetches from the service at a time.
		int drExportSize = configService.getDrExportSize();
		DeliveryRequestExporterTask drExporterTask = new DeliveryRequestExporterTask(clientState, drExportSize);
		drExporterTask.setStream(stream);
		// The flag tracks whether the task has taken ownership of the writer; if the query or the
		// cast throws, the finally block closes the file so it is not left open.
		boolean idsSet = false;
		try {
			// The cast requires the query service to return a LazyListInternal, because only that
			// type offers getAllIDs; any other list type throws ClassCastException, and the
			// finally block still closes the writer.
			final LazyListInternal<DeliveryRequest, DeliveryRequestId> drIds = (LazyListInternal<DeliveryRequest, DeliveryRequestId>) deliveryRequestQueryService
					.queryHistoryForExport(fromDate, toDate, moboCustomerId);
			drExporterTask.setDrIds(drIds.getAllIDs());
			idsSet = true;
		} finally {
			if (!idsSet) {
				IOUtils.closeQuietly(stream);
			}
		}
		// These collaborators must be on the task before its call method runs, since it uses each
		// of them for every exported request.
		drExporterTask.setJavaXMLMapper(javaXMLMapper);
		drExporterTask.setExportXmlTransformer(exportXmlTransformer);
		drExporterTask.setDeliveryRequestService(deliveryRequestService);
		return drExporterTask;
	}

	@Override
	public OrderHistoryCSVExporterTask exportHistory(CategoryGroupCode category, Date fromDate, Date toDate, CustomerId moboCustomerId, File directory,
			String suffix) {
		// The order history task receives both sizes along with the DAO and the filter values, and
		// this method opens no file itself, unlike the delivery request exports.
		int orderExportSize = configService.getOrderExportSize();
		int largeFileExportSize = configService.getLargeFileExportSize();
		return new OrderHistoryCSVExporterTask(clientState, orderHistoryDao, category, fromDate, toDate, moboCustomerId, directory, suffix,
				orderExportSize, largeFileExportSize);
	}

	@Override
	public Task<TaskResult> exportDRs(final JobId jobId, final File destFile) throws ClientCommonException {

		// This follows the same open-first, close-on-failure pattern as exportDRHistory, but the
		// IDs come from the job instead of a date range.
		FileWriter stream = null;
		try {
			stream = new FileWriter(destFile, StandardCharsets.UTF_8);
		} catch (IOException io) {
			throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, destFile.getAbsolutePath());
		}
		int drExportSize = configService.getDrExportSize();
		DeliveryRequestExporterTask drExporterTask = new DeliveryRequestExporterTask(clientState, drExportSize);
		drExporterTask.setStream(stream);
		boolean idsSet = false;
		try {
			final LazyListInternal<DeliveryRequest, DeliveryRequestId> drIds = (LazyListInternal<DeliveryRequest, DeliveryRequestId>) deliveryRequestQueryService
					.getDeliveryRequestsForJob(jobId, null);
			drExporterTask.setDrIds(drIds.getAllIDs());
			idsSet = true;
		} finally {
			if (!idsSet) {
				IOUtils.closeQuietly(stream);
			}
		}
		drExporterTask.setJavaXMLMapper(javaXMLMapper);
		drExporterTask.setExportXmlTransformer(exportXmlTransformer);
		drExporterTask.setDeliveryRequestService(deliveryRequestService);
		return drExporterTask;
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

	public void setDeliveryRequestQueryService(DeliveryRequestQueryService deliveryRequestQueryService) {
		this.deliveryRequestQueryService = deliveryRequestQueryService;
	}

	public XsltXmlTransformer getExportXmlTransformer() {
		return exportXmlTransformer;
	}

	public void setExportXmlTransformer(XsltXmlTransformer exportXmlTransformer) {
		this.exportXmlTransformer = exportXmlTransformer;
	}

	public ClientState getClientState() {
		return clientState;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setConfigService(ConfigService configService) {
		this.configService = configService;
	}

	/**
	 * Only this dependency is marked for Spring autowiring; the others depend on their setters
	 * being called.
	 */
	@Autowired
	public void setOrderHistoryDao(OrderHistoryDao orderHistoryDao) {
		this.orderHistoryDao = orderHistoryDao;
	}

}
