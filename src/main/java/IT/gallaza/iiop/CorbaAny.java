package IT.gallaza.iiop;

/**
 * the value of an <code>any</code>: the type to send, the type read and the data.
 */

public class CorbaAny
{
  public TCKindDesc tcIn ;
  public TCKindDesc tcOut ;
  public Object     data ;
}
