package cpdt.domain.product;

/**
 * Kind of an option; DI and NDI are the delivery-instruction options.
 */
public enum OptionType {
    DI,
    NDI
}
