/*
 * Runs a one-to-one chat screen with the peer whose id arrives in the launching intent. onCreate
 * reads the intent extras and fills a custom action bar. It then starts background tasks for the
 * peer's picture and presence, and loads stored messages on a worker thread behind a wait dialog.
 * While resumed, the activity is bound to BackGroundService, and messages reach it through the
 * MessageCallback methods. TaskCallback results drive two flows: caching the peer's picture, and
 * allowing a call only after enough messages have been exchanged. Peer state shared through
 * AppConstants (statuses, block list, chat store) can stop the chat with a blocking dialog.
 */
package com.solmeren.chattingapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.solmeren.adapter.MessageAdapter;
import com.solmeren.bean.ChatMessage;
import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.callback.MessageCallback;
import com.solmeren.callback.TaskCallback;
import com.solmeren.chatdb.FavouriteUserStore;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.config.AppConfig;
import com.solmeren.service.BackGroundService;
import com.solmeren.sinch.CallScreenActivity;
import com.solmeren.tasks.GetMessageCountTask;
import com.solmeren.tasks.GetUserByIdsTask;
import com.solmeren.tasks.GetUserPresenceTask;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.values.ValueHolder;
import com.shongi.chat.R;
import com.sinch.android.rtc.MissingPermissionException;
import com.sinch.android.rtc.calling.Call;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.json.JSONArray;
import org.json.JSONObject;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

public class ChatActivity extends BaseActivity implements MessageCallback,TaskCallback
{

	android.support.v7.app.ActionBar actionBar;
	View customActionBar;
	TextView titleName;
	ImageView actionBarIcon,favoriteIcon,onlineIcon;
	ProgressBar actionBarProgress;
	LayoutInflater inflater;

	ChatManager chatManager;
	Chat chat;
	ListView chatListView;
	EditText chatInput;

	private ImageView sendButton;

	MessageAdapter messageAdapter;
	/**
	 * All three come from the intent extras. peerId keys the presence, block, favourite, message
	 * and cached-picture lookups.
	 */
	String name,peerId,imageUrl;
	ProgressDialog waitDialog;
	
	/**
	 * Holds this conversation's messages. onMessageSent scans it from newest to oldest.
	 */
	ArrayList<ChatMessage>messages=new ArrayList<ChatMessage>();
	private static Gson gson=new Gson();
	/**
	 * Set in onCreate from AppConstants.blockedUserStore. When true, showUnblockDialog asks the
	 * user to unblock or leave, and toggleBlockDialog takes its unblock branch.
	 */
	boolean blocked;
			
	FavouriteUserStore userStore;
	
	private GetUserPresenceTask onlineStatusLoader;
	private GetUserByIdsTask userInfoLoader;
	/**
	 * Static, so one slot is shared by every ChatActivity instance.
	 */
	public static AsyncTask<String, Void, JSONObject> userInfoTask;
	public static AsyncTask<String, Void, String> uploadTask;
	
	private boolean messagesLoaded=false;
	/**
	 * First word of name, set in onCreate and used in the block, unblock and unfavourite dialog
	 * texts. It stays empty before that.
	 */
	String displayName="";
	/**
	 * Both flags are set when the intent merely contains the key, whatever its value. fromHome
	 * makes onBackPressed show the interstitial.
	 */
	private boolean fromGroup;
	boolean fromHome;
	/**
	 * Bound in onResume and unbound in onDestroy.
	 */
	protected ServiceConnection serviceConnection = new ChatServiceConnection(this);
	/**
	 * True once the chat store holds messages from the peer, or once a message arrives from them.
	 * While it is false, a peer status of 3 opens the busy dialog. showBusyDialog sets it back to
	 * false.
	 */
	private boolean isBusy;
	
	void setIcon(ImageView view,int id)
	{
		view.setImageResource(id);
	}
	
