// Stand-in for the Oracle JDBC driver, which hands its connections on to the MySQL driver.
package oracle.jdbc.driver;

import stubs.HandOnDriver;

/**
 * Stand-in for the Oracle JDBC driver (no Oracle server can be had here): it takes
 * jdbc:oracle:thin:@host:port:sid and hands it on to the MySQL driver as jdbc:mysql://host/sid.
 */
public class OracleDriver extends HandOnDriver {
  protected String mysqlUrl(String url) {
    if (!url.startsWith("jdbc:oracle:thin:@"))
      return null;
    String[] parts = url.substring("jdbc:oracle:thin:@".length()).split(":");
    return "jdbc:mysql://" + parts[0] + "/" + parts[parts.length - 1];
  }
}
