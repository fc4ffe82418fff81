/*
 * Checks Message encoding and decoding: values written with encode are copied into a fresh Message
 * and decoded again, hand-built little-endian bytes test the reader, and oversized lengths must be
 * refused. Each test decodes kinds in exactly the order they were written, because decode reads
 * from the current position.
 */
package IT.gallaza.iiop;

import static org.junit.Assert.*;

import org.junit.Test;

public class MessageTest implements Corba
{
  /** the bytes written into msg, in a new Message to read in the given byte order */
  static Message reread(Message msg,boolean byteOrder)
  {
    // getBuffer(len,byteOrder) sizes the new Message's buffer and sets how it reads; true reads
    // little-endian, as decodesLittleEndian shows, so reading with false works only if it matches
    // the order encode writes.
    int len = msg.getSize() ;
    Message in = new Message() ;
    Util.arraycopy(msg.getBuffer(),0,in.getBuffer(len,byteOrder),0,len) ;
    return in ;
  }

  @Test
  public void everyKindRoundTrips() throws CorbaException
  {
    TCKindDesc st  = new TCKindDesc(tk_struct,new TCKindDesc[] { TCD_long, TCD_string, TCD_double }) ;
    TCKindDesc seq = new TCKindDesc(tk_sequence,new TCKindDesc[] { TCD_string }) ;
    TCKindDesc arr = new TCKindDesc(tk_array,3,TCD_short) ;
    CorbaAny any = new CorbaAny() ;
    any.tcIn = TCD_long ;
    any.data = 7 ;
    TCKindDesc[] kinds = { TCD_short, TCD_long, TCD_ushort, TCD_ulong, TCD_longlong, TCD_ulonglong,
      TCD_float, TCD_double, TCD_boolean, TCD_char, TCD_octet, TCD_string, TCD_enum, st, seq, arr } ;
    // Paired with kinds by index, each value has the Java type decode returns: ushort and enum as
    // Integer, ulong and both 64-bit kinds as Long, char and octet as Byte, and struct, sequence
    // and array as Object[].
    Object[] values = { (short) -3, -70000, 65535, 4000000000L, -5L, 6L,
      1.5f, -2.25, true, (byte) 'c', (byte) -1, "text", 2,
      new Object[] { 42, "abc", 2.5 }, new Object[] { "x", "yz" }, new Object[] { (short) 1, (short) -2, (short) 3 } } ;

    Message msg = new Message() ;
    msg.putByte((byte) 1) ;                    // so that alignment counts
    for(int i = 0 ; i < kinds.length ; i++)
      assertTrue(msg.encode(kinds[i],values[i])) ;
    msg.encode(TCD_any,any) ;
    msg.encode(TCD_Principal,new Principal(new byte[] { 1, 2, 3 })) ;

    msg = reread(msg,false) ;
    msg.getByte() ;
    for(int i = 0 ; i < kinds.length ; i++)
    {
      Object v = msg.decode(kinds[i],null) ;
      if (values[i] instanceof Object[])
        assertArrayEquals((Object[]) values[i],(Object[]) v) ;
      else
        assertEquals(values[i],v) ;
    }
    CorbaAny back = (CorbaAny) msg.decode(TCD_any,null) ;
    // The any was written from tcIn; decode fills tcOut with the type it read.
    assertEquals(tk_long,back.tcOut.kind) ;
    assertEquals(7,back.data) ;
    Principal p = (Principal) msg.decode(TCD_Principal,null) ;
    assertArrayEquals(new byte[] { 1, 2, 3 },p.data) ;
  }

  @Test
  public void decodesLittleEndian() throws CorbaException
  {
    // The bytes use natural alignment: short 0x0201 at 0, two padding bytes, long at 4, long long
    // at 8, double 2.5 at 16 (its high bytes are 4 and 64), then a string length of 3 that counts
    // the closing zero.
    byte[] le = { 1, 2, 0, 0,  4, 3, 2, 1,  8, 7, 6, 5, 4, 3, 2, 1,
      0, 0, 0, 0, 0, 0, 4, 64,  3, 0, 0, 0, 'h', 'i', 0 } ;
    Message msg = new Message() ;
    Util.arraycopy(le,0,msg.getBuffer(le.length,true),0,le.length) ;

    assertEquals((short) 0x0201,msg.decode(TCD_short,null)) ;
    assertEquals(0x01020304,msg.decode(TCD_long,null)) ;
    assertEquals(0x0102030405060708L,msg.decode(TCD_longlong,null)) ;
    assertEquals(2.5,msg.decode(TCD_double,null)) ;
    assertEquals("hi",msg.decode(TCD_string,null)) ;
  }

  @Test
  public void refusesALengthPastTheMessage()
  {
    // A length of 0xFFFFFFFF, read as a sequence count or as a Principal size, asks for far more
    // than the zero bytes left, so each decode must throw with code 4.
    byte[] bad = { -1, -1, -1, -1 } ;
    TCKindDesc seq = new TCKindDesc(tk_sequence,new TCKindDesc[] { TCD_long }) ;
    for(TCKindDesc k : new TCKindDesc[] { seq, TCD_Principal })
    {
      Message msg = new Message() ;
      Util.arraycopy(bad,0,msg.getBuffer(bad.length,false),0,bad.length) ;
      try
      {
        msg.decode(k,null) ;
        fail() ;
      }
      catch(CorbaException ex)
      {
        assertEquals(4,ex.code) ;
      }
    }
  }

  @Test
  public void anyOfStringOrStructAndOneOctetPrincipal() throws CorbaException
  {
    TCKindDesc st = new TCKindDesc(tk_struct,new TCKindDesc[] {
      new TCKindDesc(tk_sequence,new TCKindDesc[] { TCD_long }), new TCKindDesc(tk_array,2,TCD_octet) }) ;
    CorbaAny s = new CorbaAny() ;
    s.tcIn = TCD_string ;
    s.data = "in an any" ;
    CorbaAny t = new CorbaAny() ;
    t.tcIn = st ;
    t.data = new Object[] { new Object[] { 9 }, new Object[] { (byte) 1, (byte) 2 } } ;

    Message msg = new Message() ;
    msg.encode(TCD_any,s) ;
    msg.encode(TCD_any,t) ;
    msg.encode(TCD_Principal,new Principal(new byte[] { 5 })) ;

    msg = reread(msg,false) ;
    assertEquals("in an any",((CorbaAny) msg.decode(TCD_any,null)).data) ;
    CorbaAny back = (CorbaAny) msg.decode(TCD_any,null) ;
    // Matching st means the any carried the nested element types and the array length 2, because
    // isSameTypeOf compares kind, len and suppl recursively.
    assertTrue(back.tcOut.isSameTypeOf(st)) ;
    Object[] data = (Object[]) back.data ;
    assertArrayEquals(new Object[] { 9 },(Object[]) data[0]) ;
    assertArrayEquals(new Object[] { (byte) 1, (byte) 2 },(Object[]) data[1]) ;
    Principal p = (Principal) msg.decode(TCD_Principal,null) ;
    assertArrayEquals(new byte[] { 5 },p.data) ;
  }
}
