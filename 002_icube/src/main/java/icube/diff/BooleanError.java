/*
 * Scores only the direction of a pair: two 0/1 flags record v1<v2 and v1>v2. error returns the
 * v1>v2 flag when r exceeds 1, otherwise the v1<v2 flag.
 */
package icube.diff;

public class BooleanError extends Alg
{
	int numDerived() { return 2; }

	public void calcDerivedCols(double _v1, double _v2, double[] _dvals)
	{
		_dvals[0] = (_v1 < _v2) ? 1 : 0;
		_dvals[1] = (_v1 > _v2) ? 1 : 0;
	}

	// the actual error for a given ratio
	public double error(double _v1, double _v2, int cnt, double[] _dvals, double r)
	{
		if (r > 1.0)
			return _dvals[1];
		else
			return _dvals[0];
	}

}
