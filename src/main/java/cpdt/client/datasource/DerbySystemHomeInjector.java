package cpdt.client.datasource;

import java.io.File;

/**
 * Sets derby.system.home to the configured folder. Its init() must run before any Derby data
 * source opens.
 */
public class DerbySystemHomeInjector {

	private String derbySystemHome;

	public void init() {
		if (derbySystemHome != null) {
			new File(derbySystemHome).mkdirs();
			System.setProperty("derby.system.home", derbySystemHome);
		}
	}

	public String getDerbySystemHome() {
		return derbySystemHome;
	}

	public void setDerbySystemHome(String derbySystemHome) {
		this.derbySystemHome = derbySystemHome;
	}
}
