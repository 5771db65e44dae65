/*
 * Drives the diff and relax operations on a cube view and shows their results in one table. A Diff
 * or Relax button arms a pending flag and asks for two cells. Each Select press hands the grid's
 * selected cell to cellSelected, which keeps the first as firstTerm and, on the second, runs
 * getDiff or relax against the server. Results reach the shared JTable through one of two inner
 * table models, and the Context button pushes the selected row's term back into the cube state.
 * The Options menu passes parameter strings to the server and sets the drill-down term used by
 * later diffs.
 */
package icube.frontend;

import icube.main.ICubeServer;
import icube.relax.RelaxResult;
import icube.util.MTerm;
import icube.util.Result;
import icube.util.Term;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;

class ICubeOps {
  JPanel rootPanel;
  JPanel panel;
  ICubeFront cubeFront;
  JLabel progressLabel;
  /**
   * Created by newDiffButton during makeNewTable; setTableModel dereferences it, so the table must
   * be built before any result is shown.
   */
  JButton moreDiffButton = null;

  Vector attrNames;
  Vector attrVals;

  Vector attrNames1;
  Vector attrNames2;
  Vector attrVals1;
  Vector attrVals2;
  MTerm firstTerm;
  MTerm secondTerm;

  /**
   * Drill-down term from the Options menu; null when that dialog was left empty or cancelled, and
   * passed as is to every getDiff.
   */
  Term diffAggLevel = null;

  /**
   * selectFirst is true between a Diff or Relax click and the first Select; the pending flags say
   * which operation the second Select runs, and each is cleared when that operation starts.
   */
  boolean selectFirst = false;
  boolean diffPending = false;
  boolean relaxPending = false;

  /**
   * Columns are the tuple's attributes followed by first measure, second measure, ratio and error,
   * so a 3-attribute result has 7 columns; a null or empty result gives zero rows and columns.
   */
  class DiffResultTableModel extends ResultTableModel {
    TableSorter sorter;
    Result res;

    DiffResultTableModel(Result r) {
      init(r);
    }

    DiffResultTableModel() {
      super();
    }

    void init(Result r) {
      res = r;
      fireTableChanged(null);
    }

    /**
     * The JTable shows the sorter, so a view row is mapped back to the result row before the full
     * tuple is fetched; without the mapping a sorted table would return the wrong term.
     */
    public Term getTermAt(int row) {
      if(sorter != null)
        row = sorter.getMappedRow(row);
      return res.fullTuple(row);
    }

    public int getColumnCount() {
      if(res == null || res.numTups() <= 0)
        return 0;
      else
        return 3+1+res.tup(0).numAttrs();
    }

    public int getRowCount() {
      if(res == null || res.numTups() <= 0)
        return 0;
      else
        return res.numTups();
    }

    public Object getValueAt(int row, int col) {
      int numAttrs = res.tup(row).numAttrs();
      if(col < numAttrs)
        return res.tup(row).getString(col);
      else if(col == numAttrs)
        return new Float(res.tup(row).meas1());
      else if(col == numAttrs+1)
        return new Float(res.tup(row).meas2());
      else if(col == numAttrs + 2)
        return new Float(res.tup(row).ratio());
      else
        return new Float(res.error(row));
    }

    /**
     * Names come from tuple 0, so all tuples are read as sharing its attribute layout.
     */
    public String getColumnName(int col) {
      int row = 0;
      int numAttrs = res.tup(row).numAttrs();
      if(col < numAttrs)
        return res.tup(row).desc(col).name();
      else if(col == numAttrs)
        return res.firstMeasureName();
      else if(col == numAttrs+1)
        return res.secondMeasureName();
      else if(col == numAttrs + 2)
        return "ratio";
      else
        return "Error";
    }

    /**
     * Column classes are taken from row 0's values, so this needs at least one row.
     */
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }


