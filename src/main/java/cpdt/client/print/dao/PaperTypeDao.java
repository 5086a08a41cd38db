/*
 * Looks up one paper type by its id; the HTTP implementation sends the id's string form.
 */
package cpdt.client.print.dao;

import cpdt.domain.print.PaperType;
import cpdt.domain.print.PaperTypeId;

public interface PaperTypeDao {
    public PaperType getPaperType(PaperTypeId paperTypeId);
}
