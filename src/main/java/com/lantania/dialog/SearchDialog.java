/*
 * Builds a dialog pinned to the top of the screen, with a search field prefilled from text and a
 * list of earlier keywords under it. Everything is built in init() from the constructor, while the
 * listener may be set later because it is read only when a search fires. The keyboard search
 * action, the search button and each history row all end in the private search(). That method
 * forwards the key and closes through the overridden dismiss(), which hides the keyboard first.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.utils.SkinBuilder;

import java.util.List;

/**
 * 搜索框与搜索历史。点一条历史或确认搜索框，都交给 listener.search(key) 并关闭；历史由调用方保存。
 */
public class SearchDialog extends Dialog {

    /**
     * Receives the field's text as is, so the key can be empty or padded with spaces.
     */
    public interface SearchDialogListener {
        void search(String key);
    }

    private Context context;
    private String text;
    /**
     * The adapter reads this list live and never checks it for null, so it must be non-null;
     * changes made after construction show only when the list next asks the adapter.
     */
    private List<String> historyList;
    /**
     * May stay null, in which case a search only closes the dialog.
     */
    private SearchDialogListener listener;
    private EditText searchEdit;

    public SearchDialog(Context context, String text, List<String> historyList) {
        super(context, R.style.main_menu_dialog);
        this.context = context;
        this.text = text;
        this.historyList = historyList;
        init();
    }

    public void setSearchDialogListener(SearchDialogListener listener) {
        this.listener = listener;
    }

    /**
     * TOP gravity pins the window to the top edge, and onWindowAttributesChanged applies the
     * edited attributes at once.
     */
    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        // 打开时弹出键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View popView = LayoutInflater.from(context).inflate(R.layout.search_dialog, null);
        SkinBuilder.setBackGround(popView);
        SkinBuilder.setHeardBackGround(popView.findViewById(R.id.heard));
        searchEdit = (EditText) popView.findViewById(R.id.search_edit);
        SkinBuilder.setTitle(searchEdit);
        searchEdit.setText(text);
        // Puts the cursor after the prefilled text so typing continues it.
        searchEdit.setSelection(searchEdit.getText().length());
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        popView.findViewById(R.id.search_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString());
            }
        });
        ListView history_list = (ListView) popView.findViewById(R.id.history_list);
        history_list.setAdapter(new HistoryAdapter());

        // Sizes the content to the whole display, so the dialog covers the screen from its top
        // anchor.
        setContentView(popView, new LinearLayout.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(),
                window.getWindowManager().getDefaultDisplay().getHeight()));
    }

    /**
     * The listener runs before dismiss, while the dialog is still showing.
     */
    private void search(String key) {
        if (listener != null) {
            listener.search(key);
        }
        dismiss();
    }

    /**
     * 关闭前收起键盘
     */
    @Override
    public void dismiss() {
        // peekDecorView is null when the window never built its views, and then there is no
        // keyboard to hide.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * 搜索历史，新的在前
     */
    class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.history_list_item, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.findViewById(R.id.icon).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listener keeps this row's key; the listener is replaced on every
            // bind, so a recycled row never fires an old key.
            final String key = historyList.get(position);
            SkinBuilder.setContent(holder.tv_title);
            holder.tv_title.setText(key);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(key);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_title;
        }
    }
}
