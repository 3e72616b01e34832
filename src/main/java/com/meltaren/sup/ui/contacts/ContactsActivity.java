package com.meltaren.sup.ui.contacts;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.contactsui.ContactsSection;
import com.meltaren.sup.data.contactsui.ContactsUiRenderable;
import com.meltaren.sup.data.contactsui.SupCell;
import com.meltaren.sup.data.sups.Sup;
import com.meltaren.sup.data.sups.SupAcceptResponse;
import com.meltaren.sup.data.sups.SupCreateResponse;
import com.meltaren.sup.data.sups.SupStatusesResponse;
import com.meltaren.sup.data.users.ContactsSyncResponse;
import com.meltaren.sup.data.users.RequestProfilePhotoUploadResponse;
import com.meltaren.sup.data.users.UsersVerifyProfilePhotoUploadResponse;
import com.meltaren.sup.metrics.CrashReporter;
import com.meltaren.sup.metrics.UpdateChecker;
import com.meltaren.sup.networking.ContactsCallParser;
import com.meltaren.sup.networking.ContactsService;
import com.meltaren.sup.networking.SupsService;
import com.meltaren.sup.networking.UsersService;
import com.meltaren.sup.notifications.GcmIntentService;
import com.meltaren.sup.ui.contacts.popups.AcceptsPopup;
import com.meltaren.sup.ui.contacts.popups.ContactsAccessTogglePopup;
import com.meltaren.sup.ui.contacts.popups.DeleteContactPopup;
import com.meltaren.sup.ui.contacts.popups.ExpiryPopup;
import com.meltaren.sup.ui.contacts.popups.InvitesPopup;
import com.meltaren.sup.ui.contacts.popups.ProfilePhotoPopup;
import com.meltaren.sup.ui.contacts.popups.SoundTogglePopup;
import com.meltaren.sup.ui.contacts.popups.TutorialVideoPopup;
import com.meltaren.sup.ui.login.LoginActivity;
import com.meltaren.sup.ui.sup.SupPublisherActivity;
import com.meltaren.sup.ui.sup.SupSubscriberActivity;
import com.meltaren.sup.ui.tutorial.TutorialVideoPlayerActivity;
import com.nineoldandroids.view.ViewHelper;
import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Main screen: shows the contact list, sends sups, uploads the profile photo and uploads hashed
 * phone numbers. Nearly all setup is skipped when no auth token resolves, so most fields stay null
 * on that path.
 */
