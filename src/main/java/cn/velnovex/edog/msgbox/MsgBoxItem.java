/*
 * Declares no state of its own, only a fixed serial version.
 */
package cn.velnovex.edog.msgbox;

import java.io.Serializable;

/**
 * One message of a conversation (an element of ChatMmessage.msgs).
 */
public class MsgBoxItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
