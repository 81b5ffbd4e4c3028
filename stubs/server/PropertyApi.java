/*
 * Stand-in for the O2O web API: the requests of property services (repairs, praise and complaints, phone book, notices, fees), registered on O2oServer's dispatch table.
 */
final class PropertyApi {
	private PropertyApi() {
	}

	static void register(O2oServer s) {
	}
}
