/*
 * One row of the send table without its _id, as SendDao reads and writes it.
 */
package app.model;

public class SendRecord
{
	public String	imei;
	public String	time;
	public int		sendType;
	public String	command;
	public String	description;

}
