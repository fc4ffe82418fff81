/*
 * Client stub that connects through an IIOP object reference or a program pipe and makes
 * synchronous calls: invoke looks the operation up in the protected methods table, encodes a GIOP
 * Request with the in arguments and sends it. It then reads the Reply and writes out arguments
 * back into the caller's array.
 */
package IT.gallaza.iiop;

import java.util.Enumeration;

/**
  *
  * Used to access an IIOP server
  */

public class IiopServer implements Corba
{

public static final String rcsid = "$Id: IiopServer.java,v 1.5 2011/09/19 15:40:41 vcsuser Exp $" ;

   /**
    * Used  to store methods to execute
    */
   protected MethodTable methods = new MethodTable();

   private    String     key ;
   private    Connection conn ;
   private    int        reqId ;

  public IiopServer(IiopObj obj)  throws CorbaException
  {
    if (obj == null)
      throw new CorbaException(1);

    // The key from the reference is sent as the object key in every request.
    key = obj.key ;
    conn = new Connection(obj);
    conn.connect();
    debug(null);
  }

  public IiopServer(String pgm) throws CorbaException
  {
    if (pgm == null)
      throw new CorbaException(1);

    // Pipe connections use the fixed object key "pipe".
    key = "pipe" ;
    conn = new Connection(pgm);
    conn.connect();
    debug(null);
  }

  /**
   * Synchronized because all calls share one connection and the reqId counter, so a request and
   * its reply are exchanged as one unit.
   */
  public synchronized void invoke(String name,Object[] argv) throws CorbaException
  {
    if (name == null)
      throw new CorbaException(3,"Invalid name in invoke");

    CorbaMethod mt = (CorbaMethod) methods.get(name);

    if (mt == null)
      throw new CorbaException(2,"Method not found: " + name);

    Message msg = new Message();

    int offsLenMess = Giop.header(msg,Giop.Request);
    msg.putLong(0);                         // ServiceContext
    // Request ids start at 0 and increase by one per call.
    msg.putLong(reqId++);                   // Request_id
    msg.putBoolean(true);
    msg.encode(Corba.TCD_string,key) ;      // key
    msg.encode(Corba.TCD_string,name);      // name
    msg.putLong(0);                         // Principal

    if (mt.args != null)
    {
      for(int argc = 0 ; argc < mt.args.length ; argc++)
      {
         CorbaArg arg = mt.args[argc] ;
         // mode 1 = in, 3 = in out
         if (arg.mode == 1 || arg.mode == 3)
           msg.encode(arg.type,argv[argc]) ;
      }
    }
    // Patches the size field at offset 8 with the body length, header excluded.
    msg.putLongAt(msg.getSize() - Giop.HEADER_SIZE,offsLenMess);

    // send - recv

    conn.send(msg.getBuffer(),0,msg.getSize());
    msg = new Message() ;

    conn.recv(msg.getBuffer(),0,Giop.HEADER_SIZE);

    MessageHeader he = new MessageHeader() ;
    if (!Giop.checkHeader(he,msg))
      throw new CorbaException(4,"Error in reception");

    if (he.type == Giop.MessageError)
      throw new CorbaException(0,"Error in reception");

    // Grows the buffer to the full message in the sender's byte order and reads the body after the
    // 12 header bytes already received.
    byte[] buf = msg.getBuffer(he.size + Giop.HEADER_SIZE,he.byteOrder) ;
    conn.recv(buf,Giop.HEADER_SIZE,he.size);
    msg.getULong();                     // context
    msg.getULong();                     // requestId
    int exception = (int)msg.getULong() ;
    // On success, out and in-out results replace the matching argv entries; any other status is
    // raised as CorbaException(10) with a decoded string as its message.
    if (exception == Giop.NO_EXCEPTION)
    {
      if (mt.args != null)
      {
         for(int argc = 0 ; argc < mt.args.length ; argc++)
         {
           CorbaArg arg = mt.args[argc] ;
           // mode 3 = in out, 2 = out
           if (arg.mode == 3 || arg.mode == 2)
             argv[argc] = msg.decode(arg.type,argv[argc]) ;
         }
      }
    } else
      throw new CorbaException(10,
          (String) msg.decode(Corba.TCD_string,null)) ;
  }

  /**
   * releases the connection to the server
   */
  public void close()
  {
    conn.close();
  }

  protected void finalize()
  {
    conn.close();
  }

  // for debug

  private void debug(Object[] arg)
  {
    Enumeration keys ;

    for(keys = methods.keys() ; keys.hasMoreElements() ;)
    {
        String  name = (String) keys.nextElement();
        System.out.println("name=" + name + ",meth=" + methods.get(name));
    }
  }
}
