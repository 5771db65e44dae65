package fr.calvevex.li.jaligon.falseto.QueryStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * A session of the log: its id and its queries in order.
 */
public class QuerySession {

	private final String id;
	private final List<Query> queries;

	public QuerySession(String id) {
		this(id, new ArrayList<Query>());
	}

	public QuerySession(String id, List<Query> queries) {
		this.id = id;
		this.queries = queries;
	}

	public QuerySession(QuerySession s) {
		this(s.id, new ArrayList<Query>(s.queries));
	}

	public String getId() {
		return id;
	}

	public List<Query> getQueries() {
		return queries;
	}

	public Query get(int i) {
		return queries.get(i);
	}

	/**
	 * The id, then each query on a line of its own.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(id);
		for (Query q : queries)
			sb.append('\n').append(q);
		return sb.toString();
	}
}
