/*
 * Hashtable from method name to CorbaMethod; put(CorbaMethod) keys by m.name, replacing and
 * returning any entry with the same name.
 */
package IT.gallaza.iiop;

import java.util.Hashtable;

/**
 * a mapping : name of method - CorbaMethod.
 */

public class MethodTable extends Hashtable
{

public static final String rcsid = "$Id: MethodTable.java,v 1.1 2011/08/30 13:16:28 vcsadmin Exp $" ;

  public Object put(CorbaMethod m)
  {
    return super.put(m.name,m) ;
  }
}
