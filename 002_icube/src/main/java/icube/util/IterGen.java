package icube.util;

//**************************************************************************
//  A generator of an iterator over a set of tuples
//**************************************************************************
public interface IterGen {
  /**
   * IterGenC treats a null sortOrder as its descriptor's own order.
   */
  public Iter getIter(int[] sortOrder) throws Exception;

  public TermDesc termDesc();
}
