/*
 * Simple pair of a name string and a value string, both public.
 */
package app.model;

public class NameValue
{
	public String name;
	public String value;
}
