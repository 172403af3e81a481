/*
 * Shows a side menu dialog with the user's login state, shortcuts to other screens, a night-mode
 * toggle and two lists of navigation columns: those in use and those not in use. The constructor
 * copies both incoming lists and inflates the layout. It then calls init to bind views and
 * handlers, and after that setNight to apply the skin. Tapping a row in either list sends a
 * nav_custom GET request with type del or add. deletePattern then collapses the row, and when the
 * animation ends it moves the item to the other list, refreshes both adapters and reports both
 * lists to OnDataChanged.
 */
package com.lantania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.SearchActivity;
import com.lantania.activity.login.LoginActivity;
import com.lantania.activity.mine.AllFavActivity;
import com.lantania.activity.mine.MsgActivity;
import com.lantania.activity.mine.SettingActivity;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.NavigationItem;
import com.lantania.network.HttpManager;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends Dialog implements MCallback {

	private Context mContext;
	/**
	 * Columns in use, shown by adapter in myListView1. It is filled by addAll in the constructor,
	 * so moves never change the caller's list objects, though the NavigationItem elements are
	 * shared.
	 */
	private List<NavigationItem> list = new ArrayList<NavigationItem>();
	/**
	 * Columns not in use, shown by noadapter in myListView2. Moved items are appended to the end
	 * of whichever list receives them.
	 */
	private List<NavigationItem> nolist = new ArrayList<NavigationItem>();
	/**
	 * Gets both lists after every move and is called after each night-mode toggle.
	 */
	private OnDataChanged mListener;
	private View popView;
	private FragmentAdapter adapter;
	private noFragmentAdapter noadapter;
	private MyListView myListView1,myListView2;
	TextView menu_user_name;
	private TextView oval_red;
	private ImageView yejian_image;

	public MenuDialog(Context context, List<NavigationItem> list,
					  List<NavigationItem> nolist, OnDataChanged listener) {
		super(context, R.style.main_menu_dialog);
		mContext = context;
		popView = LayoutInflater.from(context).inflate(
				R.layout.menu_dialog_view, null);
		// The window is pinned to the top right corner and closes on a touch outside it.
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle2);
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		setCanceledOnTouchOutside(true);
		// Content is 250 dp wide, converted to pixels by Utils.dip2px, and as tall as the window
		// allows.
		setContentView(popView, new LinearLayout.LayoutParams(Utils.dip2px(context, 250.0F),
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.list.addAll(list);
		this.nolist.addAll(nolist);
		mListener = listener;
		// init must run first: setNight uses yejian_image and menu_user_name, which init assigns,
		// and would throw on null views if called before.
		init();
		setNight();
	}

	/**
	 * Applies day or night styling to the name label, the night overlay, the background and the
	 * toggle icon. It then refreshes both adapters so every visible row runs SkinBuilder.setTitle
	 * again with the new mode.
	 */
	private void setNight() {
		SkinBuilder.setTitle(menu_user_name);
		if (SkinBuilder.isNight()) {
			popView.findViewById(R.id.nightMode_layout).setVisibility(View.VISIBLE);
			popView.findViewById(R.id.menu_bg).setBackgroundColor(Color.parseColor("#e21f2224"));
			yejian_image.setImageResource(R.mipmap.night_on);
		} else {
			yejian_image.setImageResource(R.mipmap.night_off);
			popView.findViewById(R.id.nightMode_layout).setVisibility(View.GONE);
			popView.findViewById(R.id.menu_bg).setBackgroundColor(Color.parseColor("#f2ffffff"));
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (noadapter != null)
			noadapter.notifyDataSetChanged();
	}

	private void init() {
		yejian_image = (ImageView) popView.findViewById(R.id.yejian_image);
		ImageView menu_user_avatar = (ImageView) popView.findViewById(R.id.menu_user_avatar);
		ImageView menu_user_avatar2 = (ImageView) popView.findViewById(R.id.menu_user_avatar2);
		LinearLayout Login_false = (LinearLayout) popView.findViewById(R.id.Login_false);
		LinearLayout Login_true = (LinearLayout) popView.findViewById(R.id.Login_true);
		menu_user_name = (TextView) popView.findViewById(R.id.menu_user_name);
		oval_red = (TextView) popView.findViewById(R.id.oval_red);
		// Logged in shows the user block with the stored name; logged out shows only the login
		// prompt, which opens LoginActivity when tapped.
		if (PreferenceUtil.getInstance().isLogin()) {
			Login_false.setVisibility(View.GONE);
			Login_true.setVisibility(View.VISIBLE);
			menu_user_name.setText(PreferenceUtil.getInstance().getString("user_name", ""));
            String avatar = PreferenceUtil.getInstance().getString("user_avatar", "");
            // An empty stored avatar URL shows the second image view with the bundled default
            // avatar. Otherwise the first view loads the URL through MApplication.setImage, which
            // is given the same default.
            if (TextUtils.isEmpty(avatar)) {
                menu_user_avatar.setVisibility(View.GONE);
                menu_user_avatar2.setVisibility(View.VISIBLE);
                menu_user_avatar2.setImageResource(R.mipmap.defalult_avatar);
            } else {
                menu_user_avatar.setVisibility(View.VISIBLE);
                menu_user_avatar2.setVisibility(View.GONE);
                MApplication.setImage(avatar, menu_user_avatar,
                        R.mipmap.defalult_avatar);
            }
		} else {
			Login_false.setVisibility(View.VISIBLE);
			Login_true.setVisibility(View.GONE);
		}


		// The red dot follows PreferenceUtil.isNew when the dialog is built; nothing here clears
		// it.
		if (PreferenceUtil.getInstance().isNew())
			oval_red.setVisibility(View.VISIBLE);
		else
			oval_red.setVisibility(View.GONE);

		// Each adapter reads its data through the outer fields, so both stay bound to the same
		// list instances that deletePattern changes.
		myListView1 = (MyListView) popView.findViewById(R.id.myListView1);
		myListView2 = (MyListView) popView.findViewById(R.id.myListView2);
		adapter = new FragmentAdapter();
		noadapter = new noFragmentAdapter();
		myListView1.setAdapter(adapter);
		myListView2.setAdapter(noadapter);
		// Each navigation handler below starts its activity and then dismisses the menu.
		// Favourites, avatar and messages send logged-out users to LoginActivity instead.
		popView.findViewById(R.id.setting_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								SettingActivity.class);
						mContext.startActivity(intent);
						dismiss();
					}
				});
		popView.findViewById(R.id.fav_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (PreferenceUtil.getInstance().isLogin()) {
							Intent intent = new Intent(mContext,
									AllFavActivity.class);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							mContext.startActivity(intent);
						}
						dismiss();
					}
				});
		popView.findViewById(R.id.menu_close).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		popView.findViewById(R.id.menu_user_avatar).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Login is checked at tap time, not when the dialog was built.
						if (PreferenceUtil.getInstance().isLogin()) {
							Intent intent = new Intent(mContext,
									HomePageActivity.class);
							intent.putExtra("uid", PreferenceUtil.getInstance()
									.getString("user_id", ""));
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							mContext.startActivity(intent);
						}
						dismiss();
					}
				});
		popView.findViewById(R.id.zhuye).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the home page without a login check; the uid is an empty string
						// when none is stored.
						Intent intent = new Intent(mContext,
								HomePageActivity.class);
						intent.putExtra("uid", PreferenceUtil.getInstance()
								.getString("user_id", ""));
						mContext.startActivity(intent);
						dismiss();
					}
				});
		Login_false.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				dismiss();
			}
		});

		popView.findViewById(R.id.sousuo).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								SearchActivity.class);
						mContext.startActivity(intent);
						dismiss();
					}
				});

		popView.findViewById(R.id.msg_l).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (PreferenceUtil.getInstance().isLogin()) {
							Intent intent = new Intent(mContext,
									MsgActivity.class);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							mContext.startActivity(intent);
						}
						dismiss();
					}
				});

		// Flips the global night flag and updates the icon. It then restyles the dialog through
		// setNight and tells the listener, so the host can restyle too.
		popView.findViewById(R.id.yejian).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SkinBuilder.setNight(!SkinBuilder.isNight());
						if (SkinBuilder.isNight()) {
							yejian_image.setImageResource(R.mipmap.night_on);
						} else {
							yejian_image.setImageResource(R.mipmap.night_off);
						}
						setNight();
						mListener.onNightModeChanged();
					}
				});
	}

	/**
	 * Adds nothing to Dialog.show; the content is already bound in the constructor.
	 */
	@Override
	public void show() {
		super.show();
	}

	/**
	 * Adapter for the columns in use. Only under the "lantania" app tag does tapping a row
	 * remove it; with any other tag, a tap does nothing.
	 */
	private class FragmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row's ViewHolder from its tag, or inflates menu_list_item and stores a
		 * new holder. The click listener is replaced on every bind because a recycled row may now
		 * stand for a different position.
		 */
		@Override
		public View getView(final int position, View convertView,
						 ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.menu_list_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.menu_item_title);
				holder.image_icon = (ImageView) convertView
						.findViewById(R.id.menu_item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Captured for the click handler, which collapses this exact row view.
			final View view = convertView;
			holder.titleText.setText(list.get(position).getNav_name());
			SkinBuilder.setTitle(holder.titleText);
			// Rows in this list always show the main_suo icon, while the unused list shows
			// main_jian.
			holder.image_icon.setImageResource(R.mipmap.main_suo);
			if (MApplication.getTag(getContext()).equals("lantania")) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// the first two columns are fixed
						if (position < 2) {
							Utils.toast("无法更改此栏目");
							return;
						}
						// The request is sent and the row collapses at once. The response goes to
						// this dialog's empty onSuccess and onException, so the move does not wait
						// for or depend on the server.
						try {
							HttpParameters parameters = new HttpParameters();
							parameters.add("action", "nav_custom");
							// type is del here and add in the unused list's handler; uid falls
							// back to an empty string.
							parameters.add("id", list.get(position).getId());
							parameters.add("type", "del");
							parameters.add("uid", PreferenceUtil.getInstance()
									.getString("user_id", ""));
							MApplication.getInstance().request(
									HttpManager.HttpType.GET,
									2005,
									"https://api.bizhub.example/v3.4/?", parameters,
									MenuDialog.this);
							// true selects the branch that moves the item from list into nolist.
							deletePattern(true, view, position);
						} catch (Exception e) {

						}

					}
				});
			} else {
				convertView.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public ImageView image_icon;
		}
	}

	/**
	 * Adapter for the unused columns. Every row is tappable whatever the app tag, and there is no
	 * fixed-position check, so any entry can be moved into list.
	 */
	private class noFragmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nolist.size();
		}

		@Override
		public Object getItem(int position) {

			return nolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
						 ViewGroup parent) {
			// Same holder reuse and per-bind listener replacement as FragmentAdapter.getView.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.menu_list_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.menu_item_title);
				holder.image_icon = (ImageView) convertView
						.findViewById(R.id.menu_item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final View view = convertView;
			holder.titleText.setText(nolist.get(position).getNav_name());
			SkinBuilder.setTitle(holder.titleText);
			holder.image_icon.setImageResource(R.mipmap.main_jian);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						HttpParameters parameters = new HttpParameters();
						parameters.add("action", "nav_custom");
						parameters.add("id", nolist.get(position).getId());
						parameters.add("type", "add");
						parameters.add("uid", PreferenceUtil.getInstance()
								.getString("user_id", ""));
						MApplication.getInstance().request(
								HttpManager.HttpType.GET,
								2005,
								"https://api.bizhub.example/v3.4/?", parameters,
								MenuDialog.this);
						// false moves the item from nolist to the end of list after the collapse.
						deletePattern(false, view, position);
					} catch (Exception e) {

					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView titleText;
			public ImageView image_icon;
		}
	}

	/**
	 * Implemented by the host. onMenu gets the dialog's own two lists after each move, in-use list
	 * first; onNightModeChanged fires after each toggle.
	 */
	public interface OnDataChanged {
		void onMenu(List<NavigationItem> list, List<NavigationItem> nav_us);

		void onNightModeChanged();
	}

	@Override
	public void onSuccess(int requestId, Object data) {
	}

	@Override
	public void onException(int requestId, Throwable info) {
	}

	@Override
	public boolean isValidate() {
		return true;
	}

	// collapses the row, then moves the item between the two lists
	private void deletePattern(final boolean add, final View view,
							   final int position) {
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reads the item before removing it, because remove shifts later indices. For list
				// [A, B, C, D] and position 2, C is appended to nolist and list becomes [A, B, D].
				if (add) {
					nolist.add(list.get(position));
					list.remove(position);
					adapter.notifyDataSetChanged();
					noadapter.notifyDataSetChanged();
					if (null != mListener) {
						// The listener gets the live lists, not copies, so later moves change what
						// it holds.
						mListener.onMenu(list, nolist);
					}
				} else {
					// Mirror case: with nolist [E, F] and position 0, E is appended to the end of
					// list and nolist becomes [F].
					list.add(nolist.get(position));
					nolist.remove(position);
					noadapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					if (null != mListener) {
						mListener.onMenu(list, nolist);
					}
				}
			}
		};
		// The move happens only in onAnimationEnd, so both lists stay unchanged while the row
		// collapses.
		collapse(view, al);
	}

	/**
	 * Shrinks the view's height linearly to 0 over 200 ms. For example, a 120 px row is 60 px tall
	 * at interpolatedTime 0.5. The height is left at 0 on the view object; ListView measures a
	 * row of height 0 as wrap_content, so the row shows whole when it is bound again.
	 */
	private void collapse(final View view, Animation.AnimationListener al) {
		// Read once before the animation starts, so every frame scales from the same height.
		// Reading it per frame would shrink from an already reduced value.
		final int originHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
											   Transformation t) {
				// The cast truncates: at interpolatedTime 0.33, a 120 px row gives 120 - 39 = 81
				// px.
				view.getLayoutParams().height = originHeight
						- (int) (originHeight * interpolatedTime);
				view.requestLayout();
			}

			// Tells the animation framework that the view's bounds change during the run.
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		if (null != al) {
			animation.setAnimationListener(al);
		}
		animation.setDuration(200);
		// The animation runs on this row view; the listener's onAnimationEnd then moves the data.
		view.startAnimation(animation);
	}
}
