/*
 * Extends Cube with relational access: the backing DB, table and column names, and the SQL text or
 * result sets for sub-cubes selected by a Term.
 */
package icube.cube;

import icube.util.Term;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public interface RelCube extends Cube
{
  DB db();

  String dbName();
  
  String colName(int dim, int lvl);
  
  String relName();
  
  ResultSet subCube(Term term, boolean bmaterialize) throws SQLException;
			
	ResultSet subCube(Term term) throws SQLException;
	
	String mergedSubCubeQuery(Term terms, Term newterms) throws SQLException;
	
	String subCubeQuery(Term term, String cubename);
	String subCubeQuery(Term term, String cubename, Vector addedColumns);
}
