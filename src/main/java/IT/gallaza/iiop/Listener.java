/*
 * Server-side dispatch loop: go binds every declared CorbaMethod to a public method of the target
 * object that takes Object[]. It then reads GIOP Requests one by one, decodes the in arguments and
 * invokes the method. When a response is expected, it sends a Reply carrying the out arguments or
 * a system exception. The loop ends on a MessageError header, or after a request that leaves
 * shutdown set, which closes the connection.
 */
package IT.gallaza.iiop;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * used to start the server in iiop mode
 */

public class Listener implements Corba
{

public static final String rcsid = "$Id: Listener.java,v 1.1 2011/09/05 09:24:39 vcsadmin Exp $" ;

 private        MethodTable methods ;
 private        long        requestId ;
 private        boolean     responseExpected ;
 private        IiopObj     obj ;
 private        Connection  conn ;
 private        OutputStream out ;

 /**
  *
  * Global method to receive Corba Messages.
  *
  * Parameters:
  *    None.
  *
  */

  private boolean getMessages() throws CorbaException
  {
    boolean       Return = true ;
    MessageHeader he     = new MessageHeader() ;

    Message msg = new Message() ;

    if (methods == null)
      throw new CorbaException(1,"Invoke object not initialized");

    conn.recv(msg.getBuffer(),0,Giop.HEADER_SIZE);

    if (!Giop.checkHeader(he,msg))
      throw new CorbaException(4,"Error in reception");

    // A MessageError ends the loop without a reply and without closing the connection here.
    if (he.type == Giop.MessageError)
    {
      Return = false ;
    }
    else
    {
      byte[] buf = msg.getBuffer(he.size + Giop.HEADER_SIZE,he.byteOrder) ;
      // Stays true unless the method returns normally, so an unknown operation, a thrown error or
      // a CorbaShutdownException each close the connection after the reply.
      boolean shutdown = true ;
      Object objectKey  = null ;
      Object principal  = null ;
      Object operation  = null ;
      conn.recv(buf,Giop.HEADER_SIZE,he.size);
      int excType = Giop.SYSTEM_EXCEPTION ;
      String excMesg = "IDL:omg.org/CORBA/BAD_OPERATION:1.0" ;

      long nContext = msg.getULong();    // NContext
      // Each service context is skipped as a ULong id followed by an octet sequence.
      for( ; nContext > 0 ; nContext--)
      {
        msg.getULong();
        msg.decode(Corba.TCD_Principal,null);
      }

      requestId = msg.getULong() ;
      responseExpected = msg.getBoolean() ;
      objectKey  = msg.decode(Corba.TCD_Principal,null);
      operation  = msg.decode(Corba.TCD_string,null);
      principal  = msg.decode(Corba.TCD_Principal,null);
      // search operation in MethodTable

    // call - decode - encode

      CorbaMethod mt = (CorbaMethod) methods.get(operation);

      Object[] argv = null ;
      if (mt != null)
      {
        argv = new Object[mt.args.length] ;

        if (mt.args != null)
        {
          for(int i = 0 ; i < mt.args.length ; i++)
          {
            // bit 1 = in
            if (((mt.args[i].mode) & 1)  != 0)
              argv[i] = msg.decode(mt.args[i].type, argv) ;
          }
        }
        // A normal return replies NO_EXCEPTION and keeps serving; CorbaShutdownException also
        // replies NO_EXCEPTION but ends the loop; any other Throwable becomes a system exception
        // named after its toString.
        try
        {
          mt.meth(argv) ;
          excType = Giop.NO_EXCEPTION ;
          shutdown = false ;
        }
        catch(CorbaShutdownException shutdownEx)
        {
          excType = Giop.NO_EXCEPTION ;
        }
        catch(Throwable ex)
        {
          excMesg = "IDL:omg.org/CORBA/EXCEPTION_" + ex + ":1.0" ;
        }
      }
      if (responseExpected)
      {
        msg = new Message();
        int offsLenMess = Giop.header(msg, Giop.Reply) ;

        msg.putLong(0);                 // ServiceContext
        msg.putULong(requestId);      // Request_id
        msg.putULong(excType);        // reply status
        if (excType == Giop.NO_EXCEPTION)
        {

          // mt is not null here because NO_EXCEPTION is set only after a call.
          if (mt.args != null)
          {
            for(int i = 0 ; i < mt.args.length ; i++)
            {
              // bit 2 = out
              if (((mt.args[i].mode) & 2)  != 0)
                msg.encode(mt.args[i].type, argv[i]);
            }
          }
        } else
        {
          // System exception body: repository id, minor code 0, completion status 1.
          msg.putString(excMesg) ;
          msg.putULong(0) ;
          msg.putULong(1) ;
        }
        // Patches the size slot at the offset returned by Giop.header with the body length.
        msg.putAtULong(offsLenMess, msg.getSize() - Giop.HEADER_SIZE) ;
        conn.send(msg.getBuffer(),0,msg.getSize());
      }
      if (shutdown)
      {
        conn.close();
        Return = false ;
      }
    }
    return Return ;
  }

       /**
   * Used to check and execute a Corba -request.
   */

  public void go(MethodTable meths,Object o,Connection c) throws CorbaException
  {
      // Each entry is re-registered as the clone myClone returns for o and the reflected method; a
      // name with no public Object[] method raises CorbaException(2) naming the class and method.
      methods = new MethodTable() ;
      Class[] args = { Object[].class };
      Enumeration en = meths.elements() ;
      CorbaMethod cm ;
      while(en.hasMoreElements())
      {
        cm = (CorbaMethod) en.nextElement() ;
        try
        {
          Method m = o.getClass().getMethod(cm.name,args);      // search method
          cm = cm.myClone(o,m) ;  // clone & correct
          methods.put(cm.name,cm) ;
        }
        catch(NoSuchMethodException ex)
        {
          throw new CorbaException(2,o.getClass().getName()  + "." + cm.name) ;
        }
      }

      conn = c ;
      conn.connect() ;

      while(getMessages()) ;
  }
 }
