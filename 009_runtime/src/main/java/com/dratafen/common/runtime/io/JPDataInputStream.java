/*
 * Reads binary fields from one wrapped stream, mixing big-endian reads delegated to
 * DataInputStream with little-endian shorts and variable-length values assembled byte by byte.
 * Every method consumes from the same underlying position, so fields must be read in the order
 * they were written. readJTime and readJShort share a scheme: a non-negative lead value, or -1, is
 * the whole result, while any other negative lead means its sign bit is a marker and a second low
 * half follows.
 */
package com.dratafen.common.runtime.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class JPDataInputStream
{	
	protected DataInputStream	in;
	protected InputStream		input_stream;
	
	public JPDataInputStream(InputStream in)
	{
		input_stream = in;
		this.in = new DataInputStream(in);
	}
	
	public InputStream getInputStream()
	{
		return input_stream;
	}
	
	public int available()
		throws IOException
	{
		return in.available();
	}
																		
	public void skip(long n)
		throws IOException
	{
		in.skip(n);
	}	
	
	protected int read()
		throws IOException
	{
		return in.read();
	}
	
	public final int readInt()
		throws IOException
	{
		return in.readInt();
	}
	
	public int readUnsignedShort()
		throws IOException
	{  
		return in.readUnsignedShort();  
	}
	
	// little-endian short
	public final short readShort() 
		throws IOException
	{  
		int ch1 = read(); 
		int ch2 = read(); 
		// read returns -1 at end of stream, and OR-ing the two results is negative if either one
		// is -1.
		if ((ch1 | ch2) < 0)
		{
			throw new EOFException();
		}
		
		// The first byte is the low byte, so bytes 0x34 then 0x12 give 0x1234.
		return (short)((ch2 << 8) + (ch1 << 0));
	}
	
	// little-endian unsigned short
	public final int readUShort() 
		throws IOException
	{  
		int ch1 = read(); 
		int ch2 = read(); 
		if ((ch1 | ch2) < 0)
		{
			throw new EOFException();
		}
		
		// The char cast keeps the result in 0..65535, so bytes 0xFF, 0xFF give 65535 rather than
		// -1.
		return (char)((ch2 << 8) + (ch1 << 0));
	}
	
	public final byte readByte()
		throws IOException
	{
		return in.readByte();
	}
	
	public final int readUnsignedByte()
		throws IOException
	{
		return in.readUnsignedByte();
	}
	
	public long readLong()
		throws IOException
	{
		return in.readLong();
	}
	
	public final String readString()
		throws IOException
	{
		return in.readUTF();
	}
	
	public final void readFully(byte[] b)
		throws IOException
	{
		in.readFully(b);
	}
	
	public final long readJTime()
		throws IOException
	{
		// Example: high 0x80000001 and low 5 give (1 << 32) + 5 = 4294967301, while high 7 alone
		// gives 7.
		int high = readInt();
		long ret;
		if ((high < 0) && (high != -1))
		{
			int low = readInt();
			high &= 0x7fffffff;
			// For a negative low, adding its lower 31 bits to 0x80000000 restores its unsigned
			// value, so low -1 yields 0x7fffffff + 0x80000000 = 0xffffffff.
			if (low < 0)
				ret = ((long) high << 32) + (long) (low & 0x7fffffff) + 0x80000000L;
			else
				ret = ((long) high << 32) + (long) low;
		}
		else
		{
			ret = (long) high;
		}
		if (ret < -1L)
		{
			throw new IOException("Incorrect time value read in");
		}
		
		return ret;
	}
	
	public final int readJShort()
		throws IOException
	{
		// Same marker scheme as readJTime, built on little-endian shorts: high 0x8001 and low 2
		// give (1 << 16) + 2 = 65538.
		short high = readShort();
		if ((high < 0) && (high != -1))
		{
			high &= 0x00007fff;
			short low = readShort();
			int ret = (high << 16) + (low & 0xffff);

			return ret;
		}
		else
		{
			return (int) high;
		}
	}
	
	public final long readUnsignedInt() 
		throws IOException
	{
	  int ch1 = read();
	  int ch2 = read();
	  int ch3 = read();
	  int ch4 = read();
	  
	  if ((ch1 | ch2 | ch3 | ch4) < 0)
	  {
		  throw new EOFException();
	  }
	  
	  // The first byte is most significant; the long cast on ch1 keeps a leading byte of 0x80 or
	  // more from going negative, so FF FF FF FF gives 4294967295.
	  long l = ((long)ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);

	  return l;
	}
	
	public void close()
		throws IOException
	{
		in.close();
	}
}
