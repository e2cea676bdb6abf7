/*
 * One help topic: a header name and its child lines, which may be null.
 */
package com.norveren.app.search.mapvoice;

import java.util.List;

public class VoiceHelpItem {

	public String name;
	public List<String> childContents;
}
