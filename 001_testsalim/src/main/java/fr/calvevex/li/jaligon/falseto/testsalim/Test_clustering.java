/*
 * Opens a connection, loads the sessions of Workload.xml, runs hierarchical clustering over the
 * whole log, and prints the summary sessions held by the resulting cluster, one per line. The
 * connection is closed only after the summaries are printed.
 */
package fr.calvevex.li.jaligon.falseto.testsalim;

import fr.calvevex.li.jaligon.falseto.Generics.Connection;
import fr.calvevex.li.jaligon.falseto.QueryStructure.Log;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Summary.Intention.Clustering.Cluster;
import fr.calvevex.li.jaligon.falseto.Summary.Intention.Clustering.Hierarchical_clust;
import fr.calvevex.li.jaligon.falseto.loadLog.XMLLogLoader;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class Test_clustering {
	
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
		
		Hierarchical_clust clustering = new Hierarchical_clust(l);
		Cluster res = clustering.CreateHierarchicalClustering();
		
		List<QuerySession> resume = res.getSummaries();
		
		// The iterator is raw, so next() returns Object; printing needs only toString, so no cast
		// is required.
		Iterator it = resume.iterator();
		while(it.hasNext()){
			
			System.out.println(it.next().toString());
			
			
		}

		c.close();
		System.out.println("Good Bye ...");
		
	}
}
