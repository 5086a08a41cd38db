package cpdt.client.dr.service.impl;

import cpdt.client.config.service.ConfigService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestHandler;
import cpdt.domain.dr.DeliverySpecReference;
import cpdt.domain.dr.DeliverySpecification;


/**
 * Gives a delivery request about to be printed locally its barcodes and item ids. They are the
 * item keys of this client's reserve: the block of client.barcode.alloc.id.multiplier keys that
 * starts at client.item.key.init (server configuration), each written as 16 digits. The last key
 * handed out is kept as a client property, so no key is given twice, across restarts too; a new
 * block from the server starts over at its first key. An exhausted block fails with
 * BARCODE_RESERVE_EXHAUSTED (7223). A specification that has a barcode keeps it, and one with an
 * item id keeps that.
 */
public class BarcodeDrHandler implements DeliveryRequestHandler {

    public static final String PNAME_LAST_ITEM_KEY = "last.item.key";

    private ConfigService configService;
    private ClientPropertyDao clientPropertyDao;

    @Override
    public synchronized void handle(DeliveryRequest deliveryRequest) {
        for (DeliverySpecification spec : deliveryRequest.getAllDeliverySpecs()) {
            DeliverySpecReference reference = spec.getReference();
            if (reference.getBarcode() == null) {
                String key = String.format("%016d", nextKey());
                reference.setBarcode(key);
                if (reference.getItemId() == null) {
                    reference.setItemId(key);
                }
            }
        }
    }

    private long nextKey() {
        long first = Long.parseLong(configService.getItemKeyInitValue().trim());
        long end = first + configService.getItemKeyAllocationIdMultiplier();
        String last = clientPropertyDao.get(PNAME_LAST_ITEM_KEY);
        long next = first;
        if (last != null && Long.parseLong(last) >= first && Long.parseLong(last) < end) {
            next = Long.parseLong(last) + 1;
        }
        if (next >= end) {
            throw new ClientCommonException(ClientCommonExceptionId.BARCODE_RESERVE_EXHAUSTED);
        }
        clientPropertyDao.saveOrUpdate(PNAME_LAST_ITEM_KEY, String.valueOf(next));
        return next;
    }

    public void setConfigService(ConfigService configService) {
        this.configService = configService;
    }

    public void setClientPropertyDao(ClientPropertyDao clientPropertyDao) {
        this.clientPropertyDao = clientPropertyDao;
    }
}
