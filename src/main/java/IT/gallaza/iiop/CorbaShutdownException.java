/*
 * Unchecked exception a served method throws to stop the listener after replying.
 */
package IT.gallaza.iiop;

public class CorbaShutdownException extends RuntimeException
{

  public static final String rcsid = "$Id: CorbaShutdownException.java,v 1.1 2011/09/19 15:36:17 vcsuser Exp $" ;

}
