/*
 * Looks up an entity by its ID and reports the entity's class.
 */
package cpdt.client.util;

public interface EntityAccessor<ID, ENTITY> {

    ENTITY get(ID id);

    Class<ENTITY> getEntityClass();
}
