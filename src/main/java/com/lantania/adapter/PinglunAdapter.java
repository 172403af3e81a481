/*
 * Binds a list of comment items to list rows and hosts a nested adapter that shows each comment's
 * replies inside the row. The ishow flag picks one of two row modes: with it, a row tap opens the
 * comment's detail page and a source card links to the commented object; without it, a row tap
 * opens a reply dialog. Like taps in either list send a dig_comment GET request and mark the item
 * liked and its count raised at once, and an animation whose delayed end calls
 * notifyDataSetChanged redraws the rows from that changed state. Replies sent from the dialog are
 * appended to the parent comment's reply list, and the shared flag is keeps a second dialog from
 * opening while one is up.
 */
package com.lantania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.activity.DetailActivity;
import com.lantania.activity.PinglunDetailActivity;
import com.lantania.activity.WikiDetailActivity;
import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.activity.login.LoginActivity;
import com.lantania.activity.personal.HomePageActivity;
import com.lantania.base.MApplication;
import com.lantania.bean.PinglunItem;
import com.lantania.bean.ReplysItem;
import com.lantania.dialog.ReplyEditDialog;
import com.lantania.dialog.ReplyEditDialog.ReplyListener;
import com.lantania.network.HttpManager.HttpType;
import com.lantania.network.HttpParameters;
import com.lantania.network.MCallback;
import com.lantania.utils.LogUtil;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;
import com.lantania.view.MyListView;
import com.lantania.view.PostSourceView;

import java.util.ArrayList;
import java.util.List;

public class PinglunAdapter extends BaseAdapter implements MCallback{

	/**
	 * Starts as an empty list so getCount returns 0 until setData supplies items.
	 */
	private List<PinglunItem> list = new ArrayList<PinglunItem>();
	private Context context;
	/**
	 * Chooses the row mode in getView: true for the linked, detail-opening rows and false for the
	 * reply-on-tap rows.
	 */
	boolean ishow = false;
	private ReplyEditDialog dialog;
	private boolean is = true;//设置是否能在弹回复框按钮
	/**
	 * When false, each row gets the content background from SkinBuilder; the two-argument
	 * constructor leaves it false.
	 */
	boolean b;
	public PinglunAdapter(Context context,boolean ishow,boolean b){
		this.context = context;
		this.ishow = ishow;
		this.b = b;
	}
	
	public PinglunAdapter(Context context,boolean ishow){
		this.context = context;
		this.ishow = ishow;
	}
	
