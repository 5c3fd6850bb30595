/*
 * Plain holder for a contact's details plus a location and radius, all kept as strings.
 */
package app.model;

public class Contact
{

	public int		id;
	public String	name;
	public String	phone;
	public String	address;
	public String	email;
	public String	lat;
	public String	lng;
	public String	radius;

}
