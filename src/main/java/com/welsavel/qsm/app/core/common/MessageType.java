/*
 * Each constant pairs with a fixed int used as Message.what: getDesc gives the int to send, and
 * fromInteger turns a received int back into the constant so the receiver can switch on it.
 */
package com.welsavel.qsm.app.core.common;

/**
 * Kinds of message a worker thread sends to an activity's BaseActivityHandler (Message.what is
 * getDesc()).
 */
public enum MessageType {
	/** a business answer (BusinessData) for the activity's handle() */
	SUCCESS(0),
	SHOW_PROGRESS_BAR(1),
	CLOSE_PROGRESS_BAR(2),
	CLOSE_ALL_PROGRESS_BAR(3),
	SHOW_DIALOG(4),
	SHOW_TOAST(5),
	ERROR_NETWORK(6),
	ERROR_TIMEOUT(7),
	ERROR_NO_NETWORK(8),
	OTHER_LOGIN(9),
	LOGIN_TIMEOUT(10),
	SOB_CHANGE(11),
	Multi_PROPERTY_CHANGE(12),
	ERROR_USER_DELETE(13),
	ERROR_USER_STOP(14),
	ModePassword(15),
	NO_ACTION(16),
	BalanceIng(17);

	/**
	 * The codes are unique per constant; fromInteger returns the first match, so a repeated code
	 * would hide the later constant.
	 */
	private final int desc;

	MessageType(int desc) {
		this.desc = desc;
	}

	public int getDesc() {
		return desc;
	}

	/** the type whose getDesc() is value; SUCCESS for an unknown value */
	public static MessageType fromInteger(int value) {
		for (MessageType type : values()) {
			if (type.desc == value) {
				return type;
			}
		}
		return SUCCESS;
	}
}
