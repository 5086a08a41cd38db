package cpdt.domain.preference;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.WorkgroupId;

/**
 * Looks up a PreferenceSet by workgroup or by delivery request id; both lookups also take the
 * CustomerId named mobo.
 */
public interface PreferenceSource {

    PreferenceSet getPreference(WorkgroupId workgroup, CustomerId mobo);

    PreferenceSet getPreference(DeliveryRequestId drId, CustomerId mobo);
}
