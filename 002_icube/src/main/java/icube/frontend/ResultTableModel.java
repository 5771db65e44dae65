package icube.frontend;

import icube.util.Term;

import javax.swing.table.AbstractTableModel;

/**
 * base class for result tables
 */

abstract class ResultTableModel extends AbstractTableModel {
	
	/**
	 * Returns null for every row unless a subclass overrides it.
	 */
	public Term getTermAt(int row) {
		return null;
	}
}
