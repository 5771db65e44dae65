/*
 * Computes summary statistics for a relaxation by querying the cube. It joins the data of the two
 * terms into one query carrying the sums v0 and v1. It then aggregates every attribute away to get
 * a row count and the sums of the relation's R and S expressions. The relation turns these three
 * numbers into the stats array read by count, Rval and Sval, so getStatistics must run before
 * those readers because stats starts null.
 */
package icube.relax;

import icube.cube.Cube;
import icube.cube.QueryHandle;
import icube.util.CubeRows;
import icube.util.MdUtils;
import icube.util.MeasureExpr;
import icube.util.Term;
import icube.util.TermDesc;

class RelaxStatistics {
float [] stats= null;

float stat(int i) { return stats[i];}
int count(){return (int)stats[0];}
RelaxStatistics(float [] s) { stats = s;}
float Rval(){ return stats[1];}
float Sval(){ return stats[2];}

void display(){
for(int i=0;i<stats.length;i++)
{
System.out.print("i:" + stats[i] + " ");
}
System.out.println();
}

/**
 * Relaxation is judged possible only when the S value exceeds the R value.
 */
boolean relaxPossible(){
if( Sval() > Rval() ) return true;
else return false;
}


 public void getStatistics(Term nterm1, Term nterm2,Cube cube, Relation _rel) throws Exception {
//**** concatenate the two cubes, then count the rows and sum the relation's
//**** R and S functions over them
    float[] counts = new float[3];
    TermDesc tdesc = MdUtils.getTermDescForRange(nterm1);
    QueryHandle q = cube.concatCubes(nterm1, nterm2, tdesc,
                                new MeasureExpr("sum(" + cube.measure(0) +
                                                ")", "v0"),
                                new MeasureExpr("sum(" + cube.measure(0) +
                                                ")", "v1"), null);
   MeasureExpr[] meas = new MeasureExpr[3];
   meas[0] = new MeasureExpr("count(*)", "total");
   meas[1] = new MeasureExpr("sum(" + _rel.Rfunc("v0","v1") + ")", "R");
   meas[2] = new MeasureExpr("sum(" + _rel.Sfunc("v0","v1") + ")", "S");
   // Setting every attribute of a copy of nterm1 to AGGREGATED collapses the query to totals.
   Term t = new Term(nterm1);
   for (int i = 0; i < t.numAttrs(); i++)
     t.setVal(Term.AGGREGATED, i);
   QueryHandle qh = cube.subCube(t, null, meas, q, null);
   CubeRows c = cube.executeQuery(qh);
   // Only the last row read is kept; if the query yields no rows, all three counts stay zero.
   while (c.next()) {
     counts[0] = (float) c.getDouble(1); // totals
     counts[1] = (float) c.getDouble(2); // Rval
     counts[2] = (float) c.getDouble(3); // Sval 
   }
   c.close();
   stats = _rel.getRS(counts);
 }

}
