/*
 * Declares data access for predefined goods keyed by PredefinedGoodId: list every id, fetch one,
 * and create, update or delete entries. get is redeclared from EntityAccessor to name
 * DataRetrievalFailureException as a possible failure.
 */
package cpdt.client.predefinedgood.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.PredefinedGoodId;

import java.util.Collection;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public interface PredefinedGoodDao extends EntityAccessor<PredefinedGoodId, PredefinedGood> {
    Collection<PredefinedGoodId> getAllIds();

    @Override
    PredefinedGood get(PredefinedGoodId id) throws DataRetrievalFailureException;

    void delete(PredefinedGoodId id);

    void create(PredefinedGood predefinedGood) throws DataIntegrityViolationException;

    void update(PredefinedGood predefinedGood);
}
