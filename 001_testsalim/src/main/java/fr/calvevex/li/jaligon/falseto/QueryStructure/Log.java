package fr.calvevex.li.jaligon.falseto.QueryStructure;

import java.util.List;

/**
 * A query log: its sessions in file order.
 */
public class Log {

	private final List<QuerySession> sessions;

	public Log(List<QuerySession> sessions) {
		this.sessions = sessions;
	}

	public List<QuerySession> getSessions() {
		return sessions;
	}
}
