// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. Taps on links in chat messages;
// true means the app handled the link.
package com.sobot.chat.listener;

public interface NewHyperlinkListener {

    boolean onUrlClick(String url);

    boolean onEmailClick(String email);

    boolean onPhoneClick(String phone);
}
