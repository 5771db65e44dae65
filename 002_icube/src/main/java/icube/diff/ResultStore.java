/*
 * Writes a result's tuples into the table tempRes, dropping it first. One varchar column is
 * created per attribute of the first tuple, plus Actual, Expected, count and ratio columns.
 */
package icube.diff;

import icube.cube.DB;
import icube.cube.RelCube;
import icube.util.Result;

public class ResultStore
{
  public ResultStore(Result res, RelCube c)
  {
    // An empty result leaves the database untouched.
    if (res.numTups() <= 0) return;
    Tuple t = (Tuple) res.tup(0);
    DB db = c.db();

    String tabname ="tempRes";

    db.dropTable(tabname);

    try {

      String crstr = "CREATE TABLE " + tabname+ "(";

      for (int i=0; i < t.numAttrs(); i++)
	crstr += c.attrName(t.desc(i).dim(), t.desc(i).level())+" varchar(50), " ;

      crstr += "Actual float, Expected float, count int, ";
      crstr += "ratio float)";


      db.executeUpdate(crstr);

      for (int i=0; i < res.numTups(); i++)
      {
	String strst = "insert into " + tabname + " values( ";
	for (int dd=0; dd < t.numAttrs(); dd++)
	  strst += "'" + String.valueOf(res.tup(i).getExternalName(c,dd)).replace("'", "''") + "', ";
	strst += res.tup(i)._v1 + ", " + res.tup(i)._v2 +", "+
	  res.tup(i)._cnt + ", " + res.tup(i).ratio() + ")";
	db.executeUpdate(strst);
      }
    } catch (Exception e) { e.printStackTrace();}
  }
}
