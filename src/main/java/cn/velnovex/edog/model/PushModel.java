/*
 * Plain public fields with no logic. custom_content holds the app-specific part of the message.
 */
package cn.velnovex.edog.model;

import com.velnovex.push.CustomContent;

/** A push message as the push service delivers it (message_string): its text and what it is about. */
public class PushModel {
	public String title;
	public String description;
	public CustomContent custom_content;
}
