package icube.util;

//**************************************************************************
//  Interface to tell whether a tuple is already covered or not
//**************************************************************************
public interface CoverStatus {
  /**
   * Returns true if t is already covered and need not be produced again.
   */
  public boolean covered(Term t);
}
