/*
 * Poisson-style error with one derived value, v2·log(v2/msgValSub(v1,v2)), computed per cell here
 * and as a summed SQL column f1 under the same filter predicate as KLDist.
 */
package icube.diff;

public class PoissonAlg extends Alg
{
  public int numDerived() { return 1; }
  public String derivedCols()  { return ", f1"; }
  public String derivedCalcs() 
  {
    return ", sum(case when v2 = 0 then 0 else v2*log(v2/" + msgValSub() + ") end) as f1 ";
  }
  public String filterClause(double ratio)
  {
    double descLen = avgDataDescLen();
    double lratio =  Math.log(ratio);

    String sratio = String.valueOf(ratio);

    return "(f1 + c1*" + sratio+" - c2*"+String.valueOf(lratio)+")> 2*numNulls*" + String.valueOf(descLen);
  }
  public void calcDerivedCols
  (double _v1, double _v2, double[] _dvals)
    { _dvals[0] = (_v2<Double.MIN_VALUE) ? 0 : _v2*Math.log(_v2/msgValSub(_v1, _v2));
    }
  
  public double error
  ( double _v1, double _v2, int cnt, double _dvals[], double r)
  { 
    double logvals    = _dvals[0];
    if (r<=Double.MIN_VALUE) return 0;
    if (_v1 <= (Double.MIN_VALUE ))
      if (_v2 <= (Double.MIN_VALUE )) return 0;
      else if (r >= LARGE_RATIO) return _v2;
      else _v1 = msgValSub(_v1, _v2);

    double pp = Math.log(r);
    // Result is floored at 0. With dvals[0] = 0, v1 = 1, v2 = 2 and r = 2 this gives 2 − 2·ln2 ≈
    // 0.61.
    double p  = logvals - _v2*pp+r*_v1;
    return((p>=0) ? p: 0);
  }
}
