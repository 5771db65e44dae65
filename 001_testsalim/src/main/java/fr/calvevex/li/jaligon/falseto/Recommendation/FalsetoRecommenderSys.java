package fr.calvevex.li.jaligon.falseto.Recommendation;

import fr.calvevex.li.jaligon.falseto.QueryStructure.Query;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Similarity.Query.compareQueries;
import fr.calvevex.li.jaligon.falseto.Similarity.Session.CompareSessions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Proposes what the user may ask next, from the sessions of the log that resemble the user's.
 */
public class FalsetoRecommenderSys {

	private final Set<QuerySession> user;
	private final List<QuerySession> log;

	public FalsetoRecommenderSys(Set<QuerySession> user, List<QuerySession> log) {
		this.user = user;
		this.log = log;
	}

	/**
	 * For each user session and each other session of the log, the queries of the log session
	 * that follow the one most similar to the user session's last query are its future. The
	 * proposal holds the non-empty future of the pair with the highest Smith-Waterman score (ties:
	 * the first in log order); it is empty when there is none.
	 */
	public QuerySession sessionGenerationRecommendationProposal() {
		QuerySession proposal = new QuerySession("");
		double best = -1;
		for (QuerySession s : log) {
			if (user.contains(s))
				continue;
			for (QuerySession u : user) {
				if (u.getQueries().isEmpty())
					continue;
				List<Query> future = future(u.get(u.getQueries().size() - 1), s);
				double score = new CompareSessions(u, s).compareTwoSessionsBySW();
				if (!future.isEmpty() && score > best) {
					best = score;
					proposal = new QuerySession(s.getId(), future);
				}
			}
		}
		return proposal;
	}

	/** The queries of s after the first one most similar to last. */
	private static List<Query> future(Query last, QuerySession s) {
		int pos = -1;
		double best = -1;
		for (int i = 0; i < s.getQueries().size(); i++) {
			double sim = new compareQueries(last, s.get(i))
					.compareTwoQueriesByJaccardAndStructureThresholdWithSeveralSelectionPerLevel();
			if (sim > best) {
				best = sim;
				pos = i;
			}
		}
		return new ArrayList<Query>(s.getQueries().subList(pos + 1, s.getQueries().size()));
	}
}
