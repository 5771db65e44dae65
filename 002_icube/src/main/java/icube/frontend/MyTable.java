/*
 * A Swing table that lets users select single cells, whole rows or whole columns, keeps columns in
 * their order, and can widen or shrink each column to fit its header.
 */
package icube.frontend;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

class MyTable extends JTable {

	public MyTable() {
		init();
	}

	public MyTable(AbstractTableModel m) {
		super(m);
		init();
	}

	private void init() {
		setCellSelectionEnabled(true);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(true);
	}
	
    public void initColumnSizes(AbstractTableModel model) {
       TableColumn column = null;
       // Loops over the given model's column count, so the model passed in should be the one this
       // table shows.
       for (int i = 0; i < model.getColumnCount(); i++) {
           column = getColumnModel().getColumn(i);
           column.sizeWidthToFit();
        }
        resizeAndRepaint();
    }
}
