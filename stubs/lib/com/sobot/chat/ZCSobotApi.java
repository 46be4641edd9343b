// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. Keeps what the app hands it: the
// link listener and the order cards sent into the chat.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.OrderCardContentModel;
import com.sobot.chat.listener.NewHyperlinkListener;

import java.util.ArrayList;
import java.util.List;

public final class ZCSobotApi {

    static NewHyperlinkListener hyperlinkListener;
    static final List<OrderCardContentModel> sentOrderCards = new ArrayList<>();

    private ZCSobotApi() {
    }

    public static void setNewHyperlinkListener(NewHyperlinkListener listener) {
        hyperlinkListener = listener;
    }

    /** Sends an order card into the open chat (here: keeps it). */
    public static void sendOrderGoodsInfo(Context context, OrderCardContentModel orderCard) {
        if (orderCard != null) {
            sentOrderCards.add(orderCard);
        }
    }

    /** Forgets the signed-in user's chat: what was kept for it goes. */
    public static void outCurrentUserZCLibInfo(Context context) {
        sentOrderCards.clear();
    }
}
