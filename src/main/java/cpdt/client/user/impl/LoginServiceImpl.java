package cpdt.client.user.impl;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.registration.service.ClientRegistrationService;
import cpdt.client.remote.impl.ServerFailureException;
import cpdt.client.state.ClientStateThreadHelper;
import cpdt.client.user.CredentialCache;
import cpdt.client.user.LoginService;
import cpdt.client.user.dao.ConnectDao;
import cpdt.client.user.dao.CredentialCacheDao;
import cpdt.client.user.dao.UserInfoDao;
import cpdt.domain.common.MailedBy;
import cpdt.domain.common.Password;
import cpdt.domain.common.UserId;
import cpdt.domain.common.UserInfo;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.MessageIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.PermissionDeniedDataAccessException;

/**
 * Logs a user in against the server, falls back to locally cached credentials when the server
 * fails, and records the user's customer and workgroup choices in client state.
 */
public class LoginServiceImpl implements LoginService {
	private static final Logger logger = LoggerFactory.getLogger(LoginServiceImpl.class);

	private ClientStateThreadHelper		clientState;

	// test credentials used for auto-login
	private String		testUser;
	private String		testPassword;

	private UserInfoDao userInfoDao;

	/**
	 * Defaults to a DAO that stores nothing. Unless a real DAO is set, credentials are never
	 * cached and the offline fallback always rethrows.
	 */
	private CredentialCacheDao credentialCacheDao = new EmptyCredentialCacheDao();

	private ConnectDao		connectDao;

	private ClientRegistrationService clientRegistrationService;

	private static final int MAX_REPORTED_USERS = 5;

	/**
	 * Maps a substring of a denial message to the message shown to the user. For example, a reason
	 * containing "unauthorizedBad Credentials" yields M2559. Keys are tried in HashMap order, so
	 * when one reason holds several keys, which one wins is not fixed.
	 */
	private final Map<String, MessageIdentifier> failureReasons = new HashMap<String, MessageIdentifier>();

	private NotificationService	notificationService;

	String errorCodeString = "Error code from service:'%s'";

	public LoginServiceImpl() {
		// String.format with no arguments returns the code unchanged. Codes are matched anywhere
		// in the reason, not as whole words.
		failureReasons.put(String.format("1020"), ApplicationMessages.M2559); // user name & password basically the same thing, prompt always for password
		failureReasons.put(String.format("1070"), ApplicationMessages.M1198); // Credential expiration
		failureReasons.put(String.format("1050"), ApplicationMessages.M1197); // Account locked
		failureReasons.put(String.format("1060"), ApplicationMessages.M1198); // Credential expiration

		failureReasons.put("unauthorizedUser credentials have expired", ApplicationMessages.M1198);
		failureReasons.put("unauthorizedCredential Expired", ApplicationMessages.M1198); 
		failureReasons.put("unauthorizedUser account is locked", ApplicationMessages.M1197); 
		failureReasons.put("unauthorized Account Locked", ApplicationMessages.M1197); 
		failureReasons.put("unauthorizedAccount Locked.", ApplicationMessages.M1197); 
		failureReasons.put("unauthorized A system error has occured.", ApplicationMessages.M1197); 
		failureReasons.put("unauthorizedUser account has expired", ApplicationMessages.M1198);
		failureReasons.put("unauthorizedUser is disabled", ApplicationMessages.M1198); 
		failureReasons.put("unauthorizedBad Credentials", ApplicationMessages.M2559); // see user name & password
		failureReasons.put("unauthorizedBad credentials", ApplicationMessages.M2559); // see user name & password
		failureReasons.put("unauthorizedpassword", ApplicationMessages.M2559); // see user name & password
	}

	@Override
	public void login(String userId, String password) throws ClientCommonException {
		if ((null == userId) || (userId.length() == 0))
			throw new ClientCommonException(ApplicationMessages.M7030);
		
		// Selections from any earlier session are cleared first, so a failed login leaves none
		// behind. The new credentials go into client state before connect() runs.
		clientState.setActiveCustomer(null);
		clientState.setWorkgroup(null);
		clientState.setMailedBy(null);
		clientState.setUserId(new UserId(userId));
		clientState.setPassword(new Password(password));
		try {
		 connect();
		} catch (PermissionDeniedDataAccessException e) {
			// security failures reported by the connection
			String reason = e.getMessage();
			// The first key found decides the message. If none matches, the generic M8040 is used.
			MessageIdentifier msg = null;
			for (Map.Entry<String, MessageIdentifier> entry : failureReasons.entrySet()) {
				if (reason.contains(entry.getKey())) {
					msg = entry.getValue();
					break;
				}
			}
			if (null == msg)
				msg = ApplicationMessages.M8040;
			throw new ClientCommonException(msg, e);
		} catch (ServerFailureException sfe) {
			// errors from server
			handleLoginError(sfe, userId, password);
		} 
		

		// Reached after a successful connect, or after handleLoginError accepted the cached
		// credentials.
		UserInfo userinfo = userInfoDao.getUserInfo();

		/* notify listeners so the user can change the temporary password */
		if(userinfo.isTemporaryPassword()){
			notificationService.notifyListeners(new ClientNotification(NotificationCategory.SYSTEM,
					ClientCommonExceptionId.TEMPORARY_PASSWORD));
		}


		// Exactly one entry selects the customer and workgroup automatically; a null entry is
		// skipped. With zero or several entries both stay null until the user chooses.
		List<MailedBy> mailedByList = userinfo.getMailedBy();

		/* set workgroup if only one set exists */
		if (null != mailedByList && mailedByList.size() == 1) {
			MailedBy mailedBy = mailedByList.get(0);
			if (null != mailedBy) {
				clientState.setActiveCustomer(mailedBy.getCustomer());
				clientState.setWorkgroup(mailedBy.getWorkgroup());
			}
		}
		/* let the user select from multiple workgroups if more than one set mailed by */
		clientState.setMailedBy(mailedByList);

		// cacheCredentials for use when connection fails
		CredentialCache cc = new CredentialCache();
		// Credentials are saved after every completed login, including one accepted from the
		// cache, and before the registration check.
		cc.setUserId(userId);
		cc.setPassword(password);
		credentialCacheDao.save(cc);
		clientRegistrationService.checkRegistration();
	}

