/*
 * Backs a data cube with relational tables and turns cube requests into SQL text. The constructor
 * reads a descriptor file that names the DBMS, the database, the fact table and each dimension's
 * table and columns. It then connects and loads the distinct members of every hierarchy level into
 * the cube statistics. The subCubeQuery overloads all end in the five-argument form, which selects
 * from the fact table under alias f and joins dimension tables as d0, d1 and so on. The results
 * are wrapped in RelQueryHandle objects and run into RelCubeRows. The builders grpList, sortList
 * and whereList, and the arrays dimJoin and tmpcols, are instance fields that are cleared and
 * reused on each call, so one query must finish building before the next starts.
 */
package icube.cube;

import icube.util.CubeRows;
import icube.util.MdUtils;
import icube.util.MeasureExpr;
import icube.util.SqlQryGen;
import icube.util.SqlString;
import icube.util.Term;
import icube.util.TermDesc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class RelCubeC extends FCubeC implements RelCube {
  String factTable;
  transient DB dbc;
  transient RelDimInfo rdims[];

  /**
   * Holds the relational mapping of one dimension, read from the descriptor file in the same order
   * as the cube's dimensions.
   */
  class RelDimInfo {
    String oidFldDet; // OID field on details
    String dimTab;
    String hierOids[]; // hierarchy OIDs; index 0 joins with the detail OID field
    String hierExtNames[]; // names of member (if "-" then member names are integers)

    /**
     * Reads the detail OID column and the dimension table, then one pair of lines per level, with
     * the name column first and the OID column second.
     */
    public RelDimInfo(DimInfo dim, BufferedReader din) throws Exception {
      oidFldDet = din.readLine();
      dimTab = din.readLine();
      // A table of "-" means the dimension has no table, so hierOids and hierExtNames stay null
      // and must not be indexed.
      if (dimTab.equals("-"))
        return;
      hierOids = new String[dim.nlevels];
      hierExtNames = new String[dim.nlevels];
      for (int i = 0; i < dim.nlevels; i++) {
        hierExtNames[i] = din.readLine();
        hierOids[i] = din.readLine();
      }
    }

    /**
     * Checks dimTab before indexing hierExtNames, because the arrays are null when there is no
     * table.
     */
    boolean namePresent(int lvl) {
      if (dimTab.equals("-"))
        return false;
      if (hierExtNames[lvl].equals("-"))
        return false;
      else
        return true;
    }
  }

  public RelCubeC(String ifile, String rfile, String userId, String passwd, boolean debug) throws Exception {
    super(ifile);
    BufferedReader din = new BufferedReader(new FileReader(rfile));
    String dbms = din.readLine();
    String dbName = din.readLine();
    // Any DBMS line other than Oracle or MySQL, compared ignoring case, selects the DB2
    // connection.
    if (dbms.equalsIgnoreCase("Oracle"))
      dbc = new OracleDB(dbName, userId, passwd, debug);
    else if (dbms.equalsIgnoreCase("MySQL"))
      dbc = new MySQLDB(dbName, userId, passwd, debug);
    else // default
      dbc = new DB2DB(dbName, userId, passwd, debug);
    factTable = din.readLine();
    rdims = new RelDimInfo[ndims];
    for (int i = 0; i < ndims; i++)
      rdims[i] = new RelDimInfo(dims[i], din);
    din.close();
    // Runs last because loading members needs both dbc and every rdims entry.
    initCubeStat(this);
  }

  /** Name of the fact table */
  public String relName() {
    return factTable;
  }

  public DB db() {
    return dbc;
  }

  /** Name of the database. */
  public String dbName() {
    return dbc.dbName();
  }

  /**
   * Level 0 maps to the detail OID column of the fact table, and higher levels map to hierarchy
   * OID columns of the dimension table. For example, colName(1,0) returns rdims[1].oidFldDet.
   */
  public String colName(int i, int j) {
    if (j > 0)
      return rdims[i].hierOids[j];
    else
      return rdims[i].oidFldDet;
  }

  public String oidFld(int i, int j) {
    return rdims[i].hierOids[j];
  }

  String dimTable(int i) {
    return rdims[i].dimTab;
  }

  /**
   * Returns SQL text, not the name itself: either a subquery that looks up the name column, or
   * char(value) when the level has no names.
   */
  public String getExternalName(int dim, int lvl, Object colVal) {
    String mapstr = "";
    if (rdims[dim].namePresent(lvl)) {
      mapstr = mapstr + "select distinct " + rdims[dim].hierExtNames[lvl] + " from "
          + rdims[dim].dimTab + " where " + rdims[dim].hierOids[lvl] +
          " = " + colVal.toString();
    } else {
      mapstr += "char(" + colVal + ")";
    }
    return mapstr;
  }

  /**
   * When the level has names, it looks up the integer OID matching the name. Otherwise the name
   * must itself be an integer string, or new Integer throws NumberFormatException.
   */
  public Object memberIdFromName(int dim, int lvl, String colVal) throws DataCubeException {
    if (rdims[dim].namePresent(lvl)) {
      // single quotes are doubled so the name stays inside the SQL literal
      String qry = "select distinct " + rdims[dim].hierOids[lvl] + " from "
          + rdims[dim].dimTab + " where " + rdims[dim].hierExtNames[lvl]
          + " = '" + String.valueOf(colVal).replace("'", "''") + "'";
		  try {
		    return dbc.executeQuerySingleInteger(qry);
		  } catch (Exception e) {
		    System.out.println("PB:"+qry);
		    throw new DataCubeException("Invalid dimension value: "+colVal+" "+e.getMessage());
		  }
   } else {
      return new Integer(colVal);
    }
  }

  public String subCubeQuery(Term t, String meas) {
    return subCubeQuery(t, meas, null);
  }

  public String subCubeQuery(Term t, String desiredMeasures, Vector exclTerms) {
    return subCubeQuery(t, desiredMeasures, exclTerms, null);
  }

  /**
   * Reusable builders with their separators; the fields below are shared by every query built on
   * this instance.
   */
  private SqlString grpList = new SqlString(", ");
  private SqlString sortList = new SqlString(", ");
  private SqlString whereList = new SqlString(" AND ");
  private boolean dimJoin[];
  private String tmpcols[];

  public String subCubeQuery(Term t, String desiredMeasures, Vector exclTerms,
      int finalSort[]) {
    return subCubeQuery(t, desiredMeasures, exclTerms, finalSort, factTable);
  }

  /**
   * Takes attribute positions from finalSort until the first negative entry. For example, {2,0,-1}
   * yields " order by " plus the names of attributes 2 and 0. A null array gives an empty string.
   */
  String sortClause(Term t, int finalSort[]) {
   String sortCl = "";
    if (finalSort != null) {
      sortList.clear();
      for (int i = 0; i < finalSort.length; i++) {
         if (finalSort[i] < 0) break;
         else
           sortList.add(t.desc(finalSort[i]).name());
      }
      sortCl = sortList.str(" order by ");
    }
    return sortCl;
  }

  String addSortClause(String st, Term t, int finalSort[]) {
    return st + sortClause(t, finalSort);
  }

  // single quotes are doubled so the value stays inside the SQL literal
  private static String quoteLiteral(Object val) {
    return "'" + String.valueOf(val).replace("'", "''") + "'";
  }

  /**
   * Each attribute of t adds one projected column, aliased by its descriptor name, and the
   * requested measure text follows them.
   */
  public String subCubeQuery(Term t, String desiredMeasures, Vector exclTerms,
      int finalSort[], String sourceTable) {
    String projList = "";
    String relList = "";
    grpList.clear();
    whereList.clear();
    // dimJoin is allocated once for ndims, and tmpcols is only regrown when t has more attributes
    // than it can hold.
    if (dimJoin == null)
      dimJoin = new boolean[ndims];
    if (tmpcols == null || tmpcols.length < t.numAttrs())
      tmpcols = new String[t.numAttrs()];
    for (int i = 0; i < ndims; i++)
      dimJoin[i] = false;
    for (int i = 0; i < t.numAttrs(); i++) {
      String col = colName(t.desc(i).dim(), t.desc(i).level());
      // Base-level columns come from the fact alias f; upper levels come from the dimension alias
      // d plus the dimension number.
      if (t.desc(i).level() == 0)
        col = "f." + col;
      else {
        int d = t.desc(i).dim();
        col = "d" + d + "." + col;
        // A dimension table is joined only if some upper-level attribute of that dimension is not
        // aggregated.
        dimJoin[d] = dimJoin[d] || !t.aggregated(i);
      }
      tmpcols[i] = col;
      if (tmpcols[i].equals("f.grpoid"))
        System.out.println("WARNING: " + i + t.toString());
      // A range attribute is projected and grouped, a constant is projected as a literal and
      // filtered by equality, and anything else projects the Term.AGGREGATED placeholder.
      if (t.range(i)) {
        projList += col + " ";
        grpList.add(col);
      } else if (t.constant(i)) {
        // Integer-looking constants are still quoted, so 7 gives '7' and (col = '7'). Other values
        // go through quoteLiteral, so O'Hara becomes 'O''Hara'.
        try {
          Integer.parseInt(t.val(i).toString());
          projList += "'" + t.val(i) + "'" + " ";
          whereList.add(" (" + col + " = '" + t.val(i) + "') ");
        } catch (Exception e) { // value is not an integer
          projList += quoteLiteral(t.val(i)) + " ";
          whereList.add(" (" + col + " = " + quoteLiteral(t.val(i)) + ") ");
        }
      } else
        projList += Term.AGGREGATED + " ";
      projList += "as " + t.desc(i).name() + ", ";
    }
    // Excluded terms with upper-level constants force their dimension join, since their NOT
    // conditions refer to d-aliased columns.
    if (exclTerms != null) {
      for (int i = 0; i < exclTerms.size(); i++) {
        Term aterm = (Term) exclTerms.elementAt(i);
        for (int j = 0; j < aterm.numAttrs(); j++)
          if (!dimJoin[aterm.desc(j).dim()] && aterm.constant(j) && aterm.desc(j).level() > 0)
            dimJoin[aterm.desc(j).dim()] = true;
      }
    }
    // Each joined dimension links the fact detail OID to the dimension's level-0 OID column.
    for (int d = 0; d < numDims(); d++) {
      if (dimJoin[d]) {
        relList += ", " + rdims[d].dimTab + " d" + d;
        whereList.add(" (f." + rdims[d].oidFldDet + " = " + "d" + d + "."
            + rdims[d].hierOids[0] + ") ");
      }
    }
    // Needs tmpcols filled by the attribute loop above, because it maps attribute positions of
    // each excluded term to qualified column names.
    if (exclTerms != null) {
      for (int i = 0; i < exclTerms.size(); i++) {
        whereList.add(" not ("
            + SqlQryGen.whereClause(tmpcols, (Term) exclTerms.elementAt(i)).str("")
            + ")");
      }
    }
    String st = "select "
        + projList
        + desiredMeasures
        + " from " + sourceTable + " f " + relList
        + whereList.str(" where ")
        + grpList.str(" group by ");
    return addSortClause(st, t, finalSort);
  }

  public String mergedSubCubeQuery(Term t1, Term t2) throws SQLException {
    return mergedSubCubeQuery(t1, t2, false);
  }

  /**
   * Builds two subqueries that put the first measure's sum in v1 or v2 and zero in the other. It
   * unions them and sums both columns per group of t1, giving both cubes' values side by side in
   * one row.
   */
  public String mergedSubCubeQuery(Term t1, Term t2, boolean orderResult)
      throws SQLException {
    String st1 = subCubeQuery(t1, "sum(" + measure(0) + ") as v1, 0 as v2");
    String st2 = subCubeQuery(t2, "0 as v1, sum(" + measure(0) + ") as v2");
    SqlString qry = SqlQryGen.groupList(t1);
    String st = "select " + SqlQryGen.projectNames(t1) + "sum(v1) as v1, sum(v2) as v2"
        + " from (" + st1 + " union " + st2 + ") t"
        + qry.str(" group by ");
    if (orderResult)
      st += qry.str(" order by ");
    return st;
  }

	public ResultSet subCube(Term t) throws SQLException {
	  return subCube(t,false,0);
	}

  public ResultSet subCube(Term t, boolean sorted) throws SQLException {
    return subCube(t,sorted,0);
  }
  
  /**
   * When sorted is set, MdUtils.defaultArray(t) supplies the sort order; otherwise no order by
   * clause is added.
   */
  public ResultSet subCube(Term t, boolean sorted, int measId) throws SQLException {
    return dbc.executeQuery(subCubeQuery(t, "sum(" + measure(measId) + ")",
        null, sorted ? MdUtils.defaultArray(t) : null));
  }
 
  /**
   * Numeric ids go into the condition as they are, and others are quoted as SQL literals. The
   * result is the parent-level OID of the matching row.
   */
  public Object getParent(int childDim, int childLvl, Object id, int parLvl) throws Exception {
    String identity;
    try {
      Integer.parseInt(id.toString());
      identity = id.toString();
    } catch (Exception e) {
      identity = quoteLiteral(id.toString());
    }
    return dbc.executeQuerySingleInteger("select distinct " + oidFld(childDim,parLvl) + 
      " from " + dimTable(childDim) + " where " + oidFld(childDim,childLvl) + " = " + identity);
  }

  /**
   * Flattens all rows into tempVec and then splits it per member. With two columns, rows (1,"A")
   * and (2,"B") give members [1,2] and names ["A","B"]. With one column, each name is the member's
   * own string.
   */
  void readMembers(HierStat hier, ResultSet rs, Vector tempVec) {
    try {
      tempVec.removeAllElements();
      int numCols = rs.getMetaData().getColumnCount();
      while (rs.next())
        for (int i = 0; i < numCols; i++) {
          tempVec.addElement(rs.getObject(i + 1));
        }
      DB.cursorClose(rs);
      hier.members = new Object[tempVec.size() / numCols];
      hier.names = new String[tempVec.size() / numCols];
      int vind = 0;
      for (int i = 0; i < hier.members.length; i++) {
        hier.members[i] = tempVec.elementAt(vind++);
        if (numCols > 1) {
          hier.names[i] = tempVec.elementAt(vind++).toString();
        } else {
          hier.names[i] = tempVec.elementAt(i).toString();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * For a dimension with a table, it loads every level's OIDs, plus names when present. For a
   * dimension without one, it loads only level 0 from the fact table's detail column. A failing
   * dimension is reported and the loop moves on to the next.
   */
  void initCubeStat(RelCubeC c) {
    c.initCubeStat();
    Vector tempVec = new Vector();
    for (int i = 0; i < c.numDims(); i++) {
      try {
        if (!c.dimTable(i).equals("-")) {
          for (int j = 0; j < c.numLevels(i); j++) {
            String st = "select distinct " + c.oidFld(i, j);
            if (rdims[i].namePresent(j))
              st +=  ", " + c.rdims[i].hierExtNames[j];
            ResultSet rs = c.db().executeQuery(st + " from " + c.dimTable(i));
            readMembers(c.dimStat[i].hierStat[j], rs, tempVec);
          }
        }
        else {
          ResultSet rs = c.db().executeQuery(
                "select distinct " + c.colName(i, 0) + " from " + c.relName());
          readMembers(c.dimStat[i].hierStat[0], rs, tempVec);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The handle carries the query text and the term's own descriptor, which RelCubeRows later
   * exposes as column descriptions.
   */
  public QueryHandle subCube(Term t, TermDesc projCols, MeasureExpr[] measExpr, int[] sortOrder) throws Exception {
    String st = subCubeQuery(t, toSqlString(measExpr).str(""), null, sortOrder);    
    return new RelQueryHandle(st, t.termDescr());
  }

  public CubeRows executeQuery(QueryHandle q) throws Exception {
    RelQueryHandle rq = (RelQueryHandle) q;
    return new RelCubeRows(dbc.executeQuery(rq.queryString()),rq.projColumns());
  }

  /**
   * Produces comma-separated "expr as name" items after dialect mapping.
   */
  SqlString toSqlString(MeasureExpr m[]) {
    mapTo(m);
    SqlString measStr = new SqlString(",");
    for (int i = 0; i < m.length; i++) {
      measStr.add(m[i].toString() + " as " + m[i].name());
    }
    return measStr;
  }

  /**
   * For DB2 it rewrites every ifnull to coalesce in place, changing the caller's expressions. For
   * example, ifnull(x,0) becomes coalesce(x,0). Oracle and other types are left unchanged.
   */
  void mapTo(MeasureExpr m[]) {
    if (dbc.dbType().equals("Oracle"))
      return;
    else if (dbc.dbType().equals("DB2")) {
       for (int i = 0; i < m.length; i++) {
         String s = m[i].toString();
         int k = s.indexOf("ifnull");
         StringBuffer sb = new StringBuffer(s);
         while (k != -1){
           sb.replace(k,k+6,"coalesce");
           s = sb.toString();
           k = s.indexOf("ifnull");
         }
         m[i].setExpr(sb.toString());
       }
       return;
    }
  }

  String newMeasureName(int i) {
    return "v" + i;
  }

  /**
   * Names measures by absolute position, so the measure at startIndex 2 plus i 1 becomes v3.
   */
  void toSqlString(MeasureExpr m[], int startIndex, SqlString str) {
    mapTo(m);
    for (int i = 0; i < m.length; i++) {
      str.add(m[i].toString() + " as " + newMeasureName(startIndex + i));
    }
  }

  void zeroMeasures(int len, int startIndex, SqlString meas) {
    for (int i = 0; i < len; i++)
      meas.add("0" + " as " + newMeasureName(startIndex + i));
  }

  /**
   * Each term's subquery fills only its own slot of measure columns and zeros the rest. With two
   * terms of 2 and 1 measures, term 0 gives e,e,0 as v0..v2 and term 1 gives 0,0,e. The outer
   * query sums v0..v2 grouped by terms[0]'s group list, so all terms must project matching
   * columns.
   */
  public QueryHandle concatCubes(Term terms[], TermDesc tdesc, 
      MeasureExpr mexprs[][], int[] sortOrder) throws Exception {
    int totalMeas = 0;
    SqlString unionQry = new SqlString(" union ");
    for (int p = 0; p < terms.length; p++) {
      SqlString thisMeasStr = new SqlString(",");
      int prefixMeas = 0;
      for (int m = 0; m < terms.length; m++) {
        if (m != p)
          zeroMeasures(mexprs[m].length, prefixMeas, thisMeasStr);
        else // m == p
          toSqlString(mexprs[p], prefixMeas, thisMeasStr);
        prefixMeas += mexprs[m].length;
      }
      unionQry.add(subCubeQuery(terms[p], thisMeasStr.str("")));
      totalMeas += mexprs[p].length;
    }
    SqlString measStr = new SqlString(",");
    for (int i = 0; i < totalMeas; i++) {
      String measName = newMeasureName(i);
      measStr.add("sum(" + measName + ") as " + measName);
    }

    SqlString qry = SqlQryGen.groupList(terms[0]);

    String st = "select "+SqlQryGen.projectNames(tdesc) + measStr.str("")
        + " from (" + unionQry.str("") + ") t "
        + qry.str(" group by ");
    return new RelQueryHandle(addSortClause(st, terms[0], sortOrder), tdesc);
  }

  /**
   * Wraps the earlier handle's query as subquery y, then filters, groups and sorts it by t. A null
   * projCols projects only the measures.
   */
  public QueryHandle subCube(Term t, TermDesc projCols, MeasureExpr[] measExpr,
      QueryHandle q, int[] sortOrder) throws Exception {
    RelQueryHandle rq = (RelQueryHandle) q;
    String st = "select ";
    if (projCols != null)
      st += SqlQryGen.projectNames(projCols);
    st += toSqlString(measExpr).str("");
    st += " from (" + rq.queryString() + ")"
        + " y "
        + SqlQryGen.whereClause(t, false).str(" where ")
        + SqlQryGen.groupList(t).str(" group by ")
        + sortClause(t, sortOrder);
    return new RelQueryHandle(st, projCols);
  }
}
