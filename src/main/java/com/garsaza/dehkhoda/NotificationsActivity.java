/*
 * Shows stored notifications as swipeable pages: onCreate reads them all from EnvDBHandler,
 * inflates one page per notification into a ViewFlipper, and marks the first page as visited. Each
 * page keeps its notification id in a hidden text view, which is how paging, visit marking and
 * sharing find the database row for the page on screen. Touches pass through dispatchTouchEvent to
 * a gesture detector, whose fling callback turns pages, and every page change marks the new page
 * as visited. The database handler lives for the whole activity and is closed in onDestroy.
 */
package com.garsaza.dehkhoda;

import Classes.EnvDBHandler;
import Classes.LocalImageHandler;
import Classes.MenuHandler;
import Classes.Notification;

import Controls.BodyTextView;
import Controls.HeaderTextView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class NotificationsActivity extends ActionBarActivity implements
        Animation.AnimationListener, GestureDetector.OnGestureListener
{
    /**
     * Minimum horizontal travel, in pixels, between the down and up points for a fling to turn the
     * page.
     */
    private static final int SWIPE_MIN_DISTANCE = 170;
    /**
     * A fling that drifts more than this many pixels vertically is ignored, so a mostly vertical
     * gesture doesn't turn pages.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * Minimum horizontal fling speed, in pixels per second.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private GestureDetectorCompat mDetector;
    ViewFlipper mViewFlipper;
    /**
     * Built with the activity as its context when the field is initialised, before onCreate runs,
     * and kept open until onDestroy.
     */
    EnvDBHandler envDBHandler = new EnvDBHandler(this);
    Notification[] notifications;
    /**
     * Number of notifications; counter is reused as the page-building loop index and ends equal to
     * this value.
     */
    int limit;
    int counter = 0;
    LocalImageHandler localImageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        //----- finding notifications for use ------
        notifications = envDBHandler.getNotifications();
        // With no notifications, the detector and flipper stay null; dispatchTouchEvent and
        // onTouchEvent check this.
        if (notifications.length <= 0)
        {
            TextView textView = (TextView) findViewById(R.id.no_notification_text_view);
            textView.setVisibility(View.VISIBLE);
        } else
        {

            mDetector = new GestureDetectorCompat(this, this);
            localImageHandler = new LocalImageHandler(this);
            mViewFlipper = (ViewFlipper) findViewById(R.id.notifications_view_flipper);
            limit = notifications.length;
            counter = 0;
            // One page is built per notification, added in array order, so flipper child i shows
            // notifications[i].
            while (counter < limit)
            {
                // create new relative layout from template
                View view = getLayoutInflater().inflate(R.layout.template_notification, null);
                // get title text view from template
                HeaderTextView title = (HeaderTextView) view.findViewById(R.id.not_title_text_view);
                // Title and description are trimmed for display only; sharing reads the untrimmed
                // values again from the database.
                title.setText(notifications[counter].title.trim());
                // get desc text view from template
                BodyTextView desc = (BodyTextView) view.findViewById(R.id.not_desc_text_view);
                desc.setText(notifications[counter].desc.trim());
                // set notification id for visiting
                TextView idTextView = (TextView) view.findViewById(R.id.notification_id_text_view);
                // The id is kept as text in the page so that later code can map the visible page
                // back to its row; setAsVisited and sharing parse it back with Long.parseLong.
                idTextView.setText(Long.toString(notifications[counter].id));
                // get image from local dir and put it in imageview
                final Bitmap bm = localImageHandler.getImage(Long.toString(notifications[counter].id));
                ImageView notImageView = (ImageView) view.findViewById(R.id.not_image_view);
                if (bm != null)
                {
                    notImageView.setImageBitmap(bm);
                } else
                {
                    notImageView.setVisibility(View.GONE);
                }

                // play store link
                ImageView imageView = (ImageView) view.findViewById(R.id.play_store_link);
                // A link that is empty after trimming hides its icon; otherwise tapping the icon
                // opens the link with ACTION_VIEW.
                if (!notifications[counter].playStoreLink.trim().equals(""))
                {
                    // Copied into a final local so the click listener can capture it.
                    final String playStoreLink = notifications[counter].playStoreLink.trim();
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Any failure, such as no app being able to open the link, is caught
                            // and ignored, so the tap simply does nothing.
                            try
                            {
                                Uri marketUri = Uri.parse(playStoreLink);
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                startActivity(marketIntent);
                            } catch (Exception e)
                            {
                            }
                        }
                    });
                } else
                {
                    imageView.setVisibility(View.GONE);
                }

                // bazaar link
                imageView = (ImageView) view.findViewById(R.id.bazaar_link);
                // The same rule as the Play Store link, reusing the image view variable for the
                // second icon.
                if (!notifications[counter].bazaarLink.trim().equals(""))
                {
                    final String bazaarLink = notifications[counter].bazaarLink.trim();
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            try
                            {
                                Uri marketUri = Uri.parse(bazaarLink);
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                startActivity(marketIntent);
                            } catch (Exception e)
                            {
                            }
                        }
                    });
                } else
                {
                    imageView.setVisibility(View.GONE);
                }

                // add view to view flipper
                mViewFlipper.addView(view);

                counter++;
            }

            //set as visited
            envDBHandler.setNotificationAsVisited(notifications[0].id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_pages, menu);
        MenuItem share = menu.findItem(R.id.action_share);
        share.setVisible(notifications.length > 0);     // with no page there is nothing to share
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        if (item.getItemId() == R.id.action_about_us)
        {
            MenuHandler.aboutUs(this);
        } else if (item.getItemId() == R.id.action_contact_us)
        {
            MenuHandler.contactUs(this);
        } else if (item.getItemId() == R.id.action_invite_friends)
        {
            MenuHandler.shareApp(this);
        } else if (item.getItemId() == R.id.action_font)
        {
            MenuHandler.changeFont(this);
        } else if (item.getItemId() == R.id.action_about_dehkhoda)
        {
            MenuHandler.aboutDehkhoda(this);
        } else if (item.getItemId() == R.id.action_notification)
        {
            MenuHandler.notification(this);
        } else if (item.getItemId() == R.id.action_share)
        {
            // get notification id from notification template
            View view = mViewFlipper.getCurrentView();
            TextView textView = (TextView) view.findViewById(R.id.notification_id_text_view);
            // The id comes from the page on screen, and the notification is then read fresh from
            // the database rather than from the array.
            long notID = Long.parseLong(textView.getText().toString());
            // read notification from database
            Notification notification = envDBHandler.getNotificationInfo(notID);
            // For example, title T, description D and only a Bazaar link L give T, newline, D,
            // newline, then the Bazaar label, L and a newline; the Play Store part, when present,
            // has no trailing newline.
            String shareText = notification.title + "\n" + notification.desc + "\n";
            // bazaar link
            if (!notification.bazaarLink.trim().equals(""))
            {
                shareText = shareText + getString(R.string.get_from_bazaar_title) + notification.bazaarLink + "\n";
            }
            // play store link
            if (!notification.playStoreLink.trim().equals(""))
            {
                shareText = shareText + getString(R.string.get_from_play_store_title) + notification.playStoreLink;
            }
            // share notification
            MenuHandler.shareNotification(this, shareText);
        }

        return true;
    }

    @Override
    protected void onDestroy()
    {
        envDBHandler.close();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean handled = super.dispatchTouchEvent(ev);
        // Gesture handling runs only when normal dispatch reports the event consumed, and only
        // when there are pages: with none, the detector was never made.
        if (handled && mViewFlipper != null && mViewFlipper.getChildCount() > 0)
        {
            // The gesture result replaces the normal dispatch result.
            handled = onTouchEvent(ev);
        }

        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every event is fed to the detector so it can recognise a fling; its result is not used.
        // With no pages there is no detector, and Activity.dispatchTouchEvent still calls this.
        if (mDetector != null)
            this.mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event)
    {
        // onTouchEvent ignores the detector's result, and returning false here doesn't stop the
        // detector from reporting a later fling.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Vertical drift is checked first: more than 250 pixels rejects the fling outright and
        // reports it as unhandled.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
        {
            return false;
        }
        // right to left swipe
        else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
        {
            // A finger moving left, for example from x 500 to 300 (200 > 170) at 400 px/s, shows
            // the previous page; a rightward move shows the next page, matching the opposite
            // animations below.
            showPrevious(null);
        }
        // left to right swipe
        else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
        {
            showNext(null);
        }
        // A fling within the vertical limit reports true even when it is too short or too slow to
        // turn a page.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        return false;
    }

    /*
     * animation listeners
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    // go to next page
    public void showNext(View view)
    {
        // Animations are set before each move, because the same flipper uses opposite directions
        // for next and previous.
        mViewFlipper.setInAnimation(this, R.anim.in_from_left);
        mViewFlipper.setOutAnimation(this, R.anim.out_to_right);
        // ViewFlipper wraps around, so moving next from the last page shows the first.
        mViewFlipper.showNext();
        // Marks whichever page is now shown; the view argument is never read, and flings pass
        // null.
        setAsVisited();
    }

    // go to previous page
    public void showPrevious(View view)
    {
        mViewFlipper.setInAnimation(this, R.anim.in_from_right);
        mViewFlipper.setOutAnimation(this, R.anim.out_to_left);
        // Moving previous from the first page wraps to the last.
        mViewFlipper.showPrevious();
        setAsVisited();
    }

    private void setAsVisited()
    {
        // Relies on every page carrying the hidden id view set in onCreate; text there that isn't
        // a number would make parseLong throw.
        View view = mViewFlipper.getCurrentView();
        TextView textView = (TextView) view.findViewById(R.id.notification_id_text_view);
        long notID = Long.parseLong(textView.getText().toString());
        envDBHandler.setNotificationAsVisited(notID);
    }

    /**
     * Offers plain text to any app that accepts ACTION_SEND, through a chooser whose title comes
     * from resources; the share menu item uses MenuHandler.shareNotification instead.
     */
    public static void shareNotification(Context context, String text)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_options_title)));
    }
}
