/*
 * Implements predefined-good data access over HTTP by handing each operation to an injected
 * PredefinedGoodRemoteService. Every call reads the active customer and workgroup from the
 * inherited clientState and passes them as the first two remote arguments. Objects.toString turns
 * a missing value into null rather than the text "null". Ids are checked locally and sent in their
 * toString form. getAllIds maps the returned Item list to ids through the inherited extractIdList.
 * setPredefinedGoodRemoteService must be called before any operation, because the field is
 * assigned nowhere else.
 */
package cpdt.client.predefinedgood.dao.http;

import cpdt.client.predefinedgood.dao.PredefinedGoodDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.Item;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.PredefinedGoodId;

import java.util.List;
import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class HttpPredefinedGoodDao extends HttpDao<PredefinedGoodId> implements PredefinedGoodDao {

    private PredefinedGoodRemoteService predefinedGoodRemoteService;

    /* (non-Javadoc)
     * @see cpdt.client.predefinedgood.dao.PredefinedGoodDao#create(cpdt.domain.common.PredefinedGood)
     */
    @Override
    public void create(PredefinedGood predefinedGood) {
        // Only a null entity is rejected here; the id is not checked because the remote create
        // call does not put it in the path.
        if(predefinedGood == null) {
            throw new IllegalArgumentException("Invalid predefinedGood.");
        }
        // The literal "true" is sent as the nocacheflush query parameter, and the good itself
        // travels as the request body.
        predefinedGoodRemoteService.create(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null),"true", predefinedGood);
    }

    /* (non-Javadoc)
     * @see cpdt.client.predefinedgood.dao.PredefinedGoodDao#update(cpdt.domain.common.PredefinedGood)
     */
    @Override
    public void update(PredefinedGood predefinedGood) throws DataIntegrityViolationException {
        // The id must be present and non-empty, since its toString value becomes the
        // {predefinedgoodid} path segment.
        if(predefinedGood == null || predefinedGood.getId() == null || predefinedGood.getId().toString().isEmpty()) {
            throw new IllegalArgumentException("Invalid predefinedGood.");
        }
        predefinedGoodRemoteService.update(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null),predefinedGood.getId().toString(), predefinedGood);
    }

    /* (non-Javadoc)
     * @see cpdt.client.predefinedgood.dao.PredefinedGoodDao#delete(cpdt.domain.common.PredefinedGoodId)
     */
    @Override
    public void delete(PredefinedGoodId predefinedGoodId) {
        // Same id rule as update: a null id or one whose string form is empty is refused before
        // any remote call.
        if(predefinedGoodId == null || predefinedGoodId.toString().isEmpty()) {
            throw new IllegalArgumentException("Invalid predefinedGoodId.");
        }
        predefinedGoodRemoteService.deletePredefinedGood(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), predefinedGoodId.toString());
    }

    /* (non-Javadoc)
     * @see cpdt.client.predefinedgood.dao.PredefinedGoodDao#get(cpdt.domain.common.PredefinedGoodId)
     */
    @Override
    public PredefinedGood get(PredefinedGoodId predefinedGoodId) throws DataRetrievalFailureException {
        if(predefinedGoodId == null || predefinedGoodId.toString().isEmpty()) {
            throw new IllegalArgumentException("Invalid predefinedGoodId.");
        }
        // The returned good comes straight from the remote proxy and is not checked or copied
        // here.
        return predefinedGoodRemoteService.getPredefinedGood(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), predefinedGoodId.toString());
    }

    /* (non-Javadoc)
     * @see cpdt.client.predefinedgood.dao.PredefinedGoodDao#getAllIds()
     */
    @Override
    public List<PredefinedGoodId> getAllIds() {
        // The list endpoint returns Item summaries rather than full goods, so only their ids are
        // extracted and returned.
        List<Item> items = predefinedGoodRemoteService.getAll(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null));
        return extractIdList(items);
    }

    /**
     * Overrides HttpDao's string-to-id mapping so that base-class helpers produce PredefinedGoodId
     * values.
     */
    @Override
    protected PredefinedGoodId mapStringToId(String id) {
        return new PredefinedGoodId(id);
    }

    /**
     * Reports PredefinedGood as the entity type this accessor serves.
     */
    @Override
    public Class<PredefinedGood> getEntityClass() {
        return PredefinedGood.class;
    }

    /**
     * Injection point for the remote proxy; it must be set before any DAO method is used.
     */
    public void setPredefinedGoodRemoteService(PredefinedGoodRemoteService predefinedGoodRemoteService) {
        this.predefinedGoodRemoteService = predefinedGoodRemoteService;
    }

}
