package cpdt.domain.imp;

import cpdt.domain.util.StringEnum;

/**
 * Identifies an import template; toString() gives the bare id, as sent in paths.
 */
public final class ImportTemplateId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public ImportTemplateId(String value) {
        super(value);
    }
}
