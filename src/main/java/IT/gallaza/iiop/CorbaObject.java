package IT.gallaza.iiop;

/**
 * used to support <code>in out</code> and <code>out</code> arguments.
 * Simulates the not existence in Java of ",out" parameters.
 *
 */

public class CorbaObject implements Corba
{

public static final String rcsid = "$Id: CorbaObject.java,v 1.2 2009/05/04 12:18:24 vcsuser Exp $" ;

  private TCKindDesc type ;
  protected Object   data ;

  CorbaObject(TCKindDesc t)
  {
    type = t ;
  }

  public boolean isSameTypeOf(CorbaObject c)
  {
    return type.isSameTypeOf(c.type) ;
  }

  public Object getValue()
  {
    return data ;
  }

  public void setValue(Object c)
  {
    data = c ;
  }
}
