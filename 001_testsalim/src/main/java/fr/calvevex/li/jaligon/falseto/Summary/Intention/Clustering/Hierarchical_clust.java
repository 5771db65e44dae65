package fr.calvevex.li.jaligon.falseto.Summary.Intention.Clustering;

import fr.calvevex.li.jaligon.falseto.QueryStructure.Log;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;
import fr.calvevex.li.jaligon.falseto.Similarity.Session.CompareSessions;

import java.util.ArrayList;
import java.util.List;

/**
 * Agglomerative clustering of the sessions of a log. Each session starts as a cluster of its
 * own, and the two clusters with the highest average session similarity are merged until one
 * remains. A cluster's summary is its medoid: the member session with the highest total
 * similarity to the others.
 */
public class Hierarchical_clust {

	private final List<QuerySession> sessions;
	private double[][] sim;

	public Hierarchical_clust(Log log) {
		sessions = log.getSessions();
	}

	/**
	 * The root of the hierarchy, or null for an empty log. Ties go to the first pair in log order.
	 */
	public Cluster CreateHierarchicalClustering() {
		int n = sessions.size();
		sim = new double[n][n];
		List<Cluster> clusters = new ArrayList<Cluster>();
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++)
				sim[i][j] = sim[j][i] = new CompareSessions(sessions.get(i), sessions.get(j)).compareTwoSessionsBySW();
			clusters.add(new Cluster(i, sessions.get(i)));
		}
		while (clusters.size() > 1) {
			int bestA = 0, bestB = 1;
			double best = -1;
			for (int a = 0; a < clusters.size(); a++)
				for (int b = a + 1; b < clusters.size(); b++) {
					double s = averageSimilarity(clusters.get(a), clusters.get(b));
					if (s > best) {
						best = s;
						bestA = a;
						bestB = b;
					}
				}
			Cluster right = clusters.remove(bestB);
			Cluster left = clusters.remove(bestA);
			Cluster merged = new Cluster(left, right);
			merged.summary = sessions.get(medoid(merged.members));
			clusters.add(bestA, merged);
		}
		return clusters.isEmpty() ? null : clusters.get(0);
	}

	double averageSimilarity(Cluster a, Cluster b) {
		double total = 0;
		for (int i : a.members)
			for (int j : b.members)
				total += sim[i][j];
		return total / (a.members.size() * b.members.size());
	}

	private int medoid(List<Integer> members) {
		int best = members.get(0);
		double bestTotal = -1;
		for (int i : members) {
			double total = 0;
			for (int j : members)
				if (i != j)
					total += sim[i][j];
			if (total > bestTotal) {
				bestTotal = total;
				best = i;
			}
		}
		return best;
	}
}
