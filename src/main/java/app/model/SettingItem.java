/*
 * Plain holder for one setting entry, with display text and an enabled flag.
 */
package app.model;

public class SettingItem
{
	public int		id;
	public String	value;
	public String	title;
	public String	remark;
	public boolean	enabled;
}
