package IT.gallaza.iiop;

/**
 * describes a Corba type: its kind, a struct's member types,
 * a sequence's or array's element type (at [0]) and an array's length.
 */

public class TCKindDesc
{
  int          kind ;
  String       name ;
  int          len ;
  TCKindDesc[] suppl ;

  public TCKindDesc(int k)
  {
    kind = k ;
  }

  /**
   * a struct (member types) or a sequence (element type)
   */
  public TCKindDesc(int k,TCKindDesc[] s)
  {
    kind  = k ;
    suppl = s ;
  }

  /**
   * an array of l elements of type e
   */
  public TCKindDesc(int k,int l,TCKindDesc e)
  {
    kind  = k ;
    len   = l ;
    suppl = new TCKindDesc[] { e } ;
  }

  /**
   * a new copy, to be changed where the original must not be
   */
  TCKindDesc dup()
  {
    TCKindDesc d = new TCKindDesc(kind,suppl) ;
    d.name = name ;
    d.len  = len ;
    return d ;
  }

  boolean isSameTypeOf(TCKindDesc t)
  {
    if (kind != t.kind || len != t.len)
      return false ;
    if (suppl == null || t.suppl == null)
      return suppl == t.suppl ;
    if (suppl.length != t.suppl.length)
      return false ;
    for(int i = 0 ; i < suppl.length ; i++)
      if (!suppl[i].isSameTypeOf(t.suppl[i]))
        return false ;
    return true ;
  }
}