	/**
	 * Replaces the stored favourites with the users in the favuserrlist array, reading each
	 * entry's nested user object. The store is cleared first. If any key is missing, the exception
	 * is dropped before saveFavourites runs, and the store is left empty.
	 */
	void loadFavoriteUsers(JSONObject json)
	{
		try 
		{
			userStore.clearFavourites();
			JSONArray normalArray=json.getJSONArray("favuserrlist");
			
			ArrayList<HomeScreenCardUserInfoBean>users=new ArrayList<HomeScreenCardUserInfoBean>(normalArray.length());
			
			for (int i = 0; i < normalArray.length(); i++) 
			{
				JSONObject normalObject=normalArray.getJSONObject(i).getJSONObject("user");
				String userId=normalObject.getString("id");
				String name=normalObject.getString("name");
				String age=normalObject.getString("age");
				String gender=normalObject.getString("gender");
				String email=normalObject.getString("email_address");
				String occupation=normalObject.getString("occupation");
				String country=normalObject.getString("country");
				String city=normalObject.getString("city");
				String birthdate=normalObject.getString("birthdate");
				String image=normalObject.getString("current_pic");
				String onlineStatus=normalObject.getString("onlinestatus");
				
				users.add(new HomeScreenCardUserInfoBean(userId, name, email, age, occupation, country, city,image,null));
			}
			
			userStore.saveFavourites(users);
		} 
		catch (Exception e) 
		{
			
		}
		
		
	}
	//	unfavorite dialog
	final void showUnfavouriteDialog(final String userId,final String favouriteId)
	{
		// The dialog cannot be cancelled by back or an outside touch. Confirm hands userId and
		// favouriteId to UnfavouriteConfirmListener.
		new AlertDialog.Builder(this).setTitle("Warning").setCancelable(false).setMessage("Do you want to unfavourite "+displayName+"?").setPositiveButton("Confirm", new UnfavouriteConfirmListener(this,userId,favouriteId)).setNegativeButton("Cancel", new CancelDialogListener(this)).show();
	}
	/**
	 * Posts the file at path to AppConfig.uploadUrl as the multipart field picture and returns
	 * download_token from the JSON reply. execute() blocks, so this must run off the main thread.
	 * The part name is the text after the last slash, e.g. /sdcard/DCIM/a.png sends a.png. Any
	 * failure returns null, including a lookup error, I/O error, a non-JSON body or a missing
	 * token.
	 */
	public static String uploadPhoto(final String path)
	{
		
		try
		{
			final File file=new File(path);
			Log.d("TAG", "File...::::"+file+" : "+file.exists());
			final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
			String filename=path.substring(path.lastIndexOf("/")+1);
	        MultipartBody requestBody = new MultipartBody.Builder()
	            .setType(MultipartBody.FORM)
	            .addFormDataPart("picture", filename,RequestBody.create(MEDIA_TYPE_PNG, file))
	            .build();
	        Request request = new Request.Builder()
	          .url(AppConfig.uploadUrl)
	          .post(requestBody)
	          .build();
	        OkHttpClient client = new OkHttpClient();

	        okhttp3.Call call = client.newCall(request);
	        okhttp3.Response response = call.execute();
	        
	        // An OkHttp body can be read only once, so it is kept in body and parsed from that
	        // string.
	        String body=response.body().string();
	        Log.e("TAG", "Error: "+body);
	        Log.e("devTest", new JSONObject(body).getString("download_token"));
		        return new JSONObject(body).getString("download_token");
		}
		catch (UnknownHostException | UnsupportedEncodingException e)
		{
			Log.e("TAG", "Error: "+e.getLocalizedMessage());
		}
		catch (Exception e) 
		{
			Log.e("TAG", "Other Error: "+e.getLocalizedMessage());
		}

		return null;
	}
	
	ProgressDialog progressDialog;
	ByteArrayOutputStream imageBuffer;
	
	String[]attachOptions={"Gallary","Camera"};
	
	/**
	 * onRequestPermissionsResult opens the picker only for results that carry this code.
	 */
	int permissionRequestCode=1729;
	/**
	 * Must stay a compile-time constant because onActivityResult uses it as a case label.
	 */
	public final int pickRequestCode=1;
	File photoFile;
	
