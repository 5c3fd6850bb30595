/*
 * Describes one clickable entry by its title and icon resource ids, plus the listener to run on
 * click.
 */
package app.model;

import android.view.View;

public class ViewItem
{

	public int					titleRes;
	public int					iconRes;
	public View.OnClickListener	clickListener;

}
