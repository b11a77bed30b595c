/*
 * Writes big-endian values through a DataOutputStream, so writeInt and writeString pair with
 * readInt and readString of JPDataInputStream. Closing or flushing passes through to the wrapped
 * stream.
 */
package com.dratafen.common.runtime.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JPDataOutputStream
{
	private DataOutputStream out;
	
	public JPDataOutputStream(OutputStream out)
	{
		this.out = new DataOutputStream(out);
	}

	public final void writeInt(int v)
		throws IOException
	{
		out.writeInt(v);
	}
	
	public final void writeShort(int v)
		throws IOException
	{
		out.writeShort(v);
	}
	
	public final void writeString(String s)
		throws IOException
	{
		out.writeUTF(s);
	}
	
	public final void writeByte(int v)
		throws IOException
	{
		// Only the low 8 bits of v are written.
		out.write(v);
	}
	
	public void close()
		throws IOException
	{
		out.close();
	}
	
	public void flush()	
		throws IOException
	{
		out.flush();
	}
}
