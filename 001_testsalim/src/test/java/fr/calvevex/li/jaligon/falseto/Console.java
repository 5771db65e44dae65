package fr.calvevex.li.jaligon.falseto;

import fr.calvevex.li.jaligon.falseto.QueryStructure.Query;
import fr.calvevex.li.jaligon.falseto.QueryStructure.QuerySession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Runs a console driver and gives back what it printed; builds sessions for the tests. */
public class Console {

	/** A session with one query a level, grouped by that level, on measure income. */
	public static QuerySession session(String id, String... groupBys) {
		List<Query> queries = new ArrayList<Query>();
		for (String g : groupBys) {
			Query q = new Query();
			q.addGroupBy(g);
			q.addMeasure("income");
			queries.add(q);
		}
		return new QuerySession(id, queries);
	}

	public static String run(Class<?> driver) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			driver.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(out);
		}
		return buf.toString("UTF-8");
	}
}
