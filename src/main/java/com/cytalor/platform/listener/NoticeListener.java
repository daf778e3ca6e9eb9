package com.cytalor.platform.listener;

/** The game's handler of the SDK's account notices (0 login, 1 login failed, 2 registered, 4 logged out, 9 auto login failed). */
public interface NoticeListener {
	void noticeResult(int status);
}
