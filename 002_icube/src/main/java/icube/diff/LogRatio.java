/*
 * Squared log-ratio error. The derived values let error compute the sum over cells of (log(v2/v1)
 * − log r)² from running sums. Cells with a zero value use a large or small ratio in place of
 * their log ratio.
 */
package icube.diff;

public class LogRatio extends Alg
{
  public int numDerived() { return 4; }

  /**
   * Slot 0 holds the squared log ratio and slot 1 the log ratio; slots 2 and 3 flag a zero v1 or a
   * zero v2.
   */
  public void calcDerivedCols
  (double _v1, double _v2, double[] _dvals)
  {
    if ((_v1 > (Double.MIN_VALUE )) && (_v2 > (Double.MIN_VALUE )))
    {
      double logr = Math.log(_v2/_v1);
      _dvals[0] = logr*logr;
      _dvals[1] = logr;      
    }
    else
      if (_v1 <= (Double.MIN_VALUE ))
	_dvals[2] = 1;
      else _dvals[3] = 1;
  }
  public double errorRatio
  (double _v1, double _v2, int cnt, double[] _dvals, double r)
  { 
    if ((_v2 <= (Double.MIN_VALUE )) || (_v1 <= (Double.MIN_VALUE ))) return 0;
    return error(_v1, _v2, cnt, _dvals, r)/(double)cnt;
  }

  double smallRatio(double r)
  { 
    double rr = Math.min(r-.01, SMALL_RATIO);
    if (rr > (Double.MIN_VALUE )) return rr;
    return r/2;
  }

  public double error
  (double _v1, double _v2, int cnt, double[] _dvals, double r)
  { 
    if ( (_v1 <= (Double.MIN_VALUE )) && (_v2 <= (Double.MIN_VALUE ))) return 0;
    if ((_v1 <= (Double.MIN_VALUE )) && (r == LARGE_RATIO)) return 0;
    if ((_v2 <= (Double.MIN_VALUE )) && (r == 0))   return 0;
    double logr = Math.log(r);
    if (r <= (Double.MIN_VALUE )) logr = Math.log(Math.min(SMALL_RATIO, _v2/_v1));

    double logLr = 0;      
    if (_dvals[2]>0) logLr = Math.log(Math.max(LARGE_RATIO,r+0.01));
    double logSr = 0;
    if (_dvals[3]>0) logSr = Math.log(smallRatio(r));

    // For one cell with v1 = 1 and v2 = e, slots 0 and 1 are 1, so p = 1 at r = 1 and 0 at r = e;
    // errorRatio divides by cnt to give a mean.
    double p = ( _dvals[0] + 
		 (_dvals[2]*logLr*logLr) + 
		 (_dvals[3]*logSr*logSr) - 
		 2*logr*(_dvals[1] +_dvals[2]*logLr + _dvals[3]*logSr) +
		 (logr*logr*cnt));
    return p;

  }
}
