package cpdt.client.user;

import cpdt.util.Md5Encode;

import java.security.SecureRandom;

/**
 * Cached credentials for 'remember my password'.
 */
public class CredentialCache {
	
	private String userId;
	private String passwordHash;
	private String salt;
	private int usageSequence = 0;
	
	public String getUserId() {
		return userId;
	}
	
	/**
	 * Identifies the credential. Always convert to upper case, otherwise comparison can't work, 
	 * since how the user capitalizes their name should have no bearing on their ability to login
	 */
	public void setUserId(String userId) {
		this.userId = userId.toUpperCase();
	}
	public String getPasswordHash() {
		return passwordHash;
	}
	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}
	
	public void setPassword(String password) {
		salt = generateSalt();
		String hash = computeHash(password);
		setPasswordHash(hash);
	}
	
	public boolean checkPassword (String password) {
		String hash = computeHash(password);
		return hash.equals(getPasswordHash());
	}

	private String computeHash(String password) {
		return Md5Encode.encode(salt + password);
	}

	private static String generateSalt() {
		SecureRandom sr = new SecureRandom();
		StringBuilder rand = new StringBuilder();
		rand.append(sr.nextLong());
		rand.append(sr.nextLong());
		rand.append(sr.nextLong());
		rand.append(sr.nextLong());
		rand.append(sr.nextLong());
		
		return Md5Encode.encode(rand.toString());
	}
	
	/**
	 * Orders the cached records by recency of use.
	 */
	public int getUsageSequence() {
		return usageSequence;
	}
	public void setUsageSequence(int usageSequence) {
		this.usageSequence = usageSequence;
	}
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}

}
