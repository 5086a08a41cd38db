package cpdt.domain.barcode;

import cpdt.domain.util.StringEnum;

/**
 * Identifies a barcode group; toString() gives the bare id.
 */
public final class BarcodeGroupId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public BarcodeGroupId(String value) {
        super(value);
    }
}
