// Stand-in for the DB2 JDBC driver, which hands its connections on to the MySQL driver.
package com.ibm.db2.jcc;

import stubs.HandOnDriver;

/**
 * Stand-in for the DB2 JDBC driver (no DB2 server can be had here): it takes
 * jdbc:db2://host[:port]/db and hands it on to the MySQL driver as jdbc:mysql://host/db.
 */
public class DB2Driver extends HandOnDriver {
  protected String mysqlUrl(String url) {
    if (!url.startsWith("jdbc:db2://"))
      return null;
    String rest = url.substring("jdbc:db2://".length());
    int slash = rest.indexOf('/');
    return "jdbc:mysql://" + rest.substring(0, slash).split(":")[0] + rest.substring(slash);
  }
}
