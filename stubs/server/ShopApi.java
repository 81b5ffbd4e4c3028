/*
 * Stand-in for the O2O web API: the requests of the shop (goods, stores, cart, orders, coupons, events), registered on O2oServer's dispatch table.
 */
final class ShopApi {
	private ShopApi() {
	}

	static void register(O2oServer s) {
	}
}
