package fr.calvevex.li.jaligon.falseto.searching;

import fr.calvevex.li.jaligon.falseto.QueryStructure.Query;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Similarity.Session.CompareSessions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Searches the log for the session that best matches the user's sessions.
 */
public class log_searching {

	private final List<QuerySession> log;

	public log_searching(List<QuerySession> log) {
		this.log = log;
	}

	/**
	 * Among the log's sessions that are not the user's, the one with the highest Smith-Waterman
	 * score against any user session (ties: the first in log order), less the queries that a user
	 * session holds too. An empty session when there is no user session or no other session.
	 */
	public QuerySession sessionGenerationLogSearch(Set<QuerySession> user) {
		QuerySession found = null;
		double best = -1;
		for (QuerySession candidate : log) {
			if (user.contains(candidate))
				continue;
			for (QuerySession u : user) {
				double score = new CompareSessions(u, candidate).compareTwoSessionsBySW();
				if (score > best) {
					best = score;
					found = candidate;
				}
			}
		}
		if (found == null)
			return new QuerySession("");
		List<Query> queries = new ArrayList<Query>();
		for (Query q : found.getQueries())
			if (!asked(user, q))
				queries.add(q);
		return new QuerySession(found.getId(), queries);
	}

	private static boolean asked(Set<QuerySession> user, Query q) {
		for (QuerySession u : user)
			if (u.getQueries().contains(q))
				return true;
		return false;
	}
}
