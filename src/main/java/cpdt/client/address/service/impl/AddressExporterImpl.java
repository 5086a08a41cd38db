/*
 * Builds address-book export tasks for a whole book or a single group. The File overload opens a
 * UTF-8 FileWriter and passes it to the stream overload. That overload only configures a new
 * AddressExporterTask with the injected sources, XML mapper, cloner and XSLT transformer and
 * returns it without running it. The writer passes to the task, and this class never closes it, so
 * the export and the handling of the stream happen when the task is executed.
 */
package cpdt.client.address.service.impl;

import cpdt.client.address.service.AddressExporter;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.state.ClientState;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.address.AddressClientSource;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.AddressGroupSource;
import cpdt.domain.common.DomainObjectCloner;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.util.xml.XsltXmlTransformer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AddressExporterImpl implements AddressExporter {

	/**
	 * All collaborators are injected by setters and passed as they are to each task, so they must
	 * be set before an export is requested.
	 */
	private AddressClientSource addressClientSource;
	private AddressGroupSource addressGroupSource;
	private DomainObjectCloner domainObjectCloner;
	private JavaXMLMapper javaXMLMapper;
	private XsltXmlTransformer exportXmlTransformer;
	private ClientState clientState;

	@Override
	public Task<TaskResult> exportAddressBook(File file, AddressGroupId addressGroupId) throws ClientCommonException {
		FileWriter stream = null;
		try {
			// Any failure to open the file is reported as FILE_ACCESS_ERROR carrying the file's
			// absolute path, and no task is created.
			stream = new FileWriter(file, StandardCharsets.UTF_8);
		} catch (IOException io) {
			throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR, file.getAbsolutePath());
		}
		return exportAddressBook(stream, addressGroupId);
	}

	@Override
	public Task<TaskResult> exportAddressBook(final FileWriter stream, AddressGroupId addressGroupId) {
		// Each call builds a new task, and clientState is supplied at construction rather than
		// through a setter.
		AddressExporterTask addressExportTask = new AddressExporterTask(clientState);
		addressExportTask.setStream(stream);
		addressExportTask.setAddressGroupId(addressGroupId);
		addressExportTask.setAddressClientSource(addressClientSource);
		addressExportTask.setAddressGroupSource(addressGroupSource);
		addressExportTask.setJavaXMLMapper(javaXMLMapper);
		addressExportTask.setDomainCloner(domainObjectCloner);
		addressExportTask.setExportXmlTransformer(exportXmlTransformer);
		return addressExportTask;
	}

	public AddressClientSource getAddressClientSource() {
		return addressClientSource;
	}

	public void setAddressClientSource(AddressClientSource aAddressClientSource) {
		this.addressClientSource = aAddressClientSource;
	}

	public void setAddressGroupSource(AddressGroupSource addressGroupSource) {
		this.addressGroupSource = addressGroupSource;
	}

	public JavaXMLMapper getJavaXMLMapper() {
		return this.javaXMLMapper;
	}

	public void setJavaXMLMapper(JavaXMLMapper javaXMLMapper) {
		this.javaXMLMapper = javaXMLMapper;
	}

	public DomainObjectCloner getDomainObjectCloner() {
		return domainObjectCloner;
	}

	public void setDomainObjectCloner(DomainObjectCloner domainObjectCloner) {
		this.domainObjectCloner = domainObjectCloner;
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

}
