package fr.calvevex.li.jaligon.falseto.Similarity.Session;

import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Similarity.Query.compareQueries;

/**
 * Similarity of two sessions by a Smith-Waterman local alignment of their query sequences, where
 * a pair of queries is scored from their similarity less MATCH_THRESHOLD and a gap costs
 * GAP_PENALTY. The best score is divided by the best one possible, so that a session compared
 * with itself gives 1.
 */
public class CompareSessions {

	/** A pair of queries less similar than this lowers the alignment score. */
	public static final double MATCH_THRESHOLD = 0.5;
	/** The cost of a query that the alignment skips in either session. */
	public static final double GAP_PENALTY = 0.3;
	/** The slope of the sigmoid that scores a pair in compareTwoSessionsBySWSigmoid. */
	public static final double SIGMOID_SLOPE = 10;

	private final QuerySession s1, s2;

	public CompareSessions(QuerySession s1, QuerySession s2) {
		this.s1 = s1;
		this.s2 = s2;
	}

	/** From 0 to 1; 0 when either session is empty. */
	public double compareTwoSessionsBySW() {
		return align(false);
	}

	/** The same alignment, each pair scored by a sigmoid of its difference scaled to -1..1. */
	public double compareTwoSessionsBySWSigmoid() {
		return align(true);
	}

	private static double pairScore(double similarity, boolean sigmoid) {
		double d = similarity - MATCH_THRESHOLD;
		return sigmoid ? 2 / (1 + Math.exp(-SIGMOID_SLOPE * d)) - 1 : d;
	}

	private double align(boolean sigmoid) {
		int n = s1.getQueries().size(), m = s2.getQueries().size();
		if (n == 0 || m == 0)
			return 0;
		double[][] h = new double[n + 1][m + 1];
		double best = 0;
		for (int i = 1; i <= n; i++)
			for (int j = 1; j <= m; j++) {
				double sim = new compareQueries(s1.get(i - 1), s2.get(j - 1))
						.compareTwoQueriesByJaccardAndStructureThresholdWithSeveralSelectionPerLevel();
				h[i][j] = Math.max(Math.max(0, h[i - 1][j - 1] + pairScore(sim, sigmoid)),
						Math.max(h[i - 1][j], h[i][j - 1]) - GAP_PENALTY);
				best = Math.max(best, h[i][j]);
			}
		return best / (Math.min(n, m) * pairScore(1, sigmoid));
	}
}
