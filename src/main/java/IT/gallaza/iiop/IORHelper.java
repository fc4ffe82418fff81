package IT.gallaza.iiop;

public class IORHelper
{

  private String ior = "" ;

  public IORHelper(String id, String host, int port, String key)
  {
    buildHead(id);
    buildProfile(host, port, key);
    ior = "IOR:" + ior ;
  }

  // static utilities routines



      private static String intToHex(int number,int bytesNumber)
   {
     String result;

     result = Integer.toHexString(number).toUpperCase();

     while ( result.length() < 2*bytesNumber ) { result = "0" + result; }

     return result;
   }

      private static String charToHexString(char c)
   {
     return Integer.toHexString(c).toUpperCase();
   }


      private static String stringToHexString(String s)
   {
     String hexString = "";
     int    c      = 0;

     while ( c < s.length() )
     {
       hexString += charToHexString( s.charAt(c++) );
     }

     // Rende il valore alla funzione chiamante
     return hexString + "00";
   }


  /**
   * Adds padding.
   */

  private void addPad(int bytesNumber)
  {
    while ( ior.length() % (2*bytesNumber) > 0 )
      ior += "00";
  }

   /**
    * Adds Number of bytes specified by bytesNumber and
    * representing the int passed.
    * @param number       int The value to insert in IOR buffer.
    * @param bytesNumber  int The number of bytes used for the value.
    */

  private void addInt(int number,int bytesNumber)
  {
    addPad(bytesNumber);
    ior += intToHex(number,bytesNumber);
  }

    /**
     * Adds the string  passed to the IOR buffer
     * @param s  String The string to insert in IOR buffer.
     */

  private void addString(String s)
  {
    addInt(s.length() + 1, 4);
    ior += stringToHexString(s);
  }

      /**
       * Builds the first part of the IOR
       * @param id String
       */

  private void buildHead(String id)
  {
    addInt(0, 1); // Big-endian
    addString(id);
    addInt(1, 4); // Profile-count
  }

  private void buildProfile(String host, int port, String key)
  {
    int l ;

    addInt(0, 4);
    l = ior.length() ;
    addInt(0, 1);
    addInt(1, 1);
    addInt(0, 1);
    addString(host);
    addInt(port, 2);
    addString(key);

    ior = ior.substring(0, l) +
          intToHex((ior.length() - l) / 2, 4) +
          ior.substring(l);
  }

    /**
     * Returns the IOR string
     */

  public String toString()
  {
    return ior;
  }
}
