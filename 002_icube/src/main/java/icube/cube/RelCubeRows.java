package icube.cube;

import icube.util.AttrDesc;
import icube.util.CubeRows;
import icube.util.TermDesc;

import java.sql.ResultSet;

/** A RelCubeC uses RelCubeRows to store the results of a query executed on a table in it.
 *  Each row corresponds to a record in a ResultSet.*/
public class RelCubeRows implements CubeRows {
  int numCols;
  ResultSet rs;
  TermDesc tdesc;

  RelCubeRows(ResultSet resultSet, TermDesc termDesc) throws Exception {
    this.numCols = resultSet.getMetaData().getColumnCount();
    this.rs = resultSet;
    this.tdesc = termDesc;
  }

  /** Moves the cursor forward one row from its current position.
   *  Returns true if the cursor is now positioned on a valid row and
   *  false if it is no longer positioned on a valid row.*/
  public boolean next() throws Exception {
    if (rs == null) return false;
    boolean retVal = rs.next();
    if (!retVal) {
      close();
    }
    return retVal;
  }

  public AttrDesc colDesc(int i) {
    return tdesc.desc(i);
  }

  public int numColumns() {
    return numCols;
  }

  public double getDouble(int i) throws Exception {
    return rs.getDouble(i);
  }

  /** Returns the value of column i (1-based), or null if the index is out of range or the rows are closed. */
  public Object getObject(int i) throws Exception {
    if (rs == null) return null;
    if (i>=1 && i<=numCols)
      return rs.getObject(i);
    else return null;
  }

  public void close() {
    if (rs == null) return;
    DB.cursorClose(rs);
    rs = null;
  }
}
