/*
 * Encodes and decodes values in a growable byte array using CORBA CDR-style alignment, where each
 * primitive is padded to a multiple of its own size. One array and one cursor serve both
 * directions. Put methods append big-endian bytes and grow the array as needed. Get methods read
 * from the cursor in the byte order set by the last getBuffer call. encode and decode dispatch on
 * a TCKindDesc kind and recurse through structs, sequences, arrays, anys and TypeCodes, so values
 * must be read back with the same descriptors and in the same order they were written.
 */
package IT.gallaza.iiop;

/**
 * The tk_ kind constants and TCD_ descriptor templates used unqualified below come through the
 * Corba interface.
 */
public class Message implements Corba
{
	public static final String rcsid = 
	  "$Id: Message.java,v 1.4 2011/09/19 15:40:41 devuser Exp $";

	/**
	 * Initial array size, and also the smallest step that grow adds.
	 */
	private static final int DEFAULT_SIZE=1430;
	/**
	 * Holds both the bytes being built and the bytes received; getBuffer hands out this same
	 * array, so callers write into it directly.
	 */
	private byte[] phisicBuffer;
	/**
	 * Kept equal to phisicBuffer.length minus currPnt by every put and get, and used by the get
	 * methods as the bound for lengths read from the data.
	 */
	private int    unusedSpace;
	/**
	 * A single cursor is shared by writing and reading, so written bytes must be read through a
	 * new Message, as the tests do.
	 */
	private int    currPnt;
	/**
	 * Set only by getBuffer(int, boolean); only the multi-byte get methods consult it, because put
	 * methods always write big-endian.
	 */
	boolean		   msgByteOrder; // true = LITTLE_ENDIAN
	/**
	 * Written into TypeCode encapsulations as their byte-order flag; nothing shown sets it to
	 * true.
	 */
	private boolean myByteOrder=false;

	/**
	 * Round-trips six ints through byte, boolean, short and long puts, then reads the bytes back
	 * twice: first as big-endian, matching how they were written, then as little-endian, which
	 * prints the short and long values byte-swapped.
	 */
	public static void testInt()
	{
	    Message msg=new Message();

		int[] val=new int[]{ -2122284672, 2139127680, 2138996606,
		  2122284671, -2139127681, -2138996607 };

		int i;
		for (i=0;i<val.length;i++)
		{
			msg.putByte((byte)val[i]);
			msg.putBoolean((val[i]&1)==1);
			msg.putShort((short)val[i]);
			msg.putLong(val[i]);
		}

		// The returned array is the live buffer; only its first len bytes hold data.
		byte[] buf=msg.getBuffer(msg.getSize(),false);
		int len=msg.getSize();

		msg=new Message();
		// The new message's array is grown to at least len bytes before the copy, and its cursor
		// starts at zero so reads begin at the first value.
		Util.arraycopy(buf,0,msg.getBuffer(len,false),0,len);
		for (i=0;i<val.length;i++)
			System.out.println("byte="+msg.getByte()+",boolean="+
			  msg.getBoolean()+",short="+msg.getShort()+",long="+
			  msg.getLong());
		msg=new Message();
		Util.arraycopy(buf,0,msg.getBuffer(len,true),0,len);
		for (i=0;i<val.length;i++)
			System.out.println("byte="+msg.getByte()+",boolean="+
			  msg.getBoolean()+",short="+msg.getShort()+",long="+
			  msg.getLong());
	}

	/**
	 * Same round trip as testInt but through putULong and getULong, which return values above the
	 * int range as positive longs.
	 */
	public static void testULong()
	{
	    Message msg=new Message();

		long[] val=new long[]{ 2172682624L, 2139127680L, 2138996606L,
		  2122284671L, 2155839615L, 2155970689L };

		int i;
		for (i=0;i<val.length;i++)
		{
			msg.putByte((byte)val[i]);
			msg.putBoolean((val[i]&1)==1);
			msg.putShort((short)val[i]);
			msg.putULong(val[i]);
		}

		byte[] buf=msg.getBuffer(msg.getSize(),false);
		int len=msg.getSize();

		msg=new Message();
		Util.arraycopy(buf,0,msg.getBuffer(len,false),0,len);
		for (i=0;i<val.length;i++)
			System.out.println("byte="+msg.getByte()+",boolean="+
			  msg.getBoolean()+",short="+msg.getShort()+",Ulong="+
			  msg.getULong());
		msg=new Message();
		Util.arraycopy(buf,0,msg.getBuffer(len,true),0,len);
		for (i=0;i<val.length;i++)
			System.out.println("byte="+msg.getByte()+",boolean="+
			  msg.getBoolean()+",short="+msg.getShort()+",Ulong="+
			  msg.getULong());
	}

