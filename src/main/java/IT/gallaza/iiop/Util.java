/*
 * Copies len bytes from src to dst one at a time in forward order; a zero or negative len copies
 * nothing.
 */
package IT.gallaza.iiop;

class Util
{

public static final String rcsid = "$Id: Util.java,v 1.2 2009/05/04 12:36:24 vcsuser Exp $" ;

  static void arraycopy(byte[] src,int srcPos,byte[] dst,int dstPos,int len)
  {
    for(int end = srcPos + len ; srcPos < end ; srcPos++,dstPos++)
      dst[dstPos] = src[srcPos] ;

  }
}
