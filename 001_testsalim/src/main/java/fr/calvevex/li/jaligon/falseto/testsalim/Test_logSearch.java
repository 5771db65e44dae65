/*
 * Opens a connection, loads Workload.xml, prints every session, and gathers those with id 4 as the
 * user's sessions. A log_searching built over all sessions takes that set and returns one session,
 * which is printed as the filtered result.
 */
package fr.calvevex.li.jaligon.falseto.testsalim;

import fr.calvevex.li.jaligon.falseto.Generics.Connection;
import fr.calvevex.li.jaligon.falseto.QueryStructure.Log;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.loadLog.XMLLogLoader;
import fr.calvevex.li.jaligon.falseto.searching.log_searching;

import java.io.IOException;
import java.util.HashSet;

public class Test_logSearch {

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
		
		for (QuerySession q : l.getSessions()){
			System.out.println(" Sessions du log: "+q.toString());
		}
		
		System.out.println("-----------------------------------------");
		
		
		// Holds every session whose trimmed id parses to 4; it may hold several, or be empty if no
		// session has that id.
		HashSet<QuerySession> q = new HashSet<QuerySession>();
		for (QuerySession qs : l.getSessions()){
			if(Integer.valueOf(qs.getId().trim())==4){
				q.add(qs);
			}
		}
		
		
		for (QuerySession qs : q){
			System.out.println(" Session de l'utilisateur: "+qs.toString());
		}
		System.out.println("-----------------------------------------");
		log_searching search = new log_searching(l.getSessions());
		
		QuerySession resu = search.sessionGenerationLogSearch(q);
		
		System.out.println("Session après filtrage");
		System.out.println(resu.toString());
		
		c.close();
		System.out.println("Good Bye ...");
	}

}
