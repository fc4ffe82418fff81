package IT.gallaza.iiop;

/**
 * one argument of a CorbaMethod: mode 1 in, 2 out, 3 in out, and its type.
 */

public class CorbaArg
{
  int        mode ;
  TCKindDesc type ;

  public CorbaArg(int m,TCKindDesc t)
  {
    mode = m ;
    type = t ;
  }
}
