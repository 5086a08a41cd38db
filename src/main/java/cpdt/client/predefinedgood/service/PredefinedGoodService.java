package cpdt.client.predefinedgood.service;

import cpdt.domain.common.PredefinedGood;
import cpdt.domain.common.PredefinedGoodId;

/**
 * Declares the client operations on predefined goods: fetch one by id, update, delete and create,
 * where create returns a PredefinedGood.
 */
public interface PredefinedGoodService {

    PredefinedGood getPredefinedGood(PredefinedGoodId predefinedGoodId);

    void updatePredefinedGood(PredefinedGood predefinedGood);

    void deletePredefinedGood(PredefinedGoodId predefinedGoodId);

    PredefinedGood createPredefinedGood(PredefinedGood predefinedGood);

}