	/**
	 * The empty string comes back as an empty string and null comes back as null, because their
	 * lengths are sent as 1 and 0.
	 */
	public static void testString() throws CorbaException
	{
	    Message msg=new Message();

		String[] val=new String[]{ "Hello", "", null, "World" };

		int i;
		for (i=0;i<val.length;i++)
			msg.putString(val[i]);

		byte[] buf=msg.getBuffer(msg.getSize(),false);
		int len=msg.getSize();

		msg=new Message();
		Util.arraycopy(buf,0,msg.getBuffer(len,false),0,len);
		for (i=0;i<val.length;i++)
			System.out.println("string=["+msg.getString()+"]");
	}
	public static void main(String[] argv) throws CorbaException
	{
		testString();
	}

	Message()
	{
		phisicBuffer=new byte[DEFAULT_SIZE];
		unusedSpace =phisicBuffer.length;
		currPnt     =0;
		myByteOrder =false;
	}
	// size must be a power of 2
	private static int calcAlign(int pnt,int size)
	{
		// For pnt 5 and size 4, (4-1)&3 gives 3 bytes of padding; for pnt 8, (4-0)&3 gives 0,
		// since the mask turns a full step of size into zero.
		return (size-(pnt%size))&(size-1);
	}

	private void grow(int incr)
	{
		// The shortfall is raised to at least DEFAULT_SIZE, so grow(1) adds 1430 bytes, and the
		// added space is credited to unusedSpace.
		if (incr<DEFAULT_SIZE)
			incr=DEFAULT_SIZE;
		byte[] newPhisicBuffer=new byte[phisicBuffer.length+incr];
		Util.arraycopy(phisicBuffer,0,newPhisicBuffer,0,phisicBuffer.length);
		phisicBuffer=newPhisicBuffer;
		unusedSpace+=incr;
	}

// Data
// the host byteorder
	boolean getMyByteOrder()
	{
		return myByteOrder;
	}
// the data len
	int getSize()
	{
		// The cursor doubles as the encoded length, padding included.
		return currPnt;
	}
// get the message out
	byte[] getBuffer(int reqLen,boolean byteOrder)
	{
// Get the bytereder of the message
		msgByteOrder=byteOrder;
		// Grows only when reqLen exceeds the array, so the returned array may be longer than the
		// data.
		if (reqLen>phisicBuffer.length)
			grow(reqLen-phisicBuffer.length);
		return phisicBuffer;
	}
// Get the message out
	byte[] getBuffer()
	{
		return phisicBuffer;
	}
// SKIP a number of bytes
// should be used only after a getBuffer that reqires that len
	int skipBytes(int nBytes)
	{
		int result;

		// Reserves nBytes at the cursor without writing them or aligning, and returns their start
		// offset; writers copy into that range and readers read from it.
		if (unusedSpace<nBytes)
			grow(nBytes-unusedSpace);
		result=currPnt;
		currPnt+=nBytes;
		unusedSpace-=nBytes;
		return result;
	}

// Base encoding/decoding
// be sure to handle alignment
	boolean putByte(byte c)
	{
		if (unusedSpace<1)
			grow(1);
		phisicBuffer[currPnt++]=c;
		unusedSpace--;
		return true;
	}

	boolean putBoolean(boolean c)
	{
		if (unusedSpace<1)
			grow(1);
		// Booleans go out as 1 or 0; getBoolean treats only 1 as true.
		phisicBuffer[currPnt++]=(byte)(c?1:0);
		unusedSpace--;
		return true;
	}

