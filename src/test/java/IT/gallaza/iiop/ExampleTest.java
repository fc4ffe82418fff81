/*
 * Runs the example calculator as two processes, a client and a pipe server, and checks the sum the
 * client prints.
 */
package IT.gallaza.iiop;

import static org.junit.Assert.*;

import java.io.InputStream;

import org.junit.Test;

public class ExampleTest
{
  /** the README's pipe call of example/Calc.java */
  @Test(timeout = 60000)
  public void calcAddsOverAPipe() throws Exception
  {
    String java = System.getProperty("java.home") + "/bin/java" ;
    // The target has no IOR: prefix, so the client starts it as a program and talks over its
    // pipes.
    Process p = new ProcessBuilder(java,"-cp","target/classes","example/Calc.java","call",
      java + " -cp target/classes example/Calc.java stdio","2","40")
      .redirectError(ProcessBuilder.Redirect.INHERIT).start() ;
    InputStream out = p.getInputStream() ;
    assertEquals("2 + 40 = 42\n",new String(out.readAllBytes())) ;
    assertEquals(0,p.waitFor()) ;
  }
}