	/**
	 * A null or empty list keeps the current items, but the list is still redrawn. A non-empty
	 * list is kept by reference, so later like and reply changes write into the caller's items.
	 */
	public void setData(List<PinglunItem> list) {
		if(list!=null&&list.size()>0){
			this.list = list;
		}
		notifyDataSetChanged();
	}
	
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

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every visibility, text and listener below is set again on each
		// bind rather than only when the row is inflated.
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pinglun_item, null);
			holder.pinglun_name = (TextView) convertView.findViewById(R.id.pinglun_name);
			holder.pingl_zan_num = (TextView) convertView.findViewById(R.id.pingl_zan_num);
			holder.pingl_content = (TextView) convertView.findViewById(R.id.pingl_content);
			holder.pinglun_time = (TextView) convertView.findViewById(R.id.pinglun_time);
			holder.user_avatar = (ImageView) convertView.findViewById(R.id.pinglun_user_avatar);
			holder.zan_iamge = (ImageView) convertView.findViewById(R.id.zan_iamge);
			holder.huifu_iamge = (ImageView) convertView.findViewById(R.id.huifu_iamge);
			holder.postSourceView = (PostSourceView) convertView.findViewById(R.id.postSourceView);
			holder.huifulist = (MyListView) convertView.findViewById(R.id.huifulist);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			holder.huifu_zan_num = (TextView) convertView.findViewById(R.id.huifu_zan_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		
		if(!b){
			SkinBuilder.setContentBackGround(convertView);
		}
		// Hides a recycled row's reply list first; it is shown again further down only if this
		// item has replies.
		holder.huifulist.setVisibility(View.GONE);
		SkinBuilder.setPost_content(holder.pingl_content);
		holder.postSourceView.setNight();
		final PinglunItem item = list.get(position);
		holder.pinglun_name.setText(item.getDisplay_name());
		holder.pingl_zan_num.setText(item.getDig_count());
		holder.pingl_content.setText(item.getComment_content());
		holder.pinglun_time.setText(item.getComment_date());
		// A reply count that is empty or "0" shows as blank text, so only real counts appear.
		if(TextUtils.isEmpty(item.getReply_count())||item.getReply_count().equals("0")){
			holder.huifu_zan_num.setText("");
		}else{
			holder.huifu_zan_num.setText(item.getReply_count());
		}
		
		// Sets the like count again under the same rule: empty or "0" shows nothing, and "3" shows
		// "3".
		if(TextUtils.isEmpty(item.getDig_count())||item.getDig_count().equals("0")){
			holder.pingl_zan_num.setText("");
		}else{
			holder.pingl_zan_num.setText(item.getDig_count());
		}
		
		// Only "1" counts as liked; null or any other value gets the unliked icon and grey count
		// color.
		if(item.getIsDig()!=null&&item.getIsDig().equals("1")){
			holder.zan_iamge.setImageResource(R.mipmap.zan12);
			holder.pingl_zan_num.setTextColor(Color.parseColor("#FC6063"));
		}else{
			holder.zan_iamge.setImageResource(R.mipmap.zan1);
			holder.pingl_zan_num.setTextColor(Color.parseColor("#999999"));
		}
		if(ishow){
			MApplication.setImage(item.getUser_avatar(), holder.user_avatar,
					R.mipmap.defalult_avatar_small);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PinglunDetailActivity.class);
					intent.putExtra("id", item.getComment_ID());
					intent.putExtra("Object_id", item.getComment_object_id());
					intent.putExtra("title", item.getComment_object_title());
					intent.putExtra("type", item.getComment_object_type());
					intent.putExtra("url", item.getComment_object_thumbnail());
					context.startActivity(intent);
				}
			});
			holder.postSourceView.setVisibility(View.VISIBLE);
			
			holder.line.setVisibility(View.GONE);
			// Shows the comment followed by the quoted comment it answers, with only the @name
			// part colored. For example, content "ok" and name "xy" build "ok  //" (length 6),
			// then "@xy" (end 9), then the quoted text, so the span covers offsets 6 to 9.
			if(!TextUtils.isEmpty(item.getReplyto_display_name())){
				StringBuffer sb = new StringBuffer();
				sb.append(item.getComment_content()+"  //");
				int index = sb.length();
				sb.append("@"+item.getReplyto_display_name());
				int index2 = sb.length();
				sb.append("："+item.getReplyto_comment_content());
		        SpannableString msp = new SpannableString(sb.toString());
		        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#139eff")),index,index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        holder.pingl_content.setText(msp);
			}
			
			// The card is hidden when there is no title, but its image, title and click handler
			// are still set below.
			if(TextUtils.isEmpty(item.getComment_object_title())){
				holder.postSourceView.setVisibility(View.GONE);
			}
			holder.postSourceView.setImage(item.getComment_object_type(), item.getComment_object_thumbnail());
			holder.postSourceView.setTitle(item.getComment_object_title());
			holder.postSourceView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// "post" opens DetailActivity and "answer" opens AskDetailActivity. Any other
					// type opens WikiDetailActivity, which is also passed the title as the word
					// extra.
					if(item.getComment_object_type().equals("post")){
						Intent intent = new Intent(context, DetailActivity.class);
						intent.putExtra("id", item.getComment_object_id());
						context.startActivity(intent);
					}else if(item.getComment_object_type().equals("answer")){
						Intent intent = new Intent(context, AskDetailActivity.class);
						intent.putExtra("id", item.getComment_object_id());
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context, WikiDetailActivity.class);
						intent.putExtra("id", item.getComment_object_id());
						intent.putExtra("word", item.getComment_object_title());
						context.startActivity(intent);
					}
				}
			});
			holder.huifu_zan_num.setVisibility(View.VISIBLE);
			holder.huifu_iamge.setVisibility(View.VISIBLE);
		}else{
			holder.huifu_zan_num.setVisibility(View.GONE);
			holder.huifu_iamge.setVisibility(View.GONE);
			// In this mode the time line gets a suffix from the ask_detail_string7 resource, and
			// the whole row opens the reply dialog instead of a detail page.
			holder.pinglun_time.setText(item.getComment_date()+context.getString(R.string.ask_detail_string7));
			MApplication.setImage(item.getUser_avatar(), holder.user_avatar,
					R.mipmap.defalult_avatar_small);
			holder.postSourceView.setVisibility(View.GONE);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes false, so the reply added to this comment is stored without a
					// reply-to name.
					setReplyEdit(position,item.getComment_ID(),item.getDisplay_name(),false);
				}
			});
		}
		// Each bind creates a new HuifuAdapter, given this row's position so replies made from
		// inside it are added to this comment.
		if(item.getReplys()!=null&&item.getReplys().size()>0){
			holder.huifulist.setVisibility(View.VISIBLE);
			holder.huifulist.setAdapter(new HuifuAdapter(item.getReplys(),position));
		}else{
			holder.huifulist.setVisibility(View.GONE);
		}
		holder.zan_iamge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the user is not logged in this tap does nothing. The nested list's like
				// button opens LoginActivity instead.
				if(MApplication.isLogin(context)){
					if(!TextUtils.isEmpty(item.getIsDig())&&item.getIsDig().equals("1")){
						Utils.toast(R.string.isdig_true);
					}else{
						// The request is sent and the model is updated right away, without waiting
						// for a response. The animation's delayed end calls notifyDataSetChanged,
						// and that redraws the row as liked with the new count.
						setZanAnimation(holder.zan_iamge);
						HttpParameters params = new HttpParameters();
						params.add("action", "dig_comment");
						params.add("comment_id", item.getComment_ID());
						params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
						MApplication.getInstance().request(HttpType.GET, 2014,
								"https://api.bizportal.example/v3.4/?", params, PinglunAdapter.this);
						list.get(position).setIsDig("1");
						String num = item.getDig_count();
						// an empty count means no likes yet
						int count = TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
						// Adds one to the stored count, for example "" becomes "1" and "4" becomes
						// "5".
						item.setDig_count(String.valueOf((count+1)));
					}
				}
			}
		});
		holder.user_avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("uid", item.getUser_id());
				context.startActivity(intent);
			}
		});
		holder.pinglun_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("uid", item.getUser_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Opens the reply dialog for the comment with the given id. p is the outer row that receives
	 * the new reply, and b marks a reply to a reply, whose author name is then stored on it.
	 */
	private void setReplyEdit(final int p,final String id,final String name,final boolean b) {
		// is is cleared here and set again on reply, on pub_comment or on dismiss, so taps made
		// while the dialog is open are ignored.
		if(is){
			is = false;
	    	dialog = new ReplyEditDialog(context, id,name,"post",new ReplyListener() {
				
				@Override
				public void reply(ReplysItem item) {
					LogUtil.getInstance().e("reply");
					is = true;
					// Creates the reply list on first use so the add below has a list to write to.
					if(list.get(p).getReplys()==null){
						list.get(p).setReplys(new ArrayList<ReplysItem>());
					}
					if(b){
						item.setReplyto_display_name(name);
					}
					LogUtil.getInstance().e("reply item = "+item.getComment_content());
					// Appends to the parent comment's own list, and the redraw then shows the new
					// reply in that row's nested list.
					list.get(p).getReplys().add(item);
					notifyDataSetChanged();
				}
				
				@Override
				public void pub_comment(PinglunItem comment_item) {
					LogUtil.getInstance().e("pub_comment");
					is = true;
				}
			});
	    	dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					is = true;
				}
			});
	    	dialog.show();
		}
    }
	
	public class ViewHolder{

		public TextView pinglun_name;

		public TextView pingl_zan_num;

		public TextView pingl_content;

		public TextView pinglun_time;

		public ImageView user_avatar;

		public ImageView zan_iamge;

		public ImageView huifu_iamge;

		public PostSourceView postSourceView;

		public MyListView huifulist;

		public TextView line;
		
		public TextView huifu_zan_num;
	}

	/**
	 * Shows one comment's replies. huifuList is the parent item's own list, so replies appended by
	 * setReplyEdit appear here after the next redraw. p is the parent row's position.
	 */
	class HuifuAdapter extends BaseAdapter{

		 List<ReplysItem> huifuList = new ArrayList<ReplysItem>();
		 int p;
		
		public HuifuAdapter(List<ReplysItem> huifuList,int p){
			this.huifuList = huifuList;
			this.p = p;
		}
		
		@Override
		public int getCount() {
			return huifuList.size();
		}

		@Override
		public Object getItem(int position) {
			return huifuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Within this class, ViewHolder is the nested holder declared below, not the outer row
			// holder.
			final ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.huifu_item, null);
				holder.huifu_name = (TextView) convertView.findViewById(R.id.huifu_name);
				holder.huifu_user_avatar = (ImageView) convertView.findViewById(R.id.huifu_user_avatar);
				holder.huifu_zan_iamge = (ImageView) convertView.findViewById(R.id.huifu_zan_iamge);
				holder.huifu_zan_num = (TextView) convertView.findViewById(R.id.huifu_zan_num);
				holder.huifu_content = (TextView) convertView.findViewById(R.id.huifu_content);
				holder.huifu_time = (TextView) convertView.findViewById(R.id.huifu_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ReplysItem item = huifuList.get(position);
			SkinBuilder.setContent(holder.huifu_content);
			holder.huifu_name.setText(item.getDisplay_name());
			MApplication.setImage(item.getAvatar(), holder.huifu_user_avatar,
					R.mipmap.defalult_avatar_small);
			holder.huifu_zan_num.setText(item.getDig_count());
			holder.huifu_time.setText(item.getComment_date()+context.getString(R.string.ask_detail_string7));
			// A reply with a reply-to name is shown as the ask_detail_string11 prefix, then
			// "@name", then the content. With a prefix of length L and name "xy", the colored span
			// runs from L to L+3.
			if(TextUtils.isEmpty(item.getReplyto_display_name())){
				holder.huifu_content.setText(item.getComment_content());
			}else{
				StringBuffer sb = new StringBuffer();
				sb.append(context.getString(R.string.ask_detail_string11));
				int index = sb.length();
				sb.append("@"+item.getReplyto_display_name());
				int index2 = sb.length();
				sb.append("："+item.getComment_content());
				SpannableString msp = new SpannableString(sb.toString());
		        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#139eff")),index,index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        holder.huifu_content.setText(msp);
			}
			// Uses the same liked styling rule as the outer rows: only "1" counts as liked.
			if(item.getIsDig()!=null&&item.getIsDig().equals("1")){
				holder.huifu_zan_iamge.setImageResource(R.mipmap.zan12);
				holder.huifu_zan_num.setTextColor(Color.parseColor("#FC6063"));
			}else{
				holder.huifu_zan_iamge.setImageResource(R.mipmap.zan1);
				holder.huifu_zan_num.setTextColor(Color.parseColor("#999999"));
			}
			holder.huifu_zan_iamge.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Login is checked through PreferenceUtil here, while the outer like button
					// uses MApplication.isLogin.
					if (PreferenceUtil.getInstance().isLogin()) {
						if(!TextUtils.isEmpty(item.getIsDig())&&item.getIsDig().equals("1")){
							Utils.toast(R.string.isdig_true);
						}else{
							setZanAnimation(holder.huifu_zan_iamge);
							HttpParameters params = new HttpParameters();
							params.add("action", "dig_comment");
							params.add("comment_id", item.getComment_ID());
							params.add("uid", PreferenceUtil.getInstance().getString("user_id", ""));
							MApplication.getInstance().request(HttpType.GET, 2014,
									"https://api.bizportal.example/v3.4/?", params, PinglunAdapter.this);
							// As in the outer list, the liked state is applied locally before any
							// response arrives, and an empty count means no likes yet.
							huifuList.get(position).setIsDig("1");
							String num = item.getDig_count();
							item.setDig_count(String.valueOf(((TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num))+1)));
						}
					}else{
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			// Tapping a reply's time line replies to that reply: p sends the new entry to the
			// parent comment, and true stores the replied-to author's name on it.
			holder.huifu_time.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setReplyEdit(p,item.getComment_ID(),item.getDisplay_name(),true);
				}
			});
			holder.huifu_name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HomePageActivity.class);
					intent.putExtra("uid", item.getUser_id());
					context.startActivity(intent);
				}
			});
			holder.huifu_user_avatar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HomePageActivity.class);
					intent.putExtra("uid", item.getUser_id());
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		
		public class ViewHolder{

			public TextView huifu_name;
			public ImageView huifu_user_avatar;
			public ImageView huifu_zan_iamge;
			public TextView huifu_zan_num;
			public TextView huifu_content;
			public TextView huifu_time;

		}
		
	}

	/**
	 * Responses to the like requests are not read. The liked state and count were already changed
	 * locally when the request was sent.
	 */
	@Override
	public void onSuccess(int type, Object responses) {
		
	}

	@Override
	public void onException(int type, Throwable error) {
		
	}

	/**
	 * Returns true in every case, with no other check.
	 */
	@Override
	public boolean isValidate() {
		return true;
	}

	/**
	 * Plays the like animation on the given image, then after 900 ms stops it, shows the liked
	 * icon and redraws the list. The Handler is created on the thread that calls this method, the
	 * click thread here, so the delayed step runs on that thread.
	 */
	@SuppressLint({ "Recycle", "NewApi" })
	protected void setZanAnimation(final ImageView zan_image) {
		// The animation drawable has to be set as the image before getDrawable can return it to
		// start.
		zan_image.setImageResource(R.drawable.animation_zan);
		// A local of its own, so each delayed task stops the animation it started.
		final AnimationDrawable animation= (AnimationDrawable) zan_image.getDrawable();
	    animation.start();
		new Handler().postDelayed(new Runnable() {
	        @Override 
	        public void run() {
	        	animation.stop();
	        	zan_image.setImageResource(R.mipmap.zan12);
	        	// Redrawing here rebinds the rows from the item updated at tap time, so the liked
	        	// icon and raised count appear only after the animation ends.
	        	notifyDataSetChanged();
	        }
	     }, 900);
	}
	
}
