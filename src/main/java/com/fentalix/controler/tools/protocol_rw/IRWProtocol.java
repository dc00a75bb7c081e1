/*
 * Declares how stored file names and contents are transformed when written and reversed when read.
 */
package com.fentalix.controler.tools.protocol_rw;

import java.io.InputStream;

public interface IRWProtocol {
	public String encodeName(String name);

	public String decodeName(String name);
	
	public InputStream encodeStream(InputStream is);
	
	public InputStream decodeStream(InputStream is);
}
