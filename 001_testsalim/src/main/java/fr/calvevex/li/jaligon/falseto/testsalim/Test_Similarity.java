/*
 * Opens a database connection, loads the sessions of Workload-huge.xml, and prints how pairs of
 * them compare. Sessions 1 and 4 are scored as wholes by two Smith-Waterman variants, then every
 * query of session 4 is scored against every query of session 2 by two query measures. The
 * connection is opened first and closed only after all comparisons.
 */
package fr.calvevex.li.jaligon.falseto.testsalim;

import fr.calvevex.li.jaligon.falseto.Generics.Connection;
import fr.calvevex.li.jaligon.falseto.QueryStructure.Log;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Similarity.Query.compareQueries;
import fr.calvevex.li.jaligon.falseto.Similarity.Session.CompareSessions;
import fr.calvevex.li.jaligon.falseto.loadLog.XMLLogLoader;

import java.io.IOException;

public class Test_Similarity {

	public static void main(String[] args) throws IOException {

		Connection c = null;


		// A failure to open the connection is only printed, and the run goes on to load the log.
		try {
			c = new Connection();
			c.open();
		} catch (Exception ex) { 

			System.out.println (ex.getMessage());
		}

		XMLLogLoader xmLog = new XMLLogLoader("Workload-huge.xml");

		Log l = xmLog.loadLog();

		System.out.println("Le nombre de sessions dans ce log est : "+l.getSessions().size());

		for (QuerySession q : l.getSessions()){
			System.out.println("Identifiants des sessions: "+q.getId());
		}
		// Picks sessions 1, 4, 2 and 6 by parsing each trimmed id as an integer; a non-numeric id
		// makes Integer.valueOf throw NumberFormatException. Each match is copied into a new
		// QuerySession, and a later session with the same id replaces an earlier one.
		QuerySession q1= null,q4 = null,q2 = null,q6 = null;
		for (QuerySession qs : l.getSessions()){
			if(Integer.valueOf(qs.getId().trim())==1){
				q1 = new QuerySession(qs);
			} else if(Integer.valueOf(qs.getId().trim())==4){
				q4 = new QuerySession(qs);

			}else if (Integer.valueOf(qs.getId().trim())==2){
				q2 = new QuerySession(qs);
			} else if(Integer.valueOf(qs.getId().trim())==6){
				q6 = new QuerySession(qs);
			}
		}
		// All four sessions must exist in the log, since their query lists are read here with no
		// null check.
		System.out.println("Nb of queries in QuerySession 1: "+q1.getQueries().size());
		System.out.println("Nb of queries in QuerySession 4: "+q4.getQueries().size());
		System.out.println("Nb of queries in QuerySession 2: "+q2.getQueries().size());
		System.out.println("Nb of queries in QuerySession 6: "+q6.getQueries().size());

		CompareSessions cmpSession = new CompareSessions(q1,q4);
		double  indiceC1BySW = cmpSession.compareTwoSessionsBySW();
		double indiceC1BySWSigmoid = cmpSession.compareTwoSessionsBySWSigmoid();

		System.out.println();
		System.out.println("Comparaison de la QuerySession q1 et q4");
		System.out.println("Indice de similarité en utilisant Smith Waterman est : "+indiceC1BySW);
		System.out.println("Indice de similarité en utilisant Smith Waterman Sigmoïde est : "+indiceC1BySWSigmoid);

		compareQueries cmpQuery = null;
		System.out.println("Comparaison des requêtes de q4 et q2");
		
		// Makes size(q4) times size(q2) comparisons; with 3 and 5 queries that is 15 pairs.
		for (int i = 0;i < q4.getQueries().size(); i++){
			System.out.println("Pour la requete "+i+" de la QuerySession q4");
			for (int j = 0; j < q2.getQueries().size(); j++){
		
					  cmpQuery = new compareQueries(q4.get(i),q2.get(j));
					  System.out.println("\t Et la requete "+j+" de la QuerySession q2");
				  System.out.println("\t Indice Methode 1 "+cmpQuery.compareTwoQueriesByJaccard());
				  System.out.println("\t Indice Methode 2 "+cmpQuery.compareTwoQueriesByJaccardAndStructureThresholdWithSeveralSelectionPerLevel());
			    System.out.println();
			}
		}
		c.close();
		System.out.println("Good Bye ...");


	}

}