	boolean putShort(short c)
	{
		// Shorts start at an even offset: at cursor 5, one pad byte is skipped without being
		// written, and the value lands at 6 and 7.
		int align=calcAlign(currPnt,2);
	
		if (unusedSpace<2+align)
			grow(2+align);
		currPnt   +=align;
		phisicBuffer[currPnt++]=(byte)((c>>>8)&0xff);
		phisicBuffer[currPnt++]=(byte)(c&0xff);
		unusedSpace-=align+2;
		return true;
	}

    boolean putUShort(int c)
    {
	    // Keeps the low 16 bits, so 65535 is written as the same two bytes as -1.
	    putShort((short)c);
		return true;
	}

	boolean putLongAt(int c,int at)
	{
		// Writes at an absolute offset, bypassing alignment, growth and the cursor; encode uses it
		// to fill a length slot reserved earlier by skipBytes, so at+3 must already lie inside the
		// array.
		phisicBuffer[at++]=(byte)((c>>>24)&0xff);
		phisicBuffer[at++]=(byte)((c>>>16)&0xff);
		phisicBuffer[at++]=(byte)((c>>>8 )&0xff);
		phisicBuffer[at++]=(byte)( c      &0xff);
		return true;
	}

	boolean putLong(int c)
	{
		// After a single byte at offset 0, the cursor moves from 1 to 4 before the four bytes are
		// written high byte first.
		int align=calcAlign(currPnt,4);
	
		if (unusedSpace<4+align)
			grow(4+align);
		currPnt   +=align;
		phisicBuffer[currPnt++]=(byte)((c>>>24)&0xff);
		phisicBuffer[currPnt++]=(byte)((c>>>16)&0xff);
		phisicBuffer[currPnt++]=(byte)((c>>>8 )&0xff);
		phisicBuffer[currPnt++]=(byte)( c      &0xff);
		unusedSpace-=align+4;
		return true;
	}

    boolean putULong(long c)
    {
	    // Only the low 32 bits go out; getULong restores the unsigned range by masking.
	    putLong ((int)c);
		return true;
	}

	boolean putAtULong(int offset,long c)
	{
		// Like putLongAt, but with the arguments swapped and a long value; only its low 32 bits
		// are stored.
		phisicBuffer[offset++]=(byte)((c>>>24)&0xffL);
		phisicBuffer[offset++]=(byte)((c>>>16)&0xffL);
		phisicBuffer[offset++]=(byte)((c>>>8 )&0xffL);
		phisicBuffer[offset++]=(byte)( c      &0xffL);
		return true;
	}

	boolean putLongLong(long c)
	{
		int align=calcAlign(currPnt,8);
	
		if (unusedSpace<8+align)
			grow(8+align);
		currPnt   +=align;
		phisicBuffer[currPnt++]=(byte)((c>>>56)&0xffL);
		phisicBuffer[currPnt++]=(byte)((c>>>48)&0xffL);
		phisicBuffer[currPnt++]=(byte)((c>>>40)&0xffL);
		phisicBuffer[currPnt++]=(byte)((c>>>32)&0xffL);
		phisicBuffer[currPnt++]=(byte)((c>>>24)&0xffL);
		phisicBuffer[currPnt++]=(byte)((c>>>16)&0xffL);
		phisicBuffer[currPnt++]=(byte)((c>>>8 )&0xffL);
		phisicBuffer[currPnt++]=(byte)( c      &0xffL);
		unusedSpace-=align+8;
		return true;
	}

    boolean putULongLong(long c)
    {
	    putLongLong(c);
		return true;
	}

    boolean putFloat(float c)
    {
	    // getFloat reverses this with intBitsToFloat.
	    putLong (Float.floatToRawIntBits(c));
		return true;
	}

    boolean putDouble(double c)
    {
	    putLongLong(Double.doubleToRawLongBits(c));
		return true;
	}

	boolean putString(String c)
	{
		int pnt;
		int size;

		// A null string is sent as length 0 with no bytes after it.
		if (c==null)
			putLong(0);
		else
		{
			// Uses the platform default charset, which getString also uses to decode.
			byte[] bytes=c.getBytes();
			// The length counts one extra byte for a terminator: "Hello" gives 6, of which 5 are
			// copied; the sixth is reserved but not written here.
			size=bytes.length+1;
			putLong(size);
			pnt=skipBytes(size);
			if (size>1)
				Util.arraycopy(c.getBytes(),0,phisicBuffer,pnt,size-1);
		}
		return true;
	}

