/*
 * Holds one saved login as LoginDao reads and writes it, one field per Login column.
 */
package app.model;

public class LoginInfo
{
	public String	server;
	public String	loginName;
	public String	pwd;
	public String	type;
}
