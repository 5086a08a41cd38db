package cpdt.client.importexport.validator;

import java.util.List;

/**
 * Validator interface used to validate entity. 
 *
 */
public interface EntityValidator<E> {
    /**
     * 
     * Validate entity.
     * 
     * @param entity
     * @return List<String> validation messages
     */
    public List<String> validate(E entity);

}