	boolean putPrincipal(Principal c)
	{
	    int	 pnt;

		// A null principal is sent as an empty one of length 0.
		if (c==null)
			putULong(0);
		else
		{
			if (putLong(c.length))
			{
				// The bytes come from c.data starting at c.offset, so data must hold offset+length
				// bytes.
				pnt=skipBytes(c.length);
				if (c.length>0)
					Util.arraycopy(c.data,c.offset,phisicBuffer,pnt,c.length);
			}
		}
		return true;
	}

	boolean putStruct(Object c,TCKindDesc[] kdesc) throws CorbaException
	{
		boolean result=false;
		Object[] fld;

		// The value must be an Object[] with at least one element per field descriptor, or
		// CorbaException(9) is thrown; extra elements are ignored.
		if (c instanceof Object[] && (fld=(Object[])c).length>=kdesc.length)
		{
			int i;

			// Fields are written in descriptor order, and the result returned is that of the last
			// field, or false when kdesc is empty.
			for (i=0;i<kdesc.length;i++)
			  if (kdesc[i].kind==tk_struct)
				result=putStruct(fld[i],kdesc[i].suppl);
			  else
				result=encode(kdesc[i],fld[i]);
		}
		else
			throw new CorbaException(9);
		return result;
	}

	boolean putSequence(TCKindDesc k,Object data) throws CorbaException
	{
		boolean     result=true;
		Object[] 	seq;
		int 		i;

		// Without an element descriptor, nothing is written and false is returned.
		if (k.suppl!=null)
		{
			seq=(Object[])data;
			// The element count goes first, then each element encoded with suppl[0]; data must be
			// an Object[].
			result=putULong(seq.length);
			for (i=0;i<seq.length;i++)
				result=encode(k.suppl[0],seq[i]);
		}
		else
			result=false;
		return result;
	}

// Base encoding/decoding
// be sure to handle alignment
	byte getByte()
	{
		// No bounds check is made; reading past the array throws ArrayIndexOutOfBoundsException.
		unusedSpace--;
		return phisicBuffer[currPnt++];
	}

	boolean getBoolean()
	{
		unusedSpace--;
		return phisicBuffer[currPnt++]==1;
	}

	short getShort()
	{
		int   align=calcAlign(currPnt,2);
	
		currPnt +=align;
		short result;
		// Java evaluates operands left to right, so the first currPnt++ reads the lower address:
		// bytes 0x12 0x34 give 0x3412 when little-endian and 0x1234 otherwise.
		if(msgByteOrder)
			result=(short)((phisicBuffer[currPnt++]&0xff)|((phisicBuffer[currPnt++]<<8)));
		else
			result=(short)((phisicBuffer[currPnt++]<<8)|(phisicBuffer[currPnt++]&0xff));
		unusedSpace-=align+2;
		return result;
	}

    int getUShort()
    {
		// Masks the sign, so a stored -1 returns 65535.
		return getShort()&0xffff;
	}

    int getLong()
    {
	int align=calcAlign(currPnt,4);
	int result;
	
	currPnt   +=align;
	// In the big-endian branch, the first byte needs no mask because shifting by 24 drops its sign
	// extension.
	if(msgByteOrder)
		result=((phisicBuffer[currPnt++]&0xff)|
			((phisicBuffer[currPnt++]&0xff)<<8)|
			((phisicBuffer[currPnt++]&0xff)<<16)|
			((phisicBuffer[currPnt++]&0xff)<<24));
	else
		result=((phisicBuffer[currPnt++]<<24)|
			((phisicBuffer[currPnt++]&0xff)<<16)|
			((phisicBuffer[currPnt++]&0xff)<<8)|
			(phisicBuffer[currPnt++]&0xff));
	unusedSpace-=align+4;
	return result;
    }

    long getULong()
    {
	    // A stored -1 returns 4294967295.
	    return getLong()&0xffffffffL;
	}

