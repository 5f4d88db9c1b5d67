/*
 * Carries one integer event code, which the fragments' onEventMainThread handlers compare against
 * the constants below; setEvent can change the code after construction.
 */
package com.renrania.reader.eventBus;

public class EventBean {
	public static final int REFRESH_USERINFO_EVENT = 0;
	public static final int REFRESH_USERINFO_EVENT_NOT_REFRESH = 1;
	public static final int REFRESH_TELFARE_EVENT = 2;
	public static final int REFRESH_ITEM_COMIC_EVENT = 3;
	public static final int SHOW_REWARDEDIT = 4;

	int event;

	public EventBean(int event) {
		this.event = event;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}
}
