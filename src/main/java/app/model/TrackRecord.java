/*
 * Plain holder that groups an hour range, level, distance and enabled flag with a geographic
 * position, address fields and a separate x, y pair.
 */
package app.model;

public class TrackRecord
{

	public int		id;
	public String	title;
	public String	description;
	public int		startHour;
	public int		endHour;
	public int		level;
	public double	distance;
	public String	remark;
	public boolean	enabled;
	public double	latitude;
	public double	longitude;
	public double	altitude;
	public String	street;
	public String	postCode;
	public String	province;

	public double	x;
	public double	y;
}
