package fr.calvevex.li.jaligon.falseto.QueryStructure;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One OLAP query: its group-by levels, its selections (a level may carry several members) and its
 * measures. Two queries are equal when all three are.
 */
public class Query {

	private final Set<String> groupBy = new LinkedHashSet<String>();
	private final Map<String, Set<String>> selections = new LinkedHashMap<String, Set<String>>();
	private final Set<String> measures = new LinkedHashSet<String>();

	public void addGroupBy(String level) {
		groupBy.add(level);
	}

	public void addSelection(String level, String member) {
		selections.computeIfAbsent(level, l -> new LinkedHashSet<String>()).add(member);
	}

	public void addMeasure(String name) {
		measures.add(name);
	}

	public Set<String> getGroupBy() {
		return groupBy;
	}

	/** The selected members by level. */
	public Map<String, Set<String>> getSelections() {
		return selections;
	}

	public Set<String> getMeasures() {
		return measures;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Query))
			return false;
		Query q = (Query) o;
		return groupBy.equals(q.groupBy) && selections.equals(q.selections) && measures.equals(q.measures);
	}

	public int hashCode() {
		return groupBy.hashCode() + 31 * selections.hashCode() + 961 * measures.hashCode();
	}

	public String toString() {
		return "groupby " + groupBy + " selection " + selections + " measures " + measures;
	}
}
