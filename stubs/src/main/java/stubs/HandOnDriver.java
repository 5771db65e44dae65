// Stand-in: what the stand-in JDBC drivers of stubs/ share.
package stubs;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in: the common part of the JDBC drivers in stubs/, which stand in for databases that
 * cannot be had here. Each hands a URL it accepts on to the MySQL driver, as the MySQL URL it
 * maps it to, with the same user and password.
 */
public abstract class HandOnDriver implements Driver {

  /** The MySQL URL for url, or null when this driver does not take it. */
  protected abstract String mysqlUrl(String url);

  public Connection connect(String url, Properties info) throws SQLException {
    String target = mysqlUrl(url);
    return target == null ? null : DriverManager.getConnection(target, info);
  }

  public boolean acceptsURL(String url) {
    return mysqlUrl(url) != null;
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() { return 1; }

  public int getMinorVersion() { return 0; }

  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
