/*
 * Stand-in for the O2O web API: the requests of the account page, faces and sharing, registered on O2oServer's dispatch table.
 */
final class AccountApi {
	private AccountApi() {
	}

	static void register(O2oServer s) {
	}
}
