/*
 * Extends Term with one float measure, which copy and toString carry along and which is read and
 * written through measure and setMeasure.
 */
package icube.util;

//**************************************************************************
//  A tuple together with a float measure
//**************************************************************************
public class MTerm extends Term {
  public float _meas = 0;

  public MTerm(TermDesc tdesc) {
    super(tdesc);
  }

  public MTerm(Term t) {
    super(t);
  }

  public MTerm(Term t, float m) {
    super(t);
    _meas = m;
  }

  /**
   * Copies the attribute values through Term and then the measure, so both terms end up with the
   * same float.
   */
  public void copy(MTerm tup) {
    super.copy(tup);
    _meas = tup.measure();
  }

  public String toString() {
    return super.toString() + ", " + _meas;
  }

  public void setMeasure(float val) {
    _meas = val;
  }

  public float measure() {
    return _meas;
  }
}
