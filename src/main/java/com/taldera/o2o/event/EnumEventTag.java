package com.taldera.o2o.event;

/**
 * Tags of the events posted through SDEventManager. Events carry the ordinal as their int tag;
 * valueOf(int) turns it back into the constant.
 */
public enum EnumEventTag {
	EXIT_APP,
	LOGOUT,
	REQUEST_LOGOUT,
	LOGIN_NORMAL_SUCCESS,
	RETRY_INIT_SUCCESS,
	AREA_CHANGE,
	AREA_LIST_CHANGE,
	MESSAGE_INDEX_DATA_UPDATE,
	REQUEST_INDEX_DATA_UPDATE,
	MESSAGE_BLU_SERVICE_UNLOCK,
	MESSAGE_OPEN_PERMISSION,
	MESSAGE_OPEN_LOCATION,
	CART_NUMBER_CHANGE,
	ADD_CART_SUCCESS,
	DELETE_CART_GOODS_SUCCESS,
	DONE_CART_SUCCESS,
	GOODS_DETAIL_CART,
	STORE_DETAIL_CART,
	COMMENT_SUCCESS,
	USER_DELIVERY_CHANGE;

	private static final EnumEventTag[] VALUES = values();

	/**
	 * The constant whose ordinal is index, or null when index is outside the enum (for example an
	 * event posted with a string tag only).
	 */
	public static EnumEventTag valueOf(int index) {
		if (index >= 0 && index < VALUES.length) {
			return VALUES[index];
		}
		return null;
	}
}
