/*
 * Shows a full-screen lock overlay from a service and removes it once the user passes whichever
 * unlock method the saved preferences select. Each start with the lock flag on does four things in
 * order. It tears down any earlier overlay and builds window parameters. It inflates a two-page
 * pager, with a passcode or empty page at index 0 and the slide page at index 1. It then adds the
 * pager to the window manager once overlay permission is granted. Only after the view is attached
 * are the screen size read and the child views bound, which styles the slide page and sets up the
 * seven unlock modes. Every successful check, including a swipe to the empty page, ends in
 * removeLockView, which detaches the overlay and stops the service.
 */
package quavatec.lock.screen.green.serviceUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.a.b.r;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import quavatec.lock.screen.green.MitUtils.bitmap.ThemeBitmaps;
import quavatec.lock.screen.green.R;
import quavatec.lock.screen.green.activity.PermissionActivity;
import quavatec.lock.screen.green.adapter.CustomViewPager;
import quavatec.lock.screen.green.receiver.TimeDateReceiver;
import quavatec.lock.screen.green.utils.AppConstants;
import quavatec.lock.screen.green.utils.AppPrefs;
import quavatec.lock.screen.green.utils.BackgroundLoader;
import quavatec.lock.screen.green.utils.Button9LockView;
import quavatec.lock.screen.green.utils.DateTimeUpdater;
import quavatec.lock.screen.green.utils.ImageUtils;
import quavatec.lock.screen.green.utils.KeyguardHelper;
import quavatec.lock.screen.green.utils.Lock9View;
import quavatec.lock.screen.green.utils.PhotoLock9View;
import quavatec.lock.screen.green.utils.Prefs;

/**
 * Implements View.OnClickListener so that one onClick serves the regular PIN text keys, the photo
 * PIN image keys and their clear, delete and forget links; the pattern, polygon and round modes
 * use anonymous listeners instead.
 */
public class NewLockscreenViewService extends Service implements View.OnClickListener
{
	/**
	 * The service itself, set in onCreate and used for keyguard, window, display and
	 * overlay-permission lookups.
	 */
	private Context appContext = null;
	private LayoutInflater inflater = null;
	/**
	 * The overlay root holding the pager. It is null before initViews and again after
	 * removeLockView, and initViews inflates a new one only in that null state.
	 */
	private View rootView = null;
	/**
	 * True when KeyguardHelper reports a secure device; setupWindowParams uses it to choose the
	 * window type and the status-bar flag.
	 */
	private boolean overlayFlagEnabled = false;
	private boolean allowTransparentFlag = false;
	/**
	 * Latest start id from onStartCommand, passed to stopSelf so that the stop takes effect only
	 * if no newer start has arrived since.
	 */
	private int startId = 0;
	private MessageHandler messageHandler = null;

	private TimeDateReceiver dateTimeReceiver = null;
	/**
	 * Guards both unregisterReceiver calls, which throw IllegalArgumentException for a receiver
	 * that is not registered; it becomes true the first time applyDisplaySettings registers the
	 * clock receiver.
	 */
	private boolean receiverRegistered = false;
	private ThemeBitmaps shapeProvider = null;

	/**
	 * Every PIN mode refuses further digits once its hidden field holds this many and compares
	 * against the stored code only when the length equals it exactly. A stored code must therefore
	 * be four characters long to be matched.
	 */
	public static final int PIN_LENGTH = 4;

	/**
	 * Index i holds the view for digit i. The dots are the photo images and the keys are the
	 * clickable frames laid over them at the same position; both arrays are filled in
	 * setupPolygonPin.
	 */
	ImageView[] polygonPinDots = new ImageView[10];
	ImageView[] polygonKeys = new ImageView[10];

	/**
	 * Same digit-indexed layout as the polygon arrays, filled in setupRoundPin from the round
	 * position tables.
	 */
	ImageView[] roundPinDots = new ImageView[10];
	ImageView[] roundKeys = new ImageView[10];

	private RelativeLayout mainLayout = null;
	private RelativeLayout patternLayout = null;
	private RelativeLayout buttonPatternLayout = null;
	private RelativeLayout photoPatternLayout = null;
	private RelativeLayout photoPinLayout = null;
	private RelativeLayout roundPinLayout = null;
	private RelativeLayout polygonPinLayout = null;
	private RelativeLayout forgetPwdLayout = null;

	/**
	 * Shared by the three pattern modes: each enabled mode replaces both fields with its own, and
	 * a wrong pattern reposts the task so that mode's message is blanked after 2000 ms.
	 */
	Runnable clearErrorTask;
	Handler handler;

	TextView shapePatternText, shapePatternForgetPwd;

	EditText pinEditText;
	Lock9View shapeLockView;
	EditText photoPinEditText;
	TableLayout pinPadTable;
	TextView loginDeleteButton, forgetPasswordText;

	TextView buttonPatternText, buttonPatternForgetPwd;
	Button9LockView buttonLockView;

	TextView photoPatternText, photoPatternForgetPwd;
	PhotoLock9View photoLockView;

	TextView polygonPinDelete, polygonForgetPwd;
	EditText polygonPinEditText;
	ImageView polygonPinDot1, polygonPinDot2, polygonPinDot3, polygonPinDot4;

	TextView roundPinDelete, roundForgetPwd;
	EditText roundPinEditText;
	ImageView roundPinDot1, roundPinDot2, roundPinDot3, roundPinDot4;

	EditText passwordEditText;
	Button confirmButton;

	ImageView pinDot1, pinDot2, pinDot3, pinDot4;

	private TextView oneKeyText, twoKeyText, threeKeyText, fourKeyText, fiveKeyText, sixKeyText, sevenKeyText, eightKeyText, nineKeyText, zeroKeyText;
	private ImageView oneKeyImage, twoKeyImage, threeKeyImage, fourKeyImage, fiveKeyImage, sixKeyImage, sevenKeyImage, eightKeyImage, nineKeyImage, zeroKeyImage;

	TextView clearText;
	TextView photoPinForgetPwd;
	TableLayout buttonPadTable;
	ImageView photoPinDot1;
	ImageView photoPinDot2;
	ImageView photoPinDot3;
	ImageView photoPinDot4;

	RelativeLayout nullLayout, slideLayout, passcodeLayout;

	private CustomViewPager pager;
	LockPagerAdapter pagerAdapter;

	/**
	 * Masked key images for the photo PIN, swapped by the key touch listeners on press and
	 * release.
	 */
	Bitmap normalPinBitmap, pressedPinBitmap;

	private WindowManager windowMngr;
	private WindowManager.LayoutParams windowParams;
	ImageView backgroundImage;

	/**
	 * Filled by loadPreferenceFlags before any page is built; each read passes false as its
	 * default.
	 */
	boolean lockEnabled, pinEnabled, slideLockEnabled, dateTimeEnabled;
	boolean regularPinEnabled, shapePatternEnabled, buttonPatternEnabled, photoPatternEnabled, photoPinEnabled, polygonPinEnabled, roundPinEnabled;

	BackgroundLoader backgroundLoader;

	/**
	 * Set by readScreenSize. The polygon and round pads place their keys only when this width is
	 * exactly 540, 720 or 1080.
	 */
	int screenWidth, screenHeight;

	/**
	 * Shape indexes for the normal and pressed photo PIN keys, each passed to getPatternMask to
	 * cut its photo.
	 */
	int normalPinPosition, pressedPinPosition;

	TextView timeText;
	TextView dateText;

	ShimmerFrameLayout shimmerLayout;

	TextView lockNameText;
	ImageView maskImage, backLockImage;

