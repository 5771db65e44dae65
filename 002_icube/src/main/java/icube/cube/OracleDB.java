/*
 * The Oracle flavor of DB: loading the class registers the thin JDBC driver, and the constructor
 * connects to a host given by dbname.
 */
package icube.cube;

import icube.util.MyOut;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleDB extends DB
{
  static {
    try {
      DriverManager.registerDriver(
       (Driver) Class.forName("oracle.jdbc.driver.OracleDriver").newInstance());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  OracleDB(String dbname, String userid, String passwd, boolean debug)
  throws SQLException
  {
    _dbname = dbname;
    // Only the host varies; for example, "dbhost" gives "jdbc:oracle:thin:@dbhost:1521:orcl".
    String url = "jdbc:oracle:thin:@" + dbname + ":1521:orcl";
    con = DriverManager.getConnection(url, userid, passwd);
    _debug = debug;
    MyOut.println("Connect to database "+url);
  }
  
  public String dbType() { return "Oracle"; }
  
  public void createTempTable1(String tabname, String schema) throws Exception
  {
    // The temporary table's rows are deleted at each commit.
    executeUpdate("create global temporary table " + tabname + schema + " on commit delete rows");
  }
  
  public void createUnloggedTable(String tabname, String schema) throws Exception
  {
    executeUpdate("create table " + tabname + schema);
  }
  
  /**
   * The SQL null-substitution function name for Oracle queries.
   */
  public String nullFilter() { return "NVL"; }
}
