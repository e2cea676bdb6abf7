/** Stand-in for the Tencent IM SDK's TIMMessageListener: new messages for the signed-in user.
 * Returning true stops the messages from going on to later listeners. */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

	boolean onNewMessages(List<TIMMessage> messages);
}
