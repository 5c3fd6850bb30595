/*
 * Serializable device record. DeviceDao fills _id, name, imei, mobile and devicetype from the
 * device table; model, deviceId and sendtype are not stored there.
 */
package app.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable
{
	private static final long	serialVersionUID	= 879791L;

	public int					_id;
	public String				name;
	public String				imei;
	public String				mobile;
	public int					devicetype;
	public String				model;
	public int					deviceId;
	public int					sendtype;

	public DeviceInfo(String name, String imei, String mobile, int devicetype)
	{
		this.name = name;
		this.imei = imei;
		this.mobile = mobile;
		this.devicetype = devicetype;
	}


	public DeviceInfo()
	{
	}
}
