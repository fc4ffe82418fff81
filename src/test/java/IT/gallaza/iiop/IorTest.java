/*
 * Checks that a stringified IOR, made by IiopObj or by IORHelper, parses back to the same host,
 * port and key, and that malformed strings are refused.
 */
package IT.gallaza.iiop;

import static org.junit.Assert.*;

import org.junit.Test;

public class IorTest
{
  @Test
  public void objectReferenceReadsBack() throws CorbaException
  {
    IiopObj made = new IiopObj(5828,"myKey") ;
    String ior = made.toString() ;
    assertTrue(ior.startsWith("IOR:")) ;
    IiopObj read = new IiopObj(ior) ;
    assertEquals(made.getHost(),read.getHost()) ;
    assertEquals(5828,read.getPort()) ;
    assertEquals("myKey",read.key) ;
  }

  @Test
  public void helperBuildsAReadableIor() throws CorbaException
  {
    IiopObj read = new IiopObj(new IORHelper("IDL:picoRPC:1.0","somehost",40000,"k1").toString()) ;
    assertEquals("somehost",read.getHost()) ;
    assertEquals(40000,read.getPort()) ;
    assertEquals("k1",read.key) ;
  }

  @Test
  public void badIorsAreRefused()
  {
    String ior = new IiopObj(1,"k").toString() ;
    // One string lacks the IOR: prefix; the other has a G, which is not a hex digit, at index 10.
    for(String bad : new String[] { ior.substring(4), ior.substring(0,10) + "G" + ior.substring(11) })
    {
      try
      {
        new IiopObj(bad) ;
        fail(bad) ;
      }
      catch(CorbaException ex)
      {
        // Parsing either string must throw with code 8; if it returns, the loop reaches fail.
        assertEquals(8,ex.code) ;
      }
    }
  }
}
