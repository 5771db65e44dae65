package icube.diff;

interface Node // tree node
{

  public Tuple tuple(); 

  public void init(Tuple t);
}