	long getLongLong()
	{
		int  align=calcAlign(currPnt,8);
		long result;
	
		currPnt   +=align;
		if (msgByteOrder) {
		  result=(((long)phisicBuffer[currPnt++])&0xffL)
			|(((long)phisicBuffer[currPnt++])&0xffL)<<8
			|(((long)phisicBuffer[currPnt++])&0xffL)<<16
			|(((long)phisicBuffer[currPnt++])&0xffL)<<24
			|(((long)phisicBuffer[currPnt++])&0xffL)<<32
			|(((long)phisicBuffer[currPnt++])&0xffL)<<40
			|(((long)phisicBuffer[currPnt++])&0xffL)<<48
			|(((long)phisicBuffer[currPnt++])&0xffL)<<56;
		}
		else
		  result=(((long)phisicBuffer[currPnt++])<<56)
			|(((long)phisicBuffer[currPnt++])&0xffL)<<48
			|(((long)phisicBuffer[currPnt++])&0xffL)<<40
			|(((long)phisicBuffer[currPnt++])&0xffL)<<32
			|(((long)phisicBuffer[currPnt++])&0xffL)<<24
			|(((long)phisicBuffer[currPnt++])&0xffL)<<16
			|(((long)phisicBuffer[currPnt++])&0xffL)<<8
			|(((long)phisicBuffer[currPnt++])&0xffL);
		unusedSpace-=align+8;
		return result;
	}

    long getULongLong()
    {
	    // Returned as a signed long; values at or above 2^63 come back negative.
	    return getLongLong();
	}

    float getFloat()
    {
	    return Float.intBitsToFloat(getLong());
	}

    double getDouble()
    {
	    return Double.longBitsToDouble(getLongLong());
	}

	String getString() throws CorbaException
	{
		int    pnt;
		// The length includes the terminator byte, so len 6 yields a 5-character string and len 1
		// an empty one.
		int    len=getLong();
		String result;

		// Compares against the space left in the whole array, not the received length, before
		// anything is read.
		if (len>unusedSpace)
			throw new CorbaException(4,"Error in reception");
		// Zero or negative lengths give null, matching putString's encoding of null.
		if (len>0)
		{
			pnt=skipBytes(len);
			result=new String(phisicBuffer, pnt, len-1);
		}
		else
			result=null;
		return result;
	}

	Principal getPrincipal(Object val) throws CorbaException
	{
		int       len=getLong();
		int       pnt;
		Principal result;

		// Rejects negative lengths and any length beyond the array's remaining space.
		if (len<0||len>unusedSpace)
			throw new CorbaException(4,"Error in reception");

		// A Principal passed in is reused: its length is reset and the bytes go into its data at
		// its offset, so that array must be large enough.
		if (val instanceof Principal)
		{
			result=(Principal)val;
			result.length=len;
		}
		else
			result=new Principal(new byte[len]);
		pnt=skipBytes(len);
		Util.arraycopy(phisicBuffer,pnt,result.data,result.offset,len);
		return result;
	}

	Object getStruct(Object[] fld,TCKindDesc[] kdesc) throws CorbaException
	{
		Object result=null;
		int 		 i;

		// Fills fld in place in descriptor order, building a fresh array for each nested struct;
		// results come back only through fld, and the return value is always null.
		for (i=0;i<kdesc.length;i++)
		  if (kdesc[i].kind==tk_struct) {
			Object[] c=new Object[kdesc[i].suppl.length];
			getStruct(c,kdesc[i].suppl);
			fld[i]=c;
		  }
		  else
			fld[i]=decode(kdesc[i],fld[i]);
		return result;
	}

	Object getSequence(TCKindDesc k) throws CorbaException
	{
		int		  i;
		Object[]  result=null;
		int       len;

		if (k.suppl!=null)
		{
			// An unsigned count above Integer.MAX_VALUE turns negative in the cast and is rejected
			// along with oversized counts.
			len   =(int)getULong();
			if (len<0||len>unusedSpace)
				throw new CorbaException(4,"Error in reception");
			result=new Object[len];
			for (i=0;i<len;i++)
				result[i]=decode(k.suppl[0],result[i]);
		}
		return result;
	}

