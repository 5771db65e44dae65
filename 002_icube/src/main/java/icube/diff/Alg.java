/*
 * Scores how far a value v2 is from v1 scaled by a ratio r, using the square error sqrt(Σ(r·v1 −
 * v2)²). The sums f1 = Σv1², f2 = Σv1·v2 and f3 = Σv2² are built either in SQL (derivedCalcs) or
 * in memory (calcDerivedCols), and error combines them. Subclasses override numDerived,
 * calcDerivedCols and error to score differently.
 */
package icube.diff;

public class Alg
{
    static final double LARGE_RATIO = 100.0;
    static final double SMALL_RATIO = 0.01;
    double _avgDescLen;

    Alg() {}

    // return recon val if v1 is zero
    public static String msgValSub() {
		// SQL form of the zero case: a zero v1 is replaced by 1/v2.
		return "(case when v1 = 0 then 1/v2 else v1 end)";
    }

    public static double msgValSub(double v1, double v2)
    {
		// A v1 below Double.MIN_VALUE becomes min(v2, 1/ln(v2+1)); for example, v2 = 1 gives
		// min(1, 1.44) = 1.
		return ((v1 < Double.MIN_VALUE) ? Math.min(v2, 1/Math.log(v2+1.0)) : v1);
    }

    public void setDataDescLen(double avgLen)
    {
		_avgDescLen = avgLen;
    }

    public double avgDataDescLen()
    {
		return _avgDescLen;
    }

    int numDerived() { return 3; }

    String derivedCols()
    {
		return ", f1, f2, f3";
    }

    public String derivedCol(int i)
    {
		return "f" + String.valueOf(i+1);
    }

    public String derivedCalcs()
    {
		return ", sum(v1*v1) as f1, sum(v1*v2) as f2, sum(v2*v2) as f3 ";
    }

    public String filterClause(double ratio)
    {
		double descLen = avgDataDescLen();
		String sratio = String.valueOf(ratio);
		// The expected c2 is c1 times the ratio; ratio 2 gives the text "c1*2.0".
		String mean = "c1*" + sratio;
		return "(c2-" + mean + ")*(c2-" + mean + ")/("
		    + mean + ") + log(6.28*" + mean + ") > 2*numNulls*"
		    + String.valueOf(descLen);
    }

    public void calcDerivedCols(double _v1, double _v2, double[] _dvals)
    {
		// The slots match f1, f2 and f3 of derivedCalcs, so _dvals needs at least three entries.
		_dvals[0] = _v1 * _v1;
		_dvals[1] = _v1 * _v2;
		_dvals[2] = _v2 * _v2;
    }

    public double error(double _v1, double _v2, int cnt, double[] _dvals, double r)
    {
		// no error if either value is 0 and the ratio matches that
		if (_v1 <= Double.MIN_VALUE && _v2 <= Double.MIN_VALUE)
		    return 0.0;
		else if (_v1 <= Double.MIN_VALUE && r == LARGE_RATIO)
		    return 0.0;
		else if (_v2 <= Double.MIN_VALUE && r == 0.0)
		    return 0.0;
		// This is r²·f1 − 2r·f2 + f3, the expanded sum of squares. A negative result is clamped to
		// 0 so that sqrt does not give NaN. Example: r=2, f1=1, f2=2, f3=4 gives 4−8+4 = 0.
		return Math.sqrt(Math.max(r*r*_dvals[0] - 2.0*r*_dvals[1] + _dvals[2], 0.0));
    }

    public double errorRatio(double _v1, double _v2, int cnt, double[] _dvals, double r)
    {
		return error(_v1, _v2, cnt, _dvals, r)/_v2;
    }

	// return 0 if v2 is zero
	// max value if v1 is zero but not both
	// otherwise, v2/v1
	public double getRatio(double v1, double v2)
	{
		// Examples: v1=2 and v2=6 give 3; v1=0 and v2=5 give LARGE_RATIO (100); v2=0 gives 0
		// whatever v1 is.
		if (v2 < Double.MIN_VALUE)
			return 0.0;
		if (v1 > Double.MIN_VALUE)
			return v2/v1;
		return LARGE_RATIO;
	}
}
