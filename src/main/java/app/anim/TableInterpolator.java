/*
 * Maps animation time onto a curve given as evenly spaced samples, interpolating linearly between
 * neighbours. The subclass supplies the table, which needs at least two entries.
 */
package app.anim;

import android.view.animation.Interpolator;

abstract class TableInterpolator implements Interpolator
{
	private final float[]	values;
	private final float		step;

	protected TableInterpolator(float[] values)
	{
		this.values = values;
		this.step = 1f / (values.length - 1);
	}


	@Override
	public float getInterpolation(float time)
	{
		if (time >= 1f)
			return 1f;
		else if (time <= 0f)
			return 0f;
		// linear interpolation between the two nearest table entries
		int position = Math.min((int)(time * (values.length - 1)), values.length - 2);
		// With five entries, a time of 0.6 gives position 2 and a fraction of 0.4, so the result
		// lies 40% of the way from values[2] to values[3].
		return values[position] + ((time - position * step) / step) * (values[position + 1] - values[position]);
	}
}
