package IT.gallaza.iiop;

/**
 * Giop 1.0 header.
 */

public class MessageHeader
  {
    public static final String rcsid = "$Id: MessageHeader.java,v 1.2 2009/05/04 12:18:24 vcsuser Exp $" ;

                 byte major ;
                 byte minor ;
                 boolean byteOrder ;
                 byte    type ;
    /**
     * Giop Big-size (without Giop header) message size
     */
                 int     size ;
  }
