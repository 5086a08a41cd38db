/*
 * Checks that the login prefetch, followed by a category group change, fills the cache. Customer,
 * MOBO, workgroup preference, container and geography reads must still answer once the server is
 * stopped.
 */
package cpdt.client.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.customer.service.CustomerService;
import cpdt.client.geo.service.GeographyService;
import cpdt.client.remote.cache.CacheEntryHandler;
import cpdt.client.user.impl.PrefetcherImpl;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ContainerSource;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;

import org.junit.jupiter.api.Test;

/** What the login and a category change fetch ahead is there afterwards while the server is down. */
class LoginPrefetchTest {

    @Test
    void loginAndCategoryChangeFetchAhead() throws Exception {
        CustomerId active = new CustomerId("0001234567");
        PrefetcherImpl prefetcher = TestProgram.bean(PrefetcherImpl.class);
        // Clearing the cache first means the reads below can rely only on what these two calls
        // fetch, not on earlier tests.
        TestProgram.bean(CacheEntryHandler.class).clearCache();
        prefetcher.onSuccesfulLogin();
        prefetcher.onCategoryGroupChanged(CategoryGroupCode.getInstance("SHP"));
        // From here on reads cannot reach the server, so the non-empty results show what was
        // prefetched.
        TestProgram.stopServer();
        try {
            assertEquals(active, TestProgram.bean(CustomerService.class).getCustomer(active).getId());
            assertEquals(2, TestProgram.bean(CustomerService.class).getMoboCustomerIds().size());
            assertTrue(TestProgram.bean(WorkgroupService.class).getPreference(active).getOutputPreference().isShippingLabelRequested());
            assertEquals(1, TestProgram.bean(ContainerSource.class).getContainers().size());
            // The country list and the US regions were fetched ahead as well.
            assertEquals(2, TestProgram.bean(GeographyService.class).getCountries().size());
            assertEquals(1, TestProgram.bean(GeographyService.class).getRegions(CountryCode.USA).size());
        } finally {
            // Restarting in finally keeps the server up for other tests even when an assertion
            // fails.
            TestProgram.startServer();
        }
    }
}
