// Stand-in for the chat UI kit's EaseConstant, written for this app: only the base of the app's
// chat.Constant; the app uses none of its constants.
package com.hyphenate.easeui;

public class EaseConstant {
}
