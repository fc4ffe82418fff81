/*
 * Builds and parses a stringified IOR with one IIOP profile: toString fills a Message with
 * byte-order flag, type id, profile count and a tag-0 profile (version, host, port, key) and
 * hex-encodes it after "IOR:", while the string constructor hex-decodes and walks the profiles.
 * The key field is package-visible because IiopServer sends it as the object key.
 */
package IT.gallaza.iiop;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * used to generate and to process the IOR parts for iiop
 */

public class IiopObj implements Corba
{

public static final String rcsid = "$Id: IiopObj.java,v 1.2 2009/05/04 12:18:24 vcsuser Exp $" ;

  private static final String STRING_ID = "IDL:picoRPC:1.0" ;

  private byte   majorVer ;
  private byte   minorVer ;
  private String host ;
  private int    port ;
         String  key ;

  /**
   * Round-trips an IOR for port 5828 through toString and the parsing constructor and prints the
   * result.
   */
  public static void main(String[] argv) throws CorbaException
  {

    IiopObj io1 = new IiopObj(5828,"myKey");
    IiopObj io2 = new IiopObj(io1.toString());
    System.out.println(io2);
  }

  /**
   * costructor with port and objectKey.
   * Server is the current client. Version is 1.0.
   */
  public IiopObj(int p,String k)
  {
    key = k ;
    majorVer = 1;
    minorVer = 0;
    port     = p ;

    try
    {
      // The host written into the profile is the local host name, falling back to "localhost" when
      // it cannot be resolved.
      host =  InetAddress.getLocalHost().getHostName();
    } catch(UnknownHostException e)
    {
      host = "localhost" ;
    }
  }

  /**
   * constructor of from IOR string
   */

  public IiopObj(String iors) throws CorbaException
  {
    char[] ior = iors.toCharArray();
    if (!(ior[0] == 'I' && ior[1] =='O' && ior[2] == 'R' && ior[3] == ':'))
      throw new CorbaException(8);   // IOR not correct

    Message msg = new Message();

    int len = ior.length /2 ;
    // Character 5 is the low hex digit of the first encoded byte, the byte-order flag, so a flag
    // of 1 is passed as true, the same convention checkHeader uses.
    byte[] buf = msg.getBuffer(len,ior[5] == '1');

    int     iorPnt ;
    int     bufPnt ;
    int     i,rc,retLong ;

    // Decodes two hex digits per byte starting after "IOR:", high nibble first; for example "1F"
    // becomes 0x1F.
    for(bufPnt = 0, iorPnt = 4, i = ior.length -1 ; iorPnt < i ;)
    {
      buf[bufPnt]   =  (byte) (fromHex(ior[iorPnt++]) << 4) ;
      buf[bufPnt++] |= (byte) (fromHex(ior[iorPnt++]))       ;
    }


    // Skips the byte-order octet and the type id string to reach the profile count.
    msg.getByte();
    msg.getString();

    for(rc = msg.getLong() ; rc > 0 ; rc--)
    {
      retLong = msg.getLong();
      // A profile with a nonzero tag is skipped by its length; a tag-0 profile fills the fields,
      // and a later one overwrites an earlier one.
      if (retLong != 0)                      // not my Tag
      {
        retLong = msg.getLong();
        msg.skipBytes(retLong);
      } else
      {
        msg.getLong();
        msg.getBoolean();
        majorVer = msg.getByte();
        minorVer = msg.getByte();
        host = msg.getString();
        port = (int) msg.getUShort();
        key  = msg.getString();
      }
    }
  }

  /**
   * Maps one hex digit of either case to its value; any other character raises CorbaException(8).
   */
  private byte fromHex(char c) throws CorbaException
  {
      switch(c)
      {
        case '0' :
          return (byte) 0 ;
        case '1' :
          return (byte) 1 ;
        case '2' :
          return (byte) 2 ;
        case '3' :
          return (byte) 3 ;
        case '4' :
          return (byte) 4 ;
        case '5' :
          return (byte) 5 ;
        case '6' :
          return (byte) 6 ;
        case '7' :
          return (byte) 7 ;
        case '8' :
          return (byte) 8 ;
        case '9' :
          return (byte) 9 ;
        case 'A' :
        case 'a' :
          return (byte) 10 ;
        case 'B' :
        case 'b' :
          return (byte) 11 ;
        case 'C' :
        case 'c' :
          return (byte) 12 ;
        case 'D' :
        case 'd' :
          return (byte) 13 ;
        case 'E' :
        case 'e' :
          return (byte) 14 ;
        case 'F' :
        case 'f' :
          return (byte) 15 ;
      }
      throw new CorbaException(8);   // IOR not correct
  }

  /**
   * Appends the unsigned byte as two uppercase hex digits; for example -81 is 175, giving 'A' (10)
   * then 'F' (15).
   */
  private void toHex(StringBuffer sb,byte b)
  {
    int c ;

    if (((c = (b &0xFF) / 16)) > 9) sb.append((char)(c + 'A' - 10)) ;
                        else sb.append((char)(c + '0'))  ;
    if (((c = ((b &0xFF) % 16))) > 9) sb.append((char)(c + 'A' - 10)) ;
                        else sb.append((char)(c + '0'))  ;
  }


  public String getHost() { return host ; }
  public int    getPort() { return port ; }

  public String toString()
  {
    StringBuffer Return = new StringBuffer();

    Message msg = new Message();

    msg.putBoolean(msg.getMyByteOrder());

    msg.putString(STRING_ID);
    msg.putLong(1);
    msg.putLong(0);

    // Reserves the profile length field and records where the profile body starts, so the length
    // can be patched after the variable-length host and key are written.
    int offsLenProfile = msg.skipBytes(4);
    int lenFix = msg.getSize();
    msg.putBoolean(msg.getMyByteOrder());
    msg.putByte(majorVer);
    msg.putByte(minorVer);
    msg.putString(host);
    msg.putUShort(port);
    msg.putString(key);
    int lenMsg = msg.getSize();
    msg.putLongAt(lenMsg - lenFix , offsLenProfile);

    Return.append("IOR:");

    byte[] buf = msg.getBuffer(lenMsg, msg.getMyByteOrder());
    for(int pnt = 0 ; lenMsg > 0 ; lenMsg--,pnt++)
    {
      toHex(Return,buf[pnt]);

    }
    return Return.toString();
  }
 }
