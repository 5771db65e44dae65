package icube.util;

import java.io.Serializable;

//**************************************************************************
//  This is an interface that is returned by the method to execute a query
// on a cube
//**************************************************************************
public interface CubeRows extends Serializable {
  /**
   * Returns false when no rows remain. Callers read columns, numbered from 1, after it returns
   * true.
   */
  public boolean next() throws Exception;

  public int numColumns();

  public AttrDesc colDesc(int col);

  public Object getObject(int col) throws Exception;

  public double getDouble(int col) throws Exception;

  public void close();
}