public class ContactsActivity extends SherlockFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
	
	/*
	 * Constants
	 */
	
	//Request codes for various activities
	private static final int REQUEST_CAMERA_PHOTO = 1; 
	private static final int REQUEST_GALLERY_PHOTO = 2;
	
	public static final int DEFAULT_INDEX = 0;
	public static final int IMAGE_LARGE_SIZE = 160;
	public static final int IMAGE_SMALL_SIZE = 80;
	
	/**
	 * Matches a plus followed by one or more digits and nothing else. "+15551234567" passes, while
	 * "5551234567" and "+1 555" fail.
	 */
	private static final String ACCEPTABLE_PHONE_REGEX_PATTERN = "^\\+\\d+$";
	private static Pattern phoneNumberAcceptableRegexPattern = Pattern.compile(ACCEPTABLE_PHONE_REGEX_PATTERN);
	
	private static final MediaType JPEG = MediaType.parse("image/jpeg");
	private static final int JPEG_COMPRESSION_LEVEL = 70;
	
	/**
	 * The tooltip shows while the value returned by getAndIncrementSupsSent is at most this, so it
	 * can appear on several sends.
	 */
	private static int SUP_SENT_TOOLTIP_THRESHOLD = 5; //After X sups are sent, don't display the tooltip anymore
	
	/*
	 * Instance variables
	 */
	
	private String authToken;
	private String myUsername;
	private Locale localeForContactUpload;
	private Bitmap smallImage;
	private Bitmap largeImage;
	private ProfilePhotoPopup photoPopup;
	private Uri photoOutputPath;
	private Uri currentPhotoPath;
	/**
	 * Only one contacts refresh may be in flight. canRefresh sets this and killAllRefreshing
	 * clears it.
	 */
	private AtomicBoolean isRefreshing;
	/**
	 * True only between onPostResume and onStop. safelyShowDialogFragment drops any dialog
	 * requested while this is false.
	 */
	private boolean isVisible;
	private AlertDialog connectionErrorPopup;
	private boolean isShowingTooltip = false;
	
	
	@InjectView(R.id.contact_list)ListView contactListView;
	@Inject ContactsService contactsService;
	@Inject SupsService supsService;
	@Inject UsersService usersService;
	@Inject PersistentDataHandler data;
	@Inject @Named("Leicht") Typeface leicht;
	@Inject @Named("Cooper Black") Typeface cooper;
	@Inject @Named("Notifications") Bus notificationBus;
	@Inject CrashReporter crashReporter;
	@Inject UpdateChecker updateChecker;
	@InjectView(R.id.sup_tooltip) LinearLayout supTooltipView;
	@InjectView(R.id.sup_tooltip_title) TextView tooltipTitle;
	@InjectView(R.id.sup_tooltip_copy) TextView tooltipCopy;
	@InjectView(R.id.toplevel) FrameLayout toplevel;
	
	@InjectView(R.id.contacts_swipe_layout) CustomSwipeRefreshLayout swipeRefreshLayout;
	
	OkHttpClient httpClient;
	
	/*
	 * Methods 
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.i("Entered the ContactsActivity!");
		setContentView(R.layout.contacts_activity);
		SupApp app = SupApp.get(this);
		app.inject(this);
		ButterKnife.inject(this);
		
    	// These must be set before resolveAuthToken, since the login path below leaves the rest of
    	// setup undone.
    	isVisible = false;
    	isRefreshing = new AtomicBoolean(false);
		swipeRefreshLayout.setListView(contactListView);
		
		//Resolve authToken at very beginning so you can test for null in later
		//	methods to determine if the user is logged in or not.
		if (!resolveAuthToken()) {
			Timber.i("Unable to resolve the auth_token.");
			// finish() runs inside, so photoPopup, httpClient and the list listeners are never set
			// on this path.
			segueToLoginActivity();
		}
		else {
			Timber.i("Auth Token resolved.");
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorSchemeResources(R.color.cerulean, R.color.babyTangerine, R.color.atomicTangerine, R.color.timberwolf);
			
			photoPopup = createPhotoPopup();
	        
	        httpClient = new OkHttpClient();
	        
	        tooltipTitle.setTypeface(leicht);
	        tooltipCopy.setTypeface(leicht);
	        supTooltipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					killTooltipIfShowing();
				}
	        });
	        
	        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
					killTooltipIfShowing();
				}
				@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
			});
			
			if(data.isFirstLaunch()) {
				// Posted: dialogs requested before onPostResume are dropped.
				toplevel.post(new Runnable() {
					@Override public void run() { showTutorialDialog(); }
				});
				data.setUserSoundPreference(true);
			}
			
			// Read once on the main thread. normalizePhoneNumber later reads it from the
			// background upload task.
			localeForContactUpload = getResources().getConfiguration().locale;
			
			float density  = getResources().getDisplayMetrics().density;
			Timber.i("Density is " + density);
			
			/* The following code customizes the ActionBar */
		    ActionBar actionBar = getSupportActionBar();
		    actionBar.setDisplayShowCustomEnabled(true);
		    actionBar.setDisplayShowTitleEnabled(false);

		    View actionbarView = LayoutInflater.from(this).inflate(R.layout.actionbar_view, null);
		    TextView title = (TextView) actionbarView.findViewById(R.id.actionbar_title);
		    title.setTypeface(cooper);

		    actionBar.setCustomView(actionbarView);
			updateChecker.checkForUpdates(this);
			
			//Load the contacts list
			refreshContacts();
			
			//Now upload the user's contacts.
			uploadContacts();
		}
	}
	
	/**
	 * Hides the tooltip if it is currently showing.
	 */
	private void killTooltipIfShowing(){
		if(isShowingTooltip) {
			isShowingTooltip = false;
			supTooltipView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// resolveAuthToken never clears authToken, so once a token has been seen this only fires
		// if none was ever stored.
		if (!resolveAuthToken()) {
			Timber.i("Unable to resolve the auth_token.");
			segueToLoginActivity();
		}
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Must be set before openContactsPopup below, because safelyShowDialogFragment refuses to
		// show anything while isVisible is false.
		isVisible = true;
		if(data.getComingBackFromTutorialVideo()) {
			openContactsPopup();
			data.setComingBackFromTutorialVideo(false);
		}
		notificationBus.register(this); //Register for notifications
		crashReporter.checkForCrashes(this); //Check for any crashes
		// If a refresh is already running, canRefresh turns this into a no-op.
		refreshContacts(); //Refresh the list
	}
	
	@Override
	protected void onStart() {
    	super.onStart();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops later callbacks from showing dialog fragments once the activity is no longer
		// visible.
		isVisible = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPostResume registers again on every return to this screen.
		notificationBus.unregister(this);
	}
	
	@Override
	protected void onDestroy() {
		Timber.i("onDestroy called!");
		// Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
		killDialog(connectionErrorPopup);
		super.onDestroy();
	}
	
	private void killDialog(AlertDialog dialog) {
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	public void setMyUsername(String username) {
		this.myUsername = username;
	}

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.actionbar_menu, menu);
        //** For the Device Contacts search option on the actionbar
        SearchView searchView = (SearchView) menu.findItem(R.id.action_add_user).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfoInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setIconifiedByDefault(true);
        searchView.setSearchableInfo(searchableInfoInfo);

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean handled = true;
    	
        switch(item.getItemId()){
            case R.id.action_add_user:
                // On newer versions the search action view handles this item. Either way the
                // method reports it as handled.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                    Toast.makeText(this, R.string.unsupported, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_set_profile_photo:
            	safelyShowDialogFragment(photoPopup, "profilePhoto");
                break;
            case R.id.upload_contacts: //Request permission to upload contacts
                openContactsPopup();
                break;
            case R.id.menu_sms_invite: //Send SMS invite
                sendInviteSms();
                break;
            case R.id.toggle_notification_sounds:
            	openSoundPopup();
                break;
            case R.id.watch_video:
                showTutorialVideo();
                break;
            case R.id.menu_send_feedback:
            	openFeedbackEmailIntent();
            	break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        
    	return handled;
    }
    
    
	/**
     * This function allows user send invite by Text message or 
     * media messaging. By tapping the 'Invite Friends' button from the menu bar.
     */
    private void sendInviteSms(){
    	Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
    	// myUsername stays null until setMyUsername is called.
    	String body = String.format(getString(R.string.sms_invite_body), myUsername);
    	smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	smsIntent.setType("vnd.android-dir/mms-sms");
    	smsIntent.putExtra("sms_body", body);
    	smsIntent.setData(Uri.parse("sms:"));
    	startActivity(smsIntent);
    }
    
    
    private void showTutorialVideo() {
    	Timber.i("Launching tutorial video!");
    	Intent tutorialActivity = new Intent(this, TutorialVideoPlayerActivity.class);
    	startActivity(tutorialActivity);
    }
    
    
    //=======================================================================================//
    //== Beginning of: Code for opening ActionBar popup fragments ===========================//
  	//=======================================================================================//
    
  	// For 'Profile Photo' popup fragment
  	public ProfilePhotoPopup createPhotoPopup() {
  		Timber.i("Opened the photo popup!");
  		
  		ProfilePhotoPopup photoPopup = ProfilePhotoPopup.newInstance();
  		
  		return photoPopup;
  	}
  	
  	private void photoOptionUnavailable() {
  		Toast.makeText(this, R.string.photo_option_rejected, Toast.LENGTH_SHORT).show();
  	}
  	
  	public void getPhotoFromCamera() {
		Timber.i("Setting up the camera intent");
		
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can take pictures, the user sees a toast. If the file can't be created, the
		// request is dropped without any message.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null){
			File photoFile = null;
			try { photoFile = createImageFile(); }
			catch (IOException ioex) { Timber.e("Error creating an external file for photo storage."); }
			if (photoFile != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		    	startActivityForResult(takePictureIntent, REQUEST_CAMERA_PHOTO);
			}
		}
		else 
			photoOptionUnavailable();
	}
	
	public void getPhotoFromGallery() {
		Timber.i("Opening the Gallery intent");
		
		Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (pickImageIntent.resolveActivity(getPackageManager()) != null) {
	    	startActivityForResult(pickImageIntent, REQUEST_GALLERY_PHOTO);
		}
		else 
			photoOptionUnavailable();
	}
    
    //=========================================================================//
    //== Beginning of: Code for uploading a user's profile picture ============//
  	//=========================================================================//
    
	/**
	 * Creates the file the camera writes its photo to and remembers its location.
	 */
	private File createImageFile() throws IOException {
		File image = privatePhotoFilepath();
		currentPhotoPath = Uri.fromFile(image);
		// onActivityResult falls back to this stored Uri when currentPhotoPath is null after the
		// activity has been recreated.
		data.saveImageUri(currentPhotoPath); // In case the activity gets killed
		return image;
	}
	
	
	/**
	 * Each call creates a new empty file. It serves as the crop activity's output target.
	 */
	private Uri privatePhotoUri() throws IOException {
		File image = privatePhotoFilepath();
		return Uri.fromFile(image);
	}
	
	private File privatePhotoFilepath() throws IOException {
		// Locale.ENGLISH keeps the digits ASCII on every device locale. createTempFile adds a
		// unique suffix, so two calls in the same second still get different files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    // If this returns null, File.createTempFile falls back to the system temp directory.
	    File storageDir = getExternalFilesDir(null);
	    
	    File image = File.createTempFile(imageFileName, ".jpg", storageDir);
	    return image;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		Timber.i("Entered onActivityResult!");
		// Any non-OK result, including a cancelled crop or camera, shows the failure toast
		// whatever the request code.
		if(resultCode != RESULT_OK) {
			Timber.i("resultCode was NOT OKAY. Was instead " + resultCode);
			showImageFailMessage();
		}
		else if(requestCode == REQUEST_GALLERY_PHOTO && resultCode == RESULT_OK) {
			Timber.i("Request code is REQUEST_GALLERY_PHOTO");
			Uri selectedImageUri = returnIntent.getData();
			
			if(selectedImageUri == null) {
				Timber.i("Selected image is null!");
				showImageFailMessage();
			}
			else 
				sendToCroppers(selectedImageUri);
		}
		else if(requestCode == REQUEST_CAMERA_PHOTO && resultCode == RESULT_OK){
			Timber.i("Request code is REQUEST_CAMERA_PHOTO");
			
			// Null after the process was recreated while the camera was open, so the stored Uri is
			// used instead.
			if(currentPhotoPath == null) {
				currentPhotoPath = data.getImageUri();
				
				if(currentPhotoPath == null) {
					showImageFailMessage();
					return;
				}
			}

			sendToCroppers(currentPhotoPath);
		}
		else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
			Timber.i("Request code is REQUEST_IMAGE_CROP");
			try {
				largeImage = MediaStore.Images.Media.getBitmap(getContentResolver(), photoOutputPath);
				//Validate dimensions meet spec
				int imageWidth = largeImage.getWidth();
				int imageHeight = largeImage.getHeight();
				// Width and height may differ by at most one pixel. 160x161 is accepted, and
				// 160x162 is rejected.
				int difference = Math.abs(imageWidth - imageHeight);
				//The tolerance of 2 is for rounding errors.
				if(imageWidth != imageHeight && difference >= 2) {
					Timber.i("FAILURE FROM CROP: Image dimensions are " + largeImage.getWidth() + "x" + largeImage.getHeight());
					showImageFailMessage();
				}
				else {
					//You already know it's a square due to the width/height check made earlier. All that's 
					//	left is to check if its the appropriate size.
					if(imageHeight != IMAGE_LARGE_SIZE) {
						Timber.i("We have a square but not the appropriate size! Resizing...");
						largeImage = Bitmap.createScaledBitmap(largeImage, IMAGE_LARGE_SIZE, IMAGE_LARGE_SIZE, false);
					}

					startPhotoUploadCeremony(largeImage);
				}
			} catch (Exception e) {
				Timber.e("Error retrieving the output file from the cropping activity = " + e.getMessage());
				showImageFailMessage();
			}
		}
	}
	
	private void showImageFailMessage() {
		Toast.makeText(this, R.string.change_photo_activity_result_error, Toast.LENGTH_SHORT).show();
	}
	
	private void sendToCroppers(Uri input) {
		try { 
			photoOutputPath = privatePhotoUri(); 
			Timber.i("Going to croppers with input " + input.getPath() + " and output " + photoOutputPath);
			// The crop activity reports back through onActivityResult with Crop.REQUEST_CROP. It
			// then reads photoOutputPath.
			new Crop(input).output(photoOutputPath).asSquare().start(this);
		}
		catch(IOException ioe) { 
			Timber.e("Error getting a temp file " + ioe.getMessage());
			showImageFailMessage();
		}
	}
	
	
	/**
	 * The 80x80 image is scaled from the 160x160 one. Both are kept in fields because
	 * sendS3PhotoRequest reads them after the network round trip.
	 */
	private void startPhotoUploadCeremony(Bitmap largeImage) {
		Timber.i("Large image dimensions are " + largeImage.getWidth() + "x" + largeImage.getHeight());
		smallImage = Bitmap.createScaledBitmap(largeImage, IMAGE_SMALL_SIZE, IMAGE_SMALL_SIZE, false);
		Timber.i("Requesting the photo upload!");

		//Next step is to send a request for the signed requests
		usersService.requestPhotoUpload(authToken, new Callback<RequestProfilePhotoUploadResponse>() {
			@Override
			public void failure(RetrofitError err) {
				Timber.i("failure requesting profile photo uploads: " + err.getMessage());
			}

			@Override
			public void success(RequestProfilePhotoUploadResponse response, Response httpResponse) {
				Timber.i("  success!");
				sendS3PhotoRequest(response);
			}
		});
	}
	
	/**
	 * The steps run strictly in order: small PUT, then large PUT, then verifyUpload. Each runs
	 * only if the previous one succeeded. Any failure stops the chain and is only logged, with no
	 * message to the user.
	 */
	protected void sendS3PhotoRequest(final RequestProfilePhotoUploadResponse response) {
		Timber.i(" signed requests are " + response.small.signedRequest + ", " + response.large.signedRequest);
		
		//With this in hand, send a put request to S3
		final Request small = uploadPhotoRequest(response.small.signedRequest, smallImage);
		final Request large = uploadPhotoRequest(response.large.signedRequest, largeImage);
		
		// OkHttp calls these callbacks on its own background thread, not the main thread.
		httpClient.newCall(small).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onResponse(com.squareup.okhttp.Response responseSmall) throws IOException {
				responseSmall.body().close();
				// Only exactly 200 counts as success, so any other 2xx status stops the chain.
				if(responseSmall.code() != 200) {
					Timber.i("Bad response on S3! Code is " + responseSmall.code());
					Timber.i("Message is " + responseSmall.message());
				}
				else {		
                    Timber.i("Success on Small image upload!");
					httpClient.newCall(large).enqueue(new com.squareup.okhttp.Callback() {
						@Override
						public void onResponse(com.squareup.okhttp.Response responseLarge) throws IOException {
							responseLarge.body().close();
							if(responseLarge.code() != 200) {
								Timber.i("Bad response on S3! Code is " + responseLarge.code());
								Timber.i("Message is " + responseLarge.message());
							}
							else {								
								//Finally, verify upload at database to make proper updates
								Timber.i("Success on large image upload!");
								usersService.verifyUpload(authToken, response.imageIdentifier, new Callback<UsersVerifyProfilePhotoUploadResponse>() {
									@Override
									public void success(UsersVerifyProfilePhotoUploadResponse response, Response httpResponse) {
										Timber.i("Success on all counts!");
										refreshContacts();
									}

									@Override
									public void failure(RetrofitError err) {
										Timber.i("Failure on verification! " + err.getMessage());
									}
								});
							}
							
						}

						@Override
						public void onFailure(Request req, IOException err) {
							Timber.i("Failure on large upload = " + err.getMessage());
						}
					});
				}
				
			}

			@Override
			public void onFailure(Request req, IOException err) {
				Timber.i("Failure on small upload = " + err.getMessage());
				
			}
		});
	}
	
	
	private Request uploadPhotoRequest(String signedRequest, Bitmap image) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
	    // Quality is 70 on JPEG's 0 to 100 scale.
	    image.compress(Bitmap.CompressFormat.JPEG, JPEG_COMPRESSION_LEVEL, output);
	    RequestBody body = RequestBody.create(JPEG, output.toByteArray());
	    // x-amz-acl: public-read asks S3 to make the uploaded object readable without credentials.
	    Request request = new Request.Builder()
	    	.header("Content-Type", "image/jpeg")
	    	.addHeader("x-amz-acl", "public-read")
	    	.put(body)
	    	.url(signedRequest)
	    	.build();
	    return request;
	}    
	
	private void openFeedbackEmailIntent() {
		String address = getString(R.string.feedback_email_address);
		String subject = getString(R.string.feedback_email_subject);
		String body = getString(R.string.feedback_email_body);
		
		//EXAMPLE: mailto:address?subject=Feedback&body=body
		String uriText = "mailto:" + address + 
		        "?subject=" + Uri.encode(subject) + 
		        "&body=" + Uri.encode(body);
		Uri uri = Uri.parse(uriText);

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(uri);
		
		intent.putExtra(Intent.EXTRA_EMAIL, address); 
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		
		startActivity(Intent.createChooser(intent, "Send Feedback Email"));
	}
    
	/**
	 * Opens up the contacts popup dialog, passing in whether the user
	 * currently allows the app to upload contacts.
	 */
	public void openContactsPopup() {
		Timber.i("Opening the Contact request popup!");
		boolean hasAccess = data.hasAccessToContacts();
		Timber.i("Access: " + hasAccess);
		ContactsAccessTogglePopup contactsPopup = ContactsAccessTogglePopup.newInstance(hasAccess);
		safelyShowDialogFragment(contactsPopup, "contactsPopup");
	}
	
	public void toggleContactsAccess() {
		boolean hasAccess = data.hasAccessToContacts();
		// Flips the stored preference. Only turning access on triggers an upload, and turning it
		// off sends nothing.
		boolean grant = !hasAccess;
		data.setAccessToContacts(grant);
		
		if(grant)
			uploadContacts();
	}
	
	/**
	 * Opens up the notification sound toggle popup fragment
	 */
	public void openSoundPopup() {
		Timber.i("Opened the Sound toggle popup!");

		boolean hasSound = data.userAllowsSound();
		SoundTogglePopup soundPopup = SoundTogglePopup.newInstance(hasSound);
		safelyShowDialogFragment(soundPopup, "soundToggle");
	}
	
	/**
	 * Sets the user's sound preference
	 */
	public void setSoundPreference(boolean preference) {
		data.setUserSoundPreference(preference);
	}
	
	
  	/**
     * Opens the popup for deleting the selected contact from the user's contacts list.
     * This can only delete 1 contact at a time.
     */
    public void openDeleteContactPopup(SupCell user, View view) {
    	Timber.i("Opened the Contact delete popup!");

		DeleteContactPopup deleteContactDialog = DeleteContactPopup.newInstance(user);
		safelyShowDialogFragment(deleteContactDialog, "deleteContact");
    }
    
    public void deleteUser(String userId) {
    	contactsService.remove(authToken, userId, new Callback<Response>() {

			@Override
			public void failure(RetrofitError error) {
				Timber.e("Error removing user = "+error.getMessage());
				Toast.makeText(ContactsActivity.this, R.string.contacts_remove_call_failure, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(Response arg0, Response arg1) {
				refreshContacts();
			}
    	});
    }
    //=========================================================================//
    //== End of: Code for opening ActionBar popup fragments ===================//
    //=========================================================================//
	
	
	
	/**
	 * Shoots the user over to the Login Activity if they are not currently 
	 * logged in.
	 */
	private void segueToLoginActivity() {
		Timber.i("Seguing to Login Activity.");
		Intent loginActivity = new Intent(this, LoginActivity.class);
		
		// getLoginLocation must not return null here. A completed login state is rewound so the
		// stored location no longer reads as complete.
		if (data.getLoginLocation().equals("login complete!")) {			
			data.setLoginLocation("request code");
		}

		startActivity(loginActivity);
		// finish() removes this screen from the back stack.
		finish();
	}
	
	/**
	 * This function checks the current authentication token. If the token is valid (logged in),
	 * the function returns true. Otherwise, the user needs to log in, and a value of false is returned.
	 */
	private boolean resolveAuthToken() {
		String candidate = data.getAuthToken();

		if (!candidate.isEmpty()) {
			authToken = candidate;
		}

		return authToken != null;
	}

	@Override
	public void onRefresh() { refreshContacts(); }

	
	/**
	 * Makes the contact list call and displays the results to the user
	 */
	public void refreshContacts() {
		Timber.i("Called refreshContacts!");
		if(canRefresh()) {			
			contactsService.list(authToken, new Callback<Response>() {
				@Override
				public void failure(RetrofitError error) {
					ContactsActivity activity = ContactsActivity.this;
					killAllRefreshing();

					Timber.i("Failure. Is network error = " + error.isNetworkError());
					Timber.i("Message is = " + error.getMessage());
					
					// Only an HTTP 401 goes to login. Every other failure, including other HTTP
					// errors, shows the connection dialog and renders the cached list.
					if(!error.isNetworkError() 
							&& error.getResponse() != null
							&& error.getResponse().getStatus() == 401) {
						//This is the "Not Logged In" error. AuthToken must be invalidated.
						activity.segueToLoginActivity();
					}
					else {
						//Network error happened! Show the dialog to the user.
						activity.connectionError();
						renderContacts(data.recoverFromCache()); //Use this instead of response
					}
				}


				@Override
				public void success(Response response, Response afterHandle) {
					Timber.i("Success on contacts call!");
					//Get the response to raw string, generate objects for it
					List<ContactsSection> sections = ContactsCallParser.parseContactsCall(response);
					List<ContactsUiRenderable> renderables = ContactsArrayAdapter.sectionsToRenderableList(sections);
					// The list is cached before rendering so a later failure can fall back to it.
					data.cacheContactsCall(renderables); //Always save the latest version of the call
					renderContacts(renderables);

					//Now fetch the sup statuses
					supsService.statuses(authToken, "0", new OnStatusesReturn(ContactsActivity.this));
				}
			});
		}
	}
	
	/**
	 * Generic function for rendering ContactsUiRenderable objects to the screen.
	 */
	private void renderContacts(List<ContactsUiRenderable> renderables) {
		ContactsArrayAdapter adapter = new ContactsArrayAdapter(this, renderables);
		contactListView.setAdapter(adapter);
	}
	
	private boolean canRefresh() {
		boolean refreshed = true;
		
		// compareAndSet lets exactly one caller start a refresh. Swipe refreshes go through here
		// too.
		if(isRefreshing.compareAndSet(false, true))
			swipeRefreshLayout.setRefreshing(true);
		else
			refreshed = false;

		return refreshed;
	}
	
	private void killAllRefreshing() {
		swipeRefreshLayout.setRefreshing(false);
		isRefreshing.set(false);
	}
	
	
	//===============================================================//
  	//== Onward into: Any and all code dealing with statusesCall ====//
  	//===============================================================//

	/**
	 * Shows the tooltip above the given sup cell, or below it if there
	 * 	is no room above.
	 */
	private void showTooltip(View supCell) {
		supTooltipView.setVisibility(View.VISIBLE);
        isShowingTooltip = true;
        
        //Peek for the height (we've already put it in our view hierarchy, just not
        // on screen yet)        
        int tooltipHeight = supTooltipView.getHeight();
        // With the cell at y=300 and a tooltip 120 high, this gives 180. With the cell at y=50, it
        // gives -70, so the tooltip goes below the cell.
        int abovePosition = (int) Math.floor(ViewHelper.getY(supCell) - tooltipHeight);
        
        Timber.i("supCell is at " + ViewHelper.getY(supCell) + " with height "+supCell.getHeight()+", tooltip has height " + tooltipHeight);
        
        if(abovePosition < 0) {
        	Timber.i("Setting tooltip to Y position " + ViewHelper.getY(supCell) + supCell.getHeight());
        	ViewHelper.setY(supTooltipView, ViewHelper.getY(supCell) + supCell.getHeight()); //Set below the item
        }
        else {
        	Timber.i("Setting tooltip to Y position " + abovePosition);
        	ViewHelper.setY(supTooltipView, abovePosition); //Set above item
        }
	}
	
	public void sendSupCreate(final View view, final SupCell user) {
		// The tooltip is shown before the network call, so it appears even if the send fails.
		if(data.getAndIncrementSupsSent() <= SUP_SENT_TOOLTIP_THRESHOLD) {
			showTooltip(view);
		}
		
		Timber.i("sendSupCreate called for user "+user.username+" with ID "+user.userId);		
		supsService.create(authToken, user.userId, new Callback<SupCreateResponse>() {			
					
			@Override
			public void failure(RetrofitError error) {
				Timber.i("Failed -- " + error.getMessage());
                // Resets the cell to its pre-send state so the user can try again.
                SupCellView.setPreAnimation(view, ContactsActivity.this);
                String message = getString(R.string.sup_send_failed);
			
				Toast.makeText(ContactsActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(SupCreateResponse res, Response httpResponse) {
                Timber.i("Success! Passing response to persistent data...");
				data.addSup(res);
			}

		});			
	}

	
	/**
	 * Called whenever the statuses call succeeds. If there is just one accept,
	 * 	the accept prompt is skipped and the sup screen is opened directly.
	 */
	public void onStatusesSuccess(SupStatusesResponse statuses) {
		Timber.i("Raw invites = " + statuses.invites.size() + ", accepts = " 
				+ statuses.acceptances.size() + ", expiries = " + statuses.expiries.size());
		// groomSupList marks every unnotified sup as notified, including ones dropped for age. A
		// list is groomed only when the lists before it are empty, so the sups of a list not shown
		// below stay unnotified and come back with the next statuses.
		List<Sup> accepts = groomSupList(statuses.acceptances);
		List<Sup> invites = accepts.isEmpty() ? groomSupList(statuses.invites) : new ArrayList<Sup>();
		List<Sup> expiries = accepts.isEmpty() && invites.isEmpty() ? groomSupList(statuses.expiries) : new ArrayList<Sup>();
		Timber.i("Processed invites = " + invites.size() 
				+", accepts = " + accepts.size() 
				+ ", expiries = " + expiries.size());
		
		// At most one popup is shown per response, with accepts first, then invites, then
		// expiries. A single accept opens the subscriber screen with no popup.
		if(accepts.size() == 1) {
			Sup accept = accepts.get(0);
			//We have only one accept to display, so segue straight to them
			startSupAsSubscriber(accept.supId, accept.username);
		}
		else if(accepts.size() > 0) //Show the dialog for accepts. They are the highest priority.
			presentAccepts(accepts);
		else if(invites.size() > 0) //Show the dialog for invites
			presentInvites(invites);
		else if(expiries.size() > 0) //Show the dialog for expiries
			presentExpiries(expiries);
	}
		
	private List<Sup> groomSupList(List<Sup> sups){
		// 1000*60*60*24*2 = 172,800,000 is computed as int. That fits below 2,147,483,647, so it
		// does not overflow.
		long twoDaysMilliseconds = 1000*60*60*24*2;
		long now = System.currentTimeMillis();
		
		List<Sup> groomed = new ArrayList<Sup>();
		for(Sup thisSup : sups) {
			if(!data.hasNotifiedUserOfSup(thisSup.supId)){
				// The timestamp must be numeric milliseconds. A non-numeric value throws
				// NumberFormatException out of the callback.
				long supTime = Long.parseLong(thisSup.timestamp);
				//Keep sups the user hasn't been notified of that are
				//	less than two days old
				if((now-supTime) < twoDaysMilliseconds)
					groomed.add(thisSup);
				// Marked even when too old, so stale sups are skipped silently from then on.
				data.setUserNotifiedOfSup(thisSup.supId);
			}
		}
		
		return groomed;
	}
	
	private void presentAccepts(List<Sup> accepts) {
		AcceptsPopup acceptsPopup = AcceptsPopup.newInstance(accepts);
		safelyShowDialogFragment(acceptsPopup, "showAccepts");
	}
	
	private void presentInvites(List<Sup> invites) {
		InvitesPopup invitesPopup = InvitesPopup.newInstance(invites);
		safelyShowDialogFragment(invitesPopup, "showInvites");
	}
	
	private void presentExpiries(List<Sup> expiries) {
		ExpiryPopup expiriesPopup = ExpiryPopup.newInstance(expiries);
		safelyShowDialogFragment(expiriesPopup, "expiries");
	}
	
	/**
	 * Error-proof method for showing dialog fragments
	 */
	private void safelyShowDialogFragment(DialogFragment dialog, String tag) {
		// Dialogs requested while finishing, before onPostResume or after onStop are dropped, not
		// queued.
		if(!isFinishing() && isVisible)
			dialog.show(getSupportFragmentManager(), tag);
	}

	
	public void startSupAsPublisher(final String supId, final String username) {
		Timber.i("Seguing to Sup (Publisher) Activity.");
		// getImagesForUserWithName must return a non-null result for this username.
		final String imageUrl = data.getImagesForUserWithName(username).large;
		final String failString = getString(R.string.sup_accept_failed);
		
		//Call accept to acquire a token
		supsService.accept(authToken, supId, new Callback<SupAcceptResponse>() {
			@Override public void failure(RetrofitError arg0) {
				Toast.makeText(ContactsActivity.this, failString, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void success(SupAcceptResponse response, Response httpResponse) {
				Intent publisherActivity = new Intent(ContactsActivity.this, SupPublisherActivity.class);
            	String token = response.supToken;

            	// Same extra keys as startSupAsSubscriber. Only the token's source differs.
            	publisherActivity.putExtra("Auth Token", authToken);
    			publisherActivity.putExtra("Session ID", supId);
    			publisherActivity.putExtra("Sup Token", token);
    			publisherActivity.putExtra("Username", username);
    			publisherActivity.putExtra("Image Url", imageUrl);
    			startActivity(publisherActivity);
            }
		});	
	}

	
	public void startSupAsSubscriber(String supId, String username) {
		Timber.i("Seguing to Sup (Subscriber) Activity.");
		
    	// The subscriber uses a locally stored token, while the publisher gets its token from the
    	// accept call.
    	String token = data.getSubscriberTokenFor(supId);
 	
    	String imageUrl = data.getImagesForUserWithName(username).large; //Fetch the large image
    	
    	Intent subscriberActivity = new Intent(this, SupSubscriberActivity.class);
		subscriberActivity.putExtra("Auth Token", authToken);
		subscriberActivity.putExtra("Session ID", supId);
		subscriberActivity.putExtra("Sup Token", token);
		subscriberActivity.putExtra("Username", username);
		subscriberActivity.putExtra("Image Url", imageUrl);
		startActivity(subscriberActivity);
	}
	
	
    /**
     * Runs after a successful contacts list call and ends that refresh on either outcome.
     */
    private class OnStatusesReturn implements Callback<SupStatusesResponse> {

		private ContactsActivity activity;

		public OnStatusesReturn(ContactsActivity activity) { this.activity = activity; }

		@Override
		public void failure(RetrofitError error) {
			Timber.i("Statuses failure! " + error.getMessage());
			killAllRefreshing();
			if(error.getResponse() != null) {
				// onRestError only logs, so HTTP errors on statuses show nothing to the user.
				activity.onRestError(error.getResponse(), getString(R.string.contacts_not_authorized_title), getString(R.string.contacts_not_authorized), "Statuses");
			}
			else { //Connection error
				activity.connectionError();
			}
		}

		@Override
		public void success(SupStatusesResponse payload, Response response) {
			Timber.i("Statuses success!");
			killAllRefreshing(); //Make sure to kill this first thing

			activity.onStatusesSuccess(payload);
		}
	} 
	
	/**
	 * Displays a dialog notifying user of connection error.
	 */
	public void connectionError() {
		// Each call builds a new dialog and overwrites connectionErrorPopup. onDestroy dismisses
		// only the most recent one.
		if(!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getString(R.string.connection_error_message))
					.setTitle(getString(R.string.connection_error_title));

			connectionErrorPopup = builder.create();
			if(!isFinishing())
				connectionErrorPopup.show();
		}
	}
	

	public void onRestError(Response response, String title, String message, String endpoint) {
		Timber.i("Error on "+endpoint+", status " + response.getStatus());
	}
	
	
	
	
	//====================================================================================================================================//
	//== Call out to the daunting world of Contact upload! ===============================================================================//
	//====================================================================================================================================//

	/**
	 * This function uploads hashed contact phone numbers as long as it's the user's preference.
	 * This will happen during initialization and after the user toggles their contact 
	 * 		preference in the options menu.
	 */
	private void uploadContacts() {

		boolean hasAccess = data.hasAccessToContacts();
		if(!hasAccess) { Timber.i("User has not allowed us to sync!"); }
		else {
			Timber.i("Doing an upload of user data!");
			//Spawn a thread for accessing the device contacts (may be a long iteration because of phone records)
			new AsyncTask<Void, Void, String>() {
				
				@Override
				protected String doInBackground(Void... params) {
					
					//Get the contacts ready
					Cursor phoneNumbers = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
					final int phoneNumberIndex = phoneNumbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					StringBuilder builder = new StringBuilder();
					final ArrayList<String> sendingToServer = new ArrayList<String>();

					while(phoneNumbers.moveToNext()) {						
						// Numbers that fail normalization become "" and are skipped, so they are
						// never hashed or sent.
						String phoneNumber = normalizePhoneNumber(phoneNumbers.getString(phoneNumberIndex));
						if(!phoneNumber.isEmpty()) {
							//Number is internationally normalized, the hash is ready to consume by the backend
							String hashed = hashStringSha512(phoneNumber);

							//Does the database already have this user's contact?
							//If not, add to the input buffer			
							if(!data.hasSentContactHash(hashed)) {
								//If the string is not empty, that means its not the first time adding to the buffer
								if(builder.length() != 0) {
									// The result is comma-separated hashes with no trailing comma.
									builder.append(",");
								}
								//Add the hash to the buffer of hashes
								builder.append(hashed);
								
								//Add this in case the upload succeeds, in which case we put it in the DB
								sendingToServer.add(hashed);
							}
						}
					}

					// The total number of phone rows read, not the number newly sent.
					final int count = phoneNumbers.getCount();
					phoneNumbers.close();

					// Sent even when no new hashes were found, in which case the string is empty.
					contactsService.sync(authToken, builder.toString(), new Callback<ContactsSyncResponse>() {
						@Override
						public void success(ContactsSyncResponse resp, Response httpResponse) {
							Timber.i("Successfully processed " + resp.count + " records.");				
							Timber.i("Meanwhile, updating DB to include " + sendingToServer.size() + " new record.");
							//Make the DB match what the server has
							data.updateHashesSentToServer(sendingToServer);
						}

						@Override
						public void failure(RetrofitError error) {
							Timber.i("ContactsSync failed! " + error.getMessage());
						}
					});

					return Integer.toString(count);
				}
				
				
			}.execute(null,null,null); //Didn't need any arguments
		}
	}
	
	/**
	 * "(555) 123-4567" becomes "5551234567". With the locale exactly en_US it becomes
	 * "+15551234567". With any other locale it fails the pattern and returns "".
	 */
	private String normalizePhoneNumber(String input) {
		String candidate = removeNonPhoneNumberCharacters(input);
		
		if(candidate.length() == 10 && Locale.US.equals(localeForContactUpload)) {
			//Add the 1 for domestic phone numbers
			candidate = "+1"+candidate;
		}
		
		if(!phoneNumberAcceptableRegexPattern.matcher(candidate).matches()) {
			//There are some input phone numbers which will ultimately fail backend validation checks
			//so you should save both the user and the phone number guessing overhead. The phone number
			//must pass validation rules on the backend.
			candidate = "";
		}
			
		return candidate;
		
	}
	
	public static String removeNonPhoneNumberCharacters(String input) {
		// Strips only hyphens, spaces and parentheses. Dots, slashes and letters stay, so such
		// numbers fail the pattern.
		String candidate = input.replaceAll("[- ()]", "");
		return candidate;
	}
	
	@SuppressWarnings("deprecation")
	private String hashStringSha512(String input) {
		// Gives 128 lowercase hex characters, the SHA-512 of the UTF-8 bytes.
		return Hashing.sha512().newHasher().putString(input, Charsets.UTF_8)
			.hash().toString();
	}

	//====================================================================================================================================//
	//== End out call out to the daunting world of Contact upload! =======================================================================//
	//====================================================================================================================================//
	

	//===========================================================================//
	//== Opening tutorial video popup code ======================================//
	//===========================================================================//
	

	private void showTutorialDialog() {
		Timber.i("Opening tutorial popup!");
		
		TutorialVideoPopup tutorialVideoDialog = TutorialVideoPopup.newInstance();
		safelyShowDialogFragment(tutorialVideoDialog, "tutorialVideo");
	}
	
	public void onWatchVideoFirstLaunch() {
		// The flag makes onPostResume open the contacts popup when the user returns from the
		// video.
		data.setComingBackFromTutorialVideo(true);
		showTutorialVideo();
	}

	public void onDenyVideoFirstLaunch() { openContactsPopup(); }
	
	
	//===========================================================================//
	//== Notification reaction code =============================================//
	//===========================================================================//
		
	@Subscribe
	public void reactToNotification(GcmIntentService.SupNotificationType type) {
		// Only accepts and invites change the statuses, so other types are ignored.
		switch(type){		
			case SUP_ACCEPT:
			case SUP_INVITE:
				//Refresh the screen so the statuses are updated accordingly.
				refreshContacts();
				break;
			default:
				break;
		}
	}

}
