package cpdt.util.db;

import java.util.List;

/**
 * Builds SQL for a set of ids: the [idset] placeholder becomes one bind marker per id.
 */
public class DbSetQueryBuilder {

    private static final String PLACEHOLDER = "[idset]";

    private final String sqlWithPlaceholder;

    public DbSetQueryBuilder(String sqlWithPlaceholder) {
        this.sqlWithPlaceholder = sqlWithPlaceholder;
    }

    /**
     * @param ids the ids of the set; each id's toString() is added to params, in order
     * @return the SQL with "?,?,..." in place of [idset]
     */
    public String buildSetQuery(List<?> ids, List<Object> params) {
        StringBuilder markers = new StringBuilder();
        for (Object id : ids) {
            if (markers.length() > 0) {
                markers.append(',');
            }
            markers.append('?');
            params.add(id.toString());
        }
        return sqlWithPlaceholder.replace(PLACEHOLDER, markers);
    }
}
