package cpdt.domain.dr;

/**
 * Prepares a delivery request for local printing (e.g. assigns its barcodes).
 */
public interface DeliveryRequestHandler {

    void handle(DeliveryRequest deliveryRequest);
}
