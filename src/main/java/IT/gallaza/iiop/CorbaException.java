package IT.gallaza.iiop;

/**
 * a failure of the library, with its code.
 */

public class CorbaException extends Exception
{
  public final int code ;

  public CorbaException(int c)
  {
    this(c,null) ;
  }

  public CorbaException(int c,String message)
  {
    super(message) ;
    code = c ;
  }
}
