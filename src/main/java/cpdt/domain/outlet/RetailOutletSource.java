package cpdt.domain.outlet;

/**
 * Domain-side view of the retail outlet service. Nothing calls through this type yet, so it
 * declares no lookups of its own.
 */
public interface RetailOutletSource {
}
