/*
 * Serves predefined goods to the client. Writes go straight to PredefinedGoodDao, while reads go
 * through an EntityFetcherService that is given the DAO as its source. Create assigns a new id
 * from the IDGenerator before the DAO call, so any id set by the caller is replaced. As a
 * Prefetchable, it loads all goods after a successful login by taking every id from the DAO and
 * passing them to the fetcher. The fetcher defaults to a SimpleEntityFetcherService and can be
 * replaced through the autowired setter; the DAO and id generator come from setters.
 */
package cpdt.client.predefinedgood.service.impl;

import cpdt.client.predefinedgood.dao.PredefinedGoodDao;
import cpdt.client.predefinedgood.service.PredefinedGoodService;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.async2.SimpleEntityFetcherService;
import cpdt.client.state.ClientState;
import cpdt.client.util.Prefetchable;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.PredefinedGoodId;
import cpdt.domain.common.PredefinedGoodSource;
import cpdt.domain.idgenerator.IDGenerator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PredefinedGoodServiceImpl implements PredefinedGoodService, PredefinedGoodSource, Prefetchable {
    private final Logger logger=LoggerFactory.getLogger(PredefinedGoodServiceImpl.class);

    private ClientState clientState;
    private PredefinedGoodDao predefinedGoodDao;
    private IDGenerator idGenerator;
    /**
     * This default instance is used unless setEntityFetcherService supplies another one.
     */
    private EntityFetcherService<PredefinedGoodId, PredefinedGood> entityFetcherService =  new SimpleEntityFetcherService<PredefinedGoodId, PredefinedGood>();

    /* (non-Javadoc)
     * @see cpdt.client.predefinedgood.service.PredefinedGoodService#createPredefinedGood(cpdt.domain.common.PredefinedGood)
     */
    @Override
    public PredefinedGood createPredefinedGood(PredefinedGood predefinedGood) {
        // Any id already on the entity, including one set by the import task, is overwritten with
        // a new one.
        predefinedGood.setId(new PredefinedGoodId(idGenerator.getNewId()));
        predefinedGoodDao.create(predefinedGood);
        logger.debug("create(PredefinedGood) - Created predefinedGood = {}", predefinedGood);
        return predefinedGood;
    }

    /* (non-Javadoc)
     * @see cpdt.client.predefinedgood.service.PredefinedGoodService#deletePredefinedGood(cpdt.domain.common.PredefinedGoodId)
     */
    @Override
    public void deletePredefinedGood(PredefinedGoodId id) {
        predefinedGoodDao.delete(id);
        logger.debug("delete(PredefinedGoodId) - PredefinedGood was found and deleted on the server DB");
    }

    /* (non-Javadoc)
     * @see cpdt.client.predefinedgood.service.PredefinedGoodService#updatePredefinedGood(cpdt.domain.common.PredefinedGood)
     */
    @Override
    public void updatePredefinedGood(PredefinedGood predefinedGood) {
        predefinedGoodDao.update(predefinedGood);
        logger.debug("update(PredefinedGood) - Updated predefinedGood = {}", predefinedGood);
    }

    @Override
    public PredefinedGood getPredefinedGood(PredefinedGoodId id) {
        // The DAO is handed to the fetcher as the source for this lookup.
        return entityFetcherService.get(id, predefinedGoodDao, 0);
    }

    @Override
    public List<PredefinedGood> getPredefinedGoods() {
        // getAllIds makes a remote list call first; the fetcher then resolves those ids using the
        // DAO.
        return entityFetcherService.getAll(predefinedGoodDao.getAllIds(), predefinedGoodDao, 0);
    }

    @Override
    public void prefetch(FetchedOnEvent onEvent) {
        // Only a successful login triggers the fetch; other events do nothing, and the returned
        // list is not kept here.
        if (FetchedOnEvent.ON_SUCCESSFUL_LOGIN == onEvent) {
            getPredefinedGoods();
        }
    }

    /**
     * @param idGenerator the idGenerator to set
     */
    public void setIdGenerator(IDGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }

    /**
     * @param predefinedGoodDao the predefinedGoodDao to set
     */
    public void setPredefinedGoodDao(PredefinedGoodDao predefinedGoodDao) {
        this.predefinedGoodDao = predefinedGoodDao;
    }

    /**
     * @param clientState the clientState to set
     */
    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    /**
     * The parameter uses the raw type, so any EntityFetcherService can be injected in place of the
     * default.
     */
    @Autowired
    public void setEntityFetcherService(EntityFetcherService entityFetcherService) {
        this.entityFetcherService = entityFetcherService;
    }

}
