package icube.diff;

class ETupleNode extends ENode
{
    double cst0, cst1;
    double prevR;

    ETupleNode(DiffParams pr)
    {
	super(pr);
	_maxErr = pr.maxError();
    }

    public void init(Tuple tup)
    {
	_currTup.copy(tup);
	cst1 = 0;  // covered cost is 0
	// -2 is never a ratio from getRatio, so the first error call always computes.
	prevR = -2;
    }

    /**
     * Relative error of a*r against b, with +1 in the denominator so b=0 cannot divide by zero.
     * E.g. a=10, b=20, r=1.5 gives 5/21 ≈ 0.24.
     */
    double absPercentError(double b, double a, double r)
    {
	// no error if either value is 0 and the ratio matches that
	if (a <= Double.MIN_VALUE && b <= Double.MIN_VALUE)
	    return 0.0;
	else if (a <= Double.MIN_VALUE && r == Tuple.LARGE_RATIO())
	    return 0.0;
	else if (b <= Double.MIN_VALUE && r == 0.0)
	    return 0.0;

	return (Math.abs(a*r - b)/(b+1));
    }

    int size(double r)
    {
	double err = absPercentError(_currTup._v2, _currTup._v1, r);
	// Within _maxErr the tuple is absorbed and charged its error; otherwise it counts as one tuple
	// of its own.
	if (err <= _maxErr)
	    return 0;
	return 1;
    }

    public double cost(double r) { return (size(r) == 0 ? error(r) : 0.0); }
    // caches the error of the last ratio asked for
    public double error(double r) {
	// The cache hits only on an exactly equal ratio.
	if (prevR == r)
	    return cst0;

	prevR = r;
	cst0 = _currTup.error(r);
	return cst0;
    }
    public double coveredCost(double r) { return size(r) == 0 ? 0 : cst1; }
    public Tuple aggTup(double r) { return size(r) == 1 ? _currTup : EmptyTup; }
    public Tuple tup(double r, int i) { return _currTup; }  // the only tup
}