	boolean encode(TCKindDesc k,Object data) throws CorbaException
	{
		boolean result=true;
		int     i;
		long    ulpnt;

		// Each case unboxes data to the type its put method expects, such as Integer for tk_ushort
		// and Long for tk_ulong; another box type throws ClassCastException and null throws
		// NullPointerException.
		switch (k.kind)
		{
		case tk_null:
		case tk_void:
			break;

		case tk_short:
			result=putShort((Short)data);
			break;

		case tk_long:
		case tk_enum:
			result=putLong((Integer)data);
			break;

		case tk_ushort:
			result=putUShort((Integer)data);
			break;

		case tk_ulong:
			result=putULong((Long)data);
			break;

		case tk_float:
			result=putFloat((Float)data);
			break;

		case tk_double:
			result=putDouble((Double)data);
			break;

		case tk_boolean:
			result=putBoolean((Boolean)data);
			break;

		case tk_char:
		case tk_octet:
			result=putByte((Byte)data);
			break;

		case tk_longlong:
			result=putLongLong((Long)data);
			break;

		case tk_ulonglong:
			result=putULongLong((Long)data);
			break;

		case tk_string:
			result=putString((String)data);
			break;

		case tk_sequence:
			result=putSequence(k,data);
			break;

		case tk_array:
			if (k.suppl!=null)
			{
				Object[] seq;

				seq=(Object[])data;
				// Arrays carry no count: exactly k.len elements are written, so data needs at
				// least that many.
				for (i=0;i<k.len;i++)
					result=encode(k.suppl[0],seq[i]);
			}
			else
				result=false;
			break;

		case tk_struct:
			// Without member descriptors, a struct writes nothing and still returns true.
			if (k.suppl!=null)
				result=putStruct(data,k.suppl);
			break;

		case tk_any:
			// An any is written as its TypeCode, built from tcIn, followed by the value encoded
			// with that same descriptor; a null any writes nothing.
			if (data!=null)
			{
				CorbaAny any=(CorbaAny)data;
				CorbaTypeCode tc=new CorbaTypeCode(any.tcIn,null);
				result=encode(TCD_TypeCode,tc);
				if (result)
					result=encode(any.tcIn,any.data);
			}
			break;

		case tk_TypeCode:
			if (data!=null)
			{
				CorbaTypeCode tc=(CorbaTypeCode)data;
				// The kind goes first; struct, sequence and array then carry an encapsulation
				// whose length is known only after its contents are written.
				if (result=putLong(tc.kdesc.kind))
					switch (tc.kdesc.kind) {
					case tk_struct:
						// No alignment is needed, since the putLong just before leaves the cursor
						// on a multiple of 4.
						ulpnt=skipBytes(4);
						putBoolean(myByteOrder);
						result=putString(tc.repositoryId);
						if (!result)
							break;

						result=putString(tc.kdesc.name);
						if (!result)
							break;

						if (tc.kdesc.suppl!=null)
						{
							// Writes the member count, then each member's name and TypeCode; those
							// TypeCodes may nest further encapsulations, because ulpnt is local to
							// each call.
							putULong(tc.kdesc.suppl.length);

							for (i=0;i<tc.kdesc.suppl.length && result;i++) {
								result=putString(tc.kdesc.suppl[i].name);
								if (result)
								{
									CorbaTypeCode iTc=new CorbaTypeCode(tc.kdesc.suppl[i],null);
								  	result=encode(TCD_TypeCode,iTc);
								}
							}
						} else
							putULong(0);
						// Stores the count of bytes after the slot: with the slot at 12 and the
						// cursor ending at 40, 24 is written.
						putLongAt((int)(currPnt-ulpnt-4),(int)ulpnt);
						break;

					case tk_sequence:
						ulpnt=skipBytes(4);
						putBoolean(myByteOrder);
						if (tc.kdesc.suppl!=null)
						{
							CorbaTypeCode iTc=new CorbaTypeCode(tc.kdesc.suppl[0],null);
							result=encode(TCD_TypeCode,iTc);
						}
						else
							result=encode(TCD_TypeCode,TCD_null);
						if (result) {
							result=putULong(0);
							putLongAt((int)(currPnt-ulpnt-4),(int)ulpnt);
						}
						break;

					case tk_array:
						ulpnt=skipBytes(4);
						putBoolean(myByteOrder);
						if (tc.kdesc.suppl!=null)
						{
							CorbaTypeCode iTc=new CorbaTypeCode(tc.kdesc.suppl[0],null);
							result=encode(TCD_TypeCode,iTc);
						}
						else
							result=encode(TCD_TypeCode,TCD_null);
						if (result) {
							// Array TypeCodes end with the element count.
							result=putULong(tc.kdesc.len);
							putLongAt((int)(currPnt-ulpnt-4),(int)ulpnt);
						}
						break;

					// These kinds carry nothing after the kind; kinds not listed, such as
					// tk_longlong, also add nothing.
					case tk_null:
					case tk_void:
					case tk_boolean:
					case tk_short:
					case tk_long:
					case tk_ushort:
					case tk_ulong:
					case tk_float:
					case tk_double:
					case tk_char:
					case tk_octet:
					case tk_any:
					case tk_TypeCode:
					case tk_Principal:
					case tk_enum:
						break;

					case tk_string:
						// String TypeCodes carry a bound of 0.
						result=putULong(0);
						break;
					}
			}
			break;

		case tk_Principal:
			result=putPrincipal((Principal)data);
			break;

		default:
			// Unknown kinds write nothing and report false.
			result=false;
			break;
		}
		return result;
	}

