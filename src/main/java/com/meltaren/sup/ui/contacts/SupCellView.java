/*
 * Static helpers that fill in the views of a contacts row and drive its swipe and send animations.
 * buildView sets the fonts, circle-cropped photo and name for any cell. The me, suppable and empty
 * variants add their own text, touch handling or colour on top of it. animateCell records the cell
 * width and portrait position in static fields that setPostAnimation and setPreAnimation later
 * reuse, so those values are shared by all rows and reflect the most recently animated one. The
 * tapped flag lives in each view's tag.
 */
package com.meltaren.sup.ui.contacts;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.data.contactsui.ContactsUiHeader;
import com.meltaren.sup.data.contactsui.EmptyCell;
import com.meltaren.sup.data.contactsui.SupCell;
import com.meltaren.sup.data.users.UserImages;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

/**
 * View for each Sup cell on the contacts page
 */
public abstract class SupCellView {

    /**
     * Until animateCell first runs, the saved coordinates and width stay at this value, so a
     * restore or post placement made before then uses -1.
     */
    private static final int PHOTO_LOCATIONS_UNSET = -1;
    //portrait position and cell width saved before animating
    private static int initialXforPortrait = PHOTO_LOCATIONS_UNSET;
    private static int initialYforPortrait = PHOTO_LOCATIONS_UNSET;
    private static int viewWidth = PHOTO_LOCATIONS_UNSET;
    /**
     * Marks that no pointer is tracked after an up or cancel. The touch listener's own pointer
     * field starts at 0, not at this value.
     */
    private static int INVALID_POINTER_ID = -1;

    private static Typeface fett;
    private static Typeface normal;
    private static Typeface leicht;
    private static CircleCrop circleCropTransformation;
    private static int TIMBERWOLF_COLOR;

    static {
        // Runs once, on first use of the class, so SupApp's context must already be available when
        // the first row is built.
        AssetManager assets = SupApp.getContext().getAssets();
        fett = Typeface.createFromAsset(assets, "fonts/Akkurat-Fett.otf");
        normal = Typeface.createFromAsset(assets, "fonts/Akkurat-Normal.otf");
        leicht = Typeface.createFromAsset(assets, "fonts/Akkurat-Leicht.otf");
        circleCropTransformation = new CircleCrop();
        TIMBERWOLF_COLOR = SupApp.getContext().getResources().getColor(R.color.timberwolf);
    }

    /**
     * The row view must contain the userPhoto, username and instructionCopy views, since the
     * findViewById results are used without a null check.
     */
    private static void buildView(View view, SupCell user, ContactsActivity activity) {
        ImageView userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView instructionCopy = (TextView) view.findViewById(R.id.instructionCopy);

        username.setTypeface(fett);
        instructionCopy.setTypeface(normal);

        String imageUrl;

        // Screens below density 2 get the small image: 1.5 loads small, while 2.0 or 3.0 load
        // large.
        if (activity.getResources().getDisplayMetrics().density<2) {
            imageUrl = user.images.small;
        } else {
            imageUrl = user.images.large;
        }

        //set the photo
        Picasso.with(activity)
                .load(imageUrl)
                .placeholder(R.drawable.icon_user_nophoto)
                .transform(circleCropTransformation)
                .into(userPhoto);

        username.setText(user.username);
    }

    /**
     * No touch listener is attached here, so the me row cannot be swiped or tapped to send.
     */
    public static void buildMeCell(View view, SupCell user, ContactsActivity activity) {
        Timber.i("Called buildMeCell!");

        buildView(view, user, activity);

        TextView instructionCopy = (TextView) view.findViewById(R.id.instructionCopy);
        instructionCopy.setText(activity.getString(R.string.set_status));
    }

