/*
 * Declares an EaseUI delegate adapter for EMMessage items, adding no behavior.
 */
package com.ct.dianshang.adapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseBaseDelegateAdapter;

public class NewFriendsMsgAdapter
		extends EaseBaseDelegateAdapter<EMMessage> {

	public NewFriendsMsgAdapter() {
	}
}
