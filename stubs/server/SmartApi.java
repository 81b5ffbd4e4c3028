/*
 * Stand-in for the O2O web API: the requests of smart-home device management, registered on O2oServer's dispatch table.
 */
final class SmartApi {
	private SmartApi() {
	}

	static void register(O2oServer s) {
	}
}
