/*
 * Holds the current slicing of a cube for the grid viewer: a value per attribute in selectedVals,
 * an orientation per attribute (page, row or column) in orient, and the combo box that controls
 * each. A combo change goes through registerChange, which moves any other attribute off the axis
 * it takes and, when something changed, calls fetchData. fetchData asks the server for the
 * sub-cube and hands axis names and data to the CubeViewer. The class also reads the viewer's
 * selected cell back into a term, and setContext rebuilds the whole slicing from a term with a
 * single fetch.
 */
package icube.frontend;

import icube.cube.Cube;
import icube.main.ICubeServer;
import icube.util.CubeData;
import icube.util.MTerm;
import icube.util.MdUtils;
import icube.util.Term;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;

class ICubeState {
  static final char PAGE = 'P';
  static final char ROW = 'R';
  static final char COLUMN = 'C';
  /**
   * Combo positions: 0 is (All), 1 (Row), 2 (Column), and member names follow from 3.
   */
  static final int ROWINDEX = 1;
  static final int COLUMNINDEX = 2;

  ICubeServer server;
  Cube cube;
  Term selectedVals;
  char[] orient; //P  ,R,  C
  int[] order;
  CubeViewer cubeViewer;

  JComboBox[] comboBox;
  /**
   * While false, registerChange updates state but returns before fetching; setContext clears it
   * while rewriting every attribute.
   */
  boolean changeState = true;

