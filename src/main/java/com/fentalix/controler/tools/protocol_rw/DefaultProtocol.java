/*
 * An identity IRWProtocol: each method returns its argument unchanged, so names and streams pass
 * through as-is.
 */
package com.fentalix.controler.tools.protocol_rw;

import java.io.InputStream;

/**
 * Passes names and streams through unchanged.
 */
public class DefaultProtocol implements IRWProtocol {

	@Override
	public String encodeName(String name) {
		return name;
	}

	@Override
	public String decodeName(String name) {
		return name;
	}

	@Override
	public InputStream encodeStream(InputStream is) {
		return is;
	}

	@Override
	public InputStream decodeStream(InputStream is) {
		return is;
	}

}
