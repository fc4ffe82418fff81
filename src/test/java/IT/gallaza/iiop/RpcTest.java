/*
 * Tests remote calls end to end: Served supplies the Java methods, table describes their
 * arguments, and Client, an IiopServer given the same table, invokes them through a Listener that
 * runs in a socket thread, on in-memory streams or in a child JVM on its pipes. A stop call throws
 * CorbaShutdownException in the server, and go then returns without an error.
 */
package IT.gallaza.iiop;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class RpcTest implements Corba
{
  /** the served object */
  public static class Served
  {
    /**
     * Following the table's modes, argv[0] is in, argv[1] out and argv[2] in out, so 7 and 1.25
     * come back as "got 7" and 2.5.
     */
    public void swap(Object[] argv)
    {
      argv[1] = "got " + argv[0] ;
      argv[2] = (Double) argv[2] * 2 ;
    }

    public void fail(Object[] argv)
    {
      throw new IllegalStateException("no") ;
    }

    public void stop(Object[] argv)
    {
      throw new CorbaShutdownException() ;
    }
  }

  static MethodTable table()
  {
    MethodTable t = new MethodTable() ;
    t.put(new CorbaMethod("swap",new CorbaArg[] {
      new CorbaArg(1,TCD_long), new CorbaArg(2,TCD_string), new CorbaArg(3,TCD_double) })) ;
    t.put(new CorbaMethod("fail",new CorbaArg[0])) ;
    t.put(new CorbaMethod("stop",new CorbaArg[0])) ;
    return t ;
  }

  static class Client extends IiopServer
  {
    Client(IiopObj obj) throws CorbaException
    {
      super(obj) ;
      // The client looks up calls in this table too; a name missing from it fails with code 2, as
      // callsOverTcpUntilStop expects.
      methods.putAll(table()) ;
    }

    Client(String pgm) throws CorbaException
    {
      super(pgm) ;
      methods.putAll(table()) ;
    }
  }

  /** the pipe server: serves Served over standard input and output */
  public static void main(String[] argv) throws CorbaException
  {
    // This is the child JVM that callsOverAPipe starts; System.out carries the GIOP replies, so
    // nothing else may print to it.
    new Listener().go(table(),new Served(),new Connection(System.in,System.out)) ;
  }

  /** serves one client on a socket in a thread; what go throws lands in thrown[0] */
  static Thread serve(ServerSocket ss,Throwable[] thrown)
  {
    Thread t = new Thread(() ->
    {
      try
      {
        Socket s = ss.accept() ;
        new Listener().go(table(),new Served(),new Connection(s.getInputStream(),s.getOutputStream())) ;
      }
      catch(Throwable ex)
      {
        // The caller reads thrown[0] only after join, which makes this write visible to it.
        thrown[0] = ex ;
      }
    }) ;
    t.start() ;
    return t ;
  }

  static void swapAndCheck(Client c) throws CorbaException
  {
    Object[] argv = { 7, null, 1.25 } ;
    c.invoke("swap",argv) ;
    assertEquals("got 7",argv[1]) ;
    assertEquals(2.5,argv[2]) ;
  }

  static int code(Client c,String name)
  {
    try
    {
      c.invoke(name,new Object[0]) ;
    }
    catch(CorbaException ex)
    {
      return ex.code ;
    }
    return -1 ;
  }

  @Test(timeout = 20000)
  public void callsOverTcpUntilStop() throws Exception
  {
    ServerSocket ss = new ServerSocket(0) ;
    Throwable[] thrown = new Throwable[1] ;
    Thread server = serve(ss,thrown) ;
    Client c = new Client(new IiopObj(ss.getLocalPort(),"served")) ;

    swapAndCheck(c) ;
    // Neither failure ends the connection: stop still goes through afterwards.
    assertEquals(2,code(c,"absent")) ;
    assertEquals(3,code(c,null)) ;
    c.invoke("stop",new Object[0]) ;
    server.join() ;
    assertNull(thrown[0]) ;
  }

  @Test(timeout = 20000)
  public void failuresComeBackAsExceptionReplies() throws Exception
  {
    for(String name : new String[] { "fail", "absent" })
    {
      ServerSocket ss = new ServerSocket(0) ;
      Throwable[] thrown = new Throwable[1] ;
      Thread server = serve(ss,thrown) ;
      Client c = new Client(new IiopObj(ss.getLocalPort(),"served")) ;
      // With absent in the client's table, the request goes out; the server has no such method and
      // replies BAD_OPERATION, which invoke reports as code 10, as it does for the exception that
      // fail throws.
      c.methods.put(new CorbaMethod("absent",new CorbaArg[0])) ;
      try
      {
        c.invoke(name,new Object[0]) ;
        fail(name) ;
      }
      catch(CorbaException ex)
      {
        assertEquals(10,ex.code) ;
        assertTrue(ex.getMessage(),ex.getMessage().contains(name.equals("fail") ? "EXCEPTION_" : "BAD_OPERATION")) ;
      }
      server.join() ;
      assertNull(thrown[0]) ;
    }
  }

  @Test
  public void serverRefusesAMissingMethodAndNonGiopInput()
  {
    MethodTable t = table() ;
    t.put(new CorbaMethod("absent",new CorbaArg[0])) ;
    byte[] notGiop = "HTTP/1.0 200 OK\r\n".getBytes() ;
    // Served has no absent method, so the first table fails with code 2 even though the input is
    // empty; the HTTP bytes are not GIOP and fail with code 4.
    Object[][] cases = { { t, new byte[0], 2 }, { table(), notGiop, 4 } } ;
    for(Object[] cs : cases)
    {
      try
      {
        new Listener().go((MethodTable) cs[0],new Served(),
          new Connection(new ByteArrayInputStream((byte[]) cs[1]),new ByteArrayOutputStream())) ;
        fail() ;
      }
      catch(CorbaException ex)
      {
        assertEquals(cs[2],ex.code) ;
      }
    }
  }

  @Test
  public void onewayStopEndsServing() throws CorbaException
  {
    Message msg = new Message() ;
    // A hand-built oneway Request: no service contexts, request id 1, response flag false, then
    // the key, the operation and an empty principal.
    int offsLenMess = Giop.header(msg,Giop.Request) ;
    msg.putLong(0) ;
    msg.putLong(1) ;
    msg.putBoolean(false) ;                    // no response expected
    msg.encode(TCD_string,"served") ;
    msg.encode(TCD_string,"stop") ;
    msg.putLong(0) ;
    // The length field counts only what follows the 12-byte header, so it is written last, at the
    // offset that header returned.
    msg.putLongAt(msg.getSize() - 12,offsLenMess) ;
    ByteArrayOutputStream out = new ByteArrayOutputStream() ;
    new Listener().go(table(),new Served(),
      new Connection(new ByteArrayInputStream(msg.getBuffer(),0,msg.getSize()),out)) ;
    // No bytes were written: a oneway stop gets no reply, and go returns.
    assertEquals(0,out.size()) ;
  }

  @Test(timeout = 60000)
  public void callsOverAPipe() throws CorbaException
  {
    String cp = "target/test-classes" + File.pathSeparator + "target/classes" ;
    // This command line starts a JVM that runs RpcTest.main, which serves over its pipes.
    Client c = new Client(System.getProperty("java.home") + "/bin/java -cp " + cp + " IT.gallaza.iiop.RpcTest") ;
    swapAndCheck(c) ;
    c.invoke("stop",new Object[0]) ;
  }
}
