/*
 * Bottom dialog with a text field and a send label that posts a comment or reply and hands the
 * parsed result to a ReplyListener. The constructor's type and editHint choose the request. Type
 * reply_answer posts reply_answer (request 2023); otherwise an empty editHint posts pub_comment
 * (2015) and any other editHint posts reply (2016), each with id as its target. The dialog is its
 * own MCallback: onSuccess parses by request id, tells the listener and closes, while onException
 * leaves it open. The keyboard is asked for on show and hidden in dismiss.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.MApplication;
import com.lantania.bean.PinglunItem;
import com.lantania.bean.ReplysItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.network.ParserJson;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

public class ReplyEditDialog extends Dialog implements MCallback {
    private Context context;

    EditText pinglunEdit;
    private String editHint;
    private ReplyListener listener;
    /**
     * Its meaning follows the request: sent as aid for reply_answer, object_id for pub_comment and
     * comment_id for reply.
     */
    private String id;
    /**
     * Compared with equals on every send, so it must not be null; any value other than
     * reply_answer is also sent as the type of a new comment.
     */
    private String type;
    /**
     * True from a send until its answer, so repeated taps do not post the same content again.
     */
    private boolean sending;

    @Override
    public void dismiss() {
        // peekDecorView gives null if the window's views were never created, and then there is no
        // keyboard to hide; hiding uses the window token, so it must happen before super.dismiss
        // removes the window.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.dismiss();
    }

    public ReplyEditDialog(Context context, String id, String editHint, String type, ReplyListener listener) {
        super(context, R.style.main_menu_dialog);
        this.context = context;
        this.editHint = editHint;
        this.listener = listener;
        this.id = id;
        this.type = type;
        init();
    }

    private View popView;

    private void init() {

        Window window = getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);


        // Keeps the soft keyboard shown whenever this window takes focus, so typing can start at
        // once.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        popView = getLayoutInflater().inflate(R.layout.reply_edit_dialog, null);
        SkinBuilder.setContentBackGround(popView.findViewById(R.id.layout1));

        pinglunEdit = (EditText) popView.findViewById(R.id.pinglun_edit);
        SkinBuilder.setTitle(pinglunEdit);
        // The field background follows the skin's night mode.
        if (SkinBuilder.isNight()) {
            pinglunEdit
                    .setBackgroundResource(R.drawable.solid_rectangle_black1_stroke_linegrey_r4);
        } else {
            pinglunEdit
                    .setBackgroundResource(R.drawable.solid_rectangle_grey_stroke_linegrey_r4);
        }
        // An empty editHint gives the plain hint; otherwise the hint names the target, e.g.
        // editHint abc gives the ask_detail_string11 text followed by @abc and a full-width colon.
        if (TextUtils.isEmpty(editHint)) {
            pinglunEdit.setHint(context.getString(R.string.reply_answer_string2));
        } else {
            pinglunEdit.setHint(context.getString(R.string.ask_detail_string11) + "@"
                    + editHint + "：");
        }

        final TextView send_text = (TextView) popView
                .findViewById(R.id.send_text);


        send_text.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Without a bound account, or with an empty field, the tap does nothing and shows
                // no message.
                if (MApplication.isBound(context)
                        && !TextUtils.isEmpty(pinglunEdit.getText().toString())) {
                    // An offline send toasts and leaves sending false, so a later tap can try
                    // again.
                    if (!Utils.checkConnection(context)) {
                        Utils.toast(R.string.ask_detail_string2);
                    } else {
                        // Whitespace is stripped, so text made only of spaces, newlines or tabs
                        // is not sent.
                        String stripped = pinglunEdit.getText().toString()
                                .replaceAll("\\s", "");
                        if (stripped.length() == 0) {
                            Utils.toast(R.string.answersreply_string1);
                        } else if (!sending) {
                            // The sending toast shows before the request. Taps while it is on its
                            // way are ignored.
                            sending = true;
                            Utils.toast(R.string.reply_answer_string1);
                            if (type.equals("reply_answer")) {
                                HttpParameters parameters = new HttpParameters();
                                parameters.add("action", "reply_answer");
                                parameters.add("aid", id);
                                parameters.add("uid", PreferenceUtil.getInstance()
                                        .getString("user_id", null));
                                // The text is sent as typed, whitespace included; the stripped
                                // copy is used only to reject blank input.
                                parameters.add("content", pinglunEdit.getText().toString());
                                // The request id 2023 is what routes the answer to getReply_item2
                                // in onSuccess; 2015 and 2016 below do the same for their
                                // branches.
                                MApplication.getInstance().request(HttpManager.HttpType.POST,
                                        2023,
                                        "https://api.host.example/v3.4/?", parameters,
                                        ReplyEditDialog.this);
                            } else if (TextUtils.isEmpty(editHint)) {
                                // With no editHint this posts a new comment under the given type.
                                HttpParameters parameters = new HttpParameters();
                                parameters.add("action", "pub_comment");
                                parameters.add("object_id", id);
                                parameters.add("type", type);
                                parameters.add("uid", PreferenceUtil.getInstance()
                                        .getString("user_id", null));
                                parameters.add("content", pinglunEdit.getText().toString());
                                MApplication.getInstance().request(HttpManager.HttpType.POST,
                                        2015,
                                        "https://api.host.example/v3.4/?", parameters,
                                        ReplyEditDialog.this);
                            } else {
                                // A non-empty editHint makes this a reply to the comment id.
                                HttpParameters parameters = new HttpParameters();
                                parameters.add("action", "reply");
                                parameters.add("comment_id", id);
                                parameters.add("uid", PreferenceUtil.getInstance()
                                        .getString("user_id", null));
                                parameters.add("content", pinglunEdit.getText().toString());
                                MApplication.getInstance().request(HttpManager.HttpType.POST,
                                        2016,
                                        "https://api.host.example/v3.4/?", parameters,
                                        ReplyEditDialog.this);
                            }
                        }
                    }
                }
            }
        });


        // Only afterTextChanged acts; it recolours the send label as the text changes, without
        // enabling or disabling it.
        pinglunEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same whitespace rule as the send check. A send label at about 13% opacity
                // (alpha 0x22) signals nothing to send.
                if (s.length() > 0) {
                    String stripped = s.toString().replaceAll("\\s", "");
                    if (stripped.length() > 0) {
                        send_text.setTextColor(Color.parseColor("#0084EE"));
                    } else {
                        send_text.setTextColor(Color.parseColor("#220084EE"));
                    }
                } else {
                    send_text.setTextColor(Color.parseColor("#220084EE"));
                }
            }
        });
        setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onSuccess(int requestId, Object obj) {
        // Cleared first, so a failure in parsing or in the listener cannot leave further sends
        // blocked.
        sending = false;
        switch (requestId) {
            case 2023: {
                // Answer replies and comment replies are parsed by different ParserJson methods; a
                // null result skips the listener but still closes the dialog.
                ReplysItem item = ParserJson.getInstance().getReply_item2(obj.toString());
                if (item != null && listener != null) {
                    listener.reply(item);
                }
                dismiss();
                break;
            }
            case 2016: {
                ReplysItem item = ParserJson.getInstance().getReply_item(obj.toString());
                if (item != null && listener != null) {
                    listener.reply(item);
                }
                dismiss();
                break;
            }

            case 2015: {
                PinglunItem item = ParserJson.getInstance().getpub_comment(obj.toString());
                if (item != null) {
                    // The new comment's dig count and isDig are set to "0" before it reaches the
                    // listener, whatever the server sent.
                    item.setDig_count("0");
                    item.setIsDig("0");
                    if (listener != null) {
                        listener.pub_comment(item);
                    }
                }
                dismiss();
                break;
            }
            // An unknown request id leaves the dialog open.
            default:
                break;
        }

    }

    /**
     * A failed request is told. The dialog stays open with the text, to be sent again.
     */
    @Override
    public void onException(int requestId, Throwable msg) {
        sending = false;
        Utils.toast(R.string.fav_string2);
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * reply is called for results of 2023 and 2016, and pub_comment for 2015; either call is
     * skipped when parsing gives null.
     */
    public interface ReplyListener {
        void reply(ReplysItem replysItem);

        void pub_comment(PinglunItem replysItem);

    }
}
