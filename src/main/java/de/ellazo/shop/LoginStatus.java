package de.ellazo.shop;

/**
 * A club user's status, from ClubUser.status(): NONE is a logged-in customer without club
 * membership, NO_LOGIN is nobody logged in.
 */
public enum LoginStatus {
	PROFESSIONAL, MEMBER, NONE, NO_LOGIN;

	/**
	 * Every status except NO_LOGIN counts as logged in, NONE included.
	 */
	public boolean isLoggedIn() {
		return this != NO_LOGIN;
	}

	public boolean isMember() {
		return this == PROFESSIONAL || this == MEMBER;
	}
}