  ICubeState(ICubeServer s, Cube c, CubeViewer gridView) {
    server = s;
    cubeViewer = gridView;
    cube = c;

    // The following is the "selected cell of the cube"
    selectedVals = new Term(MdUtils.getColDesc(cube));

    // Every attribute starts on the page axis.
    orient = new char[cube.numAttrs()];
    for(int i =0; i < orient.length; ++i)
      orient[i] = PAGE;

    order = new int[cube.numAttrs()];

    comboBox = new JComboBox[cube.numAttrs()];
  }
  /**
   * With more than MAX_MEMBERS members the box gets (All) and a (Too many Items) entry and no
   * member names.
   */
  void setMembers(JComboBox members, int attrNum, int dim, int lvl) {
    comboBox[attrNum] = members;
    members.addItem("(All)");
    if(cube.numMembers(dim, lvl) > ICubeFront.MAX_MEMBERS) {
      members.addItem("(Too many Items)");
      return;
    } 
    members.addItem("(Row)");
    members.addItem("(Column)");
    for(int m=0; m < cube.numMembers(dim, lvl); ++m)
      members.addItem(cube.memberName(dim, lvl, m));
  }
  private boolean isRow(int index) {
    if (index == ROWINDEX) {
      return true;
    }
    else {
      return false;
    }
  }
  private boolean isColumn(int index) {
    if (index == COLUMNINDEX) {
      return true;
    }
    else {
      return false;
    }
  }
  private char getOrientation(int index) {
    if (isRow(index))
      return ROW;
    else if (isColumn(index)) {
      return COLUMN;
    }
    else {
      return PAGE;
    }
  }
  /**
   * Maps a combo index to a term value: 0 to AGGREGATED, 1 or 2 to RANGE, any member index to the
   * member's name string.
   */
  private Object getVal(int dim, int lvl, int index, String val) {
    if(index == 0)
      return Term.AGGREGATED;
    else {
      if (isRow(index) || isColumn(index)) {
        return Term.RANGE;
      }
    } 
    return val;
  }
  /**
   * Moves the combo to match the value without fetching; on the page axis an aggregated value
   * selects (All) and any other selects the item with that name.
   */
  void setAttribute(int attrNum, char thisOrient, Object val,
						String name) {
    selectedVals.setVal(val, attrNum);
    switch(thisOrient) {
    case COLUMN:
      comboBox[attrNum].setSelectedIndex(COLUMNINDEX);
      break;
    case PAGE:
      if(!selectedVals.aggregated(val))
        comboBox[attrNum].setSelectedItem(name);
      else
	comboBox[attrNum].setSelectedIndex(0);
      break;
    case ROW:
      comboBox[attrNum].setSelectedIndex(ROWINDEX);
      break;
    }
    orient[attrNum] = thisOrient;
  }
  void registerChange(int attrNum, int dim, int lvl, int index) {
    boolean change = false;
    PrintWriter pw = null;
    try {
      // Append to the file
      FileWriter fw = new FileWriter("test", true);
      BufferedWriter bw = new BufferedWriter(fw);
      pw = new PrintWriter(bw);
      for(int i=0; i < selectedVals.size(); i++)
        pw.println(selectedVals.getString(i));
      pw.println("------");
      pw.close();
    } catch (IOException e) {
      if(pw != null)
        pw.close();
    }
    char thisOrient = getOrientation(index);
    Object thisVal = getVal(dim, lvl, index, (String)comboBox[attrNum].getItemAt(index));

    if(thisOrient != orient[attrNum]) {
      change = true;
      // Taking the row or column axis sends the attribute that held it back to page and (All), so
      // the axis keeps a single attribute.
      if(thisOrient != PAGE)             // clear ROWs and COLs
        for(int i=0; i < orient.length; ++i)
	  if(orient[i] == thisOrient) {
	    orient[i] = PAGE;
	    comboBox[i].setSelectedIndex(0);
	  }
      orient[attrNum] = thisOrient;
    }
    if(thisVal != selectedVals.val(attrNum)) {
      change = true;
      selectedVals.setVal(thisVal, attrNum);
    }

    if(!change)                        // nothing changed
      return;
    if(!changeState)
      return;
    fetchData();
  }
  void fetchData() {
    int orderIndex = 0;

    // order lists row attributes first, then column attributes; entries past that count keep their
    // earlier values.
    for(int i=0; i < orient.length; ++i)
      if(orient[i] == ROW)
        order[orderIndex++] = i;
    for(int i=0; i < orient.length; ++i)
      if(orient[i] == COLUMN)
        order[orderIndex++] = i;

    try {
      showResult();
    }
    catch (ArrayIndexOutOfBoundsException e) {
      System.err.println ("Caught ArrayIndexOutOfBoundsException: " +
                          e.getMessage());
      e.printStackTrace();
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }
  int numAttrs() {
    return selectedVals.numAttrs();
  }
  public void showResult() {
    try {
      // When several attributes share an orientation the highest index wins; -1 means no attribute
      // is on that axis.
      int axis1 = -1;
      int axis2  = -1;
      for(int i=0; i < numAttrs(); ++i) {
	if(orient[i] == ROW)
	  axis1 = i;
	if(orient[i] == COLUMN)
	  axis2 = i;
      }

      CubeData res = server.subCube(selectedVals, axis1, axis2);

      String columnNames[] = res.axis2();
      String rowNames[] = res.axis1();

      String rowAttrName = null;
      String colAttrName = null;

	for(int i=0; i < numAttrs(); ++i) {
	  if(orient[i] == ROW)
	    rowAttrName = selectedVals.desc(i).name();
	  if(orient[i] == COLUMN)
	    colAttrName = selectedVals.desc(i).name();
	}
      cubeViewer.showResult(colAttrName, rowAttrName, columnNames, rowNames, 
			      res.data());

    }
    catch(Exception ex) {
      ex.printStackTrace();
      System.err.println(ex);
      // Ignore failure to achieve display
    }
  }
  /**
   * Adds, after the viewer's row and column picks, each page attribute holding a single value,
   * with the name shown in its combo; returns false when the viewer gave nothing.
   */
  public boolean getSelectedDataCell(Vector attrName, Vector attrVal) {
    cubeViewer.getSelectedDataCell(attrName, attrVal);
    if(attrName.size() == 0)
      return false;
    for(int i=0; i < numAttrs(); ++i)
      if(orient[i] == PAGE && selectedVals.constant(i)) {
        attrName.addElement(selectedVals.desc(i).name());
        attrVal.addElement(comboBox[i].getSelectedItem());
      }
    return true;
  }
  /**
   * Element 0 of attrVal is the cell's measure, parsed as a float; later elements pair attribute
   * names with values. Each row or column attribute must find its name there or null is returned;
   * page attributes keep selectedVals' values in the copy.
   */
  public MTerm getSelectedDataCell() {
    Vector attrName = new Vector();
    Vector attrVal = new Vector();
    cubeViewer.getSelectedDataCell(attrName, attrVal);
    MTerm t = new MTerm(selectedVals);
    if(attrName.size() == 0)
      return null;
    t.setMeasure(Float.valueOf(attrVal.elementAt(0).toString()));
    for(int i=0; i < numAttrs(); ++i) {
      if(orient[i] != PAGE) {
        boolean valSelected = false;
	for(int j=1; j < attrName.size(); ++j) {
          if(t.desc(i).name().equals(attrName.elementAt(j))) {
            t.setVal(attrVal.elementAt(j), i);
            valSelected = true;
	    break;
          }
        }
	if(!valSelected)
	  return null;
      }
    }
    return t;
  }
  public Term getContext() {
    return selectedVals;
  }
  public void setContext(Term t) {
    boolean rowSet = false;
    boolean columnSet = false;

    changeState = false;

    // Walks from the last attribute down, so the highest-index range becomes the column, the next
    // the row, and any further range stays on the page: ranges at 0, 2 and 3 give page, row,
    // column.
    for(int i=t.numAttrs()-1; i >= 0; --i) {
      char thisOrient = PAGE;
      if(t.range(i)) {
        if(!columnSet) {
          columnSet = true;
          thisOrient = COLUMN;
	}
	else if(!rowSet) {
	  rowSet = true;
	  thisOrient = ROW;
        } else
	  System.out.println("Cannot display more than two dimensions");
      }
      setAttribute(i, thisOrient, t.val(i), t.getString(i));
    }
    // One fetch for the whole new context.
    changeState = true;
    fetchData();
  }
  CubeViewer getViewer() {
    return cubeViewer;
  }
  /**
   * Builds a fresh term over the same description and marks each listed index as RANGE: "0;2"
   * marks attributes 0 and 2. Indices outside 0 to numAttrs-1 are skipped, a non-numeric token
   * throws NumberFormatException, and null or empty input gives null.
   */
  Term setSpecifiedAttributesToRange(String attrList) {
    if((attrList == null) || (attrList.length() == 0))
      return null;
    Term t = new Term(selectedVals.termDescr());
    StringTokenizer nameTok = new StringTokenizer(attrList,";");
    while(nameTok.hasMoreTokens()) {
      int indx = Integer.parseInt(nameTok.nextToken());
      if(indx < t.numAttrs() && indx >= 0) {
	t.setVal(Term.RANGE, indx);
      }
    }
    return t;
  }
}
