package icube.frontend;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/*
    This class visualize a cube in tabular format. It inherits MyTable
    and slightly modifies some functionalities of MyTable (but it does
    not itself contain a MyTable class, but it is a MyTable instance!)

    It treats the instance variable model as a dummy model and data as
    the real model.

    It allows both vertical and horizontal header.
    cells can be highlighted using highlightSelectedCell method.
*/
public class CubeViewer extends MyTable {

    String colAttrName;
    String[] columnNames;
    String[] rowNames;
    /**
     * Data indices exclude the header row and column.
     */
    Object[][] data;//data[row][col]

    int colStart = 0;
    int rowStart = 0;

    static Color IceBlue = new Color(204, 204, 255);
    static Color Wheat = new Color(255, 218, 181);
    static Color green = new Color(100,244,124);

    static int DefaultFontSize = 12;
    public static Font BoldFont = new Font("Dialog", Font.BOLD, DefaultFontSize);

    CubeModel model;
    DefaultTableCellRenderer labelRenderer;
    DefaultTableCellRenderer attrNameRenderer;
    DefaultTableCellRenderer highlightedCellRenderer;

    // this is to be rendered on the top left corner
    AttrName rowAttrName;

    /* This serves as a dummy model to this table.
       Actual model is the data.
    */
    class CubeModel extends AbstractTableModel {
	
	//-------------------- METHODS -----------------------------
	
	public String getColumnName(int column) {		    
            if(column==0) return "      ";
	    if(columnNames==null || columnNames.length==0) return "";
	    else if(column==colStart) {//aColAttrName						    
		return colAttrName;
	    }
	    else return "";
        }



        public Class getColumnClass(int column) {
	    return String.class;
        }


        public boolean isCellEditable(int row, int column) { return false; }

        public int getColumnCount() {
	    // Without data the table is empty even when names are set.
	    if(data==null || data.length==0) return 0;
	    if(columnNames==null || columnNames.length==0) {
		// Without column names one data column still follows the header columns.
		return colStart + 1;
	    }	
	
	    return columnNames.length+colStart; 
        }

        public int getRowCount() { 
	    if(data==null || data.length==0) return 0;
	    if(rowNames==null ||rowNames.length==0) return rowStart+1;
            return rowNames.length+rowStart; 		
        }

        public Object getValueAt(int aRow, int aColumn) {	
	    // Shifts by the header offsets, e.g. with rowStart=1 and colStart=1 table cell (2,3) shows
	    // data[1][2]. The left column shows row values, the top row column values, and the corner
	    // the row attribute name.
	    if(aRow>=rowStart && aColumn>=colStart) return data[aRow-rowStart][aColumn-colStart];
	    else if(aColumn<colStart && aRow>=rowStart) {
		if(rowNames != null && rowNames.length > 0) return rowNames[aRow-rowStart];
		else return "";
	    }
	    else if(aColumn>=colStart) {
		if(columnNames != null && columnNames.length >0) return columnNames[aColumn-colStart];
		else return "";
	    }
	    else return rowAttrName;
        }
	
	public void setValueAt(Object value, int row, int column) {
	}
    }
    

   /**
    * rowStart and colStart stay 0 until showResult sets them.
    */
   public CubeViewer() {
	model = new CubeModel();
	setModel(model);
   }