	/**
	 * Returns false at the first permission not granted. Below API 23 there are no runtime grants,
	 * so it returns true; a null context or null list also gives true.
	 */
	public boolean hasPermissions(Context context,String... permissions)
	{
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null)
	    {
	        for (String permission : permissions) 
	        {
	            if ( android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
	            {
	                return false;
	            }
	        }
	    }
	    return true;
	}
	private void sendPickedPhoto(Intent data)
	{
		// A null result intent is ignored. Otherwise a toast is shown and SavePhotoRunnable runs
		// with the intent on a new thread, off the main thread.
		if(data!=null)
		{
			try 
			{
				Toast.makeText(this, "Sending photo. Please wait...", Toast.LENGTH_LONG).show();
				Thread compressThread=new Thread(new SavePhotoRunnable(this, data));
				compressThread.start();
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true when storage read and write are already granted, and always below API 23.
	 * Otherwise it starts the system prompt and returns false. The picker then opens from
	 * onRequestPermissionsResult after a grant.
	 */
	public boolean checkStoragePermission()
	{
		boolean canProcede=true;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			String[]permissions={android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE};
			canProcede=hasPermissions(this, permissions);
			if(!canProcede)
			{
				android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
			}
		}
		return canProcede;
	}
	
	/**
	 * Lets the user choose any app that returns an image through ACTION_GET_CONTENT. The result
	 * comes back in onActivityResult under pickRequestCode.
	 */
	void openImagePicker()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select File"), pickRequestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled picks are dropped. A photo is sent only for RESULT_OK together with
		// pickRequestCode.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode) 
			{
				case pickRequestCode:
					sendPickedPhoto(data);
				break;

				default:
				break;
			}
		}			
	}
	
	/**
	 * The wait dialog cannot be cancelled by the user, so it stays until waitDialog is dismissed.
	 * LoadChatMessagesTask runs on a plain thread.
	 */
	private void loadMessages(String senderId,String receiverId)
	{
		waitDialog=new ProgressDialog(this);
		waitDialog.setCancelable(false);
		waitDialog.setMessage("Please wait...");
		waitDialog.show();
		new Thread(new LoadChatMessagesTask(this, senderId, receiverId)).start();
	}
	
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;
	private AdView adView;
	
