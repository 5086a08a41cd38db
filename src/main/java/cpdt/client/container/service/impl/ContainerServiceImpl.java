/*
 * Creates, updates, deletes and reads containers through the injected ContainerDao, and turns
 * Spring data-access exceptions from create and update into ClientCommonException. Reads go
 * through an EntityFetcherService, which gets the DAO on each call; it starts as a
 * SimpleEntityFetcherService and is replaced when the autowired setter runs. getContainers first
 * asks the DAO for every id and then hands that list to the fetcher, and prefetch runs this path
 * after a successful login.
 */
package cpdt.client.container.service.impl;

import cpdt.client.container.dao.ContainerDao;
import cpdt.client.container.service.ContainerService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.async2.SimpleEntityFetcherService;
import cpdt.client.state.ClientState;
import cpdt.client.util.Prefetchable;
import cpdt.domain.common.Container;
import cpdt.domain.common.ContainerId;
import cpdt.domain.common.ContainerSource;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.rule.util.ApplicationMessages;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class ContainerServiceImpl implements ContainerService, ContainerSource, Prefetchable {
	
	private final Logger logger = LoggerFactory.getLogger(ContainerServiceImpl.class);
	
	private ClientState clientState;
	private ContainerDao containerDao;
	private IDGenerator idGenerator;
	private EntityFetcherService<ContainerId, Container> entityFetcherService = new SimpleEntityFetcherService<>();


	
	/**
	 * Overwrites any id the caller set with a fresh one from IDGenerator before the DAO call, and
	 * returns the same mutated instance. If the DAO fails, the new id stays on the caller's
	 * object.
	 */
	public Container createContainer(Container container) throws ClientCommonException {		
		try {
			container.setId(new ContainerId(idGenerator.getNewId()));
			containerDao.create(container); //Create on the server DB
			logger.debug("create(Container) - Created container = {}", container );
			return container;
		} catch (DataIntegrityViolationException | DataRetrievalFailureException  e) {
			throw new ClientCommonException(ClientCommonExceptionId.CONTAINER_MISSING_VALUES);
		}
	}

	/**
	 * No exception translation: anything the DAO throws reaches the caller unchanged.
	 */
	public void deleteContainer(ContainerId id) {
		containerDao.delete(id); //Delete on the server DB
		logger.debug("delete(ContainerId) - Container was found and deleted on the server DB");
	}

	public void updateContainer(Container container) throws ClientCommonException {
		try {
			containerDao.update(container); // Update on the server DB
			logger.debug("update(Container) - Updated container = {}", container);
		} catch (DataIntegrityViolationException | DataRetrievalFailureException e) {
			// A retrieval failure means the container to update could not be found, so it gets the
			// not-found message; an integrity violation maps to missing values.
			if (e instanceof DataRetrievalFailureException) {
				throw new ClientCommonException(ApplicationMessages.DATA_NOT_FOUND);
			} else {
				throw new ClientCommonException(ClientCommonExceptionId.CONTAINER_MISSING_VALUES);
			}
		} 
	}

	public Container getContainer(ContainerId id) {
		Container container = entityFetcherService.get(id, containerDao, 0);
		logger.debug("getContainer(ContainerId) - Container was found in the remote DB");
		return container; // Search in the server DB
	}

	/**
	 * Takes two steps: one DAO call for all ids, then one fetcher call that loads entities for
	 * exactly those ids.
	 */
	public List<Container> getContainers() {
		List<ContainerId> containerIds = containerDao.getAllIds(); //Retrieve all ids on the server DB
		return entityFetcherService.getAll(containerIds, containerDao, 0);
	}



	@Override
	public void prefetch(FetchedOnEvent onEvent) {
		// Other events are ignored. The returned list is dropped, since only the fetch itself
		// matters here.
		if (FetchedOnEvent.ON_SUCCESSFUL_LOGIN == onEvent) {
			getContainers();
		}
	}

	public void setContainerDao(ContainerDao containerDao) {
		this.containerDao = containerDao;
	}

	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}
	
	/**
	 * Spring injection replaces the default fetcher created in the field initialiser.
	 */
	@Autowired
	public void setEntityFetcherService(EntityFetcherService<ContainerId, Container> entityFetcherService) {
		this.entityFetcherService = entityFetcherService;
	}

}
