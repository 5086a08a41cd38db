/*
 * Reads and updates user information through the injected UserInfoRemoteService, which must be set
 * before either method is called.
 */
package cpdt.client.user.dao.http;

import cpdt.client.user.dao.UserInfoDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.UserId;
import cpdt.domain.common.UserInfo;
import cpdt.domain.common.WorkgroupId;

import java.util.Objects;

public class HttpUserInfoDao implements UserInfoDao {

    private UserInfoRemoteService userInfoRemoteService;

    @Override
    public UserInfo getUserInfo() {
        return userInfoRemoteService.getUserInfo();
    }

    @Override
    public void update(WorkgroupId workgroupId, UserId userId, CustomerId activeCustomer) {
        // Only userId is required. A null workgroupId or activeCustomer is passed on as null.
        if (userId == null) {
            throw new IllegalArgumentException("Invalid userId.");
        }

        // The body carries only the user and workgroup ids; the active customer travels as the
        // mailedByCust query parameter instead.
        UserInfo userInfo = new UserInfo(userId, null, workgroupId, null, null);
        userInfoRemoteService.update(Objects.toString(workgroupId, null), Objects.toString(userId, null), Objects.toString(activeCustomer, null), userInfo);
    }

    public void setUserInfoRemoteService(UserInfoRemoteService userInfoRemoteService) {
        this.userInfoRemoteService = userInfoRemoteService;
    }

}
