/*
 * Defines the contract for cleaning up one imported entity in place.
 */
package cpdt.client.importexport.nomalizer;

public interface Normalizer<E>
{

    public void normalize(E entity);

}
