/*
 * Settings dialog that lets the user pick three values from a fixed list of labels, sends them to
 * the device as a plus-separated code string, and fills the picks back in from device replies.
 * Tapping any of the three text views opens a bubble list, and the chosen label is written into
 * that view. Send turns the texts into codes through the parallel label and code arrays. Read asks
 * the device for its settings, and the public handler later maps a reply string back onto the
 * views. Cancel dismisses the dialog.
 */
package com.aj.torqueapp.dlg;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aj.torqueapp.R;
import com.aj.torqueapp.tools.DeviceHelper;
import com.aj.torqueapp.tools.DialogHelper;
import com.aj.torqueapp.tools.ObjectHelper;
import com.aj.torqueapp.widget.CustomBubbleDialog;
import com.xujiaji.happybubble.BubbleDialog;

public class SettingFragment extends BaseDialogFragment {

    /**
     * Labels and codes are parallel arrays: the label at index j is sent as the code at the same
     * index, so both must keep the same length and order.
     */
    String[] mFreqs = {"250 kHz", "50 kHz", "25 kHz", "10 kHz", "5 kHz", "2.5 kHz", "500"};
    int[] mFreqVals = {0, 3, 5, 7, 8, 9, 11};

    TextView tv_normal, tv_first_peak, tv_peak;
    Button btn_read, btn_send, btn_cancel;
    /**
     * Message what value the handler below acts on; messages with any other what are ignored.
     */
    public static final int ParamerRead = 1000;

    public SettingFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.setting_dlg;
    }

    @Override
    protected void initActivityCreated(Bundle bundle) {
    }

    @Override
    protected void initViewData() {
        tv_normal = mDialog.findViewById(R.id.tv_normal);
        tv_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreqPop(tv_normal);
            }
        });
        tv_first_peak = mDialog.findViewById(R.id.tv_first_peak);
        tv_first_peak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreqPop(tv_first_peak);
            }
        });
        tv_peak = mDialog.findViewById(R.id.tv_peak);
        tv_peak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreqPop(tv_peak);
            }
        });
        btn_read = mDialog.findViewById(R.id.btn_read);
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceHelper.getInstance().ReadSttings();
            }
        });
        btn_send = mDialog.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 always stays 13, and only the second and third views are checked and
                // encoded, in that order. Example: picks "50 kHz" and "5 kHz" give newSet {13, 3,
                // 8} and the string "13+3+8".
                TextView[] Texts = {tv_normal, tv_first_peak, tv_peak};
                int[] newSet = {13, 0, 0};
                for (int i = 1; i < Texts.length; i++) {
                    String curText = Texts[i].getText().toString();
                    // An empty pick stops the send with a toast before anything is sent.
                    if (curText.isEmpty()) {
                        DialogHelper.showToast(getContext(), getString(R.string.set_correct_par));
                        return;
                    }
                    // A text that matches no label leaves that slot at 0.
                    for (int j = 0; j < mFreqs.length; j++) {
                        if (mFreqs[j].equals(curText)) {
                            newSet[i] = mFreqVals[j];
                        }
                    }
                }
                String newSendData = newSet[0]+"+"+newSet[1]+"+"+newSet[2];
                DeviceHelper.getInstance().SendSttings(newSendData);
            }
        });
        btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * Anchors a bubble list of all labels above the tapped view; choosing an entry writes that
     * label into the same view and closes the bubble.
     */
    private void showFreqPop(TextView view) {
        CustomBubbleDialog customBubbleDialog = new CustomBubbleDialog(getContext(), mFreqs, false)
                .setPosition(BubbleDialog.Position.TOP)
                .setOffsetY(0)
                .setClickedView(view);
        customBubbleDialog.setOnChooseDialogItemListener(new CustomBubbleDialog.ChooseDialogItemListener() {
            @Override
            public void onChooseDialogItemListener(String text) {
                view.setText(text);
                customBubbleDialog.dismiss();
            }
        });
        customBubbleDialog.show();
    }

    /**
     * Expects messages whose obj is a String of three plus-separated codes. Each code is turned
     * into an int, and when it equals a known code, that code's label is shown. Example: "0+3+8"
     * shows "250 kHz", "50 kHz" and "5 kHz". A reply with a different field count, or a code
     * matching no entry, leaves the views as they are.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ParamerRead) {
                if (msg.obj != null) {
                    String deviceData = (String) msg.obj;
                    String[] Receivedata = deviceData.split("\\+");
                    if (Receivedata.length == 3) {
                        TextView[] Texts = {tv_normal, tv_first_peak, tv_peak};
                        for (int i = 0; i < Texts.length; i++) {
                            int curVeal = ObjectHelper.toInt(Receivedata[i]);
                            for (int j = 0; j < mFreqVals.length; j++) {
                                if (curVeal == mFreqVals[j]) {
                                    Texts[i].setText(mFreqs[j]);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
