package IT.gallaza.iiop;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * the byte stream GIOP runs on: a TCP socket to an IiopObj, the standard
 * input and output of a program started here, or streams already open.
 */

public class Connection
{
  private IiopObj      obj ;
  private String       pgm ;
  private InputStream  in ;
  private OutputStream out ;

  public Connection(IiopObj o)
  {
    obj = o ;
  }

  public Connection(String p)
  {
    pgm = p ;
  }

  public Connection(InputStream i,OutputStream o)
  {
    in  = i ;
    out = o ;
  }

  /**
   * opens the socket or starts the program; open streams need nothing
   */
  void connect() throws CorbaException
  {
    try
    {
      if (obj != null)
      {
        Socket sock = new Socket(obj.getHost(),obj.getPort()) ;
        in  = sock.getInputStream() ;
        out = sock.getOutputStream() ;
      } else if (pgm != null)
      {
        Process proc = new ProcessBuilder(pgm.trim().split("\\s+"))
          .redirectError(ProcessBuilder.Redirect.INHERIT).start() ;
        in  = proc.getInputStream() ;
        out = proc.getOutputStream() ;
      }
    }
    catch(IOException ex)
    {
      throw new CorbaException(5,ex.toString()) ;
    }
  }

  void send(byte[] buf,int off,int len) throws CorbaException
  {
    try
    {
      out.write(buf,off,len) ;
      out.flush() ;
    }
    catch(IOException ex)
    {
      throw new CorbaException(5,ex.toString()) ;
    }
  }

  /**
   * reads exactly len bytes
   */
  void recv(byte[] buf,int off,int len) throws CorbaException
  {
    try
    {
      for(int n ; len > 0 ; off += n, len -= n)
        if ((n = in.read(buf,off,len)) < 0)
          throw new CorbaException(5,"End of stream") ;
    }
    catch(IOException ex)
    {
      throw new CorbaException(5,ex.toString()) ;
    }
  }

  void close()
  {
    try
    {
      in.close() ;
      out.close() ;
    }
    catch(IOException ex)
    {
    }
  }
}
