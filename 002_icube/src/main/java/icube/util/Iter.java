/*
 * Steps through a sequence of tuples, either returning each one or filling a caller's ETerm, and
 * reports the attribute layout of the tuples.
 */
package icube.util;

//**************************************************************************
//  An iterator over a set of tuples
//**************************************************************************
public interface Iter {
  public boolean moreTuples();

  public void getTuple(ETerm result);

  public ETerm getTuple();

  public void close();

  public TermDesc termDesc();

  public int numAttrs();
}