	/**
	 * Start-only service: binding is refused by returning null.
	 */
	@Override
	public IBinder onBind(Intent intent){return null;}

	/**
	 * Runs once per service instance before any onStartCommand. AppPrefs is therefore ready for
	 * isLockActive, and the bitmap helpers exist before any view is built.
	 */
	@Override
	public void onCreate(){
		super.onCreate();
		appContext = this;

		// Initialize AppPrefs
		AppPrefs.init(appContext);

		// Initialize ShapeProvider
		shapeProvider = new ThemeBitmaps(this);
		backgroundLoader = new BackgroundLoader(this);
	}

	/**
	 * Each start rebuilds the overlay from scratch when ISLOCK is set, so saved preference changes
	 * show on the next start; with the flag off nothing changes and an overlay already shown
	 * stays. START_NOT_STICKY means a killed service is not recreated unless more start intents
	 * are pending.
	 */
	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		this.startId = startId;
		messageHandler = new MessageHandler();

		if(isLockActive())
		{
			// Clearing the manager, params, inflater and view forces setupWindowParams and
			// initViews to build fresh ones, since both reuse their fields whenever they are
			// non-null.
			if(windowMngr!=null)
			{
				// WindowManager.removeView throws for a view that is not attached, hence the
				// attachment check.
				if(rootView!=null&&isViewAttached())
				{
					// Lock already exists should destroy the lock view and create new
					windowMngr.removeView(rootView);
				}

				windowMngr = null;
				windowParams = null;
				inflater = null;
				rootView = null;
			}

			// Order matters here: params and views must exist before checkOverlayPermission,
			// because addLockView adds nothing while any of them is null.
			setupWindowParams();
			initViews();
			checkOverlayPermission();
		}

