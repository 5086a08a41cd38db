/*
 * Reads the current user's information and updates its workgroup, user and active customer.
 */
package cpdt.client.user.dao;

import cpdt.domain.common.CustomerId;
import cpdt.domain.common.UserId;
import cpdt.domain.common.UserInfo;
import cpdt.domain.common.WorkgroupId;

public interface UserInfoDao {
	UserInfo getUserInfo();
	void update(WorkgroupId workgroupId, UserId userId, CustomerId activeCustomer);
}
