/*
 * One selectable area entry: a display name and a check flag that starts false.
 */
package com.norveren.app.chatroom;

public class ChatAreaItem {
	public String name;
	public boolean isCheck;
	public ChatAreaItem(String name) {
		super();
		this.name = name;
		isCheck = false;
	}
	
}