	/**
	 * check for an error that will return exception to caller <br>
	 * otherwise checks the credentials against the local cache <br>
	 * if cached credentials are valid returns normally
	 * 
	 * @param sfe
	 *            contains error code that may be checked against cache
	 * @param userId
	 * @param password
	 * @throws ServerFailureException if the user is not in the local credential cache
	 */
	private void handleLoginError(ServerFailureException sfe, String userId, String password) {
		logger.error("connection failure", sfe);
		
		// certain messages from the server are passed on to the caller, otherwise the local cache is checked
		Throwable cause = sfe.getCause();
		// Only M2304, M8005 and M8040 are passed through unchanged, and PERMISSION_DENIED is
		// reported as M8040. Any other cause falls through to the cache check.
		if (cause instanceof ClientCommonException) {
			ClientCommonException cce = (ClientCommonException) sfe.getCause();
			
			if ((ApplicationMessages.M2304.getMessageId().equals(cce.getMessageId()))
					|| (ApplicationMessages.M8005.getMessageId().equals(cce.getMessageId()))
					|| (ApplicationMessages.M8040.getMessageId().equals(cce.getMessageId()))) {
				throw cce;
			} else if (ClientCommonExceptionId.PERMISSION_DENIED.getMessageId().equals(cce.getMessageId())){
				throw new ClientCommonException(ApplicationMessages.M8040, cce);
			}
		}
		logger.info("Using local credential cache");
		CredentialCache cc = credentialCacheDao.get(userId);
		if (null == cc) {// not a user in the cache
			logger.debug("User {} not in local credential cache", userId);
			// just rethrow original exception
			throw sfe;
		}
		if (!cc.checkPassword(password)) {
			// user is in cache but password failed
			logger.info("local credential check failed");
			throw new ClientCommonException(ApplicationMessages.M2559, sfe);
		}
		// Returning normally lets login continue offline with the cached identity.
		logger.info("local credential check succeeded");
	}

	@Override
	public List<String> getSavedUserIds() {
		// limit this to MAX_REPORTED_USERS
		List<CredentialCache> ccList = credentialCacheDao.getAll();
		// A null list from the DAO is treated as empty.
		if (null == ccList) {
			ccList = new ArrayList<CredentialCache>();
		}
		List<String> s = new ArrayList<String>(ccList.size());
		for (CredentialCache cc : ccList) {
			s.add(cc.getUserId());
			// At most MAX_REPORTED_USERS IDs are returned, in the DAO's order. With 7 cached
			// entries, only the first 5 are returned.
			if (s.size() >= MAX_REPORTED_USERS)
				break;
		}
		return s;
	}

	@Override
	public void connect() {

		connectDao.connect();
	}

	public void setClientState(ClientStateThreadHelper clientState) {
		this.clientState = clientState;
	}

	public void setTestUser(String testUser) {
		this.testUser = testUser;
	}
	public void setTestPassword(String testPassword) {
		this.testPassword = testPassword;
	}

	/**
	 * Runs once after the setters are called, and only when a non-empty test user is configured.
	 * Failures are logged rather than thrown, so creating this bean still succeeds.
	 */
	@PostConstruct
	public void autoLogin() {
		//for testing 
		try {
			if ((null != testUser) && (testUser.length() > 0)) {
				logger.info("AUTO-LOGIN for test: {}", testUser);
				login(testUser, testPassword);
			} 
		} catch (Exception e) {
			logger.error("login failure", e);
		}
	}

	public void setUserInfoDao(UserInfoDao userInfoDao) {
		this.userInfoDao = userInfoDao;
	}

	public void setCredentialCacheDao(CredentialCacheDao credentialCacheDao) {
		this.credentialCacheDao = credentialCacheDao;
	}

	public void setConnectDao(ConnectDao connectDao) {
		this.connectDao = connectDao;
	}

	public void setClientRegistrationService(ClientRegistrationService clientRegistrationService) {
		this.clientRegistrationService = clientRegistrationService;
	}
	
	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}
	
	

}