    /**
     * Each call attaches a new gesture detector and touch listener to the visible part of the row.
     */
    public static void buildSuppableCell(View view, SupCell user, final ContactsActivity activity) {
        buildView(view, user, activity);

        RelativeLayout visibleCell = (RelativeLayout)view.findViewById(R.id.contacts_visible_cell);
        final TextView removeButton = (TextView)view.findViewById(R.id.contacts_remove_button);

        SupCellGestureListener listener = new SupCellGestureListener(activity, user, view);
        final GestureDetector detector = new GestureDetector(activity, listener);

        visibleCell.setOnTouchListener(new View.OnTouchListener() {
            private float lastTouchX;
            private int activePointerId;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector first, so taps are recognised even while the
                // code below slides the row. Returning true at the end keeps the whole event
                // stream coming to this listener.
                detector.onTouchEvent(event);
                v.performClick();
                // The open position is the remove button's negative width. With a 200 px button
                // the row opens at -200, and on release it snaps open when left of -130, which is
                // 65% of the way.
                float removeButtonLeftBorder = -1 * removeButton.getWidth();
                final int action = MotionEventCompat.getActionMasked(event);
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final float x = MotionEventCompat.getX(event, pointerIndex);
                float xThresholdToSnap = (float)(removeButtonLeftBorder * .65);
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchX = x;
                        // Save the ID of this pointer (in case of multi-touch)
                        activePointerId = MotionEventCompat.getPointerId(event, 0);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        Timber.i("ACTION_POINTER_UP");
                        final int pointerIdUp = MotionEventCompat.getPointerId(event, pointerIndex);
                        if (pointerIdUp == activePointerId) {
                            // our active pointer went up, so follow the other one
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            lastTouchX = MotionEventCompat.getX(event, newPointerIndex);
                            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        Timber.i("ACTION_UP || ACTION_CANCEL");
                        // A second up or cancel with no new down finds no tracked pointer and
                        // leaves the row where it is.
                        if (activePointerId != INVALID_POINTER_ID) {
                            //snap open or closed
                            if (ViewHelper.getX(v) < xThresholdToSnap) {
                                ViewHelper.setX(v, removeButtonLeftBorder);
                            } else {
                                ViewHelper.setX(v, 0);
                            }
                        } else {
                            Timber.i("INVALID POINTER ID IGNORE THE UP! :D :D :D");
                        }
                        activePointerId = INVALID_POINTER_ID;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // slide the cell, but only between closed and the remove button's width
                        final float dx = x - lastTouchX;
                        float finalX = ViewHelper.getX(v) + dx;
                        // Positions must lie strictly between the open position and 0, so a drag
                        // to the right from 0 is rejected. lastTouchX advances only on an accepted
                        // move, so an overshooting finger is measured from the last accepted
                        // point.
                        if (finalX < 0 && finalX > removeButtonLeftBorder) {
                            ViewHelper.setX(v, finalX);
                            lastTouchX = x;
                        }
                        break;
                    }
                }
                return true;
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the deletion to the activity with both the contact and its row view.
                activity.openDeleteContactPopup(user, view);
            }
        });
    }

    /**
     * Called by the gesture listener before the send. The width and portrait origin are read here,
     * before the jump starts, because setPreAnimation later puts the portrait back at these
     * coordinates.
     */
    public static void animateCell(View view, ContactsActivity activity) {
        ImageView userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
        ImageView spinnyAnimation = (ImageView) view.findViewById(R.id.spinnyAnimation);
        TextView instructionCopy = (TextView) view.findViewById(R.id.instructionCopy);

        viewWidth = view.getWidth();
        initialXforPortrait = userPhoto.getLeft();
        initialYforPortrait = userPhoto.getTop();

        // make the portrait jump and start the spinner
        Animation jump= AnimationUtils.loadAnimation(activity, R.anim.pending_sup_animation);
        // Holds the portrait at the animation's end state instead of letting it snap back.
        jump.setFillAfter(true);
        userPhoto.startAnimation(jump);

        // The spinner's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable frameAnimation =
                (AnimationDrawable) spinnyAnimation
                        .getBackground();
        frameAnimation.start();
        spinnyAnimation.setVisibility(View.VISIBLE);

        instructionCopy.setText(activity.getString(R.string.sending_sup));
    }

    /**
     * Shows the sent state without animating. The row is closed, the portrait is placed at 76% of
     * the saved width (1080 px gives 820.8), and the spinner is started. The width comes from the
     * last animateCell on any row; before one runs it is -1, giving -0.76. The tapped flag is set
     * so the gesture listener blocks another send.
     */
    public static void setPostAnimation(View view, ContactsActivity activity) {
        Timber.i("Setting post animation on a cell");
        RelativeLayout visibleCell = (RelativeLayout)view.findViewById(R.id.contacts_visible_cell);
        ViewHelper.setX(visibleCell, 0);

        ImageView userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
        ImageView spinnyAnimation = (ImageView) view.findViewById(R.id.spinnyAnimation);
        TextView instructionCopy = (TextView) view.findViewById(R.id.instructionCopy);

        float postX = (float)(viewWidth * 0.76);
        Timber.i("width for view is " + viewWidth + ", postX is " + postX);
        ViewHelper.setX(userPhoto, postX);


        AnimationDrawable frameAnimation =
                (AnimationDrawable) spinnyAnimation
                        .getBackground();
        frameAnimation.start();
        spinnyAnimation.setVisibility(View.VISIBLE);

        instructionCopy.setText(activity.getString(R.string.sup_pending));
        setTapped(view, true);
    }

    /**
     * Returns a row to its idle state. The row is closed, the portrait goes back to the
     * coordinates saved by the last animateCell, and the spinner is stopped and hidden. The prompt
     * is restored, and the tapped flag is cleared so the next tap sends again.
     */
    public static void setPreAnimation(View view, ContactsActivity activity) {
        RelativeLayout visibleCell = (RelativeLayout)view.findViewById(R.id.contacts_visible_cell);
        ViewHelper.setX(visibleCell, 0);

        ImageView userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
        ImageView spinnyAnimation = (ImageView) view.findViewById(R.id.spinnyAnimation);
        TextView instructionCopy = (TextView) view.findViewById(R.id.instructionCopy);

        ViewHelper.setX(userPhoto, initialXforPortrait);
        ViewHelper.setY(userPhoto, initialYforPortrait);

        AnimationDrawable frameAnimation =(AnimationDrawable) spinnyAnimation
                        .getBackground();
        frameAnimation.stop();
        spinnyAnimation.setVisibility(View.INVISIBLE);

        instructionCopy.setText(activity.getString(R.string.tap_to_sup));
        setTapped(view, false);
    }

    public static void buildHeader(View view, ContactsUiHeader header, ContactsActivity activity) {
        TextView titleText = (TextView)view.findViewById(R.id.section_header_id);
        titleText.setText(header.title);
        titleText.setTypeface(leicht);
    }

    /**
     * Wraps the empty cell's title and image in a throwaway SupCell so buildView can draw it. It
     * then replaces the prompt with the subtitle and colours the title.
     */
    public static void buildEmptyCell(View view, EmptyCell cell, ContactsActivity activity) {
        SupCell dummy = new SupCell();
        dummy.username = cell.title;
        dummy.images = new UserImages();
        // The one image serves every density.
        dummy.images.small = cell.image;
        dummy.images.large = cell.image;
        buildView(view, dummy, activity);
        TextView title = (TextView)view.findViewById(R.id.username);
        TextView subtitle = (TextView)view.findViewById(R.id.instructionCopy);
        subtitle.setText(cell.subtitle);
        title.setTextColor(TIMBERWOLF_COLOR);
    }

    public static boolean isTapped(View view) {
        // A view that was never tagged returns null here and counts as not tapped.
        Boolean tappedResult = (Boolean)view.getTag(R.id.is_view_tagged);
        return (tappedResult != null && tappedResult);
    }

    public static void setTapped(View view, boolean isTapped) {
        // The boolean is boxed into the tag under is_view_tagged, the same key that isTapped
        // reads.
        view.setTag(R.id.is_view_tagged, isTapped);
    }
}
