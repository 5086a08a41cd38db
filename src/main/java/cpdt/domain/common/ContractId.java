package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a customer contract; toString() gives the bare number.
 */
public final class ContractId extends StringEnum {

    private static final long serialVersionUID = 1L;

    private ContractId(String value) {
        super(value);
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
        if (contractId == null || contractId.toString() == null) {
            return contractId;
        }
        String digits = contractId.toString().trim();
        if (!digits.matches("\\d{1,10}")) {
            return contractId;
        }
        return new ContractId("0000000000".substring(digits.length()) + digits);
    }
}
