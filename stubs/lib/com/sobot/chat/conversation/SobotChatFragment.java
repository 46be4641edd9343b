// Stand-in for the Sobot customer-service SDK (com.sobot.chat), written from this app's calls:
// the SDK is not served here and no chat service is opened. The chat screen: it says that the
// chat service is not available here and offers the app's own plus-menu entries
// (SobotUIConfig.pulsMenu), which report taps to the app's listener.
package com.sobot.chat.conversation;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sobot.chat.SobotUIConfig;
import com.sobot.chat.widget.kpswitch.view.ChattingPanelUploadView;

public class SobotChatFragment extends Fragment {

    /** args holds the chat's Information under "sobot_bundle_info". */
    public static SobotChatFragment newInstance(Bundle args) {
        SobotChatFragment fragment = new SobotChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView notice = new TextView(inflater.getContext());
        notice.setGravity(Gravity.CENTER);
        notice.setText("在线客服在此不可用");
        root.addView(notice);
        if (SobotUIConfig.pulsMenu.operatorMenus != null) {
            for (final ChattingPanelUploadView.SobotPlusEntity entity : SobotUIConfig.pulsMenu.operatorMenus) {
                Button button = new Button(inflater.getContext());
                button.setText(entity.name);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SobotUIConfig.pulsMenu.sSobotPlusMenuListener != null) {
                            SobotUIConfig.pulsMenu.sSobotPlusMenuListener.onClick(v, entity.action);
                        }
                    }
                });
                root.addView(button);
            }
        }
        return root;
    }
}
