package fr.calvevex.li.jaligon.falseto.Similarity.Query;

import fr.calvevex.li.jaligon.falseto.QueryStructure.Query;

import java.util.HashSet;
import java.util.Set;

/**
 * Similarity of two queries, from 0 (nothing shared) to 1 (the same query).
 */
public class compareQueries {

	/** Under this Jaccard of their group-by sets, two queries have nothing in common. */
	public static final double STRUCTURE_THRESHOLD = 0.5;

	private final Query q1, q2;

	public compareQueries(Query q1, Query q2) {
		this.q1 = q1;
		this.q2 = q2;
	}

	/**
	 * Jaccard index of the queries' fragments: each group-by level, each level=member selection
	 * and each measure.
	 */
	public double compareTwoQueriesByJaccard() {
		return jaccard(fragments(q1), fragments(q2));
	}

	/**
	 * 0 when the group-by sets are too far apart; otherwise the mean of the group-by Jaccard, the
	 * selection similarity (the Jaccard of the members, level by level, averaged over the levels
	 * either query selects) and the measure Jaccard.
	 */
	public double compareTwoQueriesByJaccardAndStructureThresholdWithSeveralSelectionPerLevel() {
		double groupBy = jaccard(q1.getGroupBy(), q2.getGroupBy());
		if (groupBy < STRUCTURE_THRESHOLD)
			return 0;
		Set<String> levels = new HashSet<String>(q1.getSelections().keySet());
		levels.addAll(q2.getSelections().keySet());
		double selection = levels.isEmpty() ? 1 : 0;
		for (String level : levels)
			selection += jaccard(members(q1, level), members(q2, level)) / levels.size();
		return (groupBy + selection + jaccard(q1.getMeasures(), q2.getMeasures())) / 3;
	}

	private static Set<String> members(Query q, String level) {
		Set<String> m = q.getSelections().get(level);
		return m == null ? new HashSet<String>() : m;
	}

	private static Set<String> fragments(Query q) {
		Set<String> f = new HashSet<String>();
		for (String level : q.getGroupBy())
			f.add("groupby " + level);
		for (String level : q.getSelections().keySet())
			for (String member : q.getSelections().get(level))
				f.add("selection " + level + "=" + member);
		for (String measure : q.getMeasures())
			f.add("measure " + measure);
		return f;
	}

	/** |a ∩ b| / |a ∪ b|, and 1 when both are empty. */
	static double jaccard(Set<String> a, Set<String> b) {
		Set<String> union = new HashSet<String>(a);
		union.addAll(b);
		if (union.isEmpty())
			return 1;
		Set<String> inter = new HashSet<String>(a);
		inter.retainAll(b);
		return (double) inter.size() / union.size();
	}
}
