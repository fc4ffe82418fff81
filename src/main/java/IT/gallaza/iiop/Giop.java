/*
 * GIOP 1.0 message-type and reply-status codes plus the header routines used by both client and
 * server: header writes an outgoing header whose size field the caller patches afterwards, and
 * checkHeader parses a received one into a MessageHeader.
 */
package IT.gallaza.iiop;

/**
 * Giop 1.0 CDR constants
 *
 */

public class Giop
{

public static final String rcsid = "$Id: Giop.java,v 1.2 2009/05/04 12:18:24 vcsuser Exp $" ;

  static final int Request         = 0 ;
  static final int Reply           = 1 ;
  static final int CancelRequest   = 2 ;
  static final int LocateRequest   = 3 ;
  static final int LocateReply     = 4 ;
  static final int CloseConnection = 5 ;
  static final int MessageError    = 6 ;
  static final int Fragment        = 7 ;

  static final int HEADER_SIZE     = 12 ;

  static final int NO_EXCEPTION       = 0 ;
  static final int USER_EXCEPTION     = 1 ;
  static final int SYSTEM_EXCEPTION   = 2 ;
  static final int LOCATION_FORWARD   = 3 ;

  /**
   * Writes magic, version 1.0, big-endian flag and type, skips the whole 12 bytes and returns 8,
   * the offset of the size field to patch once the body length is known.
   */
  static int header(Message msg,int msgType)
  {
    byte[] header ;

    header  = msg.getBuffer(8,false) ;

    header[0] = (byte) 'G';
    header[1] = (byte) 'I';
    header[2] = (byte) 'O';
    header[3] = (byte) 'P';

    header[4] = (byte) 1 ;
    header[5] = (byte) 0 ;

    header[6] = (byte) 0 ;                   // bigendian

    header[7] = (byte) msgType ;             // message type

    msg.skipBytes(HEADER_SIZE);

    return 8 ;
  }

     /**
     * read an  header (CDR standard)
     * @param he instance of MessageHeader class
     * @param msg data for message
     * @return true on correct header exstraction
     */

  static boolean checkHeader(MessageHeader he,Message msg)
  {
    int    i ;
    byte[] header ;

    i       = msg.skipBytes(8);
    header  = msg.getBuffer() ;


    if (header[i +0] != 'G'  || header[i +1] != 'I'  ||
        header[i +2] != 'O'  || header[i +3] != 'P'  ||
        header[i +4]  > 1    || header[i +5]  > 0    )
      return(false);

    he.major = header[i +4] ;
    he.minor = header[i +5] ;
    he.byteOrder = header[i +6] != 0 ;
    he.type  = header[i +7] ;
    // Set before the size is read so that the ULong is taken in the sender's byte order.
    msg.msgByteOrder = he.byteOrder ;
    long size = msg.getULong();
    // Bounding size by Integer.MAX_VALUE minus 12 keeps he.size plus HEADER_SIZE, which callers
    // use to size the buffer, from overflowing an int.
    if (size < 0 || size > Integer.MAX_VALUE - HEADER_SIZE)
      return(false);
    he.size  = (int)size;
    return true ;
  }
}
