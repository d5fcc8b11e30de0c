// Stub API server: one endpoint, registered with ApiServer.route.
package com.valsadex.server;

public interface Handler {
	Reply handle(Request req);
}
