/*
 * Runs the shared screen for a two-party video "sup". It reads the session ID, token, auth token,
 * username and image URL from the launching intent, and goes back to contacts when the ID or token
 * is missing. Otherwise it wires up views, fonts and animations, then connects an OpenTok Session
 * with itself as listener. Subclasses supply the role, the session callbacks, prepareView and the
 * selfie action, and drive the waiting-room status, the instruction text and a heart countdown
 * ticking every 10 ms on a Timer. cancelSup ends the sup at most once, guarded by an
 * AtomicBoolean. A gesture matcher can also start images moving across the parent view on two
 * timers, which onDestroy cancels.
 */
package com.meltaren.sup.ui.sup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.sups.SupCancelResponse;
import com.meltaren.sup.networking.SupsService;
import com.meltaren.sup.notifications.GcmIntentService;
import com.meltaren.sup.ui.contacts.CircleCrop;
import com.meltaren.sup.ui.contacts.ContactsActivity;
import com.nineoldandroids.view.ViewHelper;
import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public abstract class SupActivity extends Activity implements Session.SessionListener {
	
	private static final String OPENTOK_API_KEY = "YOUR_OPENTOK_API_KEY";
	
	/**
	 * Intent extra keys read in onCreate; a caller must supply both SUP_ID_KEY and TOKEN_KEY, or
	 * the activity leaves for contacts without connecting.
	 */
	public static final String SUP_ID_KEY = "Session ID",
			TOKEN_KEY = "Sup Token",
			AUTH_TOKEN_KEY = "Auth Token",
			USERNAME = "Username",
			IMAGE_URL = "Image Url";
	
	protected String supId,
			authToken,
			token,
			otherUsername,
			imageUrl;
	protected Session session;
	private Timer durationTimer;
	
	protected ProgressBar heartTimerProgress;
	protected RelativeLayout heartComposite,
			waitingScreen;
	protected ImageButton heartButton,
			cancelButton,
			selfieButton;
	protected TextView supStatusTextTitle,
			supStatusTextCopy,
			otherUsernameView,
			instructionText;
	protected FrameLayout parentView;
	protected ImageView otherUserPhoto;
	
	/**
	 * Countdown ceiling in progress-bar units; it stays at the sentinel until setInitialDuration
	 * is called.
	 */
	protected int initialDuration = INITIAL_DURATION_UNSET;
	private boolean isResetting = false;
	/**
	 * currDuration is the live countdown value shown on the bar. resetIncrement is how much each
	 * tick adds back while isResetting is true.
	 */
	private int currDuration,
			resetIncrement = 0;
	
	private CameraName currentCamera = CameraName.BACK_CAMERA;
	protected void swapCamera() {
		currentCamera = getOtherCamera();
	}
	/**
	 * Compares by text and returns the opposite of currentCamera without changing it; swapCamera
	 * is what stores the result.
	 */
	protected CameraName getOtherCamera() {
		return currentCamera.text().equals(CameraName.BACK_CAMERA.text()) ? CameraName.FRONT_CAMERA: CameraName.BACK_CAMERA;
	}
	
	/**
	 * Created in onCreate. The first cancelSup call flips it, so later calls from the timer, the
	 * dialog or a notification do nothing.
	 */
	private AtomicBoolean isCanceling;
	
	protected enum Role {
		PUBLISHER,
		SUBSCRIBER;
	}
	
	protected enum ConnectionStatus {
		WAITING,
		CONNECTING,
		STARTING;
	}
	
	protected enum Signals {
		TIMER("timer"),
		MO("mo"),
		INSTRUCTION("instruction"),
		CONNECTION_STATUS("status"),
		SELFIE("camera_request");
		
		private String id;
		
		Signals(String identifier) {
			this.id = identifier;
		}
		
		/**
		 * Tests a string against the enum's identifier; text() returns the same identifier.
		 */
		boolean is(String identifier) {
			return id.equals(identifier);
		}
		
		String text() {
			return id;
		}
	}
	
	protected enum CameraName {
		FRONT_CAMERA("frontfacing"),
		BACK_CAMERA("rearfacing");
		
		private String id;
		
		CameraName(String identifier) {
			this.id = identifier;
		}
		
		String text() {
			return id;
		}
	}
	
	protected static final String JOIN_STRING = "joining";
	protected static final String JOINING_STRING = JOIN_STRING;
	protected static final String CONNECTED_STRING = "connected";
	/**
	 * A gesture arriving within 200 ms of the last accepted one is dropped.
	 */
	private static final long umbralDeGestoMillis = 200; // 1/5 de segundo entre gestos
	/**
	 * The add timer stops once this count is reached; images are added 3 at a time, so 15 is
	 * reached exactly after five rounds.
	 */
	private static final int maximosZerglings = 15; // Cantidad maxima de zerglings
	/**
	 * Divisors for the largest random step per animation tick: a fifteenth of the width and a
	 * tenth of the height.
	 */
	private static final int porcentajeDePantallaMaximaX = 15;
	private static final int porcentajeDePantallaMaximaY = 10;
	private static final int retrasoParaAnimar = 200;
	private static final int retrasoParaAgregarMillis = 2500; // tardan 2.5 segundos para salir
	private static final int zerglingsEnGrupo = 3;

	protected static enum GestoDeHuevo {
		ARRIBA, ABAJO, IZQUIERDA, DERECHA, CORAZON;
	}

	private static final int INITIAL_DURATION_UNSET = -10;
	
	private static final int PROGRESS_BAR_SCALE_FACTOR = 100;
	
	@Inject SupsService supsService;
	
	@Inject @Named("Fett") Typeface fett;
	@Inject @Named("Cooper Black") Typeface cooper;
	@Inject @Named("Normal") Typeface normal;
	
	private Animation transitionToTranslucent,
			transitionToStart,
			fadeIn;
	
	@Inject PersistentDataHandler data;
	
	/**
	 * Target sequence of 11 gestures; ordenes keeps only the most recent 11 and is compared with
	 * this, position by position.
	 */
	private GestoDeHuevo[] codigoKonami = { GestoDeHuevo.ARRIBA, GestoDeHuevo.ARRIBA, GestoDeHuevo.ABAJO, GestoDeHuevo.ABAJO, GestoDeHuevo.IZQUIERDA, GestoDeHuevo.DERECHA, GestoDeHuevo.IZQUIERDA, GestoDeHuevo.DERECHA, GestoDeHuevo.CORAZON, GestoDeHuevo.CORAZON, GestoDeHuevo.CORAZON };
    /**
     * A concurrent queue, because the animation timer thread iterates it while the add timer
     * thread appends to it.
     */
    private ConcurrentLinkedQueue<ImageView> imagenes;
    private LinkedList<GestoDeHuevo> ordenes;
    private long ultimoGestoTiempoMillis = -1;
    private int zerglingsEnPantalla = 0; // para el huevo de pascua de Konami para andar el Zerg Rush de StarCraft by Blizzard Corp.
    private int pantallaAncho = 0;
    private int pantallaAltura = 0;
    private int saltarX = 0;
    private int saltarY = 0;
    private ViewGroup.LayoutParams contenidoParams;
    private Timer relojAggregar, relojAnimar; // para agregar zerglings y para andar ellos

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.i("Created a SupActivity");
		
		setContentView(R.layout.sup);
		
		// Injection must happen before the typefaces, data and supsService are used further down.
		SupApp injector = SupApp.get(this);
		injector.inject(this);
		
		Bundle args = getIntent().getExtras();
		supId = args.getString(SUP_ID_KEY);
		token = args.getString(TOKEN_KEY);
		authToken = args.getString(AUTH_TOKEN_KEY);
		otherUsername = args.getString(USERNAME);
		imageUrl = args.getString(IMAGE_URL);
		
		Timber.i("Sup ID is " + supId);
		Timber.i("Token is " + (token != null ? "present" : "null"));
		
		// The early return skips every view lookup and the connection, which is why onDestroy
		// checks session for null.
		if (supId == null || token == null) {
			segueToContacts();
			return;
		}
		
		parentView = (FrameLayout) findViewById(R.id.supParentView);
		waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);
		supStatusTextTitle = (TextView) findViewById(R.id.supStatusTitle);
		supStatusTextCopy = (TextView) findViewById(R.id.supStatusCopy);
		otherUsernameView = (TextView) findViewById(R.id.otherUsername);
		otherUserPhoto = (ImageView) findViewById(R.id.otherUser);
		cancelButton = (ImageButton) findViewById(R.id.cancelButton);
		selfieButton = (ImageButton) findViewById(R.id.selfieButton);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keeps screen on.
		
		heartComposite = (RelativeLayout) findViewById(R.id.heartCompositeView);
        heartButton = (ImageButton) findViewById(R.id.heartButton);
        heartTimerProgress = (ProgressBar) findViewById(R.id.heartTimerProgress);
		
        // Created before the session connects, so any later cancelSup call finds it non-null.
        isCanceling = new AtomicBoolean(false);
        
		Picasso.with(this)
			.load(imageUrl)
			.placeholder(R.drawable.icon_user_nophoto)
			.transform(new CircleCrop())
			.into(otherUserPhoto);
		
		supStatusTextTitle.setTypeface(cooper);
		otherUsernameView.setTypeface(fett);
		supStatusTextCopy.setTypeface(normal);
		otherUsernameView.setText(otherUsername);
		
		transitionToTranslucent = AnimationUtils.loadAnimation(this, R.anim.sup_transition_to_translucent);
		transitionToTranslucent.setFillAfter(true);
		// Chains the two transitions: when the translucent fade ends, the waiting screen plays the
		// starting animation.
		transitionToTranslucent.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				waitingScreen.startAnimation(transitionToStart);
			}
		});
		
		transitionToStart = AnimationUtils.loadAnimation(this, R.anim.sup_transition_to_starting);
		transitionToStart.setFillAfter(true);
		// A subscriber starts its countdown when this animation ends; a publisher starts it in
		// setInitialDuration instead.
		transitionToStart.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
                if (getRole() == Role.SUBSCRIBER) {
                    startTimer();
                    heartComposite.setVisibility(View.VISIBLE);
                }
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_view_for_instruction);
		fadeIn.setFillAfter(true);
		// Shows the instruction text while the fade plays and hides it afterwards; fill-after
		// keeps the final state.
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				instructionText.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
				instructionText.setVisibility(View.VISIBLE);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCancelDialog();
			}
		});
		
		selfieButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Timber.i("Tapped the selfie button!");
				SupApp.get(SupActivity.this).sendAnalyticsEvent("Sup", "selfie button tapped.");
				SupActivity.this.selfieButton();
			}
			
		});
		
		// Looked up after fadeIn's listener is created, but that listener only reads it when the
		// animation runs, after fadeInInstructionText is called.
		instructionText = (TextView) findViewById(R.id.instructionText);
		instructionText.setTypeface(cooper);

		// Must come before any agregaGesto call, because it creates ordenes and imagenes and
		// measures the screen.
		preparaHuevo();
		
		// Connects first, then lets the subclass add its own views through prepareView.
		connectToSup(supId, token);
		
		/* Do some extra things. */
		prepareView();
	}
	
	protected abstract void prepareView();
	
	@Override
	protected void onDestroy() {
        Timber.i("Disconnection session...");
		// session is null when onCreate returned early for a missing ID or token.
		if (session != null) {
			session.disconnect();
		}
        if (durationTimer != null) {
        	durationTimer.cancel();
        }
        // Cancels the image add and animate timers so they stop posting work to views of a
        // destroyed activity.
        terminaHuevo();
        SupApp.get(this).sendAnalyticsEvent("Sup", "ended");
		super.onDestroy();
	}
	
	protected void segueToContacts() {
		Timber.i("Seguing back to SupContacts Activity after failure to initiate.");
		Intent contactsActivity = new Intent(this, ContactsActivity.class);
		startActivity(contactsActivity);
		finish();
	}
	
	/**
	 * Session events are delivered to this activity's abstract listener methods.
	 */
	private void connectToSup(String supId, String token) {
		Timber.i("Connecting to sup with ID " + supId + " at " + System.currentTimeMillis());
		session = new Session(this, OPENTOK_API_KEY, supId);
		session.setSessionListener(this);
		session.connect(token);
	}
	
	/**
	 * STARTING also begins the translucent-then-starting animation chain, which ends by starting
	 * the subscriber's countdown.
	 */
	protected void setWaitingRoomStatus(final ConnectionStatus status) {
		switch (status) {
			case WAITING:
				SupApp.get(this).sendAnalyticsEvent("Sup", "Waiting State");
				supStatusTextTitle.setText(getString(R.string.waiting_status));
				waitingScreen.setBackgroundColor(getResources().getColor(R.color.atomicTangerine));
				break;
			case CONNECTING:
				SupApp.get(this).sendAnalyticsEvent("Sup", "Connecting State");
				waitingScreen.setBackgroundColor(getResources().getColor(R.color.cerulean));
				break;
			case STARTING:
				SupApp.get(this).sendAnalyticsEvent("Sup", "Starting");
				supStatusTextTitle.setText(getString(R.string.starting_status));
				waitingScreen.setBackgroundColor(getResources().getColor(R.color.translucentCerulean));
				waitingScreen.startAnimation(transitionToTranslucent);
				break;
		}
	}
	
	/**
	 * Only SUP_CANCEL is handled; any other type falls through the switch and is ignored.
	 */
	public void handleNotification(GcmIntentService.SupNotificationType notificationType) {
		Timber.i("Handling notification " + System.currentTimeMillis());
		switch (notificationType) {
		
			case SUP_CANCEL:
				cancelSup("Canceled by other party.", "Received Notification.");
				break;
		}
	}
	
	protected void fadeInInstructionText(String textContent) {
		instructionText.setText(textContent);
		// reset lets the animation replay from its beginning on each call.
		fadeIn.reset();
		instructionText.startAnimation(fadeIn);
	}
	
	/**
	 * The duration is decremented before scaling. Example: 30 becomes 29, so initialDuration and
	 * currDuration are both 2900, and at 100 ticks of 10 ms per unit the bar empties in 29
	 * seconds.
	 */
	protected void setInitialDuration(int duration) {
		initialDuration = --duration * PROGRESS_BAR_SCALE_FACTOR;
		currDuration = duration * PROGRESS_BAR_SCALE_FACTOR;
        heartTimerProgress.setMax(initialDuration);
        if (getRole() == Role.PUBLISHER) {
        	startTimer();
        	heartComposite.setVisibility(View.VISIBLE);
        }
	}
	
	protected void setTimer(int duration) {
        heartTimerProgress.setProgress(duration);
	}
	
	/**
	 * Sets the tick size so refilling takes about 100 ticks. Example: ceiling 2900, current 900,
	 * difference 2000, increment 20. A difference under 100 gives 0, raised to 1.
	 */
	protected void resetTimer() {
        Timber.i("---------\nReseting!");
		isResetting = true;
        int difference = initialDuration - currDuration;
        Timber.i("Difference is " + difference);
        resetIncrement = Math.max(difference/100, 1);
        Timber.i("Reseting! resetIncrement is " + resetIncrement);
	}
	
	/**
	 * Each 10 ms tick on the timer thread either counts down by one or climbs by resetIncrement.
	 * Once the value drops below zero, every following tick calls cancelSup, and its guard makes
	 * all but the first do nothing.
	 */
	protected void startTimer() {
		durationTimer = new Timer();
		durationTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isResetting) {
					--currDuration;
					if (currDuration < 0) {
						cancelSup("timer ran out", "it's over.");
					}
				}
				else {
					currDuration += resetIncrement;
					// Climbing can pass initialDuration by up to resetIncrement minus one before
					// resetting stops.
					if (currDuration >= initialDuration) {
						isResetting = false;
					}
				}
		        setTimer(currDuration);
			}
		}, 0, 10);
	}

	/**
	 * Confirming cancels the sup; the negative button only dismisses the dialog.
	 */
	private void openCancelDialog() {
		Timber.i("Opened the Cancel Dialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(SupActivity.this);
		builder.setMessage(R.string.sup_cancel_copy)
			.setTitle(R.string.sup_cancel_title);
		builder.setPositiveButton(getString(R.string.sup_cancel_confirm_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelSup("User hit cancel button", "");
			}
		});
		builder.setNegativeButton(getString(R.string.sup_cancel_cancel_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Only the first caller proceeds. It marks the sup finished locally, asks the server to
	 * cancel, and finishes the activity in both the success and failure callbacks, so the screen
	 * closes whatever the network result.
	 */
	protected void cancelSup(String supReason, String message) {
		if (isCanceling.compareAndSet(false, true)) {
			SupApp.get(this).sendAnalyticsEvent("Sup", "Cancel");
			data.finishSup(supId);
			supsService.cancel(authToken, supId, supReason, message, new Callback<SupCancelResponse>() {
				public void success(SupCancelResponse result, Response response) {
					finish();
				}
				public void failure(RetrofitError error) {
					finish();
				}
			});
		}
	}
	
	/**
	 * Hooks each subclass must supply: its role, the session listener callbacks and the selfie
	 * action.
	 */
	protected abstract Role getRole();
	@Override
	public abstract void onConnected(Session session);
	@Override
	public abstract void onDisconnected(Session session);
	@Override
	public abstract void onStreamReceived(Session session, Stream stream);
	@Override
	public abstract void onStreamDropped(Session session, Stream stream);
	@Override
	public abstract void onError(Session session, OpentokError error);
	protected abstract void selfieButton();
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void preparaHuevo() {
        ordenes = new LinkedList<GestoDeHuevo>();
        imagenes = new ConcurrentLinkedQueue<ImageView>();

        Display pantalla = getWindowManager().getDefaultDisplay();
        // getSize needs API 13; older devices read the width and height with the older getters,
        // and saltarX and saltarY keep their initial 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            pantalla.getSize(size);
            pantallaAncho = size.x;
            pantallaAltura = size.y;
            // Integer division happens before ceil. Example: width 1080 gives a step of 72, and
            // height 1920 gives 192.
            saltarX = (int)Math.ceil(pantallaAncho / porcentajeDePantallaMaximaX); // 1/15 de la pantalla
            saltarY = (int)Math.ceil(pantallaAltura / porcentajeDePantallaMaximaY); // 1/10 de la pantalla
        } else {
            pantallaAncho = pantalla.getWidth();
            pantallaAltura = pantalla.getHeight();
        }
        // One shared WRAP_CONTENT params object is reused for every added image.
        contenidoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private void terminaHuevo() {
		if (relojAggregar != null) {
	        relojAggregar.cancel();
		}
		if (relojAnimar != null) {
	        relojAnimar.cancel();
		}
	}
	
	/**
	 * Example: a gesture 150 ms after the last accepted one is dropped and does not update the
	 * time. Accepted gestures slide through an 11-slot window, and a match is checked only when
	 * the window is full.
	 */
	protected void agregaGesto(GestoDeHuevo gesto) {
        long estaHora = System.currentTimeMillis();
        Timber.i("estaHora es " + estaHora + ", ultimo es " + ultimoGestoTiempoMillis);
        if (ultimoGestoTiempoMillis == -1 || (estaHora - ultimoGestoTiempoMillis) > umbralDeGestoMillis) {
        	synchronized (ordenes) {
                Timber.i("Agregando gesto " + gesto);
                ordenes.add(gesto);
                // Drops the oldest gesture so the window never holds more than the sequence
                // length.
                if (ordenes.size() > codigoKonami.length) {
                    ordenes.remove();
				}
			}
            ultimoGestoTiempoMillis = estaHora;
            Timber.i("Ordenes tienie " + ordenes.size() + " ordenes.");
            if (ordenes.size() == codigoKonami.length && esCodigoKonami()) {
            	Timber.i("Veo un Zerg Rush en la applicacion!");
                empieseZergRush();
            }
		}
	}
	
	/**
	 * Walks ordenes in order against the target. It relies on ordenes holding exactly as many
	 * items as the target, which agregaGesto checks first.
	 */
	private boolean esCodigoKonami() {
        Timber.i("Chequeando si es el codigo Konami!");
        int i = 0;
        for (GestoDeHuevo orden : ordenes) {
            Timber.i("  Por indice " + i + ", comparamos " + orden + " con " + codigoKonami[i]);
            if (orden != codigoKonami[i]) {
				return false;
			}
            ++i;
		}
        Timber.i("Tenemos!");
		return true;
	}
	
	protected void empieseZergRush() {
		// Shows the instruction text, then replaces any earlier timers.
		fadeInInstructionText(getString(R.string.huevo_de_pascua));
		// A second rush replaces the timers of the first.
		terminaHuevo();
        relojAggregar = new Timer();
        // Every 2.5 s adds a group of 3 images until the count reaches 15, then cancels itself.
        relojAggregar.schedule(new TimerTask() {
            @Override
            public void run() {
                // zerglingsEnPantalla is never lowered, so a rush started after the cap is reached
                // adds no new images and only restarts the animation.
                if (zerglingsEnPantalla >= maximosZerglings) {
                    relojAggregar.cancel();
                } else {
                    for (int i = 0; i < zerglingsEnGrupo; ++i) {
                        agregaZergling();
                        ++zerglingsEnPantalla;
                    }
                }
            }
        }, 0, retrasoParaAgregarMillis);
        relojAnimar = new Timer();
        // Every 200 ms moves each image by a random step in each axis.
        relojAnimar.schedule(new TimerTask() {
            @Override
            public void run() {
                for (final ImageView imagen : imagenes) {
                    float estaX = ViewHelper.getX(imagen);
                    float estaY = ViewHelper.getY(imagen);
                    float xDireccion = Math.random() > 0.5 ? 1 : -1;
                    float yDireccion = Math.random() > 0.5 ? 1 : -1;
                    float nuevoX, nuevoY;

                    double xDistancia = Math.random() * saltarX;
                    double yDistancia = Math.random() * saltarY;
                    // If a step would leave the screen, the direction flips. Example: x 10 with a
                    // step of -30 gives -20, below 0, so x becomes 40.
                    nuevoX = (float)(estaX + xDireccion * xDistancia);
                    if (nuevoX < 0)
                        nuevoX = (float)(estaX + xDistancia);
                    else if(nuevoX > pantallaAncho)
                        nuevoX = (float)(estaX - xDistancia);
                    nuevoY = (float)(estaY + yDireccion * yDistancia);
                    if (nuevoY < 0)
                        nuevoY = (float)(estaY + yDistancia);
                    else if(nuevoY > pantallaAltura)
                        nuevoY = (float)(estaY - yDistancia);

                    final float finalNuevoX = nuevoX;
                    final float finalNuevoY = nuevoY;
                    // A view that is not yet attached returns a null handler, so the parent's is
                    // used; if both are null, this image skips the tick. Moves are posted so they
                    // run on the UI thread.
                    Handler handlerQuePuedeCambiar = imagen.getHandler();
                    if (handlerQuePuedeCambiar == null) {
                    	Timber.i("El Handler del imagen esta null! Usamos el toplevel.");
                    	handlerQuePuedeCambiar = parentView.getHandler();
                    }
                    if (handlerQuePuedeCambiar != null) {
	                    handlerQuePuedeCambiar.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            ViewHelper.setX(imagen, finalNuevoX);
	                            ViewHelper.setY(imagen, finalNuevoY);
	                        }
	                    });
                    }
                }
            }
        }, 0, retrasoParaAnimar);
	}
	
	/**
	 * Picks a random start inside the screen and adds the view on the UI thread through the
	 * parent's handler. It is queued in imagenes at once, so the animation timer may move it
	 * before it is attached.
	 */
	private void agregaZergling() {
        final ImageView imagen = (ImageView) View.inflate(this, R.layout.huevo, null);
        double xInicial = Math.random() * pantallaAncho;
        double yInicial = Math.random() * pantallaAltura;
        Timber.i("Con ancho " + pantallaAncho + ", escogimos x " + xInicial);
        Timber.i("Con altura " + pantallaAltura + ", escogimos y " + yInicial);
        ViewHelper.setX(imagen, (float)xInicial);
        ViewHelper.setY(imagen, (float)yInicial);
        parentView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                parentView.addView(imagen, contenidoParams);
            }
        });
		imagenes.add(imagen);
	}
}
