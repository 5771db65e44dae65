/*
 * Opens a connection, loads Workload.xml, prints the session count and each session, then takes
 * the sessions with id 4 as the user's sessions. These and the full session list go to
 * FalsetoRecommenderSys, whose generated session is printed as the recommendation. The connection
 * is closed last.
 */
package fr.calvevex.li.jaligon.falseto.testsalim;

import fr.calvevex.li.jaligon.falseto.Generics.Connection;
import fr.calvevex.li.jaligon.falseto.QueryStructure.Log;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Recommendation.FalsetoRecommenderSys;
import fr.calvevex.li.jaligon.falseto.loadLog.XMLLogLoader;

import java.io.IOException;
import java.util.HashSet;

public class Test_recommandation {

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
		
		for (QuerySession q : l.getSessions()){
			System.out.println(" Sessions du log: "+q.toString());
		}
		
		System.out.println("-----------------------------------------");
		
		
		// Every session whose trimmed id parses to 4 is added; a non-numeric id throws
		// NumberFormatException.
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
		
		// The user's sessions are passed first and the whole log second.
		FalsetoRecommenderSys recomm = new FalsetoRecommenderSys(q,l.getSessions());
		
		QuerySession resu = recomm.sessionGenerationRecommendationProposal();
		
         System.out.println("Session recommandée");
		
		System.out.println(resu.toString());

		c.close();
		System.out.println("Good Bye ...");
	}

}
