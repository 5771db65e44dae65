package fr.calvevex.li.jaligon.falseto.Generics;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The JDBC connection named by connection.properties (url, user, password) in the working folder.
 */
public class Connection {

	private java.sql.Connection con;

	/**
	 * Fails when the file or the database is missing.
	 */
	public void open() throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("connection.properties")) {
			p.load(in);
		}
		con = DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
	}

	/**
	 * Does nothing when the connection was never opened.
	 */
	public void close() {
		if (con == null)
			return;
		try {
			con.close();
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
		}
		con = null;
	}
}
