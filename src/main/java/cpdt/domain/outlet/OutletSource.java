package cpdt.domain.outlet;

import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.OutletSiteId;

public interface OutletSource {

    public Outlet getOutletById(OutletId outletId);

    /**
     * @return the code of the first outlet of the site; null for a null or empty id
     */
    public OutletId getOutletIDFromSite(OutletSiteId id);
}
