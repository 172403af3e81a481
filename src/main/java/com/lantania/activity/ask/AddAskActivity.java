/*
 * Activity screen for composing a question with a title, an optional description and picked
 * images, and posting it to the server. Both text watchers and every image result call
 * isEnabled(), which decides whether sending is allowed and updates the remaining-character
 * counter. Picked paths live in imageList, which ends with an "ADD" placeholder once images exist;
 * the grid adapter draws that placeholder as an add tile. Sending runs on a worker thread that
 * scales and Base64-encodes the images into a POST request, and the reply comes back through
 * onSuccess or onException under request code 2040.
 */
package com.lantania.activity.ask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lling.photopicker.PhotoPickerActivity;
import com.lling.photopicker.utils.ImageLoader;
import com.lantania.R;
import com.lantania.base.BaseActivity;
import com.lantania.base.MApplication;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.utils.ImageFactory;
import com.lantania.utils.PhotoUtil;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.BoundImageView;
import com.lantania.view.MyGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAskActivity extends BaseActivity implements View.OnClickListener,
        MCallback {
    private EditText titleEditText;
    private EditText miaoshu_text;
    private TextView num_text;// 剩余字数
    /**
     * Copy of the description taken on the UI thread when sending starts; the worker thread reads
     * this copy.
     */
    private String miaoshuString = "";
    private boolean isEnabled = false;// 是否可以发布

    /**
     * Image file paths; when non-empty the last entry is the "ADD" placeholder, so the real image
     * count is size() - 1.
     */
    private ArrayList<String> imageList = new ArrayList<String>();

    /**
     * Request codes that tell onActivityResult whether the result came from the photo picker or
     * from the image editor.
     */
    private static final int PICK_PHOTO = 1;
    private static final int Editor_PHOTO = 2;
    private ImageAdapter adapter;
    private MyGridView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ask_layout);
        initView();
    }

    @Override
    public void setNight() {
        super.setNight();
        SkinBuilder.setContentBackGround(findViewById(R.id.til));
        SkinBuilder.setHeardBackGround(findViewById(R.id.heard));

        SkinBuilder.setTitle(titleEditText);
        SkinBuilder.setTitle((TextView) findViewById(R.id.title));
        SkinBuilder.setContent(miaoshu_text);

        if (SkinBuilder.isNight()) {
            miaoshu_text.setBackgroundResource(R.drawable.solid_rectangle_black1_stroke_linegrey_r4);
        } else {
            miaoshu_text.setBackgroundResource(R.drawable.solid_rectangle_grey1_stroke_linegrey_r4);
        }
    }

    private TextView send_icon;

    /**
     * Both text watchers call isEnabled() after each edit, so the send colour and the counter
     * follow the text as it is typed.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        titleEditText = (EditText) findViewById(R.id.cont_edt);
        miaoshu_text = (EditText) findViewById(R.id.miaoshu_text);
        num_text = (TextView) findViewById(R.id.num_text);

        send_icon = (TextView) findViewById(R.id.send_icon);
        send_icon.setOnClickListener(this);

        findViewById(R.id.add_Image).setOnClickListener(this);

        titleEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                isEnabled();
            }
        });

        miaoshu_text.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                isEnabled();
            }
        });

        listView = (MyGridView) findViewById(R.id.image_grid);
        adapter = new ImageAdapter();
        listView.setAdapter(adapter);

    }

    /**
     * validation
     */
    private void isEnabled() {
        // Sending is allowed only when the title is 1 to 45 characters long and either the
        // description is non-empty or the image grid is shown. For example, a 50-character title
        // gives left = 45 - 50 = -5: the counter turns red and sending is disabled.
        isEnabled = false;
        String title = titleEditText.getText().toString();
        if (title.length() > 0 && title.length() <= 45) {
            isEnabled = true;
        } else {
            isEnabled = false;
        }

        // Grid visibility stands for "has images" here; it becomes visible only after a non-empty
        // picker or editor result.
        if (TextUtils.isEmpty(miaoshu_text.getText().toString())) {
            if (listView.getVisibility() != View.VISIBLE) {
                isEnabled = false;
            }
        }

        if (isEnabled) {
            // Enabled uses the solid blue; disabled uses the same blue with partial alpha.
            send_icon.setTextColor(Color.parseColor("#139eff"));
        } else {
            send_icon.setTextColor(Color.parseColor("#88139eff"));
        }

        int left = 45 - title.length();
        if (left < 0) {
            num_text.setTextColor(Color.parseColor("#FF0000"));
        } else {
            num_text.setTextColor(Color.parseColor("#999999"));
        }
        num_text.setText(left + getString(R.string.add_ask_zi));
    }

    public void rightButtonClick() {
        // When sending is disabled, the toasts name the missing title and the missing content (no
        // description and no images), then nothing is sent.
        if (isEnabled == false) {
            if (TextUtils.isEmpty(titleEditText.getText().toString())) {
                Utils.toast(R.string.add_ask_no_title);
            }
            if (TextUtils.isEmpty(miaoshu_text.getText().toString())) {
                if (imageList.size() == 0) {
                    Utils.toast(R.string.add_ask_no_content);
                }
            }
            return;
        }
        // isClickable blocks a second send while one is in flight; only the 2040 callbacks set it
        // back to true.
        if (isClickable) {
            isClickable = false;
            miaoshuString = miaoshu_text.getText().toString();
            showDialog(getString(R.string.add_ask_ing));
            // Runs off the UI thread because each image is decoded, scaled and Base64-encoded
            // before the request is made.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    HttpParameters parameters = new HttpParameters();
                    parameters.addHeader("action", "ask_create");
                    parameters.addHeader("q_title", AddAskActivity.this.titleEditText.getText().toString());
                    parameters.addHeader("q_content", miaoshuString);
                    if (imageList.size() > 1) {
                        // the last entry is the "ADD" placeholder
                        for (int i = 0; i < imageList.size() - 1; i++) {
                            // Each image is scaled by ImageFactory.ratio with 400 by 400 as the
                            // target. The width and height sent are those of the scaled bitmap,
                            // under indexed keys such as images[0][file].
                            ImageFactory imageFactory = new ImageFactory();
                            Bitmap b = imageFactory.ratio(imageList.get(i), 400f, 400f);
                            parameters.addHeader("images[" + i + "][file]",
                                    PhotoUtil.bitmapToBase64(b));
                            parameters.addHeader("images[" + i + "][width]",
                                    b.getWidth());
                            parameters.addHeader("images[" + i + "][height]",
                                    b.getHeight());
                        }
                    }
                    // The user id comes from preferences and falls back to an empty string when
                    // none is stored.
                    parameters.addHeader("uid", PreferenceUtil.getInstance().getString("user_id", ""));
                    // Request code 2040 is how onSuccess and onException recognise the reply to
                    // this post.
                    MApplication.getInstance().request(HttpManager.HttpType.POST, 2040,
                            "https://api.app.example/v3.4/?", parameters,
                            AddAskActivity.this);
                }
            }).start();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Hides the soft keyboard, using the clicked view's window token, before closing;
                // this is skipped if the window has no decor view yet.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.send_icon:
                rightButtonClick();
                break;
            case R.id.add_Image:
                showRecommendDialog();
                break;
            default:
                break;
        }
    }

    private boolean isClickable = true;

    @Override
    public void onSuccess(int w, Object o) {
        switch (w) {
            case 2040:
                isClickable = true;
                removeDialog();
                try {
                    JSONObject object = new JSONObject(o.toString());
                    String errorCode = object.getString("isError");
                    String errorMsg = object.getString("errorMsg");
                    if (errorCode.equals("0")) {
                        Utils.toast(R.string.add_ask_succ);
                        finish();
                    } else {
                        Utils.toast(errorMsg);
                    }
                } catch (JSONException e) {
                    Utils.toast(R.string.add_ask_error);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onException(int w, Throwable error) {
        switch (w) {
            case 2040:
                isClickable = true;
                removeDialog();
                Utils.toast(R.string.add_ask_error);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isValidate() {
        return true;
    }

    /**
     * max_num counts the placeholder back in. With an empty list it is 4; with two images plus
     * "ADD" (size 3) it is 4 - 3 + 1 = 2, so the total stays at four.
     */
    private void showRecommendDialog() {
        Intent intent = new Intent(AddAskActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);
        if (imageList.size() == 0) {
            intent.putExtra("max_num", 4);
        } else {
            intent.putExtra("max_num", 4 - imageList.size() + 1);
        }
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // The placeholder is added first when the list is empty, so new paths are
                    // always inserted just before it. For example, ["a","ADD"] plus ["b","c"]
                    // gives ["a","b","c","ADD"].
                    ArrayList<String> files = data.getStringArrayListExtra("picker_result");
                    if (files != null && files.size() > 0) {
                        findViewById(R.id.add_Image).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if (imageList.size() == 0) {
                            imageList.add("ADD");
                        }
                        imageList.addAll(imageList.size() - 1, files);
                    }

                    // Refresh and revalidate even on an empty pick; validation depends on the
                    // grid's visibility, which may have just changed.
                    adapter.notifyDataSetChanged();

                    isEnabled();
                    break;

                case Editor_PHOTO:
                    // The editor returns the full remaining list, which replaces imageList and
                    // gets a fresh placeholder. An empty or missing list clears the images and
                    // shows the add button again, which can disable sending when the description
                    // is empty.
                    ArrayList<String> files2 = data.getStringArrayListExtra("picker_result");
                    if (files2 != null && files2.size() > 0) {
                        findViewById(R.id.add_Image).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        imageList = files2;
                        imageList.add("ADD");
                    } else {
                        imageList.clear();
                        findViewById(R.id.add_Image).setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                    isEnabled();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Grid adapter over imageList. The count is capped at four, so with four real images the
     * trailing placeholder is not shown and no add tile appears.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageList.size() < 4 ? imageList.size() : 4;
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(AddAskActivity.this).inflate(R.layout.image_item2, null);
                viewHolder.image = (BoundImageView) convertView.findViewById(R.id.image);
                viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The placeholder row shows only image2 (the add tile); other rows show a 300 by 300
            // thumbnail loaded from the path.
            if (imageList.get(position).equalsIgnoreCase("ADD")) {

                viewHolder.image.setVisibility(View.INVISIBLE);
                viewHolder.image2.setVisibility(View.VISIBLE);

            } else {
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.image2.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().display(imageList.get(position), viewHolder.image, 300, 300);
            }

            // Listeners are set again on every call because recycled views are reused for other
            // positions, and each click handler captures this call's position.
            viewHolder.image2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRecommendDialog();
                }
            });


            viewHolder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The editor gets the whole list, placeholder included, and the tapped
                    // position; its result comes back under Editor_PHOTO.
                    Intent intent = new Intent(AddAskActivity.this,
                            EditorPicActivity.class);
                    intent.putExtra("urlposition", position);
                    intent.putExtra("imgUrls", imageList);
                    startActivityForResult(intent, Editor_PHOTO);
                }
            });
            return convertView;
        }

        /**
         * Caches the two image views in the row's tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public BoundImageView image;
            public ImageView image2;
        }

    }

}