	/**
	 * Uses the adRequest field, so onCreate must build adRequest before calling this.
	 */
	private void loadInterstitialAd()
	{
		 // Create the InterstitialAd and set the adUnitId.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
		
		}
	@Override
	public void onBackPressed() 
	{
		// super runs first, so the activity is already finishing when the ad appears. The ad shows
		// only for chats opened with from_home, and only once loading has completed.
		super.onBackPressed();
		
		if(fromHome)
		{
			if(interstitialAd.isLoaded())
			{
				interstitialAd.show();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before loadInterstitialAd, which reads adRequest.
		adRequest = new AdRequest.Builder().build();
		loadInterstitialAd();

		final Bundle b=getIntent().getExtras();
		
		if(b!=null)
		{
			name=b.getString("name");
			peerId=b.getString("id");
			imageUrl=b.getString("image");
			
			
			if(b.containsKey("from_group"))
			{
				fromGroup=true;
			}
			if(b.containsKey("from_home"))
			{
				fromHome=true;
			}
			
			// With no image extra, the picture cached for this peer id by an earlier onTaskResult
			// is used.
			if(TextUtils.isEmpty(imageUrl))
			{
				ComplexPreferences cp=ComplexPreferences.getComplexPreferences(this, AppConstants.chatListImagePreferenceName, Context.MODE_PRIVATE);
				imageUrl=cp.getObject(peerId, String.class);
			}
		}
		
		// Still no picture, so the user record is fetched. onTaskResult caches current_pic and
		// loads it into the bar.
		if(TextUtils.isEmpty(imageUrl))
		{
			userInfoLoader=new GetUserByIdsTask(peerId, this, this);
			userInfoLoader.setShowProgress(false);
			userInfoLoader.execute();
		}
		
		if(!TextUtils.isEmpty(peerId))
		{
			onlineStatusLoader=new GetUserPresenceTask(peerId, this, this);
			
			// Presence is fetched unless the cached status is 4. If the status map or its entry is
			// missing, unboxing throws, and the catch starts the fetch anyway.
			try 
			{
				if(AppConstants.userStatuses.get(peerId)!=4)
				{
					onlineStatusLoader.setShowProgress(false);
					onlineStatusLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}	
			} 
			catch (Exception e)
			{
				onlineStatusLoader.setShowProgress(false);
				onlineStatusLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		
		
		blocked=AppConstants.blockedUserStore.isBlocked(peerId);
		userStore=new FavouriteUserStore(this);
		
		
		ComplexPreferences cp=ComplexPreferences.getComplexPreferences(this, AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
		
		String myName=cp.getObject(AppConstants.nameKey, String.class);
		String myPic=cp.getObject("current_pic", String.class);
		
		// Only id, name and picture are filled. The other fields stay null.
		currentUser=new HomeScreenCardUserInfoBean(getMyUserId(), myName, null, null, null, null, null, myPic, null);
		
		setContentView(R.layout.activity_chat);
		
		View root=findViewById(R.id.root_view);

		Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		actionBar=getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("white")));
		actionBar.setTitle((CharSequence)null);

		inflater=LayoutInflater.from(this);
		customActionBar=inflater.inflate(R.layout.coustom_actionbar_chatting, null);
		
		titleName=(TextView)customActionBar.findViewById(R.id.title_text_name);
		
		actionBarIcon=(ImageView)customActionBar.findViewById(R.id.chatting_actionbar_icon_iv);
		actionBarProgress=(ProgressBar)customActionBar.findViewById(R.id.chatting_actionbar_image_progressbar);
		onlineIcon=(ImageView)customActionBar.findViewById(R.id.chatting_actionbar_onlineicon_iv);
		backIcon=(ImageView)customActionBar.findViewById(R.id.actionbar_back_icon);
		backIcon.setVisibility(View.GONE);
		favoriteIcon=(ImageView)customActionBar.findViewById(R.id.chatting_actionbar_favicon_iv);
		
		attachIcon=(ImageView)customActionBar.findViewById(R.id.chatting_actionbar_attachicon);
		overflowIcon=(ImageView)customActionBar.findViewById(R.id.chatting_actionbar_overflowicon_iv);
		
		AdView ad=(AdView)findViewById(R.id.adView);
		ad.loadAd(new AdRequest.Builder().build());
		
		// Needs userStore and favoriteIcon, both assigned above.
		updateFavoriteIcon();
		
		overflowIcon.setOnClickListener(new ChatMenuClickListener(this));
		
		
		
		// e.g. "Sam Lee" gives "Sam". A null name makes split throw, and the catch leaves
		// displayName null.
		try 
		{
			displayName=name.split(" ")[0];	
		} 
		catch (Exception e) 
		{
			displayName=name;
		}
		
		titleName.setText(displayName);
		
		// Without a URL the icon stays blank until onTaskResult loads the fetched picture.
		if(!TextUtils.isEmpty(imageUrl))
		{
			Picasso.with(this).load(imageUrl).fit().centerCrop().into(actionBarIcon, new PicassoImageCallback(this));
		}
		
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(customActionBar);
		actionBar.setDisplayShowHomeEnabled(false);
		
		sendButton=(ImageView)findViewById(R.id.buttonSend);
		
		sendButton.setClickable(true);
		sendButton.setOnClickListener(new SendClickListener(this));
		
		chatListView=(ListView)findViewById(R.id.Chatting_listview);
		chatInput=(EditText)findViewById(R.id.chatText);
	
		ImageView emoticonButton=(ImageView)findViewById(R.id.chatting_emo);
		
		final EmojiconsPopup popup = new EmojiconsPopup(root,ChatActivity.this);
		popup.setSizeForSoftKeyboard();

		popup.setOnDismissListener(new EmoticonDismissListener(this, emoticonButton));
		
		popup.setOnSoftKeyboardOpenCloseListener(new EmojiPopupListener(this, popup));
		
		chatInput.setOnClickListener(new EmojiPopupDismissClickListener(this, popup));
		
		chatInput.addTextChangedListener(new ChatStateWatcher(this));
		popup.setOnEmojiconClickedListener(new EmojiSelectListener(this));
		
		favoriteIcon.setOnClickListener(new FavouriteToggleClickListener(this));
		attachIcon.setOnClickListener(new AttachPhotoClickListener(this));
		
		popup.setOnEmojiconBackspaceClickedListener(new BackspaceListener(this));			
		
		emoticonButton.setOnClickListener(new EmoticonClickListener(this, popup, emoticonButton));
		
		ComplexPreferences cp2=ComplexPreferences.getComplexPreferences(this, AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
		
		final String senderId=cp2.getObject(AppConstants.idKey, String.class);
		
		// Created on first use and kept in AppConstants so later screens reuse it.
		if(AppConstants.chatStore==null)
		{
			AppConstants.chatStore=new OpenfireChatDb(this);
		}
		
		isBusy=AppConstants.chatStore.hasMessagesFrom(peerId);
		
		try 
		{
			if(AppConstants.userStatuses!=null && AppConstants.userStatuses.get(peerId)!=null)
			{
				// A busy peer with no stored messages gets the busy dialog. Returning here skips
				// message loading, the list listeners and the status icon update.
				if(AppConstants.userStatuses.get(peerId)==3 && !isBusy)
				{
					showBusyDialog(displayName);
					
					return;
				}
			}
		} 
		catch (Exception e) 
		{
			
		}
		
		// Loads history for this pair of ids, then prompts to unblock if the peer is blocked.
		loadMessages(senderId, peerId);
		showUnblockDialog();
		chatListView.setOnItemClickListener(new ChatImageClickListener(this));
		chatListView.setOnItemLongClickListener(new MessageLongClickListener(this));
		
		updateOnlineStatus();
	}

	private final int connectTimeout=15*1000;
	private final int readTimeout=15*1000;
	private final String getMethod="GET";
	private final String postMethod="POST";
	private final String charsetName="UTF-8";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.chat, menu);
		
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	@Override
	protected void onDestroy()
	{
		// unbindService throws if no binding is registered. The catch drops that so
		// super.onDestroy still runs.
		try 
		{
			unbindService(serviceConnection);
		} 
		catch (Exception e) 
		{
			
		}
		
		super.onDestroy();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	ImageView backIcon,overflowIcon,attachIcon;

	@Override
	public void onPause() {
		super.onPause();
		
		// Dismissing a showing dialog here avoids leaking its window when the activity goes away.
		if(progressDialog!=null)
		{
			if (progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
		}
		
		actionBarProgress=null;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		
		// Only the first result is checked. For the write/read pair, that means the picker opens
		// when write storage is granted, whatever happens to read.
		if(requestCode==permissionRequestCode && grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
		{
			openImagePicker();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// The service is started with our user id and then bound with flags 0. Binding therefore
		// does not create the service; startService keeps it running.
		Intent service=new Intent(this, BackGroundService.class);
		service.putExtra(AppConstants.idKey, getMyUserId());
		startService(service);
		bindService(service, serviceConnection, 0);
		
		// backgroundService is not assigned in this class, so it may still be null here, and then
		// no callback is registered.
		if(backgroundService!=null)
		{
			backgroundService.setMessageCallback(this);
		}
		
		if(adView!=null)
		{
			adView.resume();
		}
	}
	
	/**
	 * Requests the count of messages between the peer and us. onTaskResult uses the answer to
	 * refuse or place a call.
	 */
	final void fetchMessageCount()
	{
		try 
		{
			new GetMessageCountTask(peerId, getMyUserId(), this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	// status 1 and 2 show as available, 3 as busy, 4 or unknown as offline
	final void updateOnlineStatus()
	{
		// A null status map leaves the icon unchanged. Status 3 also opens the busy dialog unless
		// the peer has sent messages; showBusyDialog trims the full name itself.
		try
		{
			if(AppConstants.userStatuses!=null)
			{
				if(AppConstants.userStatuses.get(peerId)!=null)
				{
					if(AppConstants.userStatuses.get(peerId)==1 || AppConstants.userStatuses.get(peerId)==2)
					{
						onlineIcon.setImageResource(R.drawable.available);
					}
					else if(AppConstants.userStatuses.get(peerId)==4)
					{
						onlineIcon.setImageResource(R.drawable.favorites_offline_icon);
					}
					else if(AppConstants.userStatuses.get(peerId)==3)
					{
						onlineIcon.setImageResource(R.drawable.busy);
						if(!isBusy)
						{
							showBusyDialog(name);
						}
					}
				}
				else
				{
					onlineIcon.setImageResource(R.drawable.favorites_offline_icon);
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	final void showUnblockDialog()
	{
		
		// Unblock goes to UnblockUserDialogListener and Cancel to FinishChatDialogListener. The
		// dialog offers no other way out.
		if(blocked)
		{
			new AlertDialog.Builder(this)
				.setTitle("Warning")
				.setCancelable(false)
				.setMessage("You need to unblock "+displayName+" to continue chat.")
				.setPositiveButton("Unblock",new UnblockUserDialogListener(this))
				.setNegativeButton("Cancel", new FinishChatDialogListener(this))
				.show();
		}
	}
	
	
	final void toggleBlockDialog()
	{
		// Which prompt appears depends on the current blocked flag. Each answer has its own
		// listener.
		if(!blocked)
		{
			new AlertDialog.Builder(this)
			.setTitle("Warning")
			.setCancelable(false)
			.setMessage("Do you really want to block "+displayName+".")
			.setPositiveButton("Yes",new BlockUserListener(this))
			.setNegativeButton("No", new DismissCancelListener(this))
			.show();
		}
		else
		{
			new AlertDialog.Builder(this)
			.setTitle("Warning")
			.setCancelable(false)
			.setMessage("Do you really want to unblock "+displayName+".")
			.setPositiveButton("Yes",new UnblockUserListener(this))
			.setNegativeButton("No", new CloseDialogListener(this))
			.show();
		}
	}
	
	/**
	 * Shown by onTaskResult when the exchanged-message count is below 100.
	 */
	private void showFirstChatDialog()
	{
		new AlertDialog.Builder(this)
			.setTitle("Sorry!")
			.setCancelable(false)
			.setMessage("Please chat with the user for sometime before making a call.")
			.setPositiveButton("Okay", new DismissDialogListener(this))
			.show();
	}
	
	private void updateFavoriteIcon()
	{
		final String favId=peerId;
		
		// Sets the filled icon only for a favourite. Otherwise the layout's image is left as it
		// is.
		if(userStore.isFavourite(favId))
		{
			favoriteIcon.setImageResource(R.drawable.chatting_favorite_icon);
		}
		
	}
	
	HomeScreenCardUserInfoBean currentUser=null;

	/**
	 * Calls peerId through the Sinch binder and opens CallScreenActivity with the call id. A null
	 * call shows a toast. A MissingPermissionException requests that single permission with code
	 * 0, and the call is not retried here.
	 */
	private void startCall()
	{
		try 
		{
			Call call = getSinchBinder().callUser(peerId);
	        if (call == null)
	        {
	            // Service failed for some reason, show a Toast and abort
	            Toast.makeText(this, "Service is not started. Try stopping the service and starting it again before "
	                    + "placing a call.", Toast.LENGTH_LONG).show();
	            return;
	        }
	        String callId = call.getCallId();
	        Intent callScreen = new Intent(this, CallScreenActivity.class);
	        callScreen.putExtra("CALL_ID", callId);
	        startActivity(callScreen);
		} 
		catch (MissingPermissionException e) 
		{
			android.support.v4.app.ActivityCompat.requestPermissions(this, new String[] { e.getRequiredPermission() }, 0);
		}
	}
	
	@Override
	public void onTaskResult(ValueHolder holder) 
	{
		// getCount() carries the finished task's TASK_ID. Results whose flag is false are ignored.
		if(holder.getFlag())
		{
			if(holder.getCount()==GetUserByIdsTask.TASK_ID)
			{
				JSONObject json=(JSONObject)holder.getValue();
				
				try 
				{
					if(json.getString("success").equalsIgnoreCase("true"))
					{
						JSONArray array=json.getJSONArray("user");
						
						if(array.length()>0)
						{
							if(array.length()>0)
							{
								// Caches the first user's current_pic under the peer id, so later
								// opens find it in onCreate without fetching.
								imageUrl=array.getJSONObject(0).getString("current_pic");
								ComplexPreferences cp=ComplexPreferences.getComplexPreferences(this, AppConstants.chatListImagePreferenceName, Context.MODE_PRIVATE);
								cp.putObject(peerId, imageUrl);
								cp.commit();
							}
						}
					}
				} 
				catch (Exception e) 
				{
					
				}
				
				// If parsing failed, imageUrl is still empty and nothing loads.
				if(!TextUtils.isEmpty(imageUrl))
				{
					Picasso.with(this).load(imageUrl).fit().centerCrop().into(actionBarIcon, new PicassoLoadCallback(this));
				}
			}
			
			else if(holder.getCount()==GetMessageCountTask.TASK_ID)
			{
				JSONObject json=(JSONObject)holder.getValue();
				
				try 
				{
					// calls are allowed only after 100 exchanged messages
					if(json.getInt("messageCount")<100)
					{
						showFirstChatDialog();
					}
					else
					{
						// Reached at 100 or more, e.g. 99 shows the dialog and 100 starts the
						// call. A missing messageCount throws, and neither happens.
						startCall();
					}
				} 
				catch (Exception e) 
				{
					
				}
			}
		}
	}
	
	public void showBusyDialog(String fullName)
	{
		// Uses the first word of fullName, or "User" when fullName is null. The notice cannot be
		// cancelled, and its OK goes to FinishActivityDialogListener.
		isBusy=false;
    	
    	String name="User";
    	
    	try 
    	{
			name=fullName.split(" ")[0];
		} 
    	catch (Exception e) 
		{}
    	
    	new AlertDialog.Builder(this)
    		.setTitle("Sorry!")
    		.setCancelable(false)
    		.setMessage(name+" is busy. Please try again later.")
    		.setPositiveButton("OK", new FinishActivityDialogListener(this))
    		.show();
	}

	@Override
	public void onMessageSent(String userId, String messageId)
	{
		// Walks from the newest message back and marks the first match as delivered. A match has
		// the same id ignoring case and outgoing false. After marking, the list scrolls on the UI
		// thread. A null message id throws for that entry only, which is logged and skipped.
		for (int i = messages.size() - 1; i >= 0; i--) 
		{
			ChatMessage message=messages.get(i);
			
			try 
			{
				if(message.getMessageId().equalsIgnoreCase(messageId) && !message.outgoing)
				{
					messages.get(i).setDelivered(true);
					runOnUiThread(new ScrollToBottomRunnable(this));
					break;
				}	
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onMessageReceived(String from, String fromName,String fromAddress, String text,String messageId, int type, long time, String timestamp) 
	{
		// Messages from anyone but the peer are refused with false. Setting isBusy stops a later
		// status 3 from ending this chat. The result is true unless the activity is paused.
		if(!from.equalsIgnoreCase(peerId))
		{
			return false;
		}
		
		isBusy=true;
		handler.post(new MessageAddRunnable(this, from, fromName, text, time, timestamp, messageId));
		
		return !paused;
	}

	/**
	 * Kept as one instance so onMessageError can cancel the pending post before rescheduling.
	 */
	private Runnable typingTimeout=new TitleUpdateRunnable(this);

	@Override
	public void onMessageError(String userId)
	{
		// For the peer only: TypingStatusRunnable runs now and typingTimeout runs 3 s later. Each
		// call cancels the pending timeout, so calls at 0 s and 2 s leave one timeout, firing at 5
		// s.
		if(userId.equalsIgnoreCase(peerId))
		{
			handler.removeCallbacks(typingTimeout);
			handler.post(new TypingStatusRunnable(this));
			handler.postDelayed(typingTimeout, 3000);	
		}
	}

	@Override
	protected void onSinchConnected() 
	{
		// Starts the Sinch client under our user id once the service connects.
		getSinchBinder().startClient(getMyUserId());
	}
}
