/*
 * Read access to a row-based result: the number of rows, the tuple at each row and its
 * full-attribute form, and measures addressed by row and column.
 */
package icube.util;

import java.io.Serializable;

//**************************************************************************
//  The result of a difference query
//**************************************************************************
public interface InfoResult extends Serializable {
  public int numTups();

  public Term tup(int pos);

  public Term fullTuple(int pos);

  public int numMeasures();

  public String measureName(int i);

  public Object measure(int row, int col);
}
