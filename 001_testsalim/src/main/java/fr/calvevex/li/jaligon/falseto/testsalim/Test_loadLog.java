/*
 * Checks that Workload.xml loads: opens a connection, parses the file into a Log, prints its
 * session count, then closes the connection. A failure to open is only printed and loading still
 * goes ahead.
 */
package fr.calvevex.li.jaligon.falseto.testsalim;

import fr.calvevex.li.jaligon.falseto.Generics.Connection;
import fr.calvevex.li.jaligon.falseto.QueryStructure.Log;
import fr.calvevex.li.jaligon.falseto.loadLog.XMLLogLoader;

import java.io.IOException;

public class Test_loadLog {

	public static void main(String[] args) throws IOException {

		Connection c = null;
		 
		 try {
			c = new Connection();
			c.open();
			} catch (Exception ex) { 

				System.out.println (ex.getMessage());
			}
		 
		XMLLogLoader xmLog = new XMLLogLoader("Workload.xml");

		Log l = xmLog.loadLog();
		
		System.out.println("Le nombre de sessions dans ce log est : "+l.getSessions().size());

		c.close();
		System.out.println("Good Bye ...");
	}

}
