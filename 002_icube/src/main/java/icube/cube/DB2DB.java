/*
 * Opens a JDBC connection for a DB2 cube: loading the class registers the DB2 driver once, and
 * each instance connects as it is constructed.
 */
package icube.cube;

import icube.util.MyOut;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DB2DB extends DB
{
  static {
    try {
      DriverManager.registerDriver((Driver)Class.forName("com.ibm.db2.jcc.DB2Driver").newInstance());
    } catch (Exception e) {
      // A failed registration is only printed, so the later getConnection is the call that fails.
      e.printStackTrace();
    }
  }

  DB2DB(String dbname, String userid, String passwd, boolean debug)
  throws SQLException
  {
    _dbname = dbname;
    String url = "jdbc:db2:" + dbname;
    con = DriverManager.getConnection(url, userid, passwd);
    _debug = debug;
    MyOut.println("Connect to database "+url);
  }

  public String dbType() { return "DB2"; }
}
