package IT.gallaza.iiop;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * a remote method: its name and arguments;
 * a server binds it to the Java method <code>name(Object[] argv)</code> of an object.
 */

public class CorbaMethod
{
  String         name ;
  CorbaArg[]     args ;
  private Object obj ;
  private Method method ;

  public CorbaMethod(String n,CorbaArg[] a)
  {
    name = n ;
    args = a ;
  }

  /**
   * a copy bound to the method m of the object o
   */
  CorbaMethod myClone(Object o,Method m)
  {
    CorbaMethod cm = new CorbaMethod(name,args) ;
    cm.obj    = o ;
    cm.method = m ;
    return cm ;
  }

  /**
   * calls the bound method; what it throws comes out as itself
   */
  void meth(Object[] argv) throws Throwable
  {
    try
    {
      method.invoke(obj,new Object[] { argv }) ;
    }
    catch(InvocationTargetException ex)
    {
      throw ex.getCause() ;
    }
  }
}
