/*
 * The MySQL flavor of DB: loading the class registers the JDBC driver, and the constructor
 * connects using "jdbc:mysql:" plus dbname.
 */
package icube.cube;

import icube.util.MyOut;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySQLDB extends DB
{
  static {
    try {
      DriverManager.registerDriver((Driver)Class.forName("com.mysql.jdbc.Driver").newInstance());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  MySQLDB(String dbname, String userid, String passwd, boolean debug)
  throws SQLException
  {
    _dbname = dbname;
    String url = "jdbc:mysql:" + dbname;
    con = DriverManager.getConnection(url, userid, passwd);
    _debug = debug;
    MyOut.println("Connect to database "+url);
  }
  
  public String dbType() { return "MySQL"; }
  
  public void createTempTable1(String tabname, String schema) throws Exception
  {
    // schema is appended right after the name, so it must begin with its column list.
    executeUpdate("create temporary table " + tabname + schema);
  }
  
  public void createUnloggedTable(String tabname, String schema) throws Exception
  {
    executeUpdate("create table " + tabname + schema);
  }
  
  /**
   * The SQL null-substitution function name for callers building queries.
   */
  public String nullFilter() { return "ifnull"; }
}
