package icube.frontend;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another model sorted on a column; a click on a column header sorts on it, a
 * second click reverses the order. getMappedRow gives the model row of a shown row.
 */
class TableSorter extends AbstractTableModel implements TableModelListener {
  TableModel model;
  int[] indexes;
  int sortColumn = -1;
  boolean ascending = true;

  TableSorter(TableModel m) {
    model = m;
    model.addTableModelListener(this);
    resetIndexes();
  }

  void resetIndexes() {
    indexes = new int[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = i;
  }

  public void tableChanged(TableModelEvent e) {
    resetIndexes();
    fireTableStructureChanged();
  }

  public int getMappedRow(int viewRow) {
    return indexes[viewRow];
  }

  public int getRowCount() { return indexes.length; }

  public int getColumnCount() { return model.getColumnCount(); }

  public String getColumnName(int col) { return model.getColumnName(col); }

  public Class getColumnClass(int col) { return model.getColumnClass(col); }

  public Object getValueAt(int row, int col) {
    return model.getValueAt(indexes[row], col);
  }

  int compare(int row1, int row2) {
    Object v1 = model.getValueAt(row1, sortColumn);
    Object v2 = model.getValueAt(row2, sortColumn);
    int c = (v1 instanceof Comparable && v1.getClass() == v2.getClass())
        ? ((Comparable) v1).compareTo(v2) : String.valueOf(v1).compareTo(String.valueOf(v2));
    return ascending ? c : -c;
  }

  /**
   * A stable insertion sort, so rows that tie keep their earlier order.
   */
  void sortByColumn(int col) {
    ascending = (col == sortColumn) ? !ascending : true;
    sortColumn = col;
    for (int i = 1; i < indexes.length; i++)
      for (int j = i; j > 0 && compare(indexes[j-1], indexes[j]) > 0; j--) {
        int tmp = indexes[j];
        indexes[j] = indexes[j-1];
        indexes[j-1] = tmp;
      }
    fireTableDataChanged();
  }

  class HeaderListener extends MouseAdapter {
    JTable table;
    HeaderListener(JTable t) { table = t; }
    public void mouseClicked(MouseEvent e) {
      int col = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX()));
      if (col >= 0)
        sortByColumn(col);
    }
  }

  /**
   * Replaces the listener of an earlier sorter on the same table.
   */
  public void addMouseListenerToHeaderInTable(JTable table) {
    for (MouseListener l : table.getTableHeader().getMouseListeners())
      if (l instanceof HeaderListener)
        table.getTableHeader().removeMouseListener(l);
    table.getTableHeader().addMouseListener(new HeaderListener(table));
  }
}
