package cpdt.client.user;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.user.dao.UserInfoDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.UserId;
import cpdt.domain.common.WorkgroupId;

import org.junit.jupiter.api.Test;

class AuthorizationServiceTest {

    @Test
    void answersFromThePermissionsTheServerLists() {
        AuthorizationService service = TestProgram.bean(AuthorizationService.class);
        assertTrue(service.isAuthorized("CREATE_DR"));
        assertFalse(service.isAuthorized("DELETE_EVERYTHING"));
    }

    @Test
    void updatingTheUsersWorkgroupReachesTheServer() throws Exception {
        TestProgram.bean(UserInfoDao.class).update(WorkgroupId.getInstance("2002"), new UserId(TestProgram.USER),
                CustomerId.getInstance("0001234567"));
        String kept = TestProgram.serverGet("/dop/userinfo/2002");
        assertTrue(kept.contains("<code>2002</code>"), kept);
    }
}
