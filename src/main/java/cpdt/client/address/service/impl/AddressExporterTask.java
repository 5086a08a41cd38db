/*
 * Collects address book clients and writes them as XML to a writer supplied by the caller, in one
 * run of a threaded task. call gathers the clients and hands them to exportClients. It takes
 * either the clients of one group, or the clients of all groups merged by client id, with their
 * non-default group descriptions added to clones. exportClients maps the clients to XML, pushes
 * that through an XSLT transformer into the writer, and reports counts and progress. Every
 * collaborator and the writer are set through setters before call, and the writer is closed when
 * the run ends, whether or not it succeeded.
 */
package cpdt.client.address.service.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.client.task.TaskStatus;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressClientSource;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.AddressGroupSource;
import cpdt.domain.common.DomainObjectCloner;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.util.xml.XsltXmlTransformer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task exports the given subsets of the address book into XML file.
 */
public class AddressExporterTask extends SimpleThreadedTask<TaskResult> {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    private AddressClientSource addressClientSource;
    private AddressGroupSource addressGroupSource;
    /**
     * The destination writer, which must be set before call. The task closes it at the end of
     * exportClients and also when collecting clients throws a RuntimeException.
     */
    private FileWriter stream;
    /**
     * When null, the clients of every group are merged. Otherwise only this group's clients are
     * exported as the source returns them, with no cloning and no group descriptions added.
     */
    private AddressGroupId addressGroupId;
    private JavaXMLMapper javaXMLMapper;
    private DomainObjectCloner domainCloner;
    private XsltXmlTransformer exportXmlTransformer;
    
    public AddressExporterTask(ClientState clientState) {
        super(clientState);
    }
    
    @Override
    public TaskResult call() throws ClientCommonException {
        List<AddressClient> addressClients;
        try {
        if (addressGroupId!=null) {
            addressClients = addressClientSource.getAddressClients(addressGroupId);
        } else {
            Collection<AddressGroup> addressGroups = addressGroupSource.getAddressGroups();
            // Keyed by client id so that a client in several groups is exported once. For example,
            // client A in the default group, Friends and Work yields one entry carrying the
            // Friends and Work descriptions.
            Map<AddressClientId, AddressClient> addressClientMap = new HashMap<AddressClientId, AddressClient>();
            for (AddressGroup group : addressGroups) {
                List<AddressClient> clients = addressClientSource.getAddressClients(group.getId());
                for (AddressClient addressClient : clients) {
                    AddressClient client = addressClientMap.get(addressClient.getId());
                    if (client==null) {
                        // Descriptions are added to this clone, not to the object the source
                        // returned; the clone is made the first time a client id is met.
                        client = (AddressClient) domainCloner.createClone(addressClient);
                        addressClientMap.put(addressClient.getId(), client);
                    }
                    if (!group.isDefaultGroup()) {
                        client.addAddressGroup(group.getAddressGroupDesc());
                    }
                }
            }
            // HashMap values have no defined order, so the order of clients in the export is not
            // fixed.
            addressClients = new ArrayList<AddressClient>(addressClientMap.values());
        }
        } catch (RuntimeException e) {
            // exportClients, whose finally block normally closes the writer, is never reached on
            // this path, so the writer is closed here before rethrowing.
            try {
                stream.close();
            } catch (IOException io) {
                logger.warn("Could not close address book export file", io);
            }
            throw e;
        }
        return exportClients(addressClients);
    }
    
    /**
     * Progress moves from 0 to the client count in one step, because the whole collection is
     * written as a single XML document.
     */
    private TaskResult exportClients(Collection<AddressClient> addressClients) {
        try {
            TaskResult taskResult = new TaskResult();
            taskResult.setTotalCount(addressClients.size());
            this.setMaxProgress(addressClients.size());
            
            int successCount = 0;
            this.setCurrentProgress(successCount);
            
            logger.debug("Write address book export file");
            // If a stop was requested nothing is written, the success count stays 0 and the status
            // is still SUCCESSFUL. For example, 12 clients give total 12 and success 0.
            if (!isStopRequested()) {
                // The clients become an XML string, and the XSLT transformer rewrites that string
                // straight onto the writer.
                String acXML = javaXMLMapper.getXML(addressClients);
                StringReader reader = new StringReader(acXML);
                StreamSource source = new StreamSource(reader);
                exportXmlTransformer.transform(source, new StreamResult(stream));
                successCount = addressClients.size();
            }
            
            taskResult.setSuccessCount(successCount);
            taskResult.setStatus(TaskStatus.SUCCESSFUL.toString());
            
            this.setCurrentProgress(successCount);
            
            return taskResult;
            
        } catch (Exception e) {
            throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR);
            
        } finally {
            // Runs on every exit from the export. A failure to flush or close also becomes
            // FILE_ACCESS_ERROR and, as Java finally semantics dictate, replaces any result or
            // earlier exception.
            try {
                stream.flush();
                stream.close();
            } catch (IOException io) {
                throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR);
            }
        }
    }

    public AddressClientSource getAddressClientSource() {
        return addressClientSource;
    }

    public void setAddressClientSource(AddressClientSource addressClientSource) {
        this.addressClientSource = addressClientSource;
    }
    
    public void setAddressGroupSource(AddressGroupSource addressGroupSource) {
        this.addressGroupSource = addressGroupSource;
    }

    public JavaXMLMapper getJavaXMLMapper() {
        return javaXMLMapper;
    }

    public void setJavaXMLMapper(JavaXMLMapper javaXMLMapper) {
        this.javaXMLMapper = javaXMLMapper;
    }

    public DomainObjectCloner getDomainCloner() {
        return domainCloner;
    }

    public void setDomainCloner(DomainObjectCloner domainCloner) {
        this.domainCloner = domainCloner;
    }

    public XsltXmlTransformer getExportXmlTransformer() {
        return exportXmlTransformer;
    }

    public void setExportXmlTransformer(XsltXmlTransformer exportXmlTransformer) {
        this.exportXmlTransformer = exportXmlTransformer;
    }

    public FileWriter getStream() {
        return stream;
    }

    public void setStream(FileWriter stream) {
        this.stream = stream;
    }

    public AddressGroupId getAddressGroupId() {
        return addressGroupId;
    }

    public void setAddressGroupId(AddressGroupId addressGroupId) {
        this.addressGroupId = addressGroupId;
    }
}
