/*
 * Extends Term with two double measures, a count and a stored error. copy and copyMeasures move
 * the measures along with the attribute values, and ratio divides the first measure by the second.
 */
package icube.util;

//*****************************************************************************
// A Term together with 2 double valued measures
//*****************************************************************************
public class ETerm extends Term {
  public double _v1 = 0.0;
  public double _v2 = 0.0;
  /**
   * Starts at 1 for the TermDesc constructor, but the Term-copying constructor resets it to 0
   * through initMeasures.
   */
  public int _cnt = 1;
  double _err;

  public ETerm(TermDesc tdesc) {
    super(tdesc);
  }

  public ETerm(Term t) {
    super(t);
    initMeasures();
  }

  public void initMeasures() {
    _v2 = 0.0;
    _v1 = 0.0;
    _cnt = 0;
  }

  public void setMeasures(double v1, double v2, int cnt) {
    _v1 = v1;
    _v2 = v2;
    _cnt = cnt;
  }

  public void setMeasures(double v1, double v2) {
    _v1 = v1;
    _v2 = v2;
    // The two-argument form treats the term as a single row and sets the count to 1.
    _cnt = 1;
  }

  public void copyMeasures(ETerm tup) {
    _v1 = tup._v1;
    _v2 = tup._v2;
    _cnt = tup._cnt;
  }

  public int count() {
    return _cnt;
  }

  public void copy(ETerm tup) {
    super.copy(tup);
    copyMeasures(tup);
  }

  public String toString() {
    return super.toString() + ", " + _v1 + ", " + _v2 + ", " + _cnt;
  }

  public float meas1() {
    return (float) _v1;
  }

  public float meas2() {
    return (float) _v2;
  }

  public double ratio() {
    // Plain double division, so a zero second measure gives infinity or NaN rather than an
    // exception.
    return _v1 / _v2;
  }

  public void setError(double err) {
    _err = err;
  }

  public double storedError() {
    return _err;
  }
}
