/*
 * Implements IRWProtocol by returning null from all four methods. With this protocol, RWCell.write
 * stops before writing anything.
 */
package com.fentalix.controler.tools.protocol_rw;

import java.io.InputStream;

public class SimpleProtectionProtocol implements IRWProtocol {

	@Override
	public String encodeName(String name) {
		return null;
	}

	@Override
	public String decodeName(String name) {
		return null;
	}

	@Override
	public InputStream encodeStream(InputStream is) {
		return null;
	}

	@Override
	public InputStream decodeStream(InputStream is) {
		return null;
	}

}
