/*
 * STAND-IN for the ENOVIA server's client API (a session with the server), which can't be had
 * here. It keeps host, user, password and role; connect() refuses an empty host or user as a
 * failed login would; destroy() ends the session.
 */
package matrix.db;

public class Context {
	private String strHost;
	private String strUser;
	private String strPassword;
	private String strRole;
	private boolean bConnected = false;

	public Context(String strHost) {
		this.strHost = strHost;
	}

	public void setUser(String strUser) {
		this.strUser = strUser;
	}

	public void setPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public void setRole(String strRole) {
		this.strRole = strRole;
	}

	public void connect() throws Exception {
		if (strHost == null || "".equals(strHost.trim()))
			throw new Exception("Login failed: no host given");
		if (strUser == null || "".equals(strUser.trim()))
			throw new Exception("Login failed: no user given");
		bConnected = true;
	}

	public void destroy() throws Exception {
		if (!bConnected)
			throw new Exception("Context is not connected");
		bConnected = false;
	}

	public boolean isConnected() {
		return bConnected;
	}
}
