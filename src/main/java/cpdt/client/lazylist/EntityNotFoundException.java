package cpdt.client.lazylist;

/**
 * The entity of the given class with the given id could not be fetched. Unchecked, as
 * List.get implementations throw it.
 */
public class EntityNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EntityNotFoundException(Class<?> entityClass, Object id) {
        super(entityClass.getSimpleName() + " not found: " + id);
    }
}
