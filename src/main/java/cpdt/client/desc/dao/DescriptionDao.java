package cpdt.client.desc.dao;

/**
 * Looks up the description object of a code.
 */
public interface DescriptionDao<K, V> {

    public V get(K code);
}
