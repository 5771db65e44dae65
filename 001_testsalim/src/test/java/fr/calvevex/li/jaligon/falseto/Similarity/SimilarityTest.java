/*
 * Checks the query and session similarity measures on hand-built queries, each expected value
 * worked out from the Jaccard and Smith-Waterman definitions, and checks the printed report of the
 * Test_Similarity console driver. The query helper builds a Query from prefixed strings, and
 * jaccard and structure wrap the two query measures so that each assertion reads as one number.
 */
package fr.calvevex.li.jaligon.falseto.Similarity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.calvevex.li.jaligon.falseto.Console;
import fr.calvevex.li.jaligon.falseto.QueryStructure.Query;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Similarity.Query.compareQueries;
import fr.calvevex.li.jaligon.falseto.Similarity.Session.CompareSessions;
import fr.calvevex.li.jaligon.falseto.testsalim.Test_Similarity;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SimilarityTest {

	/** A query of "G:level", "S:level=member" and "M:measure" parts. */
	static Query query(String... parts) {
		Query q = new Query();
		for (String p : parts) {
			// The first two characters are the prefix; any part starting with neither G: nor S:
			// becomes a measure, and an S: part needs an '=' or indexing the split throws.
			String v = p.substring(2);
			if (p.startsWith("G:"))
				q.addGroupBy(v);
			else if (p.startsWith("S:"))
				q.addSelection(v.split("=")[0], v.split("=")[1]);
			else
				q.addMeasure(v);
		}
		return q;
	}

	static double jaccard(Query a, Query b) {
		return new compareQueries(a, b).compareTwoQueriesByJaccard();
	}

	static double structure(Query a, Query b) {
		return new compareQueries(a, b).compareTwoQueriesByJaccardAndStructureThresholdWithSeveralSelectionPerLevel();
	}

	@Test
	void testSimilarityPrintsTheScoresOfWorkloadHuge() throws Exception {
		String out = Console.run(Test_Similarity.class);
		assertTrue(out.contains("Nb of queries in QuerySession 1: 4\nNb of queries in QuerySession 4: 3\n"
				+ "Nb of queries in QuerySession 2: 5\nNb of queries in QuerySession 6: 3\n"), out);
		assertTrue(out.contains("Smith Waterman est : 0.8148148148148149\n"));
		assertTrue(out.contains("Smith Waterman Sigmoïde est : 0.93845636260143\n"));
		// Splitting yields one more piece than there are markers, so 16 pieces mean 15 markers;
		// this holds because the output ends with the farewell rather than the marker.
		assertEquals(15, out.split("Indice Methode 2").length - 1);
		assertTrue(out.contains("requete 2 de la QuerySession q2\n\t Indice Methode 1 0.8\n\t Indice Methode 2 0.8333333333333334\n"));
		assertTrue(out.endsWith("Good Bye ...\n"));
	}

	@Test
	void jaccardOfFragments() {
		// Two empty queries: the Jaccard of two empty fragment sets is 1, and structure gives (1 +
		// 1 + 1) / 3 since neither selects a level.
		assertEquals(1, jaccard(query(), query()));
		assertEquals(1, structure(query(), query()));
		assertEquals(0, jaccard(query("G:Region"), query()));
		assertEquals(2.0 / 3, jaccard(query("G:Region", "G:Sex", "M:income"), query("G:Region", "M:income")));
		assertEquals(1.0 / 3, jaccard(query("S:Sex=Male", "M:income"), query("S:Sex=Female", "M:income")));
	}

	@Test
	void structureThresholdOnTheGroupBy() {
		// The group-by Jaccard here is 0 and then 1/3, both under the 0.5 threshold, so the shared
		// measure counts for nothing; at exactly 0.5 the mean applies.
		assertEquals(0, structure(query("G:Region", "M:income"), query("G:State", "M:income")));
		assertEquals(0, structure(query("G:Region", "G:Sex", "G:Age", "M:income"), query("G:Region", "M:income")));
		assertEquals((0.5 + 1 + 1) / 3, structure(query("G:Region", "G:Sex", "M:income"), query("G:Region", "M:income")));
	}

	@Test
	void severalMembersOnOneLevel() {
		Query twoRegions = query("G:State", "S:Region=South", "S:Region=West", "M:income");
		assertEquals((1 + 0.5 + 1) / 3, structure(twoRegions, query("G:State", "S:Region=South", "M:income")));
		// levels that only one query selects count as 0 in the mean over levels
		assertEquals((1 + 0.25 + 1) / 3, structure(twoRegions, query("G:State", "S:Region=South", "S:Sex=Male", "M:income")));
	}

	@Test
	void identicalDisjointAndEmptySessions() {
		QuerySession s = new QuerySession("1", Arrays.asList(query("G:Region", "M:income"), query("G:State", "S:Region=West", "M:income")));
		QuerySession other = new QuerySession("2", Arrays.asList(query("G:Age", "M:income"), query("G:Sex", "M:income")));
		QuerySession empty = new QuerySession("3");
		// Each diagonal pair scores 1 - 0.5 = 0.5 and each off-diagonal pair -0.5, so the best
		// cell is 1, divided by min(2, 2) * 0.5 = 1; the tolerance covers rounding in the sigmoid
		// version.
		assertEquals(1, new CompareSessions(s, new QuerySession(s)).compareTwoSessionsBySW(), 1e-12);
		assertEquals(1, new CompareSessions(s, new QuerySession(s)).compareTwoSessionsBySWSigmoid(), 1e-12);
		assertEquals(0, new CompareSessions(s, other).compareTwoSessionsBySW());
		assertEquals(0, new CompareSessions(s, other).compareTwoSessionsBySWSigmoid());
		assertEquals(0, new CompareSessions(s, empty).compareTwoSessionsBySW());
		assertEquals(0, new CompareSessions(empty, s).compareTwoSessionsBySWSigmoid());
	}
}
