package fr.calvevex.li.jaligon.falseto.Summary.Intention.Clustering;

import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the session hierarchy: its member sessions (by their position in the log), its
 * summary, and the two clusters merged into it (none for a single session).
 */
public class Cluster {

	final List<Integer> members = new ArrayList<Integer>();
	QuerySession summary;
	private final Cluster left, right;

	Cluster(int member, QuerySession session) {
		members.add(member);
		summary = session;
		left = right = null;
	}

	Cluster(Cluster left, Cluster right) {
		members.addAll(left.members);
		members.addAll(right.members);
		this.left = left;
		this.right = right;
	}

	/**
	 * The summary of this cluster followed by those of its two sub-clusters, depth first.
	 */
	public List<QuerySession> getSummaries() {
		List<QuerySession> res = new ArrayList<QuerySession>();
		res.add(summary);
		if (left != null) {
			res.addAll(left.getSummaries());
			res.addAll(right.getSummaries());
		}
		return res;
	}
}
