package cpdt.client.importexport.nomalizer;

/**
 * Fallback for types without rules, so callers of the factory need no null check.
 */
public class VoidNormalizer implements Normalizer<Object>
{

    @Override
    public void normalize(Object entity)
    {
        // void normalizer that does nothing
    }

}
