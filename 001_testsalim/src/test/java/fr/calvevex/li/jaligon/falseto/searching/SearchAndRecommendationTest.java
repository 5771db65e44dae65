/*
 * Tests log_searching and FalsetoRecommenderSys through their console drivers' output and directly
 * on small sessions from Console.session, where each query groups by one level on income.
 */
package fr.calvevex.li.jaligon.falseto.searching;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static fr.calvevex.li.jaligon.falseto.Console.session;

import fr.calvevex.li.jaligon.falseto.Console;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Recommendation.FalsetoRecommenderSys;
import fr.calvevex.li.jaligon.falseto.testsalim.Test_logSearch;
import fr.calvevex.li.jaligon.falseto.testsalim.Test_recommandation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SearchAndRecommendationTest {

	static QuerySession search(Set<QuerySession> user, List<QuerySession> log) {
		return new log_searching(log).sessionGenerationLogSearch(user);
	}

	static QuerySession recommend(Set<QuerySession> user, List<QuerySession> log) {
		return new FalsetoRecommenderSys(user, log).sessionGenerationRecommendationProposal();
	}

	@Test
	void testLogSearchGivesTheClosestSessionLessTheUsersQueries() throws Exception {
		String out = Console.run(Test_logSearch.class);
		assertTrue(out.contains(" Session de l'utilisateur: 4\n"), out);
		assertTrue(out.endsWith("Session après filtrage\n1\n"
				+ "groupby [State, Sex] selection {Region=[West]} measures [income]\nGood Bye ...\n"), out);
	}

	@Test
	void testRecommandationProposesTheFutureOfTheClosestSession() throws Exception {
		String out = Console.run(Test_recommandation.class);
		assertTrue(out.endsWith("Session recommandée\n2\n"
				+ "groupby [State, Age] selection {Region=[West], Sex=[Female]} measures [income]\nGood Bye ...\n"), out);
	}

	@Test
	void emptySessionWithoutUserSessionOrCandidate() {
		QuerySession u = session("4", "Region", "Sex");
		List<QuerySession> log = Arrays.asList(u, session("1", "Region", "Sex", "Age"));
		Set<QuerySession> none = new HashSet<QuerySession>();
		Set<QuerySession> all = new HashSet<QuerySession>(log);
		// With no user session neither loop scores anything, and with every log session the user's
		// each candidate is skipped; both classes then return an empty session.
		for (QuerySession res : new QuerySession[] { search(none, log), search(all, log), recommend(none, log),
				recommend(all, log) }) {
			assertEquals("", res.toString());
			assertTrue(res.getQueries().isEmpty());
		}
		// the closest session's last query is the user's last: nothing follows it
		assertEquals("", recommend(new HashSet<QuerySession>(Arrays.asList(u)),
				Arrays.asList(u, session("1", "Region", "Sex"))).toString());
	}

	@Test
	void theUsersOwnSessionsAreNeverProposed() {
		// QuerySession keeps Object identity for equality, so u1 and u2 stay distinct in the set
		// despite the shared id, and only these two objects are skipped as the user's.
		QuerySession u1 = session("4", "Region", "Sex", "Age"), u2 = session("4", "Region", "Sex", "Age", "State");
		QuerySession other = session("7", "Region", "Age", "State");
		List<QuerySession> log = Arrays.asList(u1, u2, other);
		Set<QuerySession> user = new HashSet<QuerySession>(Arrays.asList(u1, u2));
		QuerySession found = search(user, log);
		assertEquals("7", found.getId());
		// Each query of other, Region, Age and State, equals one of u2's, so the filter leaves
		// nothing.
		assertTrue(found.getQueries().isEmpty());
		// For u1 the last query, Age, best matches other's second query, leaving [State]; for u2
		// the last, State, matches the final one and leaves nothing, so the proposal comes from u1
		// whatever the set's order.
		assertEquals("7", recommend(user, log).getId());
		assertEquals("[" + other.get(2) + "]", recommend(user, log).getQueries().toString());
	}
}
