/*
 * Names the CORBA TCKind numbers as int constants and pairs each with a shared TCKindDesc built
 * from the kind alone, so it has no member types and a length of 0. Classes that implement the
 * interface, as the tests do, use both sets of names unqualified.
 */
package IT.gallaza.iiop;

/**
 * the CORBA TCKind values and a description of each plain kind.
 */

public interface Corba
{
  int tk_null       = 0 ;
  int tk_void       = 1 ;
  int tk_short      = 2 ;
  int tk_long       = 3 ;
  int tk_ushort     = 4 ;
  int tk_ulong      = 5 ;
  int tk_float      = 6 ;
  int tk_double     = 7 ;
  int tk_boolean    = 8 ;
  int tk_char       = 9 ;
  int tk_octet      = 10 ;
  int tk_any        = 11 ;
  int tk_TypeCode   = 12 ;
  int tk_Principal  = 13 ;
  /**
   * The numbers follow the CORBA TCKind order; kinds with no constant here, such as 14 and 16,
   * leave gaps.
   */
  int tk_struct     = 15 ;
  int tk_enum       = 17 ;
  int tk_string     = 18 ;
  int tk_sequence   = 19 ;
  int tk_array      = 20 ;
  int tk_longlong   = 23 ;
  int tk_ulonglong  = 24 ;

  TCKindDesc TCD_null      = new TCKindDesc(tk_null) ;
  TCKindDesc TCD_void      = new TCKindDesc(tk_void) ;
  TCKindDesc TCD_short     = new TCKindDesc(tk_short) ;
  TCKindDesc TCD_long      = new TCKindDesc(tk_long) ;
  TCKindDesc TCD_ushort    = new TCKindDesc(tk_ushort) ;
  TCKindDesc TCD_ulong     = new TCKindDesc(tk_ulong) ;
  TCKindDesc TCD_float     = new TCKindDesc(tk_float) ;
  TCKindDesc TCD_double    = new TCKindDesc(tk_double) ;
  TCKindDesc TCD_boolean   = new TCKindDesc(tk_boolean) ;
  TCKindDesc TCD_char      = new TCKindDesc(tk_char) ;
  TCKindDesc TCD_octet     = new TCKindDesc(tk_octet) ;
  TCKindDesc TCD_any       = new TCKindDesc(tk_any) ;
  TCKindDesc TCD_TypeCode  = new TCKindDesc(tk_TypeCode) ;
  TCKindDesc TCD_Principal = new TCKindDesc(tk_Principal) ;
  /**
   * TCD_struct, TCD_sequence and TCD_array carry no member or element types, so isSameTypeOf finds
   * TCD_sequence unlike a sequence of long: one suppl is null and the other is not.
   */
  TCKindDesc TCD_struct    = new TCKindDesc(tk_struct) ;
  TCKindDesc TCD_enum      = new TCKindDesc(tk_enum) ;
  TCKindDesc TCD_string    = new TCKindDesc(tk_string) ;
  TCKindDesc TCD_sequence  = new TCKindDesc(tk_sequence) ;
  TCKindDesc TCD_array     = new TCKindDesc(tk_array) ;
  TCKindDesc TCD_longlong  = new TCKindDesc(tk_longlong) ;
  TCKindDesc TCD_ulonglong = new TCKindDesc(tk_ulonglong) ;
}
