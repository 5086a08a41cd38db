/*
 * Tests the favourite outlets of customer 0001234567 and workgroup 1001 through the service,
 * reading what the server received at the outlet path. A second test builds an
 * HttpFavoriteOutletDao on an in-line remote service to check how a data-integrity failure is
 * reported.
 */
package cpdt.client.outlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.outlet.dao.http.FavoriteOutletRemoteService;
import cpdt.client.outlet.dao.http.HttpFavoriteOutletDao;
import cpdt.client.outlet.service.FavoriteOutletService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.WorkgroupId;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataIntegrityViolationException;

class FavoriteOutletServiceTest {

    private static final String PATH = "/dop/0001234567/1001/outlet";

    private final FavoriteOutletService service = TestProgram.bean(FavoriteOutletService.class);

    @Test
    void keepsTheFavouritesOfTheActiveCustomerAndWorkgroup() throws Exception {
        try {
            // Setting two favourites and reading them back must return them in the same order.
            service.setFavoriteOutlets(Arrays.asList(OutletId.getInstance("106070"), OutletId.getInstance("102030")));
            assertEquals(List.of(OutletId.getInstance("106070"), OutletId.getInstance("102030")), codes(service.getFavoriteOutlets()));

            service.addFavoriteOutlet(OutletId.getInstance("104050"));
            assertTrue(TestProgram.serverGet(PATH).contains("<code>104050</code>"));
            service.removeFavoriteOutlet(OutletId.getInstance("106070"));
            // The code of the removed outlet shows up in what the server last received.
            assertTrue(TestProgram.serverGet(PATH).contains("<code>106070</code>"));
        } finally {
            // The finally block clears the favourites even when an assertion fails; the final read
            // then relies on the server's seed list.
            service.deleteFavoriteOutlets();
        }
        // The stand-in server forgets what was put and answers with its seed list again.
        assertEquals(List.of(OutletId.getInstance("102030"), OutletId.getInstance("104050")), codes(service.getFavoriteOutlets()));
    }

    @Test
    void aDuplicateFavouriteIsReportedAs8032() {
        HttpFavoriteOutletDao dao = new HttpFavoriteOutletDao();
        // get returns an empty list, delete does nothing, and update always throws
        // DataIntegrityViolationException. add must turn that exception into a
        // ClientCommonException with the duplicate-favourite message id.
        dao.setFavoriteOutletRemoteService(new FavoriteOutletRemoteService() {
            public List<OutletId> get(String mailedBy, String workgroup) {
                return List.of();
            }

            public void update(String mailedBy, String workgroup, String action, List<OutletId> outletIdList) {
                throw new DataIntegrityViolationException("duplicate");
            }

            public void delete(String mailedBy, String workgroup) {
            }
        });
        ClientCommonException e = assertThrows(ClientCommonException.class, () -> dao.add(CustomerId.getInstance("0001234567"),
                WorkgroupId.getInstance("1001"), OutletId.getInstance("102030")));
        assertEquals(ClientCommonExceptionId.DUPLICATED_FAVOURITE_OUTLET.getMessageId(), e.getMessageId());
    }

    /**
     * Keeps order, so two lists compare equal only when their codes match position by position.
     */
    private static List<OutletId> codes(List<Outlet> outlets) {
        return outlets.stream().map(Outlet::getCode).collect(Collectors.toList());
    }
}