    class AttrName {
	String _name;
	AttrName(String val) {_name = val;}
	public String toString() {return _name;}
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
	// Corner, data cells and header labels each get their own renderer.
	if(column<colStart && row<rowStart) return attrNameRenderer;
	else if(column>=colStart && row>=rowStart) {		
  	    if(highlighted(row, column)) return highlightedCellRenderer;
	    return super.getCellRenderer(row, column);
	}
	else return labelRenderer;
    }


/*
   show by sending the following parameters to the cube_viewer:
   - colAttrName: name of the attribute that is put in the column
   - rowAttrName: name of the attribute that is put in the row
   - cols: array of different values of colAttrName
   - rows: array of different values of rowAttrName
   - data_2d[row = rows.length][col = cols.length]
*/		
public void showResult(String colAttr, String rowAttr,
				   String[] cols, String[] rows,
				   Object[][] d) {	
	colAttrName = colAttr;
	rowAttrName = new AttrName(rowAttr);	
	columnNames = cols;
	rowNames = rows;
	data = d;
	// One header row and one header column.
	rowStart=1; colStart=1;


	// to add some color to the table
	labelRenderer = new DefaultTableCellRenderer() { 
		public void setValue(Object value) {
		    setBackground(Wheat);
		    if (value != null) setText(value.toString()); }
	    };
	
	attrNameRenderer = new DefaultTableCellRenderer() {
		public void setValue(Object value) { 
		    setBackground(IceBlue);		    
		    setFont(BoldFont);
		    if (value != null) setText(value.toString()); 
		}
	};
	
	highlightedCellRenderer = new DefaultTableCellRenderer() {
		public void setValue(Object value) { 
		    setBorder(BorderFactory.createLineBorder(Color.red));
		    if (value != null) setText(value.toString()); 
		}
	};


	//format double values
	int precision=100;
	// Only when the first cell is a Double are the cells converted to strings rounded to two
	// decimals, e.g. 3.14159 becomes "3.14". The caller's array d is changed in place.
	if(data!=null && data.length>0 && data[0][0] != null &&
	   data[0][0].getClass() == Double.class) {
	    for(int i=0; i<data.length; i++) 
		for(int j=0; j<data[i].length; j++) {
		    if(data[i][j] == null) continue;
		    data[i][j] = Double.toString(Math.rint(((Double)data[i][j]).doubleValue()*precision)*1.0/precision);
		}
	}


	// Highlights hold table positions from the previous result, so they are dropped.
	unselectAllCells();
	model.fireTableChanged(null);

	// Runs after the first change event so the model already reports the new shape.
	initColumnSizes(model);
	model.fireTableChanged(null);
	this.setCellSelectionEnabled(true);
	setRowSelectionAllowed(true);
	this.setColumnSelectionAllowed(true);




    }

    /*
      Find the data attrVal that has been selected in the
      result table and fill attrName/attrVal with the measure
      and the column and row values of that cell
    */
    public void getSelectedDataCell(Vector attrName, Vector attrVal) {
	attrName.removeAllElements();
	attrVal.removeAllElements();
	int row = this.getSelectedRow();
	int col = getSelectedColumn();

	// Nothing selected (-1) or a header cell leaves both vectors empty.
	if(row<rowStart || col<colStart) return;

	attrName.addElement("Measure");
	attrVal.addElement(model.getValueAt(row, col));

	// Guards against having no column names.
	if(columnNames != null && columnNames.length>col-colStart) {
	    attrName.addElement(colAttrName);
	    attrVal.addElement(columnNames[col-colStart]);
	}
	
	// Guards against having no row names.
	if(rowNames != null && rowNames.length>row-rowStart) {
	    attrName.addElement(rowAttrName.toString());
	    attrVal.addElement(rowNames[row-rowStart]);
	}

    }



    //-------------------------Highlighting or unhighlighting a cell------------------------------
    private Vector highVals = new Vector();
    class TabCell {
	int row, col;
	TabCell (int r, int c) {row=r; col=c;}
	boolean equal(int r, int c) {
	    if(row==r && col==c) return true;
	    else return false;
	}
    }

    /*
      Test if the given cell has been highlighted
    */
    private boolean highlighted(int row, int col) {	
	// Linear scan on every render call; the same cell may be stored more than once.
	for(int i=0; i<highVals.size(); i++) {
	    TabCell cell = (TabCell)highVals.elementAt(i);
	    if(cell.equal(row, col)) return true;
	}
	return false;
    }


    public void unselectAllCells() {
	highVals.removeAllElements();	

    }


    /*
      Highlight the selected cell
    */
    public void highlightSelectedCell() {
	int row = getSelectedRow();
	int col = getSelectedColumn();
	
	if(row<0 || col<0) return;

	// Stored in table coordinates, header offsets included.
	highVals.addElement(new TabCell(row, col));

    }
}
