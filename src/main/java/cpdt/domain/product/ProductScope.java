package cpdt.domain.product;

/**
 * Destination scope of a product: Canada, USA or international.
 */
public enum ProductScope {
    DOM,
    USA,
    INT
}
