import IT.gallaza.iiop.*;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * The README example: a server and a client built on IT.gallaza.iiop.
 *   java -cp target/classes example/Calc.java listen PORT
 *   java -cp target/classes example/Calc.java stdio
 *   java -cp target/classes example/Calc.java call TARGET A B
 */

public class Calc
{
  /** puts the methods served into t, for the server and the client */
  static MethodTable table(MethodTable t)
  {
    t.put(new CorbaMethod("add",new CorbaArg[] {
      new CorbaArg(1,Corba.TCD_long), new CorbaArg(1,Corba.TCD_long), new CorbaArg(2,Corba.TCD_long) })) ;
    t.put(new CorbaMethod("stop",new CorbaArg[0])) ;
    return t ;
  }

  public void add(Object[] argv)
  {
    argv[2] = (Integer) argv[0] + (Integer) argv[1] ;
  }

  public void stop(Object[] argv)
  {
    throw new CorbaShutdownException() ;
  }

  static class Client extends IiopServer
  {
    Client(IiopObj obj) throws CorbaException
    {
      super(obj) ;
      table(methods) ;
    }

    Client(String pgm) throws CorbaException
    {
      super(pgm) ;
      table(methods) ;
    }
  }

  public static void main(String[] argv) throws Exception
  {
    try
    {
      if (argv[0].equals("listen"))
      {
        ServerSocket ss = new ServerSocket(Integer.parseInt(argv[1])) ;
        System.out.println(new IiopObj(ss.getLocalPort(),"calc")) ;
        Socket s = ss.accept() ;
        new Listener().go(table(new MethodTable()),new Calc(),new Connection(s.getInputStream(),s.getOutputStream())) ;
      } else if (argv[0].equals("stdio"))
      {
        new Listener().go(table(new MethodTable()),new Calc(),new Connection(System.in,System.out)) ;
      } else
      {
        Client c = argv[1].startsWith("IOR:") ? new Client(new IiopObj(argv[1])) : new Client(argv[1]) ;
        Object[] args = { Integer.valueOf(argv[2]), Integer.valueOf(argv[3]), null } ;
        c.invoke("add",args) ;
        System.out.println(argv[2] + " + " + argv[3] + " = " + args[2]) ;
        c.invoke("stop",new Object[0]) ;
      }
    }
    catch(CorbaException ex)
    {
      System.err.println("CorbaException " + ex.code + ": " + ex.getMessage()) ;
      System.exit(1) ;
    }
  }
}