		return START_NOT_STICKY;
	}

	private void setupWindowParams()
	{
		// A secure device gets TYPE_SYSTEM_ERROR with only FLAG_NOT_FOCUSABLE. Otherwise the
		// window gets TYPE_PHONE with flags to dismiss the keyguard and show over it. Both
		// variants are translucent and fill the screen.
		overlayFlagEnabled = KeyguardHelper.getInstance(appContext).isDeviceSecure();

		if(overlayFlagEnabled) {
			windowParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
		}
		else {
			windowParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
		}

		// The flags field is then set to a single flag chosen by platform version and the two
		// booleans. From Lollipop it is FLAG_TRANSLUCENT_STATUS only when both booleans are true,
		// else FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; older versions get FLAG_TRANSLUCENT_STATUS.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if(overlayFlagEnabled && allowTransparentFlag)
			{
				windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}
			else
			{
				windowParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
			}
		}
		else
		{
			windowParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}

		// Looked up only when absent, so a manager kept from an earlier start is reused.
		if(windowMngr==null)windowMngr = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
	}

	private void initViews()
	{
		// Only null after onStartCommand clears it or on the first start.
		if(inflater==null)inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflation and pager setup run only for a null rootView, so a second call on the same
		// view adds no duplicate pages or listeners.
		if(rootView==null)
		{
			rootView = inflater.inflate(R.layout.fragment_parentlockview, null);

			pager = (CustomViewPager) rootView.findViewById(R.id.pager);

			pagerAdapter = new LockPagerAdapter();

			// The three page layouts are inflated on their own; the branch below decides which two
			// of them the pager shows.
			slideLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_slideunlockscreen, null);
			passcodeLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_passcodescreen, null);
			nullLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_nullview, null);

			backgroundImage = (ImageView) rootView.findViewById(R.id.imgview_main_background);

			// Flags must be loaded here, before the pinEnabled branch picks what page 0 holds.
			loadPreferenceFlags();


			if(lockEnabled)
			{
				backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());
			}
			else
			{
				backgroundImage.setImageBitmap(backgroundLoader.getBackgroundBitmap());
			}

			// Page 0 is the passcode screen when a PIN is set, otherwise an empty page; page 1 is
			// always the slide screen. Example: pinEnabled false gives the pages nullLayout then
			// slideLayout.
			if(pinEnabled)
			{
				pagerAdapter.addPage(passcodeLayout,0);
				pagerAdapter.addPage(slideLayout,1);
			}
			else
			{
				pagerAdapter.addPage(nullLayout,0);
				pagerAdapter.addPage(slideLayout,1);
			}

			pager.setAdapter(pagerAdapter);
			// Opening on the slide page means the user must swipe back to reach page 0.
			pager.setCurrentItem(1);
			// The first argument asks ViewPager to draw pages in reverse order while the
			// transformer r runs.
			pager.setPageTransformer(true, new r());

			pagerAdapter.notifyDataSetChanged();

			// Reaching page 0 without a PIN is the slide unlock: the empty page is selected and
			// the overlay is removed. With a PIN, page 0 is the passcode screen and selecting it
			// does nothing here.
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageSelected(int position)
				{
					if(!pinEnabled&&pager.getCurrentItem()==0)
					{
						removeLockView();
					}
				}

				@Override
				public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){}

				@Override
				public void onPageScrollStateChanged(int state){}
			});
		}
	}

	/**
	 * Reads eleven flags, all defaulting to false. Several mode flags may be true at once;
	 * bindViews then runs every enabled setup in its fixed order.
	 */
	private void loadPreferenceFlags()
	{
		// Pin Lock
		pinEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_set_pin",false);
		lockEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_is_set_lock",false);
		// Slide Lock
		slideLockEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_is_set_slide_lock",false);

		dateTimeEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_is_set_datetime",false);

		// Regular Pin Lock
		regularPinEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_set_regular_pin_lock",false);
		// Shape Pattern Lock
		shapePatternEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_set_shape_pattern_lock",false);
		// Button Pattern Lock
		buttonPatternEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_set_button_pattern_lock",false);
		// Photo Pattern Lock
		photoPatternEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_set_photo_pattern_lock",false);
		// Photo Pin Lock
		photoPinEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_pin_lock_photo",false);
		// Round Pin Lock
		roundPinEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_set_round_shape_pin_lock",false);
		// Polygon Pin Lock
		polygonPinEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_set_polygon_shape_pin_lock",false);
	}

	/**
	 * ISLOCK in AppPrefs gates the whole overlay; it can be read only after onCreate has
	 * initialised AppPrefs.
	 */
	private boolean isLockActive()
	{
		return AppPrefs.getBoolean("ISLOCK");
	}

	/**
	 * Below Marshmallow the overlay is added at once. From Marshmallow it is added only if
	 * canDrawOverlays is true. Otherwise PermissionActivity is launched, and addLockView runs on
	 * the main thread for each value KeyguardHelper later emits, whatever that value is.
	 */
	private void checkOverlayPermission()
	{
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
			if(Settings.canDrawOverlays(appContext))
			{
				// Overlay permission available show lock view
				addLockView();
			}
			else
			{
				Intent permissionIntent = new Intent(appContext,PermissionActivity.class);
				// A service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(permissionIntent);

				// The emitted Boolean is not read. A repeated emission adds nothing twice, because
				// addLockView skips a view that already has a parent.
				KeyguardHelper.getInstance(appContext).observeOverlayPermission()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Boolean>(){

							@Override
							public void call(Boolean booleanValue)
							{
								addLockView();
							}
						});
			}
		}
		else
		{
			addLockView();
		}
	}

	/**
	 * Adds the overlay only when manager, view and params exist and the view has no parent, so
	 * repeated calls add it once. After adding, readScreenSize runs and binds every child view,
	 * which means widgets are wired only once the overlay is in the window.
	 */
	private void addLockView()
	{
		if(windowMngr!=null&&rootView!=null&&windowParams!=null&&rootView.getParent()==null)
		{
			// Returning false leaves touches unconsumed, so they reach the pager and the lock
			// widgets.
			rootView.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					return false;
				}
			});

			windowMngr.addView(rootView, windowParams);

			readScreenSize();
		}
	}

	/**
	 * Returns true only when the overlay was attached and has now been removed. It then clears
	 * rootView and windowMngr, so a later call such as the one in onDestroy returns false and a
	 * later start inflates anew.
	 */
	private boolean removeLockView()
	{
		if(windowMngr!=null&&rootView!=null)
		{
			if(isViewAttached())
			{
				windowMngr.removeView(rootView);

				rootView = null;
				windowMngr = null;

				// stopSelf with an id stops the service only if startId is still the most recent
				// start id.
				stopSelf(startId);
				return true;
			}
		}

		return false;
	}

	/**
	 * isAttachedToWindow needs API 19, and rootView must be non-null, which both callers check
	 * first.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean isViewAttached()
	{
		return rootView.isAttachedToWindow();
	}

	/**
	 * Width passes through AppConstants.padWidth while height is taken as raw pixels. bindViews
	 * runs afterwards, so screenWidth is already set when the polygon and round pads pick their
	 * layout tables.
	 */
	private void readScreenSize()
	{
		//get screen size
		DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
		screenWidth = AppConstants.padWidth(displayMetrics.widthPixels);
		screenHeight = displayMetrics.heightPixels;

		bindViews();
	}

	/**
	 * Binds the slide-page views and applies the display settings, then binds every passcode-page
	 * view and runs all seven mode setups followed by the forget-password handler. Each setup
	 * checks its own flag, so a disabled mode costs only the view lookups. The order of the setup
	 * calls decides which layouts stay visible when more than one mode flag is true.
	 */
	private void bindViews()
	{
		if(slideLayout!=null)
		{
			//Slide Lock
			timeText = (TextView) slideLayout.findViewById(R.id.txtview_time);
			dateText = (TextView) slideLayout.findViewById(R.id.txtview_date);

			maskImage = (ImageView) slideLayout.findViewById(R.id.imageview_service_mask);

			shimmerLayout = (ShimmerFrameLayout) slideLayout.findViewById(R.id.shimmerFrameLayout);
			lockNameText = (TextView) slideLayout.findViewById(R.id.txt_Shimmer);

			backLockImage = (ImageView) slideLayout.findViewById(R.id.img_back_lock);

			applyDisplaySettings();
		}

		if(passcodeLayout!=null)
		{
			mainLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_main_layout);
			patternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_PatternLock);
			buttonPatternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_ButtonPatternLock);
			photoPatternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_PhotoPatternLock);
			photoPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_photoPinLock);
			roundPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_round_Pinlayout);
			polygonPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_polygon_Pinlayout);

			forgetPwdLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_forgetpwd);

			// Shape Pattern
			shapePatternText = (TextView) passcodeLayout.findViewById(R.id.txtViewShapeWPattern);
			shapePatternForgetPwd = (TextView) passcodeLayout.findViewById(R.id.txt_shapepatt_forget_pwd);
			shapeLockView = (Lock9View) passcodeLayout.findViewById(R.id.lock_9_view);

			// Button Pattern
			buttonPatternText = (TextView) passcodeLayout.findViewById(R.id.txtViewButtonWPattern);
			buttonPatternForgetPwd = (TextView) passcodeLayout.findViewById(R.id.txt_buttonpatt_forget_pwd);
			buttonLockView = (Button9LockView) passcodeLayout.findViewById(R.id.buttonlock_9_view);

			// Photo Pattern Lock
			photoPatternText = (TextView) passcodeLayout.findViewById(R.id.txtViewPhotoWPattern);
			photoPatternForgetPwd = (TextView) passcodeLayout.findViewById(R.id.txt_photopatt_forget_pwd);
			photoLockView = (PhotoLock9View) passcodeLayout.findViewById(R.id.Photolock_9_view);

			// Regular Pin Lock
			pinEditText = (EditText) passcodeLayout.findViewById(R.id.edt_pass);
			// The PIN field stays hidden: the keys append to it and the four dots show progress
			// instead.
			pinEditText.setVisibility(View.GONE);
			pinPadTable = (TableLayout) passcodeLayout.findViewById(R.id.activity_login_pad_table_layout);
			loginDeleteButton = (TextView) passcodeLayout.findViewById(R.id.login_access_code_delete);
			forgetPasswordText = (TextView) passcodeLayout.findViewById(R.id.forget_password);

			pinDot1 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round1);
			pinDot2 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round2);
			pinDot3 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round3);
			pinDot4 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round4);

			oneKeyText = (TextView) passcodeLayout.findViewById(R.id.one_button);
			twoKeyText = (TextView) passcodeLayout.findViewById(R.id.two_button);
			threeKeyText = (TextView) passcodeLayout.findViewById(R.id.three_button);
			fourKeyText = (TextView) passcodeLayout.findViewById(R.id.four_button);
			fiveKeyText = (TextView) passcodeLayout.findViewById(R.id.five_button);
			sixKeyText = (TextView) passcodeLayout.findViewById(R.id.six_button);
			sevenKeyText = (TextView) passcodeLayout.findViewById(R.id.seven_button);
			eightKeyText = (TextView) passcodeLayout.findViewById(R.id.eight_button);
			nineKeyText = (TextView) passcodeLayout.findViewById(R.id.nine_button);
			zeroKeyText = (TextView) passcodeLayout.findViewById(R.id.zero_button);

			//Photo Pin Lock
			photoPinEditText = (EditText) passcodeLayout.findViewById(R.id.edt_PhotoPinPass);
			buttonPadTable = (TableLayout) passcodeLayout.findViewById(R.id.login_pad_table_layout);
			clearText = (TextView) passcodeLayout.findViewById(R.id.txt_Clear);
			photoPinForgetPwd = (TextView) passcodeLayout.findViewById(R.id.txt_photopin_forget_pwd);
			oneKeyImage = (ImageView) passcodeLayout.findViewById(R.id.one_button_img);
			twoKeyImage = (ImageView) passcodeLayout.findViewById(R.id.two_button_img);
			threeKeyImage = (ImageView) passcodeLayout.findViewById(R.id.three_button_img);
			fourKeyImage = (ImageView) passcodeLayout.findViewById(R.id.four_button_img);
			fiveKeyImage = (ImageView) passcodeLayout.findViewById(R.id.five_button_img);
			sixKeyImage = (ImageView) passcodeLayout.findViewById(R.id.six_button_img);
			sevenKeyImage = (ImageView) passcodeLayout.findViewById(R.id.seven_button_img);
			eightKeyImage = (ImageView) passcodeLayout.findViewById(R.id.eight_button_img);
			nineKeyImage = (ImageView) passcodeLayout.findViewById(R.id.nine_button_img);
			zeroKeyImage = (ImageView) passcodeLayout.findViewById(R.id.zero_button_img);
			photoPinDot1 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round1);
			photoPinDot2 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round2);
			photoPinDot3 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round3);
			photoPinDot4 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round4);

			//Polygon Binding
			polygonPinEditText = (EditText) passcodeLayout.findViewById(R.id.edt_polygon_shape_pin_lock);
			polygonPinDelete = (TextView) passcodeLayout.findViewById(R.id.polygon_pin_code_delete);
			polygonForgetPwd = (TextView) passcodeLayout.findViewById(R.id.polygon_forget_pwd);
			polygonPinDot1 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round1);
			polygonPinDot2 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round2);
			polygonPinDot3 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round3);
			polygonPinDot4 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round4);

			//Round Binding
			roundPinEditText = (EditText) passcodeLayout.findViewById(R.id.edt_round_shape_pin_lock);
			roundPinDelete = (TextView) passcodeLayout.findViewById(R.id.round_pin_code_delete);
			roundForgetPwd = (TextView) passcodeLayout.findViewById(R.id.round_forget_pwd);
			roundPinDot1 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round1);
			roundPinDot2 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round2);
			roundPinDot3 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round3);
			roundPinDot4 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round4);


			//Forget Password Binding
			passwordEditText = (EditText) passcodeLayout.findViewById(R.id.edt_password);
			confirmButton = (Button) passcodeLayout.findViewById(R.id.btn_confirm);

			// Each enabled setup hides the other mode layouts and leaves its own untouched. Each
			// mode's forget link hides that layout and shows forgetPwdLayout, whose confirm button
			// is wired last.
			setupShapePattern();
			setupButtonPattern();
			setupPhotoPattern();
			setupRegularPin();
			setupPhotoPin();
			setupPolygonPin();
			setupRoundPin();

			setupForgetPasswordAction();
		}
	}

	private void setupForgetPasswordAction()
	{
		// Read once when the views are bound, so a recovery password saved later applies only
		// after the next rebuild; the comparison below ignores case.
		final String forgetPassword = Prefs.getPrefString(getApplicationContext(),"prf_set_forget_password","");

		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// With no recovery password set there is nothing to match, so an empty field stays locked.
				if(forgetPassword.length()!=0&&forgetPassword.equalsIgnoreCase(passwordEditText.getText().toString()))
				{
					removeLockView();
				}
			}
		});
	}

	/**
	 * Styles the slide page from preferences. It sets the clock colour, font and per-minute
	 * receiver when date and time are on, then the lock name's text, colour and font, starts the
	 * shimmer, and chooses or hides the photo mask.
	 */
	private void applyDisplaySettings()
	{
		//time font style and color
		if(dateTimeEnabled)
		{
			// A stored colour of 0 counts as unset and leaves the layout's colours. Any other int
			// is applied as an ARGB colour to both the date and the time text.
			if(Prefs.getPrefInt(getApplicationContext(),"prf_set_color_code",0)!=0)
			{
				int timeDateColor = Prefs.getPrefInt(getApplicationContext(),"prf_set_color_code",0);
				dateText.setTextColor(timeDateColor);
				timeText.setTextColor(timeDateColor);
			}

			// A non-empty stored name is loaded as an asset font path. Otherwise FONT_PATHS[0] is
			// passed as the default for the same key. Typeface.createFromAsset throws when the
			// path is not an asset.
			if(Prefs.getPrefString(getApplicationContext(),"prf_set_date_font_name","").length()!=0)
			{
				Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),Prefs.getPrefString(getApplicationContext(),"prf_set_date_font_name",""));
				dateText.setTypeface(typeface);
				timeText.setTypeface(typeface);
			}
			else
			{
				Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),Prefs.getPrefString(getApplicationContext(),"prf_set_date_font_name", AppConstants.FONT_PATHS[0]));
				dateText.setTypeface(typeface);
				timeText.setTypeface(typeface);
			}

			// ACTION_TIME_TICK is sent once a minute and only to receivers registered in code,
			// which is why registerReceiver is used rather than a manifest entry.
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_TICK);

			// A lock shown again by a later start drops the receiver of the view it replaces.
			if(receiverRegistered)unregisterReceiver(dateTimeReceiver);
			dateTimeReceiver = new TimeDateReceiver(timeText,dateText);
			registerReceiver(dateTimeReceiver, intentFilter);
			receiverRegistered = true;

			// Fills the time and date at once instead of waiting up to a minute for the first
			// tick.
			new DateTimeUpdater(timeText,dateText).updateDisplay();
		}

		//swipe lock custom name
		if(Prefs.getPrefString(getApplicationContext(),"prf_set_dis_lock_name","").length()!=0)
		{
			// Reached only for a non-empty name; an empty one leaves the layout's text in place.
			String lockName = Prefs.getPrefString(getApplicationContext(),"prf_set_dis_lock_name","");
			lockNameText.setText(lockName);
		}

		//font color set
		if(Prefs.getPrefInt(getApplicationContext(),"prf_set_name_color",0)!=0)
		{
			// Same 0-means-unset rule as the clock colour; the colour also tints the back-lock
			// icon through a colour filter.
			int fontcolor = Prefs.getPrefInt(getApplicationContext(),"prf_set_name_color",0);
			lockNameText.setTextColor(fontcolor);
			backLockImage.setColorFilter(fontcolor);
		}

		//font style set
		if(Prefs.getPrefString(getApplicationContext(),"prf_set_name_font_style","").length()!=0)
		{
			// Same font rule as the clock: a non-empty asset path, else FONT_PATHS[0] as the
			// default for the key.
			Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),Prefs.getPrefString(getApplicationContext(),"prf_set_name_font_style",""));
			lockNameText.setTypeface(typeface);
		}
		else
		{
			Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),Prefs.getPrefString(getApplicationContext(),"prf_set_name_font_style", AppConstants.FONT_PATHS[0]));
			lockNameText.setTypeface(typeface);
		}

		shimmerLayout.startShimmerAnimation();

		// The mask is hidden by slide lock and also by an empty URI. A non-empty URI only sets the
		// bitmap and never makes the view visible again, so either hide wins.
		if(slideLockEnabled)
		{
			maskImage.setVisibility(View.GONE);
		}

		String selectedUri = Prefs.getPrefString(getApplicationContext(),"prf_selected_uri","");
		int selectedNumber = Prefs.getPrefInt(getApplicationContext(),"prf_selected_frame_position",0);

		if(selectedUri.length()==0)
		{
			maskImage.setVisibility(View.GONE);
		}
		else
		{
			// The selected photo is masked with the frame mask and combined with the frame at
			// selectedNumber, whose stored position defaults to 0.
			Bitmap maskedBitmap = BackgroundLoader.maskBitmapTwice(ImageUtils.loadBitmapFromPath(Uri.parse(selectedUri)),shapeProvider.getFrameMask(selectedNumber),shapeProvider.getFrame(selectedNumber));

			maskImage.setImageBitmap(maskedBitmap);
		}
	}

	/**
	 * Detaches the overlay if it is still attached, then unregisters the clock receiver if one was
	 * ever registered.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		removeLockView();

		if(receiverRegistered)
		{
			unregisterReceiver(dateTimeReceiver);
		}
	}

	/**
	 * When enabled, hides the other six mode layouts and reads the saved pattern once, then
	 * compares each finished pattern with it ignoring case. A match removes the overlay. A miss
	 * re-enables paging, shows the error text and restarts the timer that clears it.
	 */
	private void setupButtonPattern()
	{
		if(buttonPatternEnabled)
		{
			mainLayout.setVisibility(View.GONE);
			patternLayout.setVisibility(View.GONE);
			photoPatternLayout.setVisibility(View.GONE);
			photoPinLayout.setVisibility(View.GONE);
			polygonPinLayout.setVisibility(View.GONE);
			roundPinLayout.setVisibility(View.GONE);

			Prefs.initialized = true;

			final String buttonPatternStyle = Prefs.getPrefString(getApplicationContext(),"prf_button_pattern_style","");

			handler = new Handler();
			clearErrorTask = new Runnable(){

				@Override
				public void run()
				{
					buttonPatternText.setText("");
				}
			};

			// A click on the pad turns paging off so the pager no longer swipes pages; paging
			// comes back only after a wrong pattern.
			buttonLockView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					pager.setPagingEnabled(false);
				}
			});


			buttonLockView.setCallBack(new Button9LockView.PatternCallback(){
				@Override
				public void onPatternComplete(String encodedPattern)
				{
					if(buttonPatternStyle.equalsIgnoreCase(encodedPattern))
					{
						removeLockView();
					}
					else
					{
						pager.setPagingEnabled(true);

						buttonPatternText.setText("Wrong Pattern");
						// Cancelling the pending task first restarts the 2000 ms countdown, so
						// after rapid wrong tries the message stays for two seconds after the last
						// one.
						handler.removeCallbacks(clearErrorTask);
						handler.postDelayed(clearErrorTask,2000);
					}
				}
			});

			// Swaps this pad for the recovery password screen without changing the pager page.
			buttonPatternForgetPwd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					buttonPatternLayout.setVisibility(View.GONE);
					forgetPwdLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Same flow as the button pattern, using Lock9View, the shape pattern key and its own message
	 * view; when enabled it hides the other six mode layouts.
	 */
	private void setupShapePattern()
	{
		if(shapePatternEnabled)
		{
			mainLayout.setVisibility(View.GONE);
			buttonPatternLayout.setVisibility(View.GONE);
			photoPatternLayout.setVisibility(View.GONE);
			photoPinLayout.setVisibility(View.GONE);
			polygonPinLayout.setVisibility(View.GONE);
			roundPinLayout.setVisibility(View.GONE);

			Prefs.initialized = true;

			final String shapePatternStyle = Prefs.getPrefString(getApplicationContext(),"prf_shape_pattern_style","");


			handler = new Handler();
			clearErrorTask = new Runnable(){

				@Override
				public void run()
				{
					shapePatternText.setText("");
				}
			};


			shapeLockView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					pager.setPagingEnabled(false);
				}
			});

			// The encoded pattern from Lock9View is compared ignoring case with the string read
			// once above; an empty stored value matches only an empty encoding.
			shapeLockView.setCallBack(new Lock9View.PatternCallback(){
				@Override
				public void onPatternComplete(String encodedPattern)
				{
					if(shapePatternStyle.equalsIgnoreCase(encodedPattern))
					{
						removeLockView();
					}
					else
					{
						pager.setPagingEnabled(true);
						shapePatternText.setText("Wrong Pattern");
						handler.removeCallbacks(clearErrorTask);
						handler.postDelayed(clearErrorTask,2000);
					}
				}
			});

			shapePatternForgetPwd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					patternLayout.setVisibility(View.GONE);
					forgetPwdLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Same flow as the other two pattern modes, using PhotoLock9View and the photo pattern key.
	 */
	private void setupPhotoPattern()
	{
		if(photoPatternEnabled)
		{
			mainLayout.setVisibility(View.GONE);
			patternLayout.setVisibility(View.GONE);
			buttonPatternLayout.setVisibility(View.GONE);
			photoPinLayout.setVisibility(View.GONE);
			polygonPinLayout.setVisibility(View.GONE);
			roundPinLayout.setVisibility(View.GONE);

			Prefs.initialized = true;

			final String photoPatternStyle = Prefs.getPrefString(getApplicationContext(),"prf_photo_pattern_style","");


			handler = new Handler();
			clearErrorTask = new Runnable(){

				@Override
				public void run()
				{
					photoPatternText.setText("");
				}
			};


			photoLockView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					pager.setPagingEnabled(false);
				}
			});


			photoLockView.setCallBack(new PhotoLock9View.PatternCallback(){
				@Override
				public void onPatternComplete(String encodedPattern)
				{
					if(photoPatternStyle.equalsIgnoreCase(encodedPattern))
					{
						removeLockView();
					}
					else
					{
						pager.setPagingEnabled(true);

						photoPatternText.setText("Wrong Pattern");
						handler.removeCallbacks(clearErrorTask);
						handler.postDelayed(clearErrorTask,2000);
					}
				}
			});

			photoPatternForgetPwd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					photoPatternLayout.setVisibility(View.GONE);
					forgetPwdLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Leaves mainLayout as the shown pad and routes the ten digit keys and the delete and forget
	 * links to this class's onClick. Key backgrounds come from the shape set, the button set, or
	 * both in that order, in which case the button backgrounds replace the shape ones.
	 */
	private void setupRegularPin()
	{
		if(regularPinEnabled)
		{
			patternLayout.setVisibility(View.GONE);
			buttonPatternLayout.setVisibility(View.GONE);
			photoPatternLayout.setVisibility(View.GONE);
			photoPinLayout.setVisibility(View.GONE);
			polygonPinLayout.setVisibility(View.GONE);
			roundPinLayout.setVisibility(View.GONE);

			oneKeyText.setOnClickListener(this);
			twoKeyText.setOnClickListener(this);
			threeKeyText.setOnClickListener(this);
			fourKeyText.setOnClickListener(this);
			fiveKeyText.setOnClickListener(this);
			sixKeyText.setOnClickListener(this);
			sevenKeyText.setOnClickListener(this);
			eightKeyText.setOnClickListener(this);
			nineKeyText.setOnClickListener(this);
			zeroKeyText.setOnClickListener(this);

			loginDeleteButton.setOnClickListener(this);
			forgetPasswordText.setOnClickListener(this);


			boolean shapeKeysEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_is_set_shape_pin_lock",false);
			boolean buttonKeysEnabled = Prefs.getPrefBoolean(getApplicationContext(),"prf_is_set_button_pin_lock",false);

			if(shapeKeysEnabled)
			{
				// The shape position defaults to 0; each key gets its own drawable from
				// getShapeStateDrawable rather than one shared instance.
				int selected_pinlock_shape_position = Prefs.getPrefInt(getApplicationContext(),"prf_selected_pinlock_shape_position",0);

				oneKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				twoKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				threeKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				fourKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				fiveKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				sixKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				sevenKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				eightKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				nineKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
				zeroKeyText.setBackground(shapeProvider.getShapeStateDrawable(selected_pinlock_shape_position));
			}

			if(buttonKeysEnabled)
			{
				int selected_pinlock_button_position = Prefs.getPrefInt(getApplicationContext(),"prf_selected_pinlock_button_position",0);

				oneKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				twoKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				threeKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				fourKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				fiveKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				sixKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				sevenKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				eightKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				nineKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));
				zeroKeyText.setBackground(shapeProvider.getButtonStateDrawable(selected_pinlock_button_position));

				// Passes the same stored position, so only button style 6 turns the labels black.
				onButtonPinChanged(Prefs.getPrefInt(getApplicationContext(),"prf_selected_pinlock_button_position",0));
			}


			// The watcher does the checking: on each change it fills the dot for the new length
			// and, at four characters, compares the field with the stored PIN ignoring case.
			pinEditText.addTextChangedListener(new TextWatcher(){

				public void beforeTextChanged(CharSequence s,int start,int count,int after)
				{
				}

				public void onTextChanged(CharSequence s,int start,int before,int count)
				{
				}

				public void afterTextChanged(Editable s)
				{
					try
					{
						updatePinDots(pinEditText.getText().length());

						if(pinEditText.getText().length()==PIN_LENGTH)
						{
							if(Prefs.getPrefString(getApplicationContext(),"prf_set_pin_code","").equalsIgnoreCase(pinEditText.getText().toString()))
							{
								removeLockView();
							}
							else
							{
								// clearPinDots also empties the field, which calls this watcher
								// again with length 0; that pass fills no dot and skips the check.
								// Example: a wrong 1234 empties all four dots and the field, then
								// the pad shakes.
								clearPinDots();

								pinEditText.setText("");
								shakePinPad();
							}
						}
					}
					catch(Exception e)
					{
						// Any exception raised while checking is printed and swallowed, and the
						// field keeps whatever it holds.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Photo PIN keys are image views that all show one masked photo. The normal and pressed images
	 * come from two stored URIs, each cut by the pattern mask at its own chosen position. Digit
	 * clicks go to onClick, which appends to the hidden field and checks it.
	 */
	private void setupPhotoPin()
	{
		if(photoPinEnabled)
		{
			patternLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			photoPatternLayout.setVisibility(View.GONE);
			buttonPatternLayout.setVisibility(View.GONE);
			polygonPinLayout.setVisibility(View.GONE);
			roundPinLayout.setVisibility(View.GONE);

			photoPinEditText.setVisibility(View.GONE);

			normalPinPosition = Prefs.getPrefInt(getApplicationContext(),"prf_sel_normal_pin_img_shape_position",0);
			pressedPinPosition = Prefs.getPrefInt(getApplicationContext(),"prf_sel_pressed_pin_img_shape_position",0);


			Bitmap normalMask = shapeProvider.getPatternMask(normalPinPosition);
			Bitmap pressedMask = shapeProvider.getPatternMask(pressedPinPosition);

			normalPinBitmap = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(Prefs.getPrefString(getApplicationContext(),"prf_selected_uri_normal_pin",""))),normalMask);
			setPinButtonImages(normalPinBitmap);

			// Only the normal image goes on the keys now; the pressed image is swapped in later by
			// the touch listeners.
			pressedPinBitmap = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(Prefs.getPrefString(getApplicationContext(),"prf_selected_uri_pressed_pin",""))),pressedMask);


			oneKeyImage.setOnClickListener(this);
			// ACTION_DOWN shows the pressed image and ACTION_UP restores the normal one, after
			// ACTION_MASK strips the pointer-index bits. Returning false lets the click listener
			// still fire. The other nine keys repeat this listener.
			oneKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			twoKeyImage.setOnClickListener(this);
			twoKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			threeKeyImage.setOnClickListener(this);
			threeKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			fourKeyImage.setOnClickListener(this);
			fourKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			fiveKeyImage.setOnClickListener(this);
			fiveKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			sixKeyImage.setOnClickListener(this);
			sixKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			sevenKeyImage.setOnClickListener(this);
			sevenKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			eightKeyImage.setOnClickListener(this);
			eightKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			nineKeyImage.setOnClickListener(this);
			nineKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});

			zeroKeyImage.setOnClickListener(this);
			zeroKeyImage.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v,MotionEvent event)
				{
					ImageView view = (ImageView) v;

					switch(event.getAction()&MotionEvent.ACTION_MASK)
					{
						case MotionEvent.ACTION_DOWN:
							view.setImageBitmap(pressedPinBitmap);
							view.invalidate();
							break;
						case MotionEvent.ACTION_UP:
							view.setImageBitmap(normalPinBitmap);
							view.invalidate();
							break;
					}
					return false;
				}
			});


			// Both links go to onClick: clear empties the photo entry, and forget swaps the pad
			// for the recovery screen.
			clearText.setOnClickListener(this);
			photoPinForgetPwd.setOnClickListener(this);
		}
	}

	/**
	 * Builds a ten-key pad in code: ten photo views first, then ten clickable frame keys at the
	 * same positions, so each key sits over its photo. Each key's id is its digit, which the click
	 * listener maps back to the digit it appends.
	 */
	private void setupPolygonPin()
	{
		if(polygonPinEnabled)
		{
			photoPinLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			patternLayout.setVisibility(View.GONE);
			photoPatternLayout.setVisibility(View.GONE);
			buttonPatternLayout.setVisibility(View.GONE);
			roundPinLayout.setVisibility(View.GONE);

			// One shape position, defaulting to 0, selects both the photo mask and the key frames
			// below.
			int selected_polygonpinlock_shape_position = Prefs.getPrefInt(getApplicationContext(),"prf_selected_polygonpinlock_shape_position",0);

			polygonPinEditText.setVisibility(View.GONE);

			//raw pinDots matrix
			for(int i = 0;i<polygonPinDots.length;i++)
			{
				polygonPinDots[i] = new ImageView(this);
				polygonPinDots[i].setId(i);
				polygonPinDots[i].setTag(i);

				// Size and margins come from the exact width: 135 px at 720, 210 px at 1080, 75 px
				// at 540, each with per-index offsets from AppConstants. For any other width no
				// layout params are set here.
				if(screenWidth==720)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(135,135);
					rlp.setMargins(AppConstants.POLYGON_KEY_X_720[i],AppConstants.POLYGON_KEY_Y_720[i],0,0);

					polygonPinDots[i].setLayoutParams(rlp);
				}

				if(screenWidth==1080)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(210,210);
					rlp.setMargins(AppConstants.POLYGON_KEY_X_1080[i],AppConstants.POLYGON_KEY_Y_1080[i],0,0);

					polygonPinDots[i].setLayoutParams(rlp);
				}

				if(screenWidth==540)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(75,75);
					rlp.setMargins(AppConstants.POLYGON_KEY_X_540[i],AppConstants.POLYGON_KEY_Y_540[i],0,0);

					polygonPinDots[i].setLayoutParams(rlp);
				}

				// Dots are added before keys, and a RelativeLayout draws children in the order
				// added, so each key is drawn over its dot.
				polygonPinLayout.addView(polygonPinDots[i]);
			}

			// One stored path per digit, read in index order. A null entry clears that photo;
			// otherwise index j sets polygonPinDots[j].
			String[] photoPaths = loadStringArray("POLYGON_URI_PATH_ARRAY",getApplicationContext());

			if(photoPaths.length>0)
			{
				for(int j = 0;j<photoPaths.length;j++)
				{
					if(photoPaths[j]==null)
					{
						polygonPinDots[j].setImageResource(0);
					}
					else
					{
						Bitmap foreground = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(photoPaths[j])),shapeProvider.getHeartMask(selected_polygonpinlock_shape_position));

						polygonPinDots[j].setImageBitmap(foreground);
					}
				}
			}


			//raw keys matrix
			for(int i = 0;i<polygonKeys.length;i++)
			{
				polygonKeys[i] = new ImageView(this);

				// getFrames must return at least ten bitmaps, one per key index; the list is
				// fetched again on each pass.
				ArrayList<Bitmap> frames = shapeProvider.getFrames(selected_polygonpinlock_shape_position);
				polygonKeys[i].setImageBitmap(frames.get(i));

				polygonKeys[i].setBackground(shapeProvider.getShapeHoverStateDrawable(selected_polygonpinlock_shape_position));

				polygonKeys[i].setId(i);
				polygonKeys[i].setTag(i);

				polygonKeys[i].setClickable(true);

				if(screenWidth==720)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(135,135);
					rlp.setMargins(AppConstants.POLYGON_KEY_X_720[i],AppConstants.POLYGON_KEY_Y_720[i],0,0);

					polygonKeys[i].setLayoutParams(rlp);
				}

				if(screenWidth==1080)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(210,210);
					rlp.setMargins(AppConstants.POLYGON_KEY_X_1080[i],AppConstants.POLYGON_KEY_Y_1080[i],0,0);

					polygonKeys[i].setLayoutParams(rlp);
				}

				if(screenWidth==540)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(75,75);
					rlp.setMargins(AppConstants.POLYGON_KEY_X_540[i],AppConstants.POLYGON_KEY_Y_540[i],0,0);

					polygonKeys[i].setLayoutParams(rlp);
				}

				polygonPinLayout.addView(polygonKeys[i]);

				polygonKeys[i].setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// A digit is appended only while fewer than PIN_LENGTH are held, so a
						// fifth tap is ignored. Example: tapping keys 3, 0, 7 and 1 builds 3071.
						switch(v.getId())
						{
							case 0:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("0");
								}
								break;
							case 1:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("1");
								}
								break;
							case 2:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("2");
								}
								break;
							case 3:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("3");
								}
								break;
							case 4:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("4");
								}
								break;
							case 5:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("5");
								}
								break;
							case 6:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("6");
								}
								break;
							case 7:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("7");
								}
								break;
							case 8:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("8");
								}
								break;
							case 9:
								if(polygonPinEditText.getText().length()<PIN_LENGTH)
								{
									polygonPinEditText.append("9");
								}
								break;
						}

						// The dot for the new length is filled. At four digits the entry is
						// checked against the stored polygon code ignoring case; a miss shakes the
						// layout and empties both dots and field.
						updatePolygonPinDots(polygonPinEditText.getText().length());

						if(polygonPinEditText.getText().length()==PIN_LENGTH)
						{
							if(Prefs.getPrefString(getApplicationContext(),"prf_set_polygon_pin_code","").equalsIgnoreCase(polygonPinEditText.getText().toString()))
							{
								removeLockView();
							}
							else
							{
								shakePolygonPad();
								clearPolygonPin();

								polygonPinEditText.setText("");
							}
						}
					}
				});
			}

			// Starts with empty dots and an empty field.
			clearPolygonPin();

			// The delete link clears the whole entry, not just the last digit.
			polygonPinDelete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					clearPolygonPin();
				}
			});

			polygonForgetPwd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					polygonPinLayout.setVisibility(View.GONE);
					forgetPwdLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Same construction as the polygon pad, but with the ROUND_KEY tables, 200 px keys at 1080,
	 * photos from URI_PATH_ARRAY and the round code key.
	 */
	private void setupRoundPin()
	{
		if(roundPinEnabled)
		{
			photoPinLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			polygonPinLayout.setVisibility(View.GONE);
			patternLayout.setVisibility(View.GONE);
			photoPatternLayout.setVisibility(View.GONE);
			buttonPatternLayout.setVisibility(View.GONE);

			int selected_roundpinlock_shape_position = Prefs.getPrefInt(getApplicationContext(),"prf_selected_roundpinlock_shape_position",0);

			roundPinEditText.setVisibility(View.GONE);
			//raw pinDots matrix
			for(int i = 0;i<roundPinDots.length;i++)
			{
				roundPinDots[i] = new ImageView(this);
				roundPinDots[i].setId(i);
				roundPinDots[i].setTag(i);

				if(screenWidth==720)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(135,135);
					rlp.setMargins(AppConstants.ROUND_KEY_X_720[i],AppConstants.ROUND_KEY_Y_720[i],0,0);

					roundPinDots[i].setLayoutParams(rlp);
				}

				if(screenWidth==1080)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(200,200);
					rlp.setMargins(AppConstants.ROUND_KEY_X_1080[i],AppConstants.ROUND_KEY_Y_1080[i],0,0);

					roundPinDots[i].setLayoutParams(rlp);
				}

				if(screenWidth==540)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(75,75);
					rlp.setMargins(AppConstants.ROUND_KEY_X_540[i],AppConstants.ROUND_KEY_Y_540[i],0,0);

					roundPinDots[i].setLayoutParams(rlp);
				}

				roundPinLayout.addView(roundPinDots[i]);
			}

			String[] photoPaths = loadStringArray("URI_PATH_ARRAY",getApplicationContext());

			if(photoPaths.length>0)
			{
				for(int j = 0;j<photoPaths.length;j++)
				{
					// A null path sets a null bitmap, leaving that slot without a photo.
					if(photoPaths[j]==null)
					{
						roundPinDots[j].setImageBitmap(null);
					}
					else
					{
						Bitmap foreground = BackgroundLoader.maskBitmap(ImageUtils.loadBitmapFromPath(Uri.parse(photoPaths[j])),shapeProvider.getHeartMask(selected_roundpinlock_shape_position));

						roundPinDots[j].setImageBitmap(foreground);
					}
				}
			}


			//raw keys matrix
			for(int i = 0;i<roundKeys.length;i++)
			{
				roundKeys[i] = new ImageView(this);

				ArrayList<Bitmap> frames = shapeProvider.getFrames(selected_roundpinlock_shape_position);
				roundKeys[i].setImageBitmap(frames.get(i));

				roundKeys[i].setBackground(shapeProvider.getShapeHoverStateDrawable(selected_roundpinlock_shape_position));

				roundKeys[i].setId(i);
				roundKeys[i].setTag(i);

				roundKeys[i].setClickable(true);

				if(screenWidth==720)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(135,135);
					rlp.setMargins(AppConstants.ROUND_KEY_X_720[i],AppConstants.ROUND_KEY_Y_720[i],0,0);

					roundKeys[i].setLayoutParams(rlp);
				}

				if(screenWidth==1080)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(200,200);
					rlp.setMargins(AppConstants.ROUND_KEY_X_1080[i],AppConstants.ROUND_KEY_Y_1080[i],0,0);

					roundKeys[i].setLayoutParams(rlp);
				}

				if(screenWidth==540)
				{
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(75,75);
					rlp.setMargins(AppConstants.ROUND_KEY_X_540[i],AppConstants.ROUND_KEY_Y_540[i],0,0);

					roundKeys[i].setLayoutParams(rlp);
				}

				roundPinLayout.addView(roundKeys[i]);

				roundKeys[i].setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// The key id equals its index, so each case appends that digit while the
						// entry is shorter than PIN_LENGTH.
						switch(v.getId())
						{
							case 0:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("0");
								}
								break;
							case 1:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("1");
								}
								break;
							case 2:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("2");
								}
								break;
							case 3:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("3");
								}
								break;
							case 4:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("4");
								}
								break;
							case 5:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("5");
								}
								break;
							case 6:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("6");
								}
								break;
							case 7:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("7");
								}
								break;
							case 8:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("8");
								}
								break;
							case 9:
								if(roundPinEditText.getText().length()<PIN_LENGTH)
								{
									roundPinEditText.append("9");
								}
								break;
						}

						// Fills the dot for the new length; at four digits a match removes the
						// overlay, and a miss shakes the pad and empties the entry.
						updateRoundPinDots(roundPinEditText.getText().length());

						if(roundPinEditText.getText().length()==PIN_LENGTH)
						{
							if(Prefs.getPrefString(getApplicationContext(),"prf_set_round_pin_code","").equalsIgnoreCase(roundPinEditText.getText().toString()))
							{
								removeLockView();
							}
							else
							{
								shakeRoundPad();
								clearRoundPin();

								roundPinEditText.setText("");
							}
						}
					}
				});
			}

			clearRoundPin();

			roundPinDelete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					clearRoundPin();
				}
			});

			roundForgetPwd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					roundPinLayout.setVisibility(View.GONE);
					forgetPwdLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Serves two pads at once. Regular keys append their own label text, so the digit entered is
	 * whatever the key shows, while photo keys append a fixed digit. After the switch the photo
	 * PIN check always runs, even for regular-key clicks, when its field is still empty and
	 * nothing follows.
	 */
	@Override
	public void onClick(View v){

		switch(v.getId())
		{
			case R.id.one_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(oneKeyText.getText());
				}
				break;
			case R.id.two_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(twoKeyText.getText());
				}
				break;
			case R.id.three_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(threeKeyText.getText());
				}
				break;
			case R.id.four_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(fourKeyText.getText());
				}
				break;
			case R.id.five_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(fiveKeyText.getText());
				}
				break;
			case R.id.six_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(sixKeyText.getText());
				}
				break;
			case R.id.seven_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(sevenKeyText.getText());
				}
				break;
			case R.id.eight_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(eightKeyText.getText());
				}
				break;
			case R.id.nine_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(nineKeyText.getText());
				}
				break;
			case R.id.zero_button:
				if(pinEditText.getText().length()<PIN_LENGTH)
				{
					pinEditText.append(zeroKeyText.getText());
				}
				break;
			case R.id.txt_Clear:
				clearPhotoPin();
				break;
			// The delete key empties the whole regular entry and all its dots.
			case R.id.login_access_code_delete:
				clearPinDots();
				break;
			// Swaps the regular pad for the recovery password screen.
			case R.id.forget_password:
				mainLayout.setVisibility(View.GONE);
				forgetPwdLayout.setVisibility(View.VISIBLE);
				break;


			case R.id.one_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("1");
				}
				break;
			case R.id.two_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("2");
				}
				break;
			case R.id.three_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("3");
				}
				break;
			case R.id.four_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("4");
				}
				break;
			case R.id.five_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("5");
				}
				break;
			case R.id.six_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("6");
				}
				break;
			case R.id.seven_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("7");
				}
				break;
			case R.id.eight_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("8");
				}
				break;
			case R.id.nine_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("9");
				}
				break;
			case R.id.zero_button_img:

				if(photoPinEditText.getText().length()<PIN_LENGTH)
				{
					photoPinEditText.append("0");
				}
				break;

			case R.id.txt_photopin_forget_pwd:

				photoPinLayout.setVisibility(View.GONE);
				forgetPwdLayout.setVisibility(View.VISIBLE);
				break;
		}

		// At four digits the photo entry is compared with the stored code ignoring case. A miss
		// clears the dots and the field and shakes the photo pad, and any exception is only
		// logged.
		try
		{
			updatePhotoPinDots(photoPinEditText.getText().length());

			if(photoPinEditText.getText().length()==PIN_LENGTH)
			{
				if(Prefs.getPrefString(getApplicationContext(),"prf_set_photo_pin_code","").equalsIgnoreCase(photoPinEditText.getText().toString()))
				{
					removeLockView();
				}
				else
				{
					clearPhotoPin();
					photoPinEditText.setText("");
					shakePhotoPad();
				}
			}
		}
		catch(Exception e)
		{
			Log.e("ContentValues",""+e);
		}
	}

	/**
	 * Passes every message to the base Handler's default handling.
	 */
	private class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	}

	// Button style 6 needs dark key labels
	private void onButtonPinChanged(int newPosition)
	{
		// Only position 6 changes label colours; every other position keeps the layout's colours.
		if(newPosition==6)
		{
			resetKeyTextColors();
		}
	}

	private void resetKeyTextColors()
	{
		oneKeyText.setTextColor(Color.BLACK);
		twoKeyText.setTextColor(Color.BLACK);
		threeKeyText.setTextColor(Color.BLACK);
		fourKeyText.setTextColor(Color.BLACK);
		fiveKeyText.setTextColor(Color.BLACK);
		sixKeyText.setTextColor(Color.BLACK);
		sevenKeyText.setTextColor(Color.BLACK);
		eightKeyText.setTextColor(Color.BLACK);
		nineKeyText.setTextColor(Color.BLACK);
		zeroKeyText.setTextColor(Color.BLACK);
	}

	/**
	 * Empties all four dots and the field; used both after a wrong PIN and for the delete key.
	 */
	private void clearPinDots()
	{
		pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
		pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
		pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
		pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
		pinEditText.setText("");
	}

	/**
	 * Fills only the dot for the given length, so earlier dots stay full from earlier calls and
	 * only clearPinDots empties them. Example: after typing 12, dots 1 and 2 are full; a length of
	 * 0 or above 4 changes nothing.
	 */
	public void updatePinDots(int length)
	{
		if(length==1)pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==2)pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==3)pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==4)pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
	}

	/**
	 * Shakes the key table after a wrong PIN; the entry has already been cleared by then.
	 */
	public void shakePinPad()
	{
		Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
		pinPadTable.startAnimation(shake);
	}

	/**
	 * Puts the same normal image on all ten photo keys.
	 */
	private void setPinButtonImages(Bitmap bitmap)
	{
		oneKeyImage.setImageBitmap(bitmap);
		twoKeyImage.setImageBitmap(bitmap);
		threeKeyImage.setImageBitmap(bitmap);
		fourKeyImage.setImageBitmap(bitmap);
		fiveKeyImage.setImageBitmap(bitmap);
		sixKeyImage.setImageBitmap(bitmap);
		sevenKeyImage.setImageBitmap(bitmap);
		eightKeyImage.setImageBitmap(bitmap);
		nineKeyImage.setImageBitmap(bitmap);
		zeroKeyImage.setImageBitmap(bitmap);
	}

	/**
	 * Empties all four photo dots and the hidden photo field.
	 */
	private void clearPhotoPin()
	{
		photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
		photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
		photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
		photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
		photoPinEditText.setText("");
	}

	/**
	 * Same rule as updatePinDots: only the dot for the new length is filled.
	 */
	private void updatePhotoPinDots(int length)
	{
		if(length==1)photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==2)photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==3)photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==4)photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
	}

	/**
	 * Shakes the photo key table after a wrong photo PIN.
	 */
	public void shakePhotoPad()
	{
		Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
		buttonPadTable.startAnimation(shake);
	}


	/**
	 * Same rule as updatePinDots, applied to the polygon dots.
	 */
	private void updatePolygonPinDots(int length)
	{
		if(length==1)polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==2)polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==3)polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==4)polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
	}

	/**
	 * Shakes the whole polygon layout, photos and keys together.
	 */
	public void shakePolygonPad()
	{
		Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
		polygonPinLayout.startAnimation(shake);
	}

	/**
	 * Empties the four polygon dots and the hidden field; used at setup, by the delete link and
	 * after a miss.
	 */
	private void clearPolygonPin()
	{
		polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
		polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
		polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
		polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
		polygonPinEditText.setText("");
	}

	/**
	 * Reads a list stored as a count under name_size and items under name_0 onward, from the
	 * preferencename file. Example: a size of 3 for URI_PATH_ARRAY reads URI_PATH_ARRAY_0 to
	 * URI_PATH_ARRAY_2. A missing count gives an empty array, and a missing item stays null.
	 */
	public String[] loadStringArray(String arrayName,Context context){
		SharedPreferences prefs = context.getSharedPreferences("preferencename",Context.MODE_PRIVATE);
		int size = prefs.getInt(arrayName+"_size",0);
		String array[] = new String[size];
		for(int i = 0;i<size;i++){
			array[i] = prefs.getString(arrayName+"_"+i,null);
		}

		return array;
	}


	/**
	 * Same rule as updatePinDots, applied to the round dots.
	 */
	public void updateRoundPinDots(int length)
	{
		if(length==1)roundPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==2)roundPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==3)roundPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
		else if(length==4)roundPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
	}

	/**
	 * Shakes the whole round layout after a wrong round PIN.
	 */
	public void shakeRoundPad()
	{
		Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake);
		roundPinLayout.startAnimation(shake);
	}

	/**
	 * Empties the four round dots and the hidden field; used at setup, by the delete link and
	 * after a miss.
	 */
	public void clearRoundPin()
	{
		roundPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
		roundPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
		roundPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
		roundPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
		roundPinEditText.setText("");
	}
}
