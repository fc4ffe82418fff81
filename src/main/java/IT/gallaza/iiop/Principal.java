package IT.gallaza.iiop;

/**
 * Principal is a sequence of ocets -- <code> new byte[]<code>
 * and related start(usually zero) and length
 *
 */

public class Principal
{
  public static final String rcsid = "$Id: Principal.java,v 1.3 2009/05/04 12:36:24 vcsuser Exp $" ;

  public final byte[] data ;
  public final int    offset ;
  public       int    length ;

  public Principal(byte[] d)
  {
    data   = d ;
    offset = 0 ;
    length = d.length ;
  }

  public Principal(byte[] d,int offs,int len)
  {
    data   = d ;
    offset = offs ;
    length = len ;
  }
}