    public void setValueAt(Object aValue, int row, int column) {
    }
  }
  /**
   * Shows a relax result as a Type column, the attributes, both measures and a count, so 3
   * attributes give 7 columns; row 0 is the problem case and later rows form a tree through
   * assignParent.
   */
  class RelaxResultTableModel extends DiffResultTableModel {

    RelaxResult relRes;
    /**
     * Carries the label from the previous row. Each column 0 label is built from the one before,
     * which is read again first, so rows may be read in any order.
     */
    String path = "";

    RelaxResultTableModel(Result r) {
      // super(r) already dispatches to the init below and sets relRes; calling it again leaves the
      // same state.
      super(r);
      init(r);
    }
    void init(Result r) {
      relRes = (RelaxResult)r;
      fireTableChanged(null);
    }
    public Term getTermAt(int row) {
      return relRes.fullTuple(row);
    }
    public int getColumnCount() {
      if(relRes == null || relRes.numTups() <= 0)
        return 0;
      else
        return 3+1+relRes.tup(0).numAttrs();
    }

    public int getRowCount() {
      if(relRes == null || relRes.numTups() <= 0)
        return 0;
      else
        return relRes.numTups();
    }

    public Object getValueAt(int row, int col) {
      if(col == 0) {
        if (row == 0)
          return "Problem case";
        else if (row == 1) {
          path = "1";
          return "G"+path;
        }
        else {
          // Recomputes the previous row's label first so path holds it; the recursion reaches back
          // to row 1, so its depth grows with the row index.
          getValueAt(row-1, 0);
          int curr_level = getLevel(row);
          int prev_level = getLevel(row-1);
          // Example: rows 1 to 4 at levels 1, 2, 2, 1 get paths 1, 1.1, 1.2, 2; deeper appends .1,
          // equal bumps the last part, shallower drops one part per level and then bumps.
          if (curr_level == prev_level)
            path = incrPath(path);
          else if (curr_level <= prev_level) {
            for (int diff = (prev_level - curr_level); diff > 0; diff --) {
              path = path.substring(0, path.lastIndexOf("."));
            }
            path = incrPath(path);
          }
          else {
            path = path + ".1";
          }
          // Exception rows are indented three spaces per level, so an exception at level 2 with
          // path 1.2 reads as six spaces then E1.2.
          if (relRes.isException(row))
            return appendString(" ", 3*curr_level) +"E"+path;
          else
            return "G"+path;
        }
      }
      else if(col == getColumnCount()-3)
        return displayPrecision(new Float(relRes.tup(row).meas1()));
      else if(col == getColumnCount()-2)
        return displayPrecision(new Float(relRes.tup(row).meas2()));
      else if(col == getColumnCount()-1)
        return new Integer(relRes.count(row));
      // Print the attributes.
      col--;
      Term thisTup = relRes.tup(row);
      // Column 1 was shifted to attribute 0 above. A value is left blank when it equals the
      // problem case's and the parent row's value is not "*", so only values that differ, or that
      // refine a "*" parent, are shown.
      if(row > 0 && thisTup.getString(col).equals(relRes.tup(0).getString(col)) &&
         !relRes.tup(assignParent(row)).getString(col).equals("*"))
        return "";
      else
        return thisTup.getString(col);
    }

    public String getColumnName(int col) {
      int row = 0;
      if(col == 0)
        return "Type";
      else if (col == getColumnCount()-3)
        return relRes.firstMeasureName();
      else if(col == getColumnCount()-2)
        return relRes.secondMeasureName();
      else if(col == getColumnCount()-1)
        return "Count";

      // Print the attributes.
      col--;
      // With the Type column skipped, column 1 names attribute 0 of tuple 0.
      return relRes.tup(row).desc(col).name();
    }

    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public void setValueAt(Object aValue, int row, int column) {
    }

    /**
     * Counts parent hops down to row 0: row 0 is level 0, and row 1 is always level 1 because
     * assignParent has no candidate row before it.
     */
    public int getLevel(int curr) {
      int count = 0;
      int parent = curr;
      while (parent != 0) {
        parent = assignParent(parent);
        count ++;
      }
      return count;
    }

    /**
     * Adds one to the last dot-separated number: "1.2" gives "1.3", and "3", with no dot, gives
     * "4"; a non-numeric last part throws NumberFormatException.
     */
    public String incrPath(String s) {
      int d = s.lastIndexOf(".");
      String lastchar = s.substring(d+1);
      int i = Integer.parseInt(lastchar);
      lastchar = Integer.toString(i+1);
      s = s.substring(0,d+1) + lastchar;
      return s;
    }

    /**
     * Scans earlier rows from e-1 down to 1 and returns the nearest one that, at every attribute
     * where the two differ, is not constant while row e is not a range; if no row passes, the
     * parent is row 0, the problem case.
     */
    public int assignParent(int e) {
      Term curr = relRes.tup(e);
      for (int i = e-1; i > 0; i--) {
        Term prev = relRes.tup(i);
        for (int col = 0; col <= relRes.tup(e).numAttrs(); col++) {
          if (col == relRes.tup(e).numAttrs())
            return i;
          if (!curr.attrVal(col).same(prev.attrVal(col))) {
            if(prev.constant(col) || curr.range(col))
              break;
          }
        }
      }
      return 0;
    }

    /**
     * Repeats c n times; n of zero or less gives an empty string.
     */
    public String appendString(String c, int n) {
      String s = "";
      for (int i = 0; i < n; i++) {
        s = s + c;
      }
      return s;
    }
    /**
     * Cuts the decimal string to one digit after the point without rounding: 12.36 gives 12.3.
     * A value written with an exponent, or NaN, is shown as it is.
     */
    public Float displayPrecision(Float f) {
      String fs = f.toString();
      int i = fs.indexOf(".");
      if (i < 0 || fs.indexOf("E") >= 0) return f;
      return Float.valueOf(fs.substring(0,i+2));
    }
  }

  /**
   * model is the unsorted model even when the JTable shows a sorter, so getSelectedTerm maps rows
   * through it.
   */
  ResultTableModel model = null;
  MyTable resTable = null;
  Result currResult;

  /**
   * Builds the table and the More.. button once; later results only swap the table model.
   */
  void makeNewTable() {
    if(resTable == null) {
      resTable = new MyTable();
      resTable.setCellSelectionEnabled(false);
      resTable.setColumnSelectionAllowed(false);

      JPanel tpanel = new JPanel();
      tpanel.setLayout(new BoxLayout(tpanel, BoxLayout.Y_AXIS));
      tpanel.add(new JScrollPane(resTable));
      tpanel.add(newDiffButton());
      panel.add(tpanel, BorderLayout.CENTER);
    }
  }

  /**
   * m is what the JTable displays and m1 the model rows are read from; for diff results m is the
   * sorter wrapping m1. The More.. button is disabled here and re-enabled only by showResult for a
   * non-null diff result.
   */
  void setTableModel(AbstractTableModel m, ResultTableModel m1) {
    model = m1;
    moreDiffButton.setEnabled(false);
    resTable.setModel(m);
    resTable.initColumnSizes(m);
    m.fireTableChanged(null);
  }
  void showResult(Result res) {
    currResult = res;
    DiffResultTableModel model = new DiffResultTableModel(res);
    // Header clicks on resTable go to the sorter, which keeps the view-to-model row map that
    // getTermAt reads.
    model.sorter = new TableSorter(model);
    model.sorter.addMouseListenerToHeaderInTable(resTable);
    setTableModel(model.sorter, model);

    if(res != null)
      moreDiffButton.setEnabled(true);
  }
  void showRelaxResult(Result res) {
    currResult = res;
    ResultTableModel model = new RelaxResultTableModel(res);
    setTableModel(model, model);
  }
  Result getResult() {
    return currResult;
  }
  /**
   * Returns null when no row is selected or no result has been shown.
   */
  Term getSelectedTerm() {
    if(resTable == null || model == null)
      return null;
    int row = resTable.getSelectedRow();
    if(row >= 0)
      return model.getTermAt(row);
    else
      return null;
  }
  void putMessage(String txt) {
    progressLabel.setText(txt);
  }
  /**
   * Clears diffPending before the call, so a further Select does not repeat the diff; a server
   * failure is only printed and leaves the label on its last message.
   */
  void getDiff() {
    diffPending = false;
    try {
      putMessage("Getting difference..");
      Result res  = server().getDiff(firstTerm, secondTerm, diffAggLevel);
      showResult(res);
      putMessage("Done");
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * A null result still replaces the table, which then shows no rows.
   */
  void relax() {
    relaxPending = false;
    try {
      putMessage("Relaxing around the tuple...");
      Result res = server().relax(firstTerm, secondTerm);
      showRelaxResult(res);
      if (res == null)
        putMessage("No generalization possible");
      else
        putMessage("Done");
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  void selectTwoCells() {
    progressLabel.setText("Select first cell.");
    selectFirst = true;
  }
  /**
   * Stores attrNames and attrVals as the first pair on the call after selectTwoCells and as the
   * second pair afterwards, then starts whichever operation is pending.
   */
  void cellSelected() {
    if(selectFirst) {
      attrNames1 = attrNames;
      attrVals1 = attrVals;
      progressLabel.setText("Select  second cell.");
      selectFirst = false;
    }
    else {
      attrNames2 = attrNames;
      attrVals2 = attrVals;
      if(diffPending)
	getDiff();
      else if(relaxPending)
	relax();
    }
  }
  /**
   * The first Select after selectTwoCells stores firstTerm; each later one stores secondTerm and
   * starts the pending operation, if any.
   */
  void cellSelected(MTerm t) {
    if(selectFirst) {
      firstTerm = t;
      progressLabel.setText("Select  second cell.");
      selectFirst = false;
    }
    else {
      secondTerm = t;
      if(diffPending)
	getDiff();
      else if(relaxPending)
	relax();
    }
  }
  JButton newDiffButton() {
    moreDiffButton = new JButton("More..");
    moreDiffButton.setEnabled(false);
    // Asks the server for further diff results built from the current result and replaces the
    // table with them; does nothing when no result is shown.
    moreDiffButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){
        try {
          if(getResult() == null)
            return;
          putMessage("Getting more results..");
          showResult(server().getDiff(getResult()));
          putMessage("Done");
        } catch(Exception exp){
          exp.printStackTrace();
        }
      }
    });
    return moreDiffButton;
  }
  JMenu addMenus(JToolBar toolBar, JToolBar tableToolBar, JMenuBar menuBar) {
    // A cell goes to cellSelected only when getSelectedDataCell returns one; the highlight runs
    // either way.
    JButton p = ICubeFront.addTool(toolBar, "Select", true, null);
    p.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MTerm t = cubeState().getSelectedDataCell();
        if(t != null)
          cellSelected(t);

        // Make the selected data cell blink on the grid.
        cubeState().getViewer().highlightSelectedCell();
      }
    });
    // Diff and Relax differ only in the pending flag they set; both clear the grid selection and
    // restart two-cell selection.
    JButton b = ICubeFront.addTool(toolBar, "Diff", true, null);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cubeState().getViewer().unselectAllCells();
        diffPending = true;

        selectTwoCells();
      }
    });
    p = ICubeFront.addTool(toolBar, "Relax", true, null);
    p.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cubeState().getViewer().unselectAllCells();
        relaxPending = true;

        selectTwoCells();
      }
    });
    p = ICubeFront.addTool(tableToolBar, "Context", true, null);
    p.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Needs a selected row; its term goes to setContext, which re-slices the cube view.
        Term selTerm = getSelectedTerm();
        if(selTerm == null)
          return;
        cubeState().setContext(selTerm);
      }
    });

    JMenu menu = menuBar.add(new JMenu("Options"));
    JMenuItem mitem;

    mitem = menu.add(new JMenuItem("Diff parameters"));
    mitem.setMnemonic('D');
    mitem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){
        String pars;
        // A cancelled dialog yields null, which is handed to the server unchanged.
        pars = JOptionPane.showInputDialog(panel, "Semi-colon seperated parameters for Diff:");
        try {
	  server().setDiffParams(pars);
        } catch(Exception exp){
          exp.printStackTrace();
        }
      }
    });
    mitem = menu.add(new JMenuItem("Relax parameters"));
    mitem.setMnemonic('R');
    mitem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String pars;
        pars = JOptionPane.showInputDialog(panel, "Semi-colon seperated parameters for Relax:");
        try {
          server().setRelaxParams(pars);
        } catch(Exception exp){
          exp.printStackTrace();
        }
      }
    });
    mitem = menu.add(new JMenuItem("Diff drill down level"));
    mitem.setMnemonic('A');
    mitem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	String dimIndices;
	dimIndices = JOptionPane.showInputDialog(panel,
				 "Semi-colon seperated attribute indices");
	// An empty or cancelled entry sets diffAggLevel to null; otherwise it becomes a term with the
	// listed attribute indices marked as ranges.
	diffAggLevel = cubeState().setSpecifiedAttributesToRange(dimIndices);
      }
    });
    return menu;
  }
  ICubeState cubeState() {
    return cubeFront.getCubeState();
  }
  ICubeServer server() {
    return cubeFront.getCubeServer();
  }
  /**
   * Drops any half-finished two-cell selection, so a later Select starts nothing.
   */
  void close() {
    selectFirst = false;
    diffPending = false;
    relaxPending = false;
  }

  /**
   * Puts the table toolbar at the top and the progress label at the bottom; makeNewTable fills the
   * center. addMenus only registers listeners, so it can run before the table exists.
   */
  ICubeOps(JPanel rPanel, JPanel p, JToolBar toolBar, JMenuBar menuBar,
                                                   ICubeFront cfront) {
    rootPanel = rPanel;
    panel = p;
    panel.setLayout(new BorderLayout());
    progressLabel = new JLabel("Ready..");

    JToolBar tableToolBar = new JToolBar();
    JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new BorderLayout());
    tablePanel.add(tableToolBar, BorderLayout.SOUTH);
    panel.add(tablePanel, BorderLayout.NORTH);

    panel.add(progressLabel, BorderLayout.SOUTH);

    cubeFront = cfront;

    addMenus(toolBar, tableToolBar, menuBar);
    makeNewTable();
  }
}
