/*
 * Fixed-length list of candidate ratios, indexed by slot; val returns -1 past the end, and loops
 * stop on it. Ratios come from a given array or are spread around a global ratio. setRVals copies
 * another list, moving one of its two closest ratios into the last slot, which update then
 * overwrites.
 */
package icube.diff;

class RVals
{
  double[] _rvals;
  int _numR;
  double globalR;
  boolean externalRatios=false;

  public void init(double gr, int numR, float[] givenRatios)
  {
    globalR = gr;
    _numR = numR;
    _rvals = new double[_numR];
    if (givenRatios == null)
    {
      
      _rvals[0] = globalR;
      int sign = 1;
      int i;
      // Defaults alternate around globalR: gr = 2 and numR = 5 give [2, 1.6, 2.8, 0.8,
      // LARGE_RATIO].
      for (i=1; i < _numR-1; i++)
      {
	_rvals[i] = globalR - sign*i*globalR/_numR;
	sign *= -1;
      }
      if (_numR > 1)
	_rvals[i] = Tuple.LARGE_RATIO();
    }
    else 
    { 
      externalRatios = true;
      for (int i=0; i < _numR; i++) 
	_rvals[i] = givenRatios[i]; 
    }
  }
  public boolean externalRatio() { return externalRatios; }
  public void setRVals(RVals rvals)
  { 
    if (externalRatios) return;
    // find the ratio closest to an earlier one and move it to the last slot
    int rind=0;
    double mindist=Double.MAX_VALUE;
    int r1ind;
    int minrInd=0;
    double r2, r;
    r = rvals.val(rind);
    // Finds the closest pair, keeping the first pair on ties, and records its later index: [1,
    // 0.5, 1.5, 100] picks index 1 and becomes [1, 1.5, 100, 0.5].
    while (rind < rvals.size()-1)
    {
      r2 = rvals.val(r1ind=rind+1);
      while (r2 != -1)
      {
	double thisDist = Math.abs(r2-r);
	if (!(thisDist >= mindist))
	{
	  minrInd = r1ind;
	  mindist = thisDist;
	}
	r2 = rvals.val(++r1ind);
      }
      r = rvals.val(++rind);
    }

    rind= 0;
    for (int i=0; i < rvals.size(); i++)
      if (i != minrInd) 
	_rvals[rind++] = rvals.val(i);
    _rvals[_numR-1] = rvals.val(minrInd);
  }
  public int size() { return _numR; }
  public double val(int i) 
  { 
    if (i>= _numR) return -1;
    return _rvals[i]; 
  }
  /**
   * An exact match returns at once; otherwise the nearest value wins, with ties keeping the lower
   * index.
   */
  public int closestRInd(double r)
  {
    int mInd = 0;
    double minDiff = Double.MAX_VALUE;
    double diff;
    for (int i=0; i < _numR; i++)
    {
      diff = Math.abs(r - _rvals[i]);
      if (diff < Double.MIN_VALUE) return i;
      if (minDiff <= diff) continue;
      minDiff = diff;
      mInd = i;
    }
    return mInd;
  }
  void output()
  {
    String st="";
    for (int i=0; i < _numR; i++)
      st = st + _rvals[i] + " ";
    System.out.println("Rvals " + st);
  }
  public void update(double r, int rind) { _rvals[rind] = r; }

  public double getBestR(Tuple par, Tuple c1, Tuple c2)
  {
    double v1 = par._v1-(c1._v1 + c2._v1);
    double v2 = par._v2-(c1._v2 + c2._v2);
    return Tuple.getRatio(v1, v2);
  }

}
