/*
 * Represents a product by id and description, with identity by id alone: equals and hashCode use
 * only the id, so products that differ only in description are one key in sets and maps.
 */
package cpdt.domain.product;

import cpdt.domain.common.ProductId;

import java.io.Serializable;
import java.util.Objects;

/**
 * A product offered to the customer. Products are equal when their ids are equal.
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;

    private ProductId id;
    private String description;

    public Product() {
    }

    public Product(ProductId id, String description) {
        this.id = id;
        this.description = description;
    }

    public ProductId getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Product)) {
            return false;
        }
        // Two products with null ids are equal.
        return Objects.equals(id, ((Product) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        // A missing id or description prints as null, by string concatenation.
        return id + " " + description;
    }
}
