package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a customer contract; toString() gives the bare number.
 */
public final class ContractId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    private ContractId(String value) {
        this.value = value;
    }

    /**
     * Null or empty gives null.
     */
    public static ContractId getInstance(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return new ContractId(value);
    }

    /**
     * Left-pads a numeric contract number with zeros to 10 digits ("0" becomes "0000000000").
     * Null gives null; a value that is not 1 to 10 digits comes back unchanged.
     */
    public static ContractId toPaddedContractId(ContractId contractId) {
        if (contractId == null || contractId.value == null) {
            return contractId;
        }
        String digits = contractId.value.trim();
        if (!digits.matches("\\d{1,10}")) {
            return contractId;
        }
        return new ContractId("0000000000".substring(digits.length()) + digits);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContractId)) {
            return false;
        }
        return Objects.equals(value, ((ContractId) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
