/*
 * Error measure built from v2·log(v2/v1) terms, supplying SQL fragments for a summed column f1 and
 * a filter predicate, plus per-cell derived values and an error at a ratio r.
 */
package icube.diff;

public class KLDist extends Alg
{
  public int numDerived() { return 5; }

  public String derivedCols() 
  { return  ", f1, f2" ; }
  public String derivedCalcs()
  { return ", sum(case when v2 = 0 then 0 else v2*log(v2/" + msgValSub() + ") end) as f1 ";}

  public String filterClause(double ratio)
  {
    double descLen = avgDataDescLen();
    double lratio =  Math.log(ratio);

    String sratio = String.valueOf(ratio);

    return "(f1 + c1*" + sratio+" - c2*"+String.valueOf(lratio)+")> 2*numNulls*" + String.valueOf(descLen);
  }

  /**
   * Slots: 0 = v2·log(v2/v1), 1 = v1·log(v2/v1), 2 = v2 when v1 is zero, 3 = v1 when v2 is zero, 4
   * = v2·log v2; values not above Double.MIN_VALUE count as zero.
   */
  public void calcDerivedCols
  (double _v1, double _v2, double[] _dvals)
  {
    if ((_v1 > (Double.MIN_VALUE )) && (_v2 > (Double.MIN_VALUE )))
    {
      double logr = Math.log(_v2/_v1);
      _dvals[0] = _v2*logr;
      _dvals[1] = _v1*logr;      
      _dvals[3] = 0;
      _dvals[2] = 0;
      _dvals[4] = _v2*Math.log(_v2);
    }
    else
    {
      _dvals[0] = _dvals[1] = 0;
      if (_v1 <= (Double.MIN_VALUE ))
      { _dvals[2] = _v2; _dvals[3]=0;_dvals[4] = _v2*Math.log(_v2); }
      else 
      { _dvals[1] = _dvals[0] = 0; _dvals[3] = _v1; _dvals[2]=0; _dvals[4] = 0;}
    }
  }
  public double errorRatio
  (double _v1, double _v2, int cnt, double[] _dvals, double r)
  { 
    if ((_v2 <= (Double.MIN_VALUE )) || (_v1 <= (Double.MIN_VALUE )) || (_dvals[4] == 0)) return 0;
    return error(_v1, _v2, cnt, _dvals, r)/_dvals[4];
  }

  /**
   * For r = 0.005 the first candidate is negative, so r/2 = 0.0025 is returned.
   */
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

    // With v1 = 1 and v2 = 2 the slots give p = 2ln2 − 2·ln r − r·ln2 + r·ln r, which is 0 at r =
    // 2 and ln2 ≈ 0.69 at r = 1.
    double p = (_dvals[0] + (_dvals[2]*Math.log(Math.max(LARGE_RATIO,r+0.01))) - (_v2*logr) 
		-r*_dvals[1] - (r*_dvals[3]*Math.log(smallRatio(r))) + (_v1*r*logr));
    return p;

  }
}
