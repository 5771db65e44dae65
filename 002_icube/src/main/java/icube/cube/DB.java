package icube.cube;

import icube.util.MyOut;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A JDBC connection to the database that holds a relational cube.
 */
public abstract class DB
{
  String _dbname;
  Connection con;
  boolean _debug;

  public String dbName() { return _dbname; }

  public abstract String dbType();

  /**
   * The statement is closed with the result set, by cursorClose.
   */
  public ResultSet executeQuery(String st) throws SQLException
  {
    if (_debug)
      MyOut.println(st);
    return con.createStatement().executeQuery(st);
  }

  public int executeUpdate(String st) throws SQLException
  {
    if (_debug)
      MyOut.println(st);
    Statement stmt = con.createStatement();
    try {
      return stmt.executeUpdate(st);
    } finally {
      stmt.close();
    }
  }

  /**
   * First column of the first row.
   */
  public Integer executeQuerySingleInteger(String st) throws Exception
  {
    ResultSet rs = executeQuery(st);
    try {
      if (!rs.next())
        throw new DataCubeException("No row for: " + st);
      return Integer.valueOf(rs.getInt(1));
    } finally {
      cursorClose(rs);
    }
  }

  public static void cursorClose(ResultSet rs)
  {
    try {
      Statement stmt = rs.getStatement();
      rs.close();
      if (stmt != null)
        stmt.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * A table that is not there is only reported.
   */
  public void dropTable(String tabname)
  {
    try {
      executeUpdate("drop table " + tabname);
    } catch (SQLException e) {
      MyOut.println(e.getMessage());
    }
  }
}
