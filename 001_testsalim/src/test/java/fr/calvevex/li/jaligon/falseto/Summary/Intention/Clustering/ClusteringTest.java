package fr.calvevex.li.jaligon.falseto.Summary.Intention.Clustering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static fr.calvevex.li.jaligon.falseto.Console.session;

import fr.calvevex.li.jaligon.falseto.Console;
import fr.calvevex.li.jaligon.falseto.QueryStructure.Log;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.testsalim.Test_clustering;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ClusteringTest {

	static String ids(Cluster c) {
		StringBuilder sb = new StringBuilder();
		for (QuerySession s : c.getSummaries())
			sb.append(s.getId());
		return sb.toString();
	}

	@Test
	void testClusteringPrintsTheSummariesOfTheRoot() throws Exception {
		String out = Console.run(Test_clustering.class);
		assertTrue(out.startsWith("Le nombre de sessions dans ce log est : 7\n2\n"), out);
		// 7 sessions give 13 clusters, printed depth first: session 6 joins last
		StringBuilder ids = new StringBuilder();
		for (String line : out.split("\n"))
			if (line.matches("\\d"))
				ids.append(line);
		assertEquals("2111124333756", ids.toString());
		assertTrue(out.endsWith("Good Bye ...\n"));
	}

	@Test
	void theClustersWithTheHighestAverageSimilarityMergeFirst() {
		// 1 and 2 align fully, as do 3, 4 and 5; 2 and 3 share only Age (0.5)
		Log log = new Log(Arrays.asList(session("1", "Region", "State"), session("2", "Region", "State", "Age"),
				session("3", "Sex", "Age"), session("4", "Sex"), session("5", "Sex")));
		Cluster root = new Hierarchical_clust(log).CreateHierarchicalClustering();
		// the first of the tied pairs, 1 and 2, merges first; then 3 and 4, which 5 joins before
		// {1,2} does (average 1 against 0.125); 3 is the medoid of {3,4,5} and of the root
		assertEquals("311233345", ids(root));
	}
}
