package com.cytalor.platform.bean;

/** Names of the events the SDK reports to AppsFlyer. */
public class AppflyerEvent {
	public static final String GAME_REGISTER = "af_complete_registration";
	public static final String VALIDE_USER = "valide_user";
	public static final String SENIOR_USER = "senior_user";
	public static final String CREATE_ROLE = "create_role";
	public static final String CONSUME_EVENT = "consume";
	public static final String PURCHASE_EVENT = "af_purchase";
}