	Object decode(TCKindDesc k,Object val) throws CorbaException
	{
		CorbaTypeCode tc;
		Object	      result;
		CorbaTypeCode iTc;
		String        name;
		long	      i,count;
		int	          type;
		String        repositoryId;

		// Mirrors encode and returns boxed primitives; val matters only for tk_Principal.
		switch (k.kind)
		{
		case tk_null:
		case tk_void:
			result=null;
			break;

		case tk_short:
			result=new Short(getShort());
			break;

		case tk_long:
		case tk_enum:
			result=new Integer(getLong());
			break;

		case tk_ushort:
			result=new Integer(getUShort());
			break;

		case tk_ulong:
			result=new Long(getULong());
			break;

		case tk_float:
			result=new Float(getFloat());
			break;

		case tk_double:
			result=new Double(getDouble());
			break;

		case tk_boolean:
			result=new Boolean(getBoolean());
			break;

		case tk_char:
		case tk_octet:
			result=new Byte(getByte());
			break;

		case tk_longlong:
			result=new Long(getLongLong());
			break;

		case tk_ulonglong:
			result=new Long(getULongLong());
			break;

		case tk_string:
			result=getString();
			break;

		case tk_sequence:
			result=getSequence(k);
			break;

		case tk_array:
			if (k.suppl!=null)
			{
				Object[] data;

				// The length comes from the descriptor, yet it is still checked against the
				// remaining space before allocating.
				if (k.len<0||k.len>unusedSpace)
					throw new CorbaException(4,"Error in reception");
				data=new Object[k.len];
				for (i=0;i<k.len;i++)
					data[(int)i]=decode(k.suppl[0],data[(int)i]);
				result=data;
			}
			else
				result=null;
			break;

		case tk_struct:
			if (k.suppl!=null)
			{
				Object[] data;

				data=new Object[k.suppl.length];
				getStruct(data,k.suppl);
				result=data;
			}
			else
				result=null;
			break;

		case tk_any:
			{
				CorbaAny any=new CorbaAny();
				tc=(CorbaTypeCode)decode(TCD_TypeCode,null);
				if (tc!=null)
				{
					// No implictit dup here os we must not free the memory
					any.tcOut=tc.kdesc;
					any.tcIn =tc.kdesc;
					// We lose it here but the ref is in ANY so...
					tc.kdesc =null;
					// Decode after TC is creared since out buffer changes
					any.data=decode(any.tcOut,any.data);
					result=any;
				}
				else
					result=null;
				break;
			}

		case tk_TypeCode:
			repositoryId=null;
			type=getLong();
			tc=new CorbaTypeCode();
			switch (type)
			{
			case tk_null:
				tc.kdesc=TCD_null.dup();
				break;

			case tk_void:
				tc.kdesc=TCD_void.dup();
				break;
	
			case tk_short:
				tc.kdesc=TCD_short.dup();
				break;
			
			case tk_long:
				tc.kdesc=TCD_long.dup();
				break;

			case tk_ushort:
				tc.kdesc=TCD_ushort.dup();
				break;

			case tk_ulong:
				tc.kdesc=TCD_ulong.dup();
				break;

			case tk_float:
				tc.kdesc=TCD_float.dup();
				break;

			case tk_double:
				tc.kdesc=TCD_double.dup();
				break;

			case tk_boolean:
				tc.kdesc=TCD_boolean.dup();
				break;

			case tk_char:
				tc.kdesc=TCD_char.dup();
				break;

			case tk_octet:
				tc.kdesc=TCD_octet.dup();
				break;

			case tk_any:
				tc.kdesc=TCD_any.dup();
				break;

			case tk_TypeCode:
				tc.kdesc=TCD_TypeCode.dup();
				break;

			case tk_Principal:
				tc.kdesc=TCD_Principal.dup();
				break;

			case tk_struct:
				{
					tc.kdesc=TCD_struct.dup();
					// Reads in encode's order: the encapsulation length into seqLen, the flag into
					// endian, then the repository id, name, member count and each member's name
					// and TypeCode. The flag is only stored, and msgByteOrder stays unchanged.
					tc.seqLen=getULong();
					tc.endian=getBoolean();
					tc.repositoryId=getString();
					tc.kdesc.name=getString();
					count=getULong();
					// getULong never returns a negative value, so this one check bounds the
					// allocation.
					if (count>unusedSpace)
						throw new CorbaException(4,"Error in reception");
					tc.kdesc.suppl=new TCKindDesc[(int)count];
					for (i=0;i<count;i++)
					{
						name=getString();
						iTc=(CorbaTypeCode)decode(TCD_TypeCode,null);
						tc.kdesc.suppl[(int)i]=iTc.kdesc;
						tc.kdesc.suppl[(int)i].name=name;
						// No implictit dup here os we must not free the memory
						// We lose it here but the ref is kept in suppl
						iTc.kdesc=null;
					}
				}
				break;

			case tk_enum:
				tc.kdesc=TCD_enum.dup();
				break;

			case tk_string:
				tc.kdesc=TCD_string.dup();
				// The bound is read to keep the cursor in step, then discarded.
				count=getULong();
				break;

			case tk_sequence:
				tc.kdesc=TCD_sequence.dup();
				tc.kdesc.suppl=new TCKindDesc[1];
				tc.seqLen=getULong();
				tc.endian=getBoolean();
				iTc=(CorbaTypeCode)decode(TCD_TypeCode,null);
				tc.kdesc.suppl[0]=iTc.kdesc;
				// The sequence bound is read and discarded.
				count=getULong();
				break;

			case tk_array:
				tc.kdesc=TCD_array.dup();
				tc.kdesc.suppl=new TCKindDesc[1];
				tc.seqLen=getULong();
				tc.endian=getBoolean();
				iTc=(CorbaTypeCode)decode(TCD_TypeCode,null);
				tc.kdesc.suppl[0]=iTc.kdesc;
				// The element count becomes the descriptor's len, which decode then uses for
				// arrays.
				tc.kdesc.len=(int)getULong();
				iTc.kdesc=null;
				break;

			case 21:
				// Reads the length, flag, repository id and name, then a nested TypeCode whose
				// descriptor is taken over and given that name and id.
				tc.seqLen=getULong();
				tc.endian=getBoolean();
				repositoryId=getString();
				name=getString();
				iTc=(CorbaTypeCode)decode(TCD_TypeCode,null);
				tc.kdesc=iTc.kdesc;
				tc.repositoryId=repositoryId;
				tc.kdesc.name=name;
				iTc.kdesc=null;
				break;

			case tk_longlong:
				tc.kdesc=TCD_longlong.dup();
				break;

			case tk_ulonglong:
				tc.kdesc=TCD_ulonglong.dup();
				break;
			}
			// Types matched by no case read nothing more and leave kdesc as the CorbaTypeCode
			// constructor set it.
			result=tc;
			break;

		case tk_Principal:
			result=getPrincipal(val);
			break;

		default:
			// Unknown kinds read nothing and return null.
			result=null;
			break;
		}
		return result;
	}
}
