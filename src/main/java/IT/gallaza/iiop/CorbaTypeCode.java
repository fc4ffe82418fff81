/*
 * Holds a type descriptor and repository id; the other fields are package-private, so only code in
 * this package can set them.
 */
package IT.gallaza.iiop;

/**
 * used to store a Corba type.
 */
public class CorbaTypeCode implements Corba
{

public static final String rcsid = "$Id: CorbaTypeCode.java,v 1.2 2009/05/04 12:18:24 vcsuser Exp $" ;


  TCKindDesc kdesc ;
  long       seqLen ;
  boolean    endian ;
  String     repositoryId ;


  CorbaTypeCode() {}

  public CorbaTypeCode(TCKindDesc k, String r)
  {
    kdesc        = k ;
    repositoryId = r ;
  }
}
